/*
 * Lists registered products with a type icon, name, main text and a delete button, reusing row
 * views through a Holder in the tag. The adapter itself is the delete button's click listener.
 * Each bind stores the product's prod_idx in the button tag. A click deletes that product through
 * DBHandler, then calls productRegUnreg with "N" on the owning fragment, cast to
 * DialogMessagesInfo.ProductDialog.
 */
package com.samsung.ativhelp.activity.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.ativhelp.R;
import com.samsung.ativhelp.common.DialogMessagesInfo;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

public class ProductsAdapter extends ArrayAdapter<DataInfo.ProductsInfo> implements View.OnClickListener {

    Context context;
    int layoutResID;
    ArrayList<DataInfo.ProductsInfo> productsItemList;
    /**
     * Must be a DialogMessagesInfo.ProductDialog, because onClick casts it; any other fragment
     * throws ClassCastException on the first delete.
     */
    Fragment fragment;

    public ProductsAdapter(Context context, int layoutResourceId, ArrayList<DataInfo.ProductsInfo> productsItemList, Fragment fragment) {
        super(context, layoutResourceId, productsItemList);
        this.context = context;
        this.layoutResID = layoutResourceId;
        this.productsItemList = productsItemList;
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        //NOTE - holder pattern -> scroll 내릴 때
        Holder holder;

        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates products_item regardless of the layoutResourceId given to the constructor.
            v = inflater.inflate(R.layout.products_item, parent, false);

            holder = new Holder();

            holder.prod_type = (ImageView) v.findViewById(R.id.prod_type);
            holder.prod_name = (TextView) v.findViewById(R.id.prod_name);
            holder.prod_main = (TextView) v.findViewById(R.id.prod_main);
            holder.prod_btn_delete = (ImageView) v.findViewById(R.id.btn_prod_del);

            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        // Type code LPC picks the all-in-one icon, DPC the desktop icon and NPC the notebook icon.
        if ( productsItemList.get(position).getProd_type().equals("LPC") ) {
            holder.prod_type.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_device_allinone));
        } else if ( productsItemList.get(position).getProd_type().equals("DPC") ) {
            holder.prod_type.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_device_desktop));
        } else if ( productsItemList.get(position).getProd_type().equals("NPC") ) {
            holder.prod_type.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_device_notebook));
        }

        holder.prod_name.setText(productsItemList.get(position).getProd_name());
        holder.prod_main.setText(productsItemList.get(position).getProd_main());

        holder.prod_btn_delete.setImageDrawable(v.getResources().getDrawable(R.drawable.close));
        // The tag holds the product's database index, not the list position, so onClick can delete
        // without looking the row up again.
        holder.prod_btn_delete.setTag(productsItemList.get(position).getProd_idx());
        holder.prod_btn_delete.setOnClickListener(this);


        return v;
    }

    /**
     * Row child views are found once per inflate and reused when the row is recycled.
     */
    private static class Holder {
        ImageView prod_type;
        TextView prod_name;
        TextView prod_main;
        ImageView prod_btn_delete;
    }

    @Override
    public void onClick(View view) {
        // Unboxes the prod_idx set in getView, so the deletion targets that product even if the
        // list order has changed since binding.
        int index = (Integer)view.getTag();

        DBHandler dbh = DBHandler.open(context);
        dbh.deletePRODUCTS(context, index);
        dbh.close();

        ((DialogMessagesInfo.ProductDialog)fragment).productRegUnreg("N");
    }
}
