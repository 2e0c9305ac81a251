/*
 * Builds one row per add-on with a quantity spinner (1 to 4) and add and remove buttons, and keeps
 * the shared reservation lists and the displayed total in step with what the user picks. Adding
 * appends the add-on's name, price and chosen count to three parallel lists in ReservationData,
 * and removing deletes them at one common index. calculateTotal rebuilds the sum from those lists
 * after every change. When an existing reservation is loaded, its add-ons are found in the
 * reservation JSON and entered into the same lists as rows are drawn.
 */
package com.app.eurostarrental.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.eurostarrental.ModifyReservation;
import com.app.eurostarrental.R;
import com.app.eurostarrental.beans.AddonsBeans;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;

public class AddonsAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    /**
     * Row order; position indexes this list in getView and in both click listeners.
     */
    ArrayList<AddonsBeans> addonsBeanList;
    Context ad_context;
    Typeface RobotoBold;
    /**
     * Both views receive the same total text from calculateTotal.
     */
    TextView totalView, totalView2;
    // add-ons of the loaded reservation already put in the shared lists
    HashSet<String> preloaded = new HashSet<String>();


    public AddonsAdapter(Context context, ArrayList<AddonsBeans> beans, Typeface typeface, TextView view, TextView view_2) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addonsBeanList = beans;
        ad_context = context;
        RobotoBold = typeface;
        totalView = view;
        totalView2 = view_2;


    }

    @Override
    public int getCount() {
        return addonsBeanList.size();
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
        // A new row is inflated on every call, so its state is rebuilt below from ReservationData
        // rather than carried over from a recycled view.
        convertView = layoutInflater.inflate(R.layout.addons_list, null);
        // Final so the click listeners act on this row's own views.
        final HolderView holderView = new HolderView();

        holderView.addon_name = (TextView) convertView.findViewById(R.id.addon_title);
        holderView.addon_price = (TextView) convertView.findViewById(R.id.addon_price);
        holderView.add_button = (TextView) convertView.findViewById(R.id.add_button);
        holderView.quantity = (Spinner) convertView.findViewById(R.id.quantity);
        holderView.remove_button = (TextView) convertView.findViewById(R.id.remove_button);

        // Spinner positions 0 to 3 hold quantities 1 to 4, so quantity q is selected with index q
        // - 1.
        Integer[] arraySpinner = new Integer[]{1, 2, 3, 4};

        ArrayAdapter adapter = new ArrayAdapter(ad_context,android.R.layout.simple_spinner_item, arraySpinner);
        holderView.quantity.setAdapter(adapter);


        // When an existing reservation is loaded, add-ons it already holds are added, with
        // their quantity locked.
        if (AppData.reservation_details != null) {
            try {
                // The names in "add_on" and the counts in "addon_count" are read at the same index
                // i, so the two JSON arrays must be parallel.
                for (int i = 0; i < AppData.reservation_details.getJSONArray("add_on").length(); i++) {

                    if (AppData.reservation_details.getJSONArray("add_on").get(i).toString().equalsIgnoreCase(addonsBeanList.get(position).getAddon_name())) {

                        // For example, a count of "3" gives index 2, which selects quantity 3.
                        int index = (Integer.parseInt(AppData.reservation_details.getJSONArray("addon_count").get(i).toString())) - 1;
                        holderView.quantity.setSelection(index);

                        // getView runs again for the same row on scroll and redraw, so each add-on
                        // goes in the lists only once, and one the user removed stays out.
                        if (preloaded.add(addonsBeanList.get(position).getAddon_name())) {
                            ReservationData.addons_name.add(addonsBeanList.get(position).getAddon_name());
                            ReservationData.addon_price.add(addonsBeanList.get(position).getAddon_price());
                            ReservationData.addon_count.add(holderView.quantity.getSelectedItem().toString());
                            calculateTotal(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice());
                        }

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A redrawn row shows what the lists hold: an added add-on keeps its quantity, locked,
        // and its remove button.
        int added = ReservationData.addons_name.indexOf(addonsBeanList.get(position).getAddon_name());
        if (added >= 0) {
            // The stored count is turned back into a spinner index the same way, so "2" selects
            // index 1.
            holderView.quantity.setSelection(Integer.parseInt(ReservationData.addon_count.get(added)) - 1);
            holderView.remove_button.setVisibility(View.VISIBLE);
            holderView.add_button.setVisibility(View.GONE);
            holderView.quantity.setEnabled(false);
        }

        holderView.addon_name.setText(addonsBeanList.get(position).getAddon_name());
        holderView.addon_name.setTypeface(RobotoBold);
        holderView.addon_price.setText(addonsBeanList.get(position).getAddon_price() + " " + "AED /");
        holderView.addon_price.setTypeface(RobotoBold);

        holderView.add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three lists are appended in the same order, so index i describes one add-on
                // in all of them; calculateTotal and the remove listener depend on that.
                ReservationData.addons_name.add(addonsBeanList.get(position).getAddon_name());
                ReservationData.addon_price.add(addonsBeanList.get(position).getAddon_price());
                ReservationData.addon_count.add(holderView.quantity.getSelectedItem().toString());

                holderView.remove_button.setVisibility(View.VISIBLE);
                holderView.add_button.setVisibility(View.GONE);
                // Locking the spinner keeps the shown quantity equal to the stored count.
                holderView.quantity.setEnabled(false);
                calculateTotal(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice());

            }
        });

        holderView.remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.remove_button.setVisibility(View.GONE);
                holderView.add_button.setVisibility(View.VISIBLE);

                String Addon_name = addonsBeanList.get(position).getAddon_name();
                // All three lists are cut at this one index so they stay aligned.
                int index = ReservationData.addons_name.indexOf(Addon_name);

                ReservationData.addons_name.remove(index);
                ReservationData.addon_price.remove(index);
                ReservationData.addon_count.remove(index);

                holderView.quantity.setEnabled(true);
                calculateTotal(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice());


            }
        });
        return convertView;
    }

    /**
     * Starts from the car price and adds price × count for each stored add-on. For example, "AED
     * 150" with one add-on priced "20" at count "2" gives 150 + 40 = 190, shown as "TOTAL 190
     * AED".
     */
    public void calculateTotal(String Car_price){

        // Car_price must be digits, optionally after "AED "; any other text makes parseInt throw
        // NumberFormatException, as do non-numeric prices or counts in the loop.
        int total = Integer.parseInt(Car_price.replace("AED ",""));


        for(int i=0;i<ReservationData.addons_name.size();i++){

            int addon_total=0;

            int price = Integer.parseInt(ReservationData.addon_price.get(i));
            int quantity = Integer.parseInt(ReservationData.addon_count.get(i));

            addon_total = price * quantity;
            total+=addon_total;

        }
        ReservationData.grand_total = total;

        totalView.setText("TOTAL " + total + " AED");
        totalView2.setText("TOTAL " + total + " AED");
        if(AppData.reservation_details != null){
            // Whenever reservation_details is set, the context must be a ModifyReservation, or
            // this cast throws ClassCastException.
            ModifyReservation modifyReservation = (ModifyReservation)ad_context;
            modifyReservation.calculateTotalAmount();

        }



    }
    /**
     * Holds the views found in getView; one is made per call and captured by that row's listeners.
     */
    class HolderView {

        TextView add_on_id;
        TextView addon_name;
        TextView addon_price;
        TextView addon_image;
        TextView add_button;
        TextView remove_button;
        Spinner quantity;


    }

}
