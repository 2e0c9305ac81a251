/*
 * Lists cars for sale, one row per bean. Each row has an image loaded asynchronously through Ion
 * and five text fields: description, price, colour, mileage and model year. Each text is shown
 * exactly as the bean holds it. Every getView call inflates a new row.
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
import com.app.eurostarrental.beans.SaleCarListBean;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class SaleCarListAdapter extends BaseAdapter {

    ArrayList<SaleCarListBean> saleCarListBeen;
    LayoutInflater layoutInflater;
    public SaleCarListAdapter(Context context, ArrayList<SaleCarListBean> carListBeen){

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        saleCarListBeen = carListBeen;

    }


    @Override
    public int getCount() {
        return saleCarListBeen.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderView holderView = new HolderView();

        // convertView is ignored, so no values from a previously shown car can remain in the row.
        convertView = layoutInflater.inflate(R.layout.sale_car_list,null);

        holderView.car_img = (ImageView)convertView.findViewById(R.id.car_img);
        holderView.car_title = (TextView)convertView.findViewById(R.id.car_title);
        holderView.price = (TextView)convertView.findViewById(R.id.price);
        holderView.car_color = (TextView)convertView.findViewById(R.id.car_color);
        holderView.mileage = (TextView)convertView.findViewById(R.id.mileage);

        holderView.model_year = (TextView)convertView.findViewById(R.id.model_year);

        Ion.with(holderView.car_img)
                .placeholder(R.drawable.car_placeholder) // placeholder for inprogress
                .error(R.drawable.car_placeholder) // display error resource image
                .load(saleCarListBeen.get(i).getImage());

        // The title view shows the car's description, not a separate name field.
        holderView.car_title.setText(saleCarListBeen.get(i).getCar_description());
        holderView.price.setText(saleCarListBeen.get(i).getPrice());
        holderView.car_color.setText(saleCarListBeen.get(i).getColour());
        holderView.mileage.setText(saleCarListBeen.get(i).getMileage());
        // Model year is taken as text, so the bean's formatting is kept as it is.
        holderView.model_year.setText(saleCarListBeen.get(i).getModel_year());

        return convertView;
    }


    /**
     * Groups the row's image and five text views; created anew on each getView call.
     */
    class HolderView {

        ImageView car_img;
        TextView car_title, price, car_color, mileage, model_year;



    }


}
