/*
 * Shows the cars for sale in a list. Each time the screen is created it empties
 * AppData.saleCarListBeen and downloads the list again through getsaleCarListBeen; no earlier
 * result is reused. The download parses each car into a SaleCarListBean, appends it to the shared
 * list and then binds the adapter. Tapping a row stores its position in AppData.CAR_FOR_SALE_INDEX
 * and opens SaleCar.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.SaleCarListAdapter;
import com.app.eurostarrental.beans.SaleCarListBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarForSale extends Activity implements View.OnClickListener {

    TextView srceen_title;
    ImageView back_btn;
    ListView sale_car_list;
    ProgressDialog pd;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_for_sale);
        // The shared list is cleared on every creation, so it holds only this visit's download and
        // repeated visits do not pile up entries.
        AppData.saleCarListBeen = new ArrayList<>();
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("Sale Car");
        sale_car_list = (ListView) findViewById(R.id.sale_car_list);
        // The dialog is created before getsaleCarListBeen runs, because that method shows it
        // immediately.
        pd = new ProgressDialog(CarForSale.this);
        pd.setMessage("Please Wait...");
        getsaleCarListBeen();
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, CarForSale.this, true);
        AppData.CURRENT_SCREEN = "carforsale";
        back_btn.setOnClickListener(this);
        sale_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row position is stored. For example, the first row stores 0.
                AppData.CAR_FOR_SALE_INDEX = i;
                Intent intent = new Intent(CarForSale.this, SaleCar.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Shows the dialog and issues a GET to AppData.SERVER_URL + "sale_car_list". On success the
     * cars are appended to the shared list and the list view is bound to it.
     */
    public void getsaleCarListBeen() {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "sale_car_list", new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                // After a network or HTTP failure the list view stays empty, and only the toast
                // tells the user.
                pd.dismiss();
                Toast.makeText(CarForSale.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                JSONObject resObject = null;
                try {
                    resObject = new JSONObject(s);
                    Log.i("-- response", s);
                    pd.dismiss();
                    // "status" is compared without regard to case. Any value other than "success"
                    // falls to the server's "msg" toast.
                    if (resObject.getString("status").equalsIgnoreCase("success")) {

                        JSONArray jsonArray = resObject.getJSONArray("list");
                        // Every field is read with getString, so numbers such as a mileage of
                        // 42000 arrive as the string "42000".
                        String car_id, image, car_description, price, colour, model_year, mileage;
                        // A missing key in any car throws out of the loop. Earlier cars stay in
                        // the list, but no adapter is set and "Try Again" is shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            car_id = jsonArray.getJSONObject(i).getString("car_id");
                            image = jsonArray.getJSONObject(i).getString("image");
                            car_description = jsonArray.getJSONObject(i).getString("car_description");
                            price = jsonArray.getJSONObject(i).getString("price");
                            model_year = jsonArray.getJSONObject(i).getString("model_year");
                            colour = jsonArray.getJSONObject(i).getString("colour");
                            mileage = jsonArray.getJSONObject(i).getString("mileage");
                            // The constructor takes colour, mileage, price, car_id, model_year,
                            // image and description, in that order. This is not the order in which
                            // the fields are read above.
                            SaleCarListBean carListBean = new SaleCarListBean(colour, mileage, price, car_id, model_year, image, car_description);
                            AppData.saleCarListBeen.add(carListBean);
                        }
                        SaleCarListAdapter saleCarListAdapter = new SaleCarListAdapter(CarForSale.this, AppData.saleCarListBeen);
                        sale_car_list.setAdapter(saleCarListAdapter);
                        // Logs how many cars were parsed. It is the same as the number of elements
                        // in "list", since each one either adds a bean or stops the parse.
                        Log.i("--size : ", "" + AppData.saleCarListBeen.size());
                    } else {
                        // With a non-success status no adapter is set. If "msg" is missing too,
                        // the catch below shows "Try Again".
                        Toast.makeText(CarForSale.this, resObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(CarForSale.this, "Try Again", Toast.LENGTH_SHORT).show();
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
        // Only back_btn is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

}
