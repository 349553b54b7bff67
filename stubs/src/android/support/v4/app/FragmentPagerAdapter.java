// Stand-in for the support library's FragmentPagerAdapter: only the members this app calls, plus
// the two calls ViewPager makes to put a page's fragment into the pager and take it out again.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final android.app.FragmentManager mFm;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFm = fm.mFramework;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** Adds the fragment for position with the pager as its container; null if the host is gone. */
    public Fragment instantiateItem(ViewGroup container, int position) {
        if (mFm.isDestroyed()) return null;
        Fragment f = getItem(position);
        // Always adds a new fragment; the library reuses one found by tag.
        mFm.beginTransaction().add(container.getId(), f).commitNowAllowingStateLoss();
        return f;
    }

    /** Removes every fragment held in the pager (a shown page, or one restored after recreation). */
    public void destroyItems(ViewGroup container) {
        if (mFm.isDestroyed()) return;
        android.app.FragmentTransaction ft = mFm.beginTransaction();
        for (android.app.Fragment f : mFm.getFragments()) {
            if (f.getId() == container.getId()) ft.remove(f);
        }
        ft.commitNowAllowingStateLoss();
    }
}
