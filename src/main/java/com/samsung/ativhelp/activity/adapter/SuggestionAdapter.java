/*
 * Shows search suggestions from a cursor as one-line text rows, and opens a search result screen
 * for whichever row is tapped. newView inflates a row and caches its TextView in a Holder tag.
 * bindView reuses that holder to show the cursor's "text" value and attaches a click handler. The
 * SearchView given to the constructor is kept so each click can collapse it and clear its query.
 */
package com.samsung.ativhelp.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.samsung.ativhelp.R;
import com.samsung.ativhelp.SearchResultActivity;

public class SuggestionAdapter extends CursorAdapter{
 
    /**
     * Shared by every row's click listener; set once in the constructor.
     */
    private SearchView sView;

    private static class Holder{
        TextView textview;
    }

    @SuppressWarnings("deprecation")
	public SuggestionAdapter(final Context context, Cursor c, MenuItem searchItem, SearchView searchView, String search){
        // Uses the deprecated three-argument constructor with autoRequery false, so the adapter
        // does not requery the cursor when its data changes.
        super(context, c, false);
        sView = searchView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View formView = inflater.inflate(R.layout.suggestion_item, parent, false);
        holder.textview = ((TextView) formView.findViewById(R.id.suggestion_list_item));
        // Long suggestions are cut to a single line ending in an ellipsis rather than wrapping.
        holder.textview.setEllipsize(TextUtils.TruncateAt.END);
        holder.textview.setMaxLines(1);
        formView.setTag(holder);
        return formView;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        Holder holder = (Holder )view.getTag();
        // The cursor must have a column named "text"; the current row's value becomes the row
        // label.
        holder.textview.setText(cursor.getString(cursor.getColumnIndex("text")));
        holder.textview.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                sView.setIconifiedByDefault(true);
                 Intent intent = new Intent(context, SearchResultActivity.class);
                 intent.putExtra("query", ((TextView)view).getText().toString());
                 context.startActivity(intent);
 
                 // When the tap comes from inside a SearchResultActivity, that screen is finished
                 // after the new one starts, so result screens do not stack up.
                 if(context instanceof SearchResultActivity)
                      ((Activity)context).finish();
                 // Clears the query without submitting it, then collapses the view to its icon.
                 sView.setQuery(null, false);
                 sView.setIconified(true);
            }
        });
    }
}
