/*
 * Binds content rows into a list, one inflated board_item view per item, reusing rows through a
 * Holder stored in the view tag. For each row it reads the item's new and favourite flags from the
 * database through DBHandler, opening and closing a handle for each lookup. It chooses which
 * fields appear from content_type and from whether Util.isPhone reports a phone. Tapping the
 * favourite star flips the stored flag, then redraws the icon from the value read back after the
 * write.
 */
package com.samsung.ativhelp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.ativhelp.R;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

public class BoardAdapter extends ArrayAdapter<DataInfo.ContentInfo> {

    Context context;
    int layoutResID;
    ArrayList<DataInfo.ContentInfo> boardItemList;
    /**
     * Content type code shared by all rows: "SM" picks the SM category labels, "NO" hides the
     * favourite star, and "FQ" or "SM" shows the category.
     */
    String content_type;

    public BoardAdapter(Context context, int layoutResourceId, ArrayList<DataInfo.ContentInfo> diListItem, String content_type) {
        super(context, layoutResourceId, diListItem);
        this.context = context;
        this.layoutResID = layoutResourceId;
        this.boardItemList = diListItem;
        this.content_type = content_type;
    }

    /**
     * Builds or rebinds one row. Every field's visibility is set on every call because a recycled
     * row still carries the state of the item it showed before.
     */
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        //NOTE - holder pattern -> scroll 내릴 때
        Holder holder;

        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.board_item, parent, false);

            holder = new Holder();

            holder.isNew = (LinearLayout)v.findViewById(R.id.board_list_isNew);
            holder.title = (TextView)v.findViewById(R.id.board_list_title);
            holder.favorite = (ImageView)v.findViewById(R.id.board_list_favorite);
            holder.modelName = (TextView)v.findViewById(R.id.board_list_modelName);
            holder.modelName_bar = v.findViewById(R.id.board_list_modelName_bar);
            holder.category = (TextView)v.findViewById(R.id.board_list_category);
            holder.category_bar = v.findViewById(R.id.board_list_category_bar);
            holder.insertDate = (TextView)v.findViewById(R.id.board_list_insertDate);
            holder.insertDate_bar = v.findViewById(R.id.board_list_insertDate_bar);
            holder.viewCnt = (TextView)v.findViewById(R.id.board_list_viewCnt);

            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        boolean isNewFlag = false;
        // getNew returns an int flag; only 1 shows the new marker, and any other value hides it.
        isNewFlag = (getNew(boardItemList.get(position).getContentIdx()) == 1) ? true : false;
        if ( isNewFlag ) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }

        // The label array is picked on each call, and the category stored on the item is a 1-based
        // index into it.
        String [] step_cate_item;
        if (content_type.equals("SM")){
            step_cate_item = context.getResources().getStringArray(R.array.step_cate_item_sm);
        }else{
            step_cate_item = context.getResources().getStringArray(R.array.step_cate_item);
        }

        holder.title.setText(boardItemList.get(position).getTitle());

        if (content_type.equals("NO")) {
            holder.favorite.setVisibility(View.GONE);
        } else {
            if (Util.isPhone(context)) {
                // The row position goes into the tag so the listener looks up the item the row
                // shows now, not the one it had when it was first made.
                holder.favorite.setTag(position);
                holder.favorite.setVisibility(View.VISIBLE);
                holder.favorite.setImageResource(getFavorite(boardItemList.get(position).getContentIdx()) == 1 ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
                holder.favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        int contentIdx = boardItemList.get(index).getContentIdx();

                        // setFavorite receives the current value and writes its opposite (1
                        // becomes 0, anything else becomes 1). The icon is then set from a second
                        // read.
                        setFavorite(getFavorite(contentIdx), contentIdx);
                        ((ImageView) v).setImageResource(getFavorite(contentIdx) == 1 ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
                    } });
            } else {
                holder.favorite.setVisibility(View.GONE);
            }
        }

        // The model list is comma separated: "A,B" shows "A ...", "A" shows "A", and a list
        // starting with "ALL" shows just "ALL" whatever follows.
        String [] modelName = boardItemList.get(position).getModel().split(",");
        String model;
        if (modelName[0].equals("ALL")) {
            model = modelName[0];
        } else {
            if ( modelName.length > 1 ) {
                model = modelName[0]+" ...";
            } else {
                model = modelName[0];
            }
        }
        holder.modelName.setText(model);

        if (Util.isPhone(context)) {
            holder.modelName_bar.setVisibility(View.VISIBLE);

            if (content_type.equals("FQ") || content_type.equals("SM")){
                holder.category.setVisibility(View.VISIBLE);
                holder.category_bar.setVisibility(View.VISIBLE);
                // Category "3" selects step_cate_item[2]. A non-numeric value throws
                // NumberFormatException, and 0 or a value past the array length throws
                // ArrayIndexOutOfBoundsException.
                holder.category.setText(step_cate_item[Integer.parseInt(boardItemList.get(position).getCategory())-1]);
            } else {
                holder.category.setVisibility(View.GONE);
                holder.category_bar.setVisibility(View.GONE);
            }

            // Shows the first ten characters of the insert date; a shorter string throws
            // StringIndexOutOfBoundsException.
            holder.insertDate.setText(boardItemList.get(position).getInsertDate().subSequence(0, 10));

            // The view count is formatted through Util.numberFormat with the grouping pattern
            // ###,###.
            String viewCnt = Util.numberFormat(Integer.toString(boardItemList.get(position).getViewCnt()), "###,###");
            holder.viewCnt.setText(viewCnt);

            holder.insertDate.setVisibility(View.VISIBLE);
            holder.insertDate_bar.setVisibility(View.VISIBLE);
            holder.viewCnt.setVisibility(View.VISIBLE);
        } else {
            // On other devices the date, view count and their bars are hidden, and the model bar
            // is shown only together with the category.
            if (content_type.equals("FQ") || content_type.equals("SM")){
                holder.modelName_bar.setVisibility(View.VISIBLE);
                holder.category.setVisibility(View.VISIBLE);
                holder.category.setText(step_cate_item[Integer.parseInt(boardItemList.get(position).getCategory())-1]);
            } else {
                holder.modelName_bar.setVisibility(View.GONE);
                holder.category.setVisibility(View.GONE);
            }

            holder.category_bar.setVisibility(View.GONE);
            holder.insertDate.setVisibility(View.GONE);
            holder.insertDate_bar.setVisibility(View.GONE);
            holder.viewCnt.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Caches the row's child views after the first inflate so rebinding skips findViewById.
     */
    private static class Holder {
        LinearLayout isNew;

        TextView title;
        ImageView favorite;

        TextView modelName;
        View modelName_bar;

        TextView category;
        View category_bar;

        TextView insertDate;
        View insertDate_bar;

        TextView viewCnt;
    }

    /**
     * Takes the current flag, not the new one, and stores its inverse for contentIdx.
     */
    private void setFavorite(int favorite, int contentIdx) {

        favorite = (favorite == 1) ? 0 : 1;

        DBHandler dbh = DBHandler.open(context);

        dbh.setFavorite(favorite, contentIdx);

        dbh.close();
    }

    /**
     * Reads the favourite flag for contentIdx through a handle opened and closed within the call;
     * callers treat 1 as set.
     */
    private int getFavorite(int contentIdx) {
        int favorite;

        DBHandler dbh = DBHandler.open(context);

        favorite = dbh.getFavorite(contentIdx);

        dbh.close();

        Util.sLog.d("isFavorite", "getFavorite value : " + favorite);

        return favorite;
    }

    /**
     * Uses the same open-and-close pattern as getFavorite and returns the stored new flag for
     * contentIdx.
     */
    private int getNew(int contentIdx) {
        int isNew;

        DBHandler dbh = DBHandler.open(context);

        isNew = dbh.getNew(contentIdx);

        dbh.close();

        return isNew;
    }

}
