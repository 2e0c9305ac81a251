/*
 * Shows the rental cars in a grid, backed by the shared list AppData.rentCarListBeen. onCreate
 * either downloads that list through getRentCarListBeen or binds the copy already held, depending
 * on AppData.SEARCH_SCREEN. getRentCarListBeen parses each car and its nested add-ons into beans,
 * appends them to the shared list, binds the adapter and then sets the flag. Tapping a cell stores
 * its position in AppData.CAR_FOR_RENT_INDEX, clears AppData.reservation_details and opens
 * RentCar.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.RentCarListAdapter;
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

public class CarForRent extends Activity implements View.OnClickListener {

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
        srceen_title.setText("Car Rent");
        rent_car_list = (GridView) findViewById(R.id.rent_car_list);
        // The dialog is built before getRentCarListBeen is called, since that method shows it
        // straight away.
        pd = new ProgressDialog(CarForRent.this);
        pd.setMessage("Please Wait...");
        // AppData.SEARCH_SCREEN makes the download happen once. The first visit clears the list
        // and fetches it. Later visits bind the cached list straight away. The flag is set once
        // the list has loaded, so a failed load is fetched again on the next visit.
        if (!AppData.SEARCH_SCREEN) {
            // A new list replaces whatever an earlier failed or partly parsed attempt left behind,
            // so a retry does not append the same cars twice.
            AppData.rentCarListBeen = new ArrayList<>();
            getRentCarListBeen();
        } else {
            RentCarListAdapter rentCarListAdapter = new RentCarListAdapter(CarForRent.this, AppData.rentCarListBeen);
            rent_car_list.setAdapter(rentCarListAdapter);
        }
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, CarForRent.this, true);
        AppData.CURRENT_SCREEN = "carforrent";
        back_btn.setOnClickListener(this);
        rent_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The shared reservation details are reset to null before RentCar opens, so
                // nothing stored by an earlier choice is still set.
                AppData.reservation_details = null;
                // The tapped grid position is stored. For example, tapping the third cell stores
                // 2.
                AppData.CAR_FOR_RENT_INDEX = i;
                Intent intent = new Intent(CarForRent.this, RentCar.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the dialog, then sends a GET to AppData.SERVER_URL + "rent_car_list". The response is
     * appended to AppData.rentCarListBeen, which onCreate has just emptied.
     */
    public void getRentCarListBeen() {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "rent_car_list", new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(CarForRent.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                JSONObject resObject = null;
                try {
                    resObject = new JSONObject(s);
                    Log.i("-- response", s);
                    pd.dismiss();
                    if (resObject.getString("status").equalsIgnoreCase("success")) {

                        // Each element of "list" becomes one RentCarListBean. Every field is read
                        // with getString, so a numeric price such as 45 is stored as the string
                        // "45".
                        JSONArray jsonArray = resObject.getJSONArray("list");
                        String car_id, image, car_class, name, price, make, model, people;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            car_id = jsonArray.getJSONObject(i).getString("car_id");
                            image = jsonArray.getJSONObject(i).getString("image");
                            car_class = jsonArray.getJSONObject(i).getString("class");
                            name = jsonArray.getJSONObject(i).getString("name");
                            price = jsonArray.getJSONObject(i).getString("price");
                            make = jsonArray.getJSONObject(i).getString("make");
                            model = jsonArray.getJSONObject(i).getString("model");
                            people = jsonArray.getJSONObject(i).getString("people");
                            String add_on_id, add_on_name, add_on_price, add_on_image;
                            // A new add-on list is built for each car, so no two cars share one
                            // list.
                            ArrayList<AddonsBeans> addonsBeens = new ArrayList<AddonsBeans>();
                            // A car with an empty "addons" array gets an empty add-on list. A car
                            // without the key throws, which ends the whole parse.
                            for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("addons").length(); j++) {
                                add_on_id = jsonArray.getJSONObject(i).getJSONArray("addons").getJSONObject(j).getString("add_on_id");
                                add_on_name = jsonArray.getJSONObject(i).getJSONArray("addons").getJSONObject(j).getString("name");
                                add_on_price = jsonArray.getJSONObject(i).getJSONArray("addons").getJSONObject(j).getString("price");
                                add_on_image = jsonArray.getJSONObject(i).getJSONArray("addons").getJSONObject(j).getString("image");
                                AddonsBeans addonsBeans = new AddonsBeans(add_on_id, add_on_name, add_on_price, add_on_image);
                                addonsBeens.add(addonsBeans);
                            }
                            // The constructor takes model, price, car_id, name, class, image,
                            // people, make and the add-ons, in that order. This is not the order
                            // in which the fields are read above.
                            RentCarListBean rentCarListBean = new RentCarListBean(
                                    model, price, car_id, name, car_class, image, people, make, addonsBeens);
                            AppData.rentCarListBeen.add(rentCarListBean);
                        }
                        RentCarListAdapter rentCarListAdapter = new RentCarListAdapter(CarForRent.this, AppData.rentCarListBeen);
                        rent_car_list.setAdapter(rentCarListAdapter);
                        // This line is reached only when every car has parsed. A non-success
                        // status or a JSONException leaves the flag false.
                        AppData.SEARCH_SCREEN = true;
                    } else {
                        // With a non-success status the shared list stays empty and no adapter is
                        // set. The server's "msg" is shown as the toast.
                        Toast.makeText(CarForRent.this, resObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // If parsing fails partway, the cars already parsed stay in the shared list
                    // but the grid gets no adapter. The next visit clears the list and fetches it
                    // again.
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(CarForRent.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here. It goes to the default back behaviour, which
        // finishes this screen.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
