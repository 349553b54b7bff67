/*
 * Binds drawer menu rows from a list of DrawerItem, inflating the layout resource given to the
 * constructor and caching child views in a Holder kept in the row's tag. Each bind sets icon, name
 * and badge from the item. Two fixed positions are handled specially: position 8 gets a divider,
 * and position 9 swaps the normal row for bi_layout and consumes its touches.
 */
package com.samsung.ativhelp.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.ativhelp.R;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DataInfo;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DataInfo.DrawerItem> {

    Context context;
    int layoutResID;
    List<DataInfo.DrawerItem> drawerItemList;

    public DrawerAdapter(Context context, int layoutResourceId,	List<DataInfo.DrawerItem> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceId;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        //NOTE - holder pattern -> scroll 내릴 때
        Holder holder;

        if(v == null) {
            // Context must be an Activity here, or the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            holder = new Holder();
            v = inflater.inflate(layoutResID, parent, false);
            holder.ItemName = (TextView)v.findViewById(R.id.drawer_itemName);
            holder.icon = (ImageView)v.findViewById(R.id.drawer_icon);
            holder.divider = v.findViewById(R.id.drawer_divider);
            holder.badge = (ImageView)v.findViewById(R.id.drawer_badge);
            holder.bi_layout = (LinearLayout)v.findViewById(R.id.drawer_bi_layout);
            holder.drawer_layout = (LinearLayout)v.findViewById(R.id.drawer_layout);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        DataInfo.DrawerItem item = drawerItemList.get(position);

        holder.icon.setImageDrawable(v.getResources().getDrawable(item.getImgResID()));
        holder.ItemName.setText(item.getItemName());
        holder.badge.setImageResource(R.drawable.smenu_ic_badge);
        // INVISIBLE rather than GONE keeps the badge's space in the row whether or not it is
        // shown.
        holder.badge.setVisibility(item.getIsBadge() ? View.VISIBLE : View.INVISIBLE);

        Util.sLog.d("drawer", "position : "+position + " | name : "+item.getItemName());
        // Visibility is reset for every position, since a recycled row may have shown the divider
        // or bi_layout before.
        if ( position == 8 ) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        if ( position == 9 ) {
            holder.bi_layout.setVisibility(View.VISIBLE);
            holder.drawer_layout.setVisibility(View.GONE);
        } else {
            holder.bi_layout.setVisibility(View.GONE);
            holder.drawer_layout.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, replacing the previous one, so the captured position
        // matches the item now shown. Returning true for position 9 consumes its touches, while
        // false leaves other rows to handle theirs normally.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( position == 9 ) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return v;
    }

    /**
     * Child views are looked up once per inflated row.
     */
    private static class Holder {
        ImageView icon;
        TextView ItemName;
        View divider;
        ImageView badge;
        LinearLayout bi_layout;
        LinearLayout drawer_layout;
    }

}
