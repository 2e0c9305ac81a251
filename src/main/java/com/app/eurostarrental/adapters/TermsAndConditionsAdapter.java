/*
 * Supplies the rows for a list of terms and conditions from a list of beans supplied by the
 * caller. getCount reports the list size, and getView builds each row by filling a title (in the
 * given typeface) and a content text. Every odd-positioned row gets a grey background.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.TermsAndConditionsBean;

import java.util.ArrayList;

public class TermsAndConditionsAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<TermsAndConditionsBean> termsAndConditionsBean;
    Typeface typeface;

    public TermsAndConditionsAdapter(Context context, ArrayList<TermsAndConditionsBean> termsAndConditionsBean,Typeface typeface) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.termsAndConditionsBean = termsAndConditionsBean;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return termsAndConditionsBean.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the recycled view is not used. Because of
        // that, even rows keep the layout's default background and never need it reset.
        View rowView = layoutInflater.inflate(R.layout.terms_and_conditions_list, null);
        HolderView holderView = new HolderView();
        holderView.terms_title = (TextView) rowView.findViewById(R.id.terms_title);
        holderView.terms_content = (TextView) rowView.findViewById(R.id.terms_content);

        // The bean is read by position, so i must be below getCount(). An empty list makes
        // getCount 0 and no row is requested.
        holderView.terms_title.setText(termsAndConditionsBean.get(i).getTitle());
        holderView.terms_title.setTypeface(typeface);
        holderView.terms_content.setText(termsAndConditionsBean.get(i).getContent());

        holderView.row = (LinearLayout) rowView.findViewById(R.id.terms_and_conditions_row);
        // Positions 1, 3, 5 and so on get the light grey fill while 0, 2, 4 stay default, so the
        // rows alternate.
        if(i%2!=0)
            holderView.row.setBackgroundColor(Color.parseColor("#EBEBEB"));
        return rowView;
    }

    /**
     * Groups the views looked up for one row; a new one is made per getView call and dropped when
     * it returns.
     */
    class HolderView {

        TextView terms_title, terms_content;
        LinearLayout row;
    }
}
