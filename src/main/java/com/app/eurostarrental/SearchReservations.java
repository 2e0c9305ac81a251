/*
 * Looks up an existing booking by the number the user types and opens it for editing.
 * searchBooking requests the reservation by id and stores its details in
 * AppData.reservation_details. It then calls getRentCarListBeen with that reservation's car_id.
 * getRentCarListBeen rebuilds AppData.rentCarListBeen from the full rental car list and records
 * the booked car's position in AppData.CAR_FOR_RENT_INDEX. Only when both requests succeed does it
 * start ModifyReservation, which gets all of this data through AppData and not through the Intent.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.beans.AddonsBeans;
import com.app.eurostarrental.beans.RentCarListBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchReservations extends Activity implements View.OnClickListener {
    TextView srceen_title;
    Button search_btn;
    ImageView back_btn;
    EditText booking_id;
    ProgressDialog pd;
    /**
     * Opened on the "eurostarrental" preferences file, but no method in this class reads or writes
     * it.
     */
    SharedPreferences prefs;
    /**
     * Set to the most recently created instance in onCreate; nothing in this class clears it.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_reservations);
        prefs = getSharedPreferences(
                "eurostarrental", Context.MODE_PRIVATE);
        activity = SearchReservations.this;
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        search_btn = (Button) findViewById(R.id.search_btn);
        booking_id = (EditText) findViewById(R.id.booking_id);
        srceen_title.setText("Manage Bookings");
        back_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        // Cleared on every creation, so details from an earlier visit are gone until a new search
        // succeeds.
        AppData.reservation_details=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.search_btn:
                searchBooking();
                break;
        }
    }

    public void searchBooking() {
        // Only a truly empty field is rejected; spaces count as input.
        if (booking_id.getText().toString().isEmpty()) {
            booking_id.setError("This field is required!");
        } else {
            // This setting stays on the shared dialog, so the later show in getRentCarListBeen
            // also ignores taps outside it.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // The typed id is added to the URL path as it is, with no URL encoding.
            client.get(AppData.SERVER_URL + "searchReservation/" + booking_id.getText().toString(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(SearchReservations.this, "Try again.", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // Dismissed before parsing because getRentCarListBeen shows the same dialog
                    // again for its own request.
                    pd.dismiss();
                    try {
                        Log.i("--- responseString", s);
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            AppData.reservation_details = jsonObject.getJSONObject("reservation_details");
                            // reservation_details is stored before car_id is read; if car_id is
                            // missing, the catch shows "Try again." while AppData keeps the stored
                            // details.
                            getRentCarListBeen(AppData.reservation_details.getString("car_id"));
                        } else {
                            Toast.makeText(SearchReservations.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse failure tells the user to try again.
                        Toast.makeText(SearchReservations.this, "Try again.", Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Loads every rental car into a new AppData.rentCarListBeen. The matching car's position goes
     * into CAR_FOR_RENT_INDEX.
     */
    public void getRentCarListBeen(final String car_id) {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "rent_car_list", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(SearchReservations.this, "Try Again", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("-- response", response);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // A new list is built on each call and replaces any earlier one, including
                        // results left by a car search.
                        AppData.rentCarListBeen = new ArrayList<RentCarListBean>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String id = jsonArray.getJSONObject(j).getString("car_id");
                            if(id.equalsIgnoreCase(car_id)){
                                // j is the position in this response and in AppData.rentCarListBeen.
                                // The match ignores case and the last match wins. With no match,
                                // the index keeps its previous value.
                                AppData.CAR_FOR_RENT_INDEX=j;
                            }
                            String image = jsonArray.getJSONObject(j).getString("image");
                            String car_class = jsonArray.getJSONObject(j).getString("class");
                            String name = jsonArray.getJSONObject(j).getString("name");
                            String price = jsonArray.getJSONObject(j).getString("price");
                            String make = jsonArray.getJSONObject(j).getString("make");
                            String model = jsonArray.getJSONObject(j).getString("model");
                            String people = jsonArray.getJSONObject(j).getString("people");
                            ArrayList<AddonsBeans> beans = new ArrayList<AddonsBeans>();
                            for (int k = 0; k < jsonArray.getJSONObject(j).getJSONArray("addons").length(); k++) {
                                String addon_id = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("add_on_id");
                                String addon_name = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("name");
                                String addon_price = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("price");
                                String addon_img = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("image");
                                beans.add(new AddonsBeans(addon_id, addon_name, addon_price, addon_img));
                            }
                            // Uses the id from this reply, not the car_id argument, so every car
                            // in the list keeps its own id.
                            RentCarListBean bean = new RentCarListBean(model, price, id, name, car_class, image, people, make, beans);
                            AppData.rentCarListBeen.add(bean);
                        }
                        Log.i("-- size S", AppData.rentCarListBeen.size() + "");
                        // Opened even when no car matched, in which case CAR_FOR_RENT_INDEX still
                        // holds its previous value.
                        Intent intent = new Intent(SearchReservations.this, ModifyReservation.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SearchReservations.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchReservations.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
