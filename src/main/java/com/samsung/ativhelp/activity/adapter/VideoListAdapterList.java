/*
 * Builds list rows for a list of ContentInfo items, recycling row views through a VideoViewHolder
 * cached in each view's tag. Each bind fills the thumbnail, title, "new" badge, model name,
 * category, date and formatted view count. It also wires a favorite toggle that flips a flag
 * stored through DBHandler and redraws the icon from the stored value. Unlike the detail adapter,
 * it also shows a category bar, hides the category text on phones, and shortens the model name
 * differently for phone portrait, phone landscape and tablet. The "new" and favorite flags are
 * read from the database on every bind, with a handler opened and closed per call.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.samsung.ativhelp.R;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

/**
 * Adapter for the rows of a video list.
 */
public class VideoListAdapterList extends BaseAdapter {
	
	DisplayImageOptions options;
    private Context context;
    private ArrayList<DataInfo.ContentInfo> listItems;
    private LayoutInflater inflater;

    /**
     * Holds one row's child views, found once when the row is inflated.
     */
    private class VideoViewHolder {
        ImageView thumbnail;
        TextView title, modelName, insertDate, category, viewCnt;
        View category_bar;
        LinearLayout isNew;
        ImageView favorite;
    }

    public VideoListAdapterList(Context context, ArrayList<DataInfo.ContentInfo> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        // Returns the item's title string, not the ContentInfo.
        return listItems.get(position).getTitle();
    }

    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;

        if(convertView ==null){
        	holder = new VideoViewHolder();
            // The layout is fixed when the row is first inflated; a recycled view keeps its
            // original layout.
            if (Util.isPhone(this.context)) {
                convertView = inflater.inflate(R.layout.videolist_row_phone, parent, false);
            }
            else {
                convertView = inflater.inflate(R.layout.videolist_row_tablet, parent, false);
            }

        	holder.thumbnail = (ImageView) convertView.findViewById(R.id.list_thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.isNew = (LinearLayout) convertView.findViewById (R.id.list_isNew);
			holder.modelName = (TextView) convertView.findViewById(R.id.list_modelName);
			holder.category = (TextView) convertView.findViewById(R.id.list_category);
			// The category bar is a plain View, so it needs no cast.
			holder.category_bar = convertView.findViewById(R.id.list_category_bar);
			holder.insertDate = (TextView) convertView.findViewById(R.id.list_insertDate);
			holder.viewCnt = (TextView) convertView.findViewById(R.id.list_viewCnt);
            holder.favorite = (ImageView) convertView.findViewById(R.id.list_favorite);

        	convertView.setTag(holder);
        }
        else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        //get values from category resource string
        String[] categoryString = context.getResources().getStringArray(R.array.step_cate_item);

        // get model name
        String[] modelName = listItems.get(position).getModel().split(",");

        holder.title.setText(listItems.get(position).getTitle());
        // The badge shows only when the stored flag equals 1.
        if (getNew(listItems.get(position).getContentIdx()) == 1) {
        	holder.isNew.setVisibility(View.VISIBLE);
        } else {
        	holder.isNew.setVisibility(View.GONE);
        }
        holder.viewCnt.setText(listItems.get (position).getViewCnt()+" views");
        // The bitmap is returned directly by Util.loadImageFromDisk, so loading runs inside
        // getView.
        holder.thumbnail.setImageBitmap(Util.loadImageFromDisk(context, listItems.get(position)));
        // To handle favorite button event.
        holder.favorite.setTag(position);
        holder.favorite.setVisibility(View.VISIBLE);
        holder.favorite.setImageResource(getFavorite(listItems.get(position).getContentIdx()) == 1 ?
                R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
        // The position comes from the icon's tag at click time, so a recycled icon acts on the
        // item it was last bound to.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.sLog.d("favorite", " fvorite click!!");
                int position = (Integer) view.getTag();
                int contentIdx = listItems.get(position).getContentIdx();
                int favorite = getFavorite(contentIdx);
                // Writes the inverse of the value just read, then redraws the icon from a fresh
                // read. For example, a stored 0 becomes 1 and shows ic_favorite_checked.
                setFavorite(favorite, contentIdx);
                ((ImageView)view).setImageResource(getFavorite(contentIdx) == 1 ?
                        R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
            }
        });

        Util.sLog.d("modelnames","" + modelName[0]);

        // Defaults to the first comma-separated model name; the branches below decide whether to
        // shorten it.
        String modelNameString = modelName[0];

        if (Util.isPhone(this.context)) {
            if (Util.isPortrait(this.context)) {
                // In phone portrait, "..." is added only when there are several names and the
                // first is longer than six characters. "ABCDEFG,H" shows "ABCDEFG..." while
                // "ABC,H" shows "ABC".
                modelNameString = (modelName[0].length() > 6 && modelName.length > 1) ? modelName[0] + "..." : modelName[0];
            }
            else {
                // In phone landscape with several names, a first name longer than six characters
                // is cut to five plus "...". "ABCDEFG,H" shows "ABCDE..." and "ABC,H" shows "ABC";
                // a single name is shown whole.
                modelNameString = (modelName.length > 1) ? (modelName[0].length() > 6 ? modelName[0].substring(0, 5) + "..." : modelName[0]): modelName[0];
            }
        }
        else {
            // On tablets, any list of more than one name shows the first name plus "...".
            modelNameString = (modelName.length > 1) ? modelName[0] + "..." : modelName[0];
        }

        holder.modelName.setText(modelNameString);
        if (Util.isPhone(this.context)) {
            // On phones only the category text is hidden; it is still set below, and the bar stays
            // visible.
            holder.category.setVisibility(View.GONE);
        } else {
            holder.category.setVisibility(View.VISIBLE);
        }
        holder.category_bar.setVisibility(View.VISIBLE);
        // The category must parse as an int from 1 to the array length, since it is used as a
        // 1-based index into step_cate_item.
        holder.category.setText(categoryString[Integer.parseInt(listItems.get(position).getCategory())-1]);
        // Takes the first ten characters of the insert date; a shorter string throws
        // StringIndexOutOfBoundsException.
        holder.insertDate.setText (listItems.get(position).getInsertDate().subSequence(0, 10));

        //set the view count.
        String views = Util.numberFormat(Integer.toString(listItems.get(position).getViewCnt()), "###,###");
        // Util.numberFormat is given the count as text along with the pattern ###,###.
        holder.viewCnt.setText(views);

        return convertView;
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
     * Each call opens and closes its own DBHandler; it runs once per bind and twice per click.
     */
    private int getFavorite(int contentIdx) {
        DBHandler dbHandler = DBHandler.open(context);
        int favorite = dbHandler.getFavorite(contentIdx);
        dbHandler.close();
        Util.sLog.d("isFavorite", "getFavorite value : " + favorite);
        return favorite;
    }

    /**
     * Returns the stored "new" flag, which the caller compares with 1.
     */
    private int getNew(int contentIdx) {
        DBHandler dbHandler = DBHandler.open(context);
        int isNew = dbHandler.getNew(contentIdx);
        dbHandler.close();

        return isNew;
    }
}
