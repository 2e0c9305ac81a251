/*
 * Adapter for the dial-code picker that lists country names with their codes. It shows a list
 * owned by the caller and refills it from a full copy loaded at construction. Because filter
 * clears and refills the caller's list in place, the caller can look up a tapped position in its
 * own list.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.ContrycodeBean;
import com.app.eurostarrental.util.AppData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Dial codes, one country per row. Each picker starts from every country; filter narrows the
 * caller's own list, so a picked position names the shown country.
 */
public class DialCountriesAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<ContrycodeBean> contrycodeBeans;
    ArrayList<ContrycodeBean> allBeans;

    public DialCountriesAdapter(Context context, ArrayList<ContrycodeBean> beans) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not copied: the caller's list is the one shown, and filter changes it.
        contrycodeBeans = beans;
        // A separate full list, so filtering never loses entries.
        allBeans = AppData.loadContCodes(context);
        // Starts by showing every country, since "" is contained in every name.
        filter("");
    }

    @Override
    public int getCount() {
        return contrycodeBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return contrycodeBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A fresh row is inflated on each call, and convertView is not reused.
        convertView = layoutInflater.inflate(R.layout.dial_country_item, null);
        HolderView holderView = new HolderView();

        holderView.country_name = (TextView) convertView.findViewById(R.id.country_name);
        holderView.country_code = (TextView) convertView.findViewById(R.id.country_code);

        holderView.country_name.setText(contrycodeBeans.get(position).getContryName());
        holderView.country_code.setText(contrycodeBeans.get(position).getContryCode());

        return convertView;
    }

    public void filter(String text) {
        // Both the query and each entry are lowercased in the default locale, so "ind" matches
        // "India".
        text = text.toLowerCase(Locale.getDefault());
        contrycodeBeans.clear();
        for (ContrycodeBean bean : allBeans) {
            // A match on either name or code keeps the entry, e.g. "97" keeps every code
            // containing those digits.
            if (bean.getContryName().toLowerCase(Locale.getDefault()).contains(text)
                    || bean.getContryCode().toLowerCase(Locale.getDefault()).contains(text)) {
                contrycodeBeans.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    class HolderView {

        TextView country_name;
        TextView country_code;
    }
}
