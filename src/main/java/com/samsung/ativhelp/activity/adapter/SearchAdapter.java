/*
 * Binds search results of mixed content types into search_item rows. Each row reads its own
 * content type code and from it decides the category label set, whether a thumbnail is loaded from
 * disk, how wide the text column is and whether the favourite star shows. New and favourite flags
 * come from the database through DBHandler, opened and closed for each lookup. Tapping the star
 * flips the stored flag and redraws the icon from a fresh read.
 */
package com.samsung.ativhelp.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class SearchAdapter extends BaseAdapter{

	/**
	 * item view holder 클래스
	 *
	 */
	public static class SearchItemHolder {
        LinearLayout isNew;

        TextView title;
        ImageView thumbnail;
        ImageView favorite;

        TextView modelName;

        TextView category;
		View category_bar;

		TextView insertDate;

		TextView viewCnt;

		LinearLayout contentLayout;
	}

	/** context */
	Context context;
	/** layout inflater */
	private LayoutInflater inflater;
	/** 컨텐츠 list */
	ArrayList<DataInfo.ContentInfo> listItems;

	/**
	 * The inflater is fetched once here and reused by every getView call.
	 */
	public SearchAdapter(Context c, ArrayList<DataInfo.ContentInfo> list) {
		this.context = c;
		this.listItems = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder;

        String cc_item = "";
        String[] step_cate_item;

        // The content type is read per item, so rows in one list can differ in layout.
        cc_item = listItems.get(position).getContentType();

		// 현재 위치의 view
		View view = convertView;

		if (view == null) {
			holder = new SearchItemHolder();
			view = inflater.inflate(R.layout.search_item, parent, false);
            holder.isNew = (LinearLayout)view.findViewById(R.id.search_list_isNew);
            holder.thumbnail = (ImageView)view.findViewById(R.id.search_list_thumbnail);
            holder.title = (TextView)view.findViewById(R.id.search_list_title);
            holder.favorite = (ImageView)view.findViewById(R.id.search_list_favorite);
            holder.modelName = (TextView)view.findViewById(R.id.search_list_modelName);
			holder.category = (TextView)view.findViewById(R.id.search_list_category);
			holder.category_bar = view.findViewById(R.id.search_list_category_bar);
			holder.insertDate = (TextView)view.findViewById(R.id.search_list_insertDate);
			holder.viewCnt = (TextView)view.findViewById(R.id.search_list_viewCnt);
			holder.contentLayout = (LinearLayout)view.findViewById(R.id.search_list_layout);

			view.setTag(holder);
		} else {
            holder = (SearchItemHolder) view.getTag();
		}

        if ( cc_item.equals("SM") ) {
            step_cate_item = context.getResources().getStringArray(R.array.step_cate_item_sm);
        } else {
            step_cate_item = context.getResources().getStringArray(R.array.step_cate_item);
        }

		// Same model rule as the board list but with no space: "A,B" shows "A...", and a leading
		// "ALL" shows "ALL".
		String [] modelName = listItems.get(position).getModel().split(",");
		String model;
		if (modelName[0].equals("ALL")) {
			model = modelName[0];
		} else {
			if ( modelName.length > 1 ) {
				model = modelName[0]+"...";
			} else {
				model = modelName[0];
			}
		}

		// 컨텐츠타입이 AV -> 썸네일 있음
		if (cc_item.equals("AV")) {
            Util.sLog.d("SearchAdapter", "listItems.get(position).getVideoID() : "+listItems.get(position).getVideoID());

			// A NullPointerException from any of these steps is printed and swallowed, so the row
			// is still returned with whatever was set before it.
			try {
				holder.thumbnail.setVisibility(View.VISIBLE);

                //NOTE - 디스크에서 썸네일 이미지 로드
				Bitmap bitmap = Util.loadImageFromDisk(context, listItems.get(position));
				holder.thumbnail.setImageBitmap(bitmap);

				// Width 0 lets the weight decide the text column's share: 3.3 when a thumbnail is
				// shown, 4.0 otherwise.
				LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT);
				bp.weight = (float) 3.3;
				holder.contentLayout.setLayoutParams(bp);

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else {
			holder.thumbnail.setVisibility(View.GONE);
			LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			bp.weight = (float) 4.0;
			holder.contentLayout.setLayoutParams(bp);
		}

        // The favourite view's layout params are reset to wrap_content on every bind.
        LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.favorite.setLayoutParams(l_params);

        if ( cc_item.equals("NO") ) {
            // INVISIBLE keeps the star's space for rows of type NO.
            holder.favorite.setVisibility(View.INVISIBLE);
        } else {
            // The position in the tag lets the listener find the row's current item after
            // recycling.
            holder.favorite.setTag(position);
            holder.favorite.setVisibility(View.VISIBLE);
            holder.favorite.setImageResource(getFavorite(listItems.get(position).getContentIdx()) == 1 ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int contentIdx = listItems.get(index).getContentIdx();

                    // Passes the current flag; setFavorite writes its inverse, and the icon is
                    // then set from a second read.
                    setFavorite(getFavorite(contentIdx), contentIdx);
                    ((ImageView) v).setImageResource(getFavorite(contentIdx) == 1 ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
                } });
        }
		holder.title.setText(listItems.get(position).getTitle());

        boolean isNewFlag = false;
        // Only a stored flag of 1 shows the new marker.
        isNewFlag = (getNew(listItems.get(position).getContentIdx()) == 1) ? true : false;
        if ( isNewFlag ) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }

        holder.modelName.setText(model);

		if (cc_item.equals("FQ") || cc_item.equals("SM")){
			holder.category.setVisibility(View.VISIBLE);
			holder.category_bar.setVisibility(View.VISIBLE);
			// Category "2" selects step_cate_item[1]. A non-numeric value throws
			// NumberFormatException, and a value outside 1 to the array length throws
			// ArrayIndexOutOfBoundsException.
			holder.category.setText(step_cate_item[Integer.parseInt(listItems.get(position).getCategory()) - 1]);
		} else {
			holder.category.setVisibility(View.GONE);
			holder.category_bar.setVisibility(View.GONE);
		}

		// Shows the first ten characters of the insert date; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.insertDate.setText(listItems.get(position).getInsertDate().subSequence(0, 10));

		// 조회수
		String viewCnt = Util.numberFormat(Integer.toString(listItems.get(position).getViewCnt()), "###,###");
		holder.viewCnt.setText(viewCnt);


		return view;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids do not follow items when the list changes.
		return position;
	}

    private void setFavorite(int favorite, int contentIdx) {

        // 1 becomes 0, and any other value becomes 1.
        favorite = (favorite == 1) ? 0 : 1;

        DBHandler dbh = DBHandler.open(context);

        dbh.setFavorite(favorite, contentIdx);

        dbh.close();
    }

    /**
     * Opens a handle, reads the flag for contentIdx and closes the handle before returning.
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
     * Returns the stored new flag, which getView compares with 1.
     */
    private int getNew(int contentIdx) {
        int isNew;

        DBHandler dbh = DBHandler.open(context);

        isNew = dbh.getNew(contentIdx);

        dbh.close();

        return isNew;
    }
}
