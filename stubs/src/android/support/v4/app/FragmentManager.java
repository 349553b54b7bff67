// Stand-in for the support library's FragmentManager: only the members this app calls
// (none; the app passes it on to FragmentPagerAdapter). It wraps the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager mFramework;

    FragmentManager(android.app.FragmentManager framework) {
        mFramework = framework;
    }
}
