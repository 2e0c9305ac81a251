/*
 * Shows one image row per deal. Each image is loaded asynchronously by Ion from the bean's image
 * address, with the deals placeholder standing in until it arrives or if it fails. getCount
 * follows the size of the supplied list.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.DealsBean;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class DealsAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<DealsBean> dealsBeen;

    public DealsAdapter(Context context, ArrayList<DealsBean> beans){

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dealsBeen = beans;

    }

    @Override
    public int getCount() {
        return dealsBeen.size();
    }

    @Override
    public Object getItem(int i){
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call, ignoring convertView.
        convertView = layoutInflater.inflate(R.layout.deals_list,null);
        HolderView holderView = new HolderView();

        holderView.deals_list_image = (ImageView)convertView.findViewById(R.id.deals_list_image);

        Ion.with(holderView.deals_list_image)
                .placeholder(R.drawable.deals_placeholder) // placeholder for inprogress
                .error(R.drawable.deals_placeholder) // display error resource image
                .load(dealsBeen.get(position).getImage());
        return convertView;
    }


    class HolderView {

        ImageView deals_list_image;

    }



}
