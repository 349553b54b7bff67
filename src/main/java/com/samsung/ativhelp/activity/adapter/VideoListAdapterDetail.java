/*
 * Builds list rows for a list of ContentInfo items, using a phone or tablet row layout. getView
 * inflates a row only when no recycled view is passed in, caching its child views in a Holder. It
 * then fills in the thumbnail, title, "new" badge, first model name, category label, date and
 * formatted view count. The favorite and "new" flags are read from the database through DBHandler,
 * with a handler opened and closed on each call. Tapping the favorite icon flips the stored flag
 * and redraws the icon from the value read back.
 */
package com.samsung.ativhelp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.ativhelp.R;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

/**
 * Adapter for the rows of a video list.
 */
public class VideoListAdapterDetail extends BaseAdapter
{
    private Context context;
    private ArrayList<DataInfo.ContentInfo> listItems;
    private LayoutInflater inflater;

    public VideoListAdapterDetail(Context context, ArrayList<DataInfo.ContentInfo> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount () {
        return listItems.size();
    }

    public Object getItem (int position) {
        // Returns the item's title string, not the ContentInfo itself.
        return listItems.get(position).getTitle();
    }

    public long getItemId (int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    public View getView (int position, View convertView, ViewGroup parent)
    {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            // The layout is chosen only when a row is first inflated; a recycled view keeps the
            // layout it was made with.
            if (Util.isPhone(this.context)) {
                convertView = inflater.inflate(R.layout.videolist_row_phone, parent, false);
            }
            else {
                convertView = inflater.inflate(R.layout.videolist_row_tablet, parent, false);
            }
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.list_thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.list_title);
            holder.isNew = (LinearLayout) convertView.findViewById(R.id.list_isNew);
            holder.modelName = (TextView) convertView.findViewById(R.id.list_modelName);
            holder.category = (TextView) convertView.findViewById(R.id.list_category);
            holder.insertDate = (TextView) convertView.findViewById(R.id.list_insertDate);
            holder.viewCnt = (TextView) convertView.findViewById(R.id.list_viewCnt);
            holder.favorite = (ImageView) convertView.findViewById(R.id.list_favorite);
            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries its Holder, so no findViewById lookups are repeated.
            holder = (Holder) convertView.getTag();
        }

        //get values from category resource string
        String[] categoryString = context.getResources().getStringArray(R.array.step_cate_item);

        // get model name
        String[] modelName = listItems.get(position).getModel().split(",");

        // Util.loadImageFromDisk returns the bitmap directly, so loading runs inside getView on
        // each bind, recycled rows included.
        holder.thumbnail.setImageBitmap(Util.loadImageFromDisk(context, listItems.get(position)));

        // To handle favorite button event.
        holder.favorite.setTag(position);
        holder.favorite.setVisibility(View.VISIBLE);
        holder.favorite.setImageResource(getFavorite(listItems.get(position).getContentIdx()) == 1 ?
                R.drawable.ic_favorite_checked : R.drawable.ic_favorite);

        // The listener reads the position from the icon's tag instead of capturing it, so it acts
        // on whichever item was last bound to this recycled icon.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.sLog.d("favorite", " fvorite click!!");
                int position = (Integer) view.getTag();
                int contentIdx = listItems.get(position).getContentIdx();
                int favorite = getFavorite(contentIdx);
                // setFavorite inverts the value just read, and the icon then shows the value read
                // back. For example, a stored 1 is rewritten as 0 and the icon becomes
                // ic_favorite.
                setFavorite(favorite, contentIdx);
                ((ImageView)view).setImageResource(getFavorite(contentIdx) == 1 ?
                        R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
            }
        });

        holder.title.setText(listItems.get(position).getTitle());
        // A "new" value of 1 shows the badge; any other value hides it.
        if (getNew(listItems.get(position).getContentIdx()) == 1) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }
        // The model string is comma-separated. "ALL" or a single name is shown as is, so "ALL,X"
        // shows "ALL". Otherwise the first name gets "..." added, so "A,B" shows "A...".
        holder.modelName.setText(modelName[0].equals("ALL") || modelName.length == 1 ? modelName[0] : modelName[0] + "...");
        // The category must parse as an int from 1 up to the array length; "3" picks index 2 of
        // step_cate_item. Non-numeric text throws NumberFormatException.
        holder.category.setText (categoryString[Integer.parseInt(listItems.get(position).getCategory())-1]);
        // Shows the first ten characters of the insert date; a shorter string throws
        // StringIndexOutOfBoundsException.
        holder.insertDate.setText (listItems.get(position).getInsertDate().subSequence(0, 10));

        //set the view count.
        String views = Util.numberFormat(Integer.toString(listItems.get(position).getViewCnt()), "###,###");
        // The count is passed to Util.numberFormat as text along with the grouping pattern
        // ###,###.
        holder.viewCnt.setText(views);

        return convertView;
    }

    /**
     * Caches one row's child views so they are looked up only when the row is inflated.
     */
    public class Holder {
        TextView title, modelName, insertDate, category, viewCnt;
        ImageView thumbnail, favorite;
        LinearLayout isNew;
    }

    /**
     * Takes the current value and writes 0 if it was 1; 0 or any other value becomes 1.
     */
    private void setFavorite(int favorite, int contentIdx) {
        int setVal = favorite == 1 ? 0 : 1;
        DBHandler dbHandler = DBHandler.open(context);
        dbHandler.setFavorite(setVal, contentIdx);
        dbHandler.close();
    }

    /**
     * Opens a fresh DBHandler per call; it runs once per bind and twice per favorite click.
     */
    private int getFavorite(int contentIdx) {
        DBHandler dbHandler = DBHandler.open(context);
        int favorite = dbHandler.getFavorite(contentIdx);
        dbHandler.close();
        Util.sLog.d("isFavorite", "getFavorite value : " + favorite);
        return favorite;
    }

    /**
     * Reads the item's "new" flag with its own short-lived DBHandler.
     */
    private int getNew(int contentIdx) {
        DBHandler dbHandler = DBHandler.open(context);
        int isNew = dbHandler.getNew(contentIdx);
        dbHandler.close();

        return isNew;
    }
}
