/*
 * Lists the company's services in a ListView and routes each tap to a screen. The list comes from
 * the server's "services" endpoint as id and name pairs, and ServicesAdapter shows them. onCreate
 * sends this request twice, once inline and once through setServices. A tap on the first row sets
 * ReservationData.start and opens Reservation. Any other row opens ContactUs. onResume and
 * onCreate clear the flag, so it stays true only between that tap and this screen's next resume.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.ServicesAdapter;
import com.app.eurostarrental.beans.ServicesBean;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Services extends Activity implements View.OnClickListener{
    ImageView back_btn;
    TextView srceen_title,footer_services;
    ListView services;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        pd=new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title=(TextView)findViewById(R.id.srceen_title);
        back_btn=(ImageView)findViewById(R.id.back_btn);
        srceen_title.setText("Services");
        services=(ListView)findViewById(R.id.services);
        footer_services = (TextView) findViewById(R.id.footer_services);
        footer_services.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon_3_active, 0, 0);
        footer_services.setTextColor(Color.parseColor("#CB1616"));
        // This inline request and the one in setServices share one dialog, so whichever reply
        // comes first hides it. Each successful reply sets a new adapter, and the last one to
        // arrive decides what is shown.
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "services", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(Services.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.i("-- response", s);
                    pd.dismiss();
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        // Each service must have both "service_id" and "service_name"; if either
                        // is missing, the whole list is dropped and "Try Again" is shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        ArrayList<ServicesBean> buttons = new ArrayList<ServicesBean>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String id = jsonArray.getJSONObject(j).getString("service_id");
                            String name = jsonArray.getJSONObject(j).getString("service_name");
                            buttons.add(new ServicesBean(id,name));
                        }
                        ServicesAdapter adapter = new ServicesAdapter(Services.this, buttons);
                        services.setAdapter(adapter);
                        Log.i("--size : ", buttons.size() + "");
                    } else {
                        Toast.makeText(Services.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Services.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sends a second GET to the same "services" endpoint, with the same handling as the block
        // above.
        setServices();
        back_btn.setOnClickListener(this);
        AppData.footetBarClickListners((LinearLayout) findViewById(R.id.footer_layout), Services.this, true);
        AppData.CURRENT_SCREEN = "service";
        // Cleared on creation so that a true value can only come from a tap on the first row.
        ReservationData.start=false;
        services.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The choice depends only on position: row 0 opens Reservation whatever service
                // the server lists first, and every other row opens ContactUs.
                if(index==0){
                    ReservationData.start=true;
                    Intent intent=new Intent(Services.this,Reservation.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(Services.this,ContactUs.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Cleared each time this screen comes back to the front, for example after returning from
        // Reservation.
        ReservationData.start=false;
        super.onResume();
    }

    /**
     * Fetches the services again and replaces the list's adapter on success; errors show "Try
     * Again" as toasts.
     */
    public void setServices() {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "services", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(Services.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.i("-- response", s);
                    // A body that does not parse as JSON shows "Try Again". Non-success replies
                    // show the server's "msg".
                    pd.dismiss();
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        ArrayList<ServicesBean> buttons = new ArrayList<ServicesBean>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String id = jsonArray.getJSONObject(j).getString("service_id");
                            String name = jsonArray.getJSONObject(j).getString("service_name");
                            buttons.add(new ServicesBean(id,name));
                        }
                        ServicesAdapter adapter = new ServicesAdapter(Services.this, buttons);
                        // Each successful call replaces the adapter, so the list always shows only
                        // the latest reply.
                        services.setAdapter(adapter);
                        Log.i("--size : ", buttons.size() + "");
                    } else {
                        Toast.makeText(Services.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Services.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; list taps go through the item
        // listener set in onCreate.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
