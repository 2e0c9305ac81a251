/*
 * Shows the car search form and sends the chosen filters to the server. When the screen is
 * created, getSearchDetails fetches the class and make options and puts them in the two spinners,
 * each behind a placeholder at position 0. findCar posts only the filters the user set. Each car
 * in the reply is parsed, with its add-ons, into the shared AppData.rentCarListBeen, and then
 * CarForRent is opened. The reset icon in the header puts both spinners back on their placeholders
 * and clears both price fields. One ProgressDialog covers both requests.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.beans.AddonsBeans;
import com.app.eurostarrental.beans.RentCarListBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarForRent extends Activity implements View.OnClickListener {

    TextView srceen_title, footer_search;
    ImageView back_btn, change_car;
    Spinner class_spinner, make_spinner;
    EditText max_price, min_price;
    Button find_car;
    /**
     * Shared by getSearchDetails and findCar; each reply path dismisses it, whether it succeeds,
     * fails or cannot be parsed.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car_for_rent);
        findViewById(R.id.header).setBackgroundColor(Color.parseColor("#FFFFFF"));
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        // Replaces the shared results list each time this screen is created, so cars from an
        // earlier search are dropped before a new one is run.
        AppData.rentCarListBeen = new ArrayList<>();
        change_car = (ImageView) findViewById(R.id.change_car);
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        srceen_title.setText("Search Your Car");
        class_spinner = (Spinner) findViewById(R.id.class_spinner);
        make_spinner = (Spinner) findViewById(R.id.make_spinner);
        max_price = (EditText) findViewById(R.id.max_price);
        min_price = (EditText) findViewById(R.id.min_price);
        find_car = (Button) findViewById(R.id.find_car);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        find_car.setOnClickListener(this);
        footer_search = (TextView) findViewById(R.id.footer_search);
        // Marks the search tab as the active one in the footer: the active icon on top and the
        // text in red.
        footer_search.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon_2_active_16, 0, 0);
        footer_search.setTextColor(Color.parseColor("#CB1616"));
        AppData.footetBarClickListners((LinearLayout) findViewById(R.id.footer_layout), SearchCarForRent.this, true);
        AppData.CURRENT_SCREEN = "saerchcar";
        // The header's change_car icon is reused here as a reset-filter button; onClick handles it
        // under R.id.change_car.
        change_car.setImageResource(R.drawable.reset_filter);
        change_car.setVisibility(View.VISIBLE);
        change_car.setOnClickListener(this);
        // Starts loading the spinner options at once; until the reply arrives the spinners have no
        // adapter, so getSelectedItem returns null and findCar leaves them out.
        getSearchDetails();
    }

    public void getSearchDetails() {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // Network and HTTP errors go to onFailure, and a body that is not JSON goes to the catch
        // block; both show "Try Again" and leave the spinners unset.
        client.get(AppData.SERVER_URL + "get_search_details", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(SearchCarForRent.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.i("-- response", s);
                    // The dialog is dismissed only after the body has parsed; if new JSONObject
                    // throws, the catch block dismisses it instead.
                    pd.dismiss();
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("class");
                        ArrayList<String> classlist = new ArrayList<String>();
                        // The placeholder takes index 0, so server entries start at 1; findCar and
                        // the reset both rely on it. For a reply with classes A and B the spinner
                        // holds "Select Class", A, B.
                        classlist.add("Select Class");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            classlist.add(jsonArray.getJSONObject(j).getString("name"));
                        }
                        ArrayAdapter<String> class_arrayAdapter = new ArrayAdapter<String>(SearchCarForRent.this, android.R.layout.simple_spinner_dropdown_item, classlist);
                        class_spinner.setAdapter(class_arrayAdapter);
                        // The "make" array is read after the "class" array. A missing key throws
                        // JSONException, which shows "Try Again", so the make spinner then stays
                        // unset.
                        jsonArray = jsonObject.getJSONArray("make");
                        ArrayList<String> makelist = new ArrayList<String>();
                        makelist.add("Select Make");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            makelist.add(jsonArray.getJSONObject(j).getString("name"));
                        }
                        ArrayAdapter<String> makes_arrayAdapter = new ArrayAdapter<String>(SearchCarForRent.this, android.R.layout.simple_spinner_dropdown_item, makelist);
                        make_spinner.setAdapter(makes_arrayAdapter);
                        Log.i("--size : ", classlist.size() + "");
                    } else {
                        // A non-success status shows the server's "msg"; if that key is missing,
                        // getString throws and the user sees "Try Again".
                        Toast.makeText(SearchCarForRent.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(SearchCarForRent.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.find_car:
                findCar();
                break;
            case R.id.change_car:
                // Position 0 is the placeholder added in getSearchDetails, so this clears the
                // class and make filters.
                class_spinner.setSelection(0);
                make_spinner.setSelection(0);
                max_price.setText("");
                min_price.setText("");
                break;
        }
    }

    /**
     * Builds the request only from filters the user actually set. Placeholders, spinners whose
     * options never loaded and empty price fields are left out. Min and max are sent as the raw
     * typed text, with no number check and no check that min is not above max.
     */
    public void findCar() {
        Log.i("--- params", "test");
        RequestParams params = new RequestParams();
        // The null check covers a spinner with no adapter yet. The placeholder text is compared
        // ignoring case, so any entry with that exact text is also treated as unset.
        if (class_spinner.getSelectedItem() != null && !class_spinner.getSelectedItem().toString().equalsIgnoreCase("Select Class"))
            params.add("class", class_spinner.getSelectedItem().toString());
        if (make_spinner.getSelectedItem() != null && !make_spinner.getSelectedItem().toString().equalsIgnoreCase("Select Make"))
            params.add("make", make_spinner.getSelectedItem().toString());
        // Only empty text is skipped; whitespace or non-numeric text is sent as typed.
        if (!min_price.getText().toString().isEmpty())
            params.add("min", min_price.getText().toString());
        if (!max_price.getText().toString().isEmpty())
            params.add("max", max_price.getText().toString());
        // With no filter added, RequestParams yields an empty string and nothing is sent. The user
        // is asked to pick at least one option instead.
        if (!params.toString().isEmpty()) {
            pd.show();
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AppData.SERVER_URL + "search", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(SearchCarForRent.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.i("-- response", s);
                        pd.dismiss();
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // An empty list leaves AppData.rentCarListBeen as it was and shows
                            // "Record not found"; the results screen is not opened.
                            if (jsonArray.length() > 0) {
                                // The list is cleared only once results exist. If a later car is
                                // missing a key, JSONException stops the loop, and the cars
                                // already added stay in the list without the results screen
                                // opening.
                                AppData.rentCarListBeen.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    String car_id = jsonArray.getJSONObject(j).getString("car_id");
                                    String image = jsonArray.getJSONObject(j).getString("image");
                                    String car_class = jsonArray.getJSONObject(j).getString("class");
                                    String name = jsonArray.getJSONObject(j).getString("name");
                                    String price = jsonArray.getJSONObject(j).getString("price");
                                    String make = jsonArray.getJSONObject(j).getString("make");
                                    String model = jsonArray.getJSONObject(j).getString("model");
                                    String people = jsonArray.getJSONObject(j).getString("people");
                                    ArrayList<AddonsBeans> beans = new ArrayList<AddonsBeans>();
                                    // Every car must have an "addons" array, even an empty one; a
                                    // missing key throws JSONException for the whole reply.
                                    for (int k = 0; k < jsonArray.getJSONObject(j).getJSONArray("addons").length(); k++) {
                                        String addon_id = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("add_on_id");
                                        String addon_name = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("name");
                                        String addon_price = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("price");
                                        String addon_img = jsonArray.getJSONObject(j).getJSONArray("addons").getJSONObject(k).getString("image");
                                        beans.add(new AddonsBeans(addon_id, addon_name, addon_price, addon_img));
                                    }
                                    // The arguments follow the RentCarListBean constructor's
                                    // order, not the order the fields were read in; keep them
                                    // matched if either side changes.
                                    RentCarListBean bean = new RentCarListBean(model, price, car_id, name, car_class, image, people, make, beans);
                                    AppData.rentCarListBeen.add(bean);
                                    // Set inside the loop, so it becomes true only after at least
                                    // one car has been parsed.
                                    AppData.SEARCH_SCREEN = true;
                                }
                                // The results reach CarForRent through AppData.rentCarListBeen;
                                // the Intent carries no extras.
                                Intent intent = new Intent(SearchCarForRent.this, CarForRent.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(SearchCarForRent.this, "Record not found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SearchCarForRent.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(SearchCarForRent.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(SearchCarForRent.this, "Please select at least one option", Toast.LENGTH_SHORT).show();
        }
    }
}
