/*
 * Lets the user pick a different rental car while a reservation is being modified. It shows the
 * cars already held in AppData.rentCarListBeen and never fetches them, so that list must have been
 * filled earlier. When a car is tapped, the add-on choices in ReservationData are cleared, the
 * "add_on" array of AppData.reservation_details is emptied and the new position is stored. The
 * open ModifyReservation is then finished and a new ModifyReservation is started, after which this
 * screen finishes itself.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.eurostarrental.adapters.RentCarListAdapter;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;

import org.json.JSONException;

public class ChangeCarForRent extends Activity implements View.OnClickListener {

    TextView srceen_title;
    ImageView back_btn;
    GridView rent_car_list;
    ProgressDialog pd;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_for_rent);
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("Car Rentt");
        rent_car_list = (GridView) findViewById(R.id.rent_car_list);
        pd = new ProgressDialog(ChangeCarForRent.this);
        pd.setMessage("Please Wait...");
        // rentCarListBeen must already be non-null here, because size() is called on it before it
        // is bound.
        Log.i("-- size", AppData.rentCarListBeen.size() + "");
        RentCarListAdapter rentCarListAdapter = new RentCarListAdapter(ChangeCarForRent.this, AppData.rentCarListBeen);
        rent_car_list.setAdapter(rentCarListAdapter);
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, ChangeCarForRent.this, true);
        AppData.CURRENT_SCREEN = "changecarforrent";
        back_btn.setOnClickListener(this);
        rent_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The add-on selections are cleared because, as the rent list is built, each car
                // carries its own set of add-ons.
                ReservationData.addons_name = null;
                ReservationData.addon_price = null;
                ReservationData.addon_count = null;
                try {
                    // JSONArray.remove exists only from API 19 (KitKat). On older devices the
                    // stored add-ons are left in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // remove from the end so no add-on is skipped while the array shrinks
                        for (int j = AppData.reservation_details.getJSONArray("add_on").length() - 1; j >= 0; j--) {
                            AppData.reservation_details.getJSONArray("add_on").remove(j);
                        }
                    }
                } catch (JSONException e) {
                    // If reservation_details has no "add_on" array, the trace is printed and the
                    // selection carries on.
                    e.printStackTrace();
                }
                // The new car is chosen by its grid position, for example 2 for the third cell.
                AppData.CAR_FOR_RENT_INDEX = i;
                // ModifyReservation.activity must point at a live instance. It is finished and a
                // new one is started, so that screen is created again instead of being resumed.
                ModifyReservation.activity.finish();
                Intent intent = new Intent(ChangeCarForRent.this, ModifyReservation.class);
                startActivity(intent);
                // This screen finishes itself, so pressing back in the new ModifyReservation does
                // not return to this list.
                finish();
            }
        });
    }

    /**
     * Binds the held list again, as onCreate does, with no network call.
     */
    public void getRentCarListBeen() {
        RentCarListAdapter rentCarListAdapter = new RentCarListAdapter(ChangeCarForRent.this, AppData.rentCarListBeen);
        rent_car_list.setAdapter(rentCarListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only back_btn is handled; it goes to the default back behaviour, which leaves
        // ModifyReservation unchanged.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
