/*
 * Lists rental cars, one row per bean, with the car's image, name and price. Images load
 * asynchronously through Ion, with the car placeholder shown while loading and on failure. Each
 * row is inflated fresh on every getView call.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.RentCarListBean;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class RentCarListAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<RentCarListBean> renCarListBean;

    public RentCarListAdapter(Context context, ArrayList<RentCarListBean> carBean){
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        renCarListBean = carBean;
    }
    @Override
    public int getCount() {
        return renCarListBean.size();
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

        // A new row is inflated for each call, ignoring convertView.
        convertView = layoutInflater.inflate(R.layout.rent_car_list, null);

        HolderView holderView = new HolderView();

        holderView.car_image = (ImageView)convertView.findViewById(R.id.car_image);
        holderView.car_title = (TextView)convertView.findViewById(R.id.car_title);
        holderView.price = (TextView)convertView.findViewById(R.id.price);

        Ion.with(holderView.car_image)
                .placeholder(R.drawable.car_placeholder) // placeholder for inprogress
                .error(R.drawable.car_placeholder) // display error resource image
                .load(renCarListBean.get(position).getImage());

        holderView.car_title.setText(renCarListBean.get(position).getName());

        // The price string is shown exactly as the bean holds it, with no formatting added here.
        holderView.price.setText(renCarListBean.get(position).getPrice());

        return convertView;
    }

    /**
     * Groups the row's three views; a new one is made per call.
     */
    class HolderView {

        ImageView car_image;
        TextView car_title, price;



    }


}
