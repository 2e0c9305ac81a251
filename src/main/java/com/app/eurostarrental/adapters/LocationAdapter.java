/*
 * Feeds an expandable list where each group is an area and its children are that area's locations.
 * Group and child ids are plain positions, hasStableIds is false and children cannot be selected,
 * so the list is display only. Each area bean must return a non-null locations list, because
 * getChildrenCount and getChildView read it directly.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.ArearsBean;

import java.util.ArrayList;

public class LocationAdapter extends BaseExpandableListAdapter {


    LayoutInflater layoutInflater, secondLayoutInflater;
    ArrayList<ArearsBean> arearsBean;
    Context context;


    public LocationAdapter(Context context, ArrayList<ArearsBean> arearsBeen){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        secondLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arearsBean = arearsBeen;
    }

    @Override
    public int getGroupCount() {
        return arearsBean.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Evaluated each time the list asks for a group's child count, so the area's current list
        // size is used.
        return arearsBean.get(groupPosition).getLocationsBeen().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arearsBean.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arearsBean.get(groupPosition).getLocationsBeen().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change if the list order changes; hasStableIds reports that.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

        // A new child row is inflated for every call.
        convertView = layoutInflater.inflate(R.layout.location_item, null);

        TextView companyName = (TextView)convertView.findViewById(R.id.company_name);
        TextView address = (TextView)convertView.findViewById(R.id.address);
        TextView tel = (TextView)convertView.findViewById(R.id.tel);
        TextView fax = (TextView)convertView.findViewById(R.id.fax);

        // Company name and address are trimmed of surrounding whitespace; telephone and fax are
        // shown unchanged.
        companyName.setText(arearsBean.get(groupPosition).getLocationsBeen().get(childPosition).getCompany_name().trim());
        address.setText(arearsBean.get(groupPosition).getLocationsBeen().get(childPosition).getAddress().trim());
        tel.setText(arearsBean.get(groupPosition).getLocationsBeen().get(childPosition).getTel());
        fax.setText(arearsBean.get(groupPosition).getLocationsBeen().get(childPosition).getFax());



        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

        convertView = layoutInflater.inflate(R.layout.location_header, null);
        TextView area_title = (TextView)convertView.findViewById(R.id.area_title);

        // The group header shows only the area name; isExpanded is not used.
        area_title.setText(arearsBean.get(groupPosition).getArea());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
