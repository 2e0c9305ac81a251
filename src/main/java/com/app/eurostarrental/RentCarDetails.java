/*
 * Shows the selected car again with its add-ons and total, and starts a new reservation in the
 * static ReservationData. The base price becomes grand_total and the add-on name, price and count
 * lists are reset to empty. AddonsAdapter is given both total views along with the car's add-ons.
 * Book Now goes on to PersonalDetails for guests or logged-in users; anyone else is sent to Login
 * with a flag set to come back to car details, and this screen is finished.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eurostarrental.adapters.AddonsAdapter;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class RentCarDetails extends Activity implements View.OnClickListener {
    TextView srceen_title, book_now_btn, total_amount2;
    ImageView back_btn;
    ProgressDialog pd;
    ImageView rent_car_img;
    TextView rent_car_title, rent_price, car_class, make, model_year, people, total_amount;
    ListView addon_list;
    int total_price;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_car_details);
        prefs = getSharedPreferences("eurostarrental", Context.MODE_PRIVATE);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        addon_list = (ListView) findViewById(R.id.addon_list);

        srceen_title.setText("Rent Car");
        back_btn.setOnClickListener(this);
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        // Wires the shared footer bar to this activity.
        AppData.footetBarClickListners(footer_layout, this, true);
        // Records this screen in the shared static AppData state.
        AppData.CURRENT_SCREEN = "rentcardetails";
        // The font is loaded once and shared by the title and every add-on row.
        Typeface robototypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        rent_car_img = (ImageView) findViewById(R.id.car_img);
        Ion.with(rent_car_img)
                .placeholder(R.drawable.car_placeholder)
                .error(R.drawable.car_placeholder)
                .load(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getImage());

        rent_car_title = (TextView) findViewById(R.id.rent_car_title);
        rent_price = (TextView) findViewById(R.id.rent_price);
        car_class = (TextView) findViewById(R.id.car_class);
        make = (TextView) findViewById(R.id.make);
        model_year = (TextView) findViewById(R.id.model_year);
        people = (TextView) findViewById(R.id.people);
        total_amount = (TextView) findViewById(R.id.total_amount);
        total_amount2 = (TextView) findViewById(R.id.total_amount2);
        book_now_btn = (TextView) findViewById(R.id.book_now_btn);
        book_now_btn.setOnClickListener(this);

        rent_car_title.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getName());
        rent_car_title.setTypeface(robototypeFace);
        rent_price.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice());
        car_class.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getCar_class());
        make.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getMake());
        model_year.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getModel());
        people.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPeople());

        // The price is expected in the form "AED 150". Removing "AED " leaves "150", shown as
        // "TOTAL 150 AED" and parsed into grand_total 150. parseInt needs the remainder to be a
        // plain integer; anything else throws NumberFormatException in onCreate.
        String price = AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice();
        total_amount.setText("TOTAL " + price.replace("AED ", "") + " AED");
        total_amount2.setText("TOTAL " + price.replace("AED ", "") + " AED");
        ReservationData.grand_total = Integer.parseInt(price.replace("AED ", ""));
        // New empty lists, so add-ons chosen on an earlier visit do not carry into this
        // reservation.
        ReservationData.addons_name = new ArrayList<>();
        ReservationData.addon_price = new ArrayList<>();
        ReservationData.addon_count = new ArrayList<>();

        AddonsAdapter addonsAdapter = new AddonsAdapter(RentCarDetails.this, AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getAddonsBean(), robototypeFace, total_amount, total_amount2);
        addon_list.setAdapter(addonsAdapter);
        // Must run after setAdapter, because the helper returns early when the list has no
        // adapter.
        setListViewHeightBasedOnChildren(addon_list);

    }


    /**
     * Fixes the list height to the sum of its row heights plus the dividers between them, so every
     * row is laid out at once. For example, 3 rows of 100px with 2px dividers give 300 + 2×2 =
     * 304. A list with no rows gets height 0, and one with no adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // In UNSPECIFIED mode the width part is ignored, so this works even though the list has
        // not been laid out yet in onCreate.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so the adapter may reuse one view;
            // its height is added before the next call can change it.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.book_now_btn:
                // Guests and users whose stored "login" flag is true go straight on to the
                // personal details screen.
                if (AppData.guest_login || prefs.getBoolean("login", false)) {
                    startActivity(new Intent(RentCarDetails.this, PersonalDetails.class));
                } else {
                    // Sets the shared flag for a return to car details after login; finish()
                    // removes this screen from the back stack.
                    AppData.BACK_TO_CAR_DETAIL = true;
                    startActivity(new Intent(RentCarDetails.this, Login.class));
                    finish();
                }
                break;
        }
    }

}
