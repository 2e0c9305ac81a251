/*
 * Lists service names, one text row per bean, and shades alternate rows. Odd positions get a light
 * grey background and even positions keep the layout's own background. Every getView call inflates
 * a new row.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.ServicesBean;

import java.util.ArrayList;

public class ServicesAdapter extends BaseAdapter{

    LayoutInflater layoutInflater;
    ArrayList<ServicesBean> servicesBean;

    public ServicesAdapter(Context context, ArrayList<ServicesBean> beans){

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        servicesBean = beans;
    }

    @Override
    public int getCount() {
        return servicesBean.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Because a new row is inflated each time, an even row never inherits the grey set on an
        // odd one.
        convertView = layoutInflater.inflate(R.layout.services_list, null);
        HolderView holderView = new HolderView();

        holderView.service_text = (TextView)convertView.findViewById(R.id.service_text);

        holderView.service_text.setText(servicesBean.get(position).getService_name());

        // Positions 1, 3, 5 and so on are shaded; position 0 is not.
        if(position%2 != 0 ){
            holderView.service_text.setBackgroundColor(Color.parseColor("#EBEBEB"));
        }



        return convertView;
    }



    class HolderView {

        TextView service_text;


    }


}
