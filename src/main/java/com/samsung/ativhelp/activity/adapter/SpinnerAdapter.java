/*
 * Draws spinner entries as a horizontal pair of text views: the entry value, followed by an
 * optional count in parentheses. Both the closed view and the drop-down rows are built from
 * scratch on every call, ignoring convertView, with sizes read from integer resources. The
 * drop-down differs only by padding on all sides and the #666666 text colour in place of #333333.
 */
package com.samsung.ativhelp.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.ativhelp.R;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<DataInfo.SpinnerItem> {

    private Context context;
    private ArrayList<DataInfo.SpinnerItem> items;

    public SpinnerAdapter(Context context, int resource, ArrayList<DataInfo.SpinnerItem> spinner_items) {
        super(context, resource, spinner_items);
        this.context = context;
        this.items = spinner_items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read as an int and passed to setTextSize, which treats a plain number as sp.
        int textSize_sp = context.getResources().getInteger(R.integer.spinner_textSize_sp);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setWeightSum(1.0f);

        TextView tvSpinValue = new TextView(context);
        tvSpinValue.setText(items.get(position).getSpin_value());
        tvSpinValue.setTextSize(textSize_sp);//sp
        tvSpinValue.setTextColor(Color.parseColor("#333333"));

        TextView tvSpinCount = new TextView(context);
        tvSpinCount.setGravity(Gravity.LEFT);
        // A null count leaves the second view empty; otherwise a count of 5 shows as "  ( 5 )".
        if ( items.get(position).getSpin_count() != null ) {
            tvSpinCount.setText("  ( " + items.get(position).getSpin_count() + " )");
        }
        tvSpinCount.setTextSize(textSize_sp);
        tvSpinCount.setTextColor(Color.parseColor("#333333"));
        // Width 0 with a weight gives the count view the row's remaining width, while the value
        // view has no weight and keeps its natural width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        tvSpinCount.setLayoutParams(lp);

        layout.addView(tvSpinValue);
        layout.addView(tvSpinCount);

        return layout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        int textSize_sp = context.getResources().getInteger(R.integer.spinner_textSize_sp);
        // The padding value is read from an integer resource and applied to all four sides of each
        // drop-down row.
        int padding_dp = context.getResources().getInteger(R.integer.spinner_padding_dp);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setWeightSum(1.0f);
        layout.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);

        TextView tvSpinValue = new TextView(context);
        tvSpinValue.setText(items.get(position).getSpin_value());
        tvSpinValue.setTextSize(textSize_sp);//sp
        tvSpinValue.setTextColor(Color.parseColor("#666666"));

        TextView tvSpinCount = new TextView(context);
        tvSpinCount.setGravity(Gravity.LEFT);
        // Same null rule as the closed view: the count text appears only when a count is present.
        if ( items.get(position).getSpin_count() != null ) {
            tvSpinCount.setText("  ( " + items.get(position).getSpin_count() + " )");
        }
        tvSpinCount.setTextSize(textSize_sp);
        tvSpinCount.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        tvSpinCount.setLayoutParams(lp);

        layout.addView(tvSpinValue);
        layout.addView(tvSpinCount);

        return layout;
    }
}
