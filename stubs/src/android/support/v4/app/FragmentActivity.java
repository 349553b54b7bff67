// Stand-in for the support library's FragmentActivity: only the members this app calls.
// Lifecycle methods are inherited from android.app.Activity unchanged (protected stays protected).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mSupportManager;

    /** The support manager here wraps this activity's framework FragmentManager. */
    public FragmentManager getSupportFragmentManager() {
        if (mSupportManager == null) {
            mSupportManager = new FragmentManager(getFragmentManager());
        }
        return mSupportManager;
    }
}
