// Stand-in for the support library's Fragment: only the members this app calls.
// It is a framework android.app.Fragment, so the activity's framework FragmentManager hosts it.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
