/*
 * Feeds a ViewPager fragments built from PagerItems, presenting the list three times over by
 * mapping each page back onto the list with a modulo.
 */
package com.samsung.ativhelp.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.samsung.ativhelp.PageFragment;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

public class MenuPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<DataInfo.PagerItem> mItems;
    private int mCount;

    public MenuPagerAdapter(FragmentManager fm, ArrayList<DataInfo.PagerItem> imageList) {
        super(fm);

        mItems = imageList;
        // The size is taken once, so items added to the list later are not counted.
        mCount = mItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With 4 items, page 5 gives 5 % 4 = 1, which is the second item.
        return PageFragment.newInstance(mItems.get(position % mCount));
    }

    @Override
    public int getCount() {
        // 아이템 목록을 3번 반복
        return mCount * 3;
    }
}
