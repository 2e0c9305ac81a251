/*
 * Shows rental locations grouped by area. It fetches the list from SERVER_URL plus
 * "locations_address" when the activity is created and fills an ExpandableListView through
 * LocationAdapter. Each area in the response becomes an ArearsBean group that holds a
 * LocationsBean child for each office. A progress dialog stays up until the response is handled,
 * and any parse error shows a "Try Again" toast instead of the list.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.LocationAdapter;
import com.app.eurostarrental.beans.ArearsBean;
import com.app.eurostarrental.beans.LocationsBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations extends Activity implements View.OnClickListener {
    ExpandableListView location_exp_list;
    Activity activity;
    TextView srceen_title;
    ProgressDialog pd;
    ImageView back_btn;

    private ArrayAdapter<String> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        activity = Locations.this;
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        // Forces the shared header to a white background on this screen.
        findViewById(R.id.header).setBackgroundColor(Color.parseColor("#FFFFFF"));
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        location_exp_list = (ExpandableListView) findViewById(R.id.location_exp_list);
        srceen_title.setText("Locations");

        AppData.footetBarClickListners((LinearLayout) findViewById(R.id.footer_layout), this, true);
        AppData.CURRENT_SCREEN="locations";
        back_btn.setOnClickListener(this);
        getLocations();


    }

    /**
     * The response is expected to contain a "records" array, where each item has an "area" name
     * and a "location" array of offices. Each office has pincode, id, fax, area, company_name,
     * email, address, tel, longitude and latitude, all read as strings.
     */
    public void getLocations() {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "locations_address", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(Locations.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    Log.i("-- response", responseString);
                    pd.dismiss();
                    // The status is trimmed and compared ignoring case, so " Success " also
                    // counts.
                    if (jobj.getString("status").trim().equalsIgnoreCase("success")) {
                        ArrayList<ArearsBean> areasArraylist = new ArrayList<ArearsBean>();
                        JSONArray records = jobj.getJSONArray("records");
                        // If any office is missing one of the keys, getString throws and the whole
                        // list is discarded; no partial list is shown, because the adapter is set
                        // only after both loops finish.
                        for (int i = 0; i < records.length(); i++) {
                            String areaName = records.getJSONObject(i).getString("area");
                            ArrayList<LocationsBean> locationsBean = new ArrayList<LocationsBean>();
                            for (int j = 0; j < records.getJSONObject(i).getJSONArray("location").length(); j++) {
                                String array_pincode = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("pincode");
                                String array_id = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("id");
                                String array_fax = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("fax");
                                // the location's own area must be present, but the group's area name is stored
                                records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("area");
                                String array_company_name = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("company_name");
                                String array_email = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("email");
                                String array_address = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("address");
                                String array_tel = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("tel");
                                String array_longitude = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("longitude");
                                String array_latitude = records.getJSONObject(i).getJSONArray("location").getJSONObject(j).getString("latitude");
                                // Arguments are passed in the constructor's positional order, with
                                // the group's areaName in the fourth position.
                                locationsBean.add(new LocationsBean(array_pincode, array_id, array_fax, areaName, array_company_name, array_email, array_address, array_tel, array_longitude, array_latitude));
                            }
                            // An area whose location array is empty still appears as a group with
                            // no children.
                            areasArraylist.add(new ArearsBean(areaName, locationsBean));
                        }
                        // Each successful load sets a new adapter, replacing any earlier one.
                        LocationAdapter adapter = new LocationAdapter(Locations.this, areasArraylist);
                        location_exp_list.setAdapter(adapter);
                        Log.i("--size : ", areasArraylist.size() + "");
                    } else {
                        Toast.makeText(Locations.this, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Locations.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Locations.this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
