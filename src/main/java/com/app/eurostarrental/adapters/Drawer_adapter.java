/*
 * Draws the navigation drawer entries from a list of beans. Each entry shows its bean's icon and
 * title. The login flag passed to the constructor is read on every getView call.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.Drawer_bean;

import java.util.ArrayList;

/**
 * Drawer menu adapter. The logged-in flag decides how the first entry is drawn.
 */
public class Drawer_adapter extends BaseAdapter {


    LayoutInflater layoutInflater;
    SharedPreferences prefs;
    ArrayList<Drawer_bean> drawer_bean_array;
    /**
     * Compared with position 0 in getView; set in the constructor.
     */
    boolean loggedIn;
    public Drawer_adapter(Context context, ArrayList<Drawer_bean> beans, boolean isLoggedIn){

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawer_bean_array = beans;
        loggedIn=isLoggedIn;
    }

    @Override
    public int getCount() {
        return drawer_bean_array.size();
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

        ViewHolder holder = new ViewHolder();
        // When logged out, entry 0 still counts in getCount but is drawn as an empty layout, so
        // its icon and title are never shown.
        if (loggedIn == false && position == 0) {

            convertView = layoutInflater.inflate(R.layout.empty_layout, null);

        }

        else {
            // Logged-in users, and all positions other than 0, get the normal drawer row.
            convertView = layoutInflater.inflate(R.layout.drawer_list, null);

            holder.drawer_item_icon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
            holder.drawer_item_text = (TextView) convertView.findViewById(R.id.drawer_item_text);

            // getIcon is used as a drawable resource id, applied as the icon view's background
            // rather than its image.
            holder.drawer_item_icon.setBackgroundResource(drawer_bean_array.get(position).getIcon());
            holder.drawer_item_text.setText(drawer_bean_array.get(position).getTitle());

        }


      return convertView;

    }




    /**
     * Only delegates to the base class.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Filled only for normal rows; the empty layout leaves both fields null.
     */
    public class ViewHolder {

        ImageView drawer_item_icon;
        TextView drawer_item_text;


    }



}
