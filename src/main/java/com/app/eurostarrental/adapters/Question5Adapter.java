/*
 * Shows a list of strings as numbered lines. Numbering starts at 1 from the row position, so
 * position 0 holding "Yes" is shown as "1. Yes".
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.eurostarrental.R;

import java.util.ArrayList;

public class Question5Adapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<String> beanList;

    Context ad_context;

    public Question5Adapter(Context context, ArrayList<String> beans) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        beanList = beans;
        ad_context = context;

    }

    @Override
    public int getCount() {
        return beanList.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        convertView = layoutInflater.inflate(R.layout.question_5_listview_item, null);

        TextView textView = (TextView) convertView.findViewById(R.id.text1);

        // The number is derived from the position, so it always runs 1, 2, 3 in list order
        // whatever the strings contain.
        textView.setText((position + 1) + ". " + beanList.get(position));

        return convertView;
    }



}
