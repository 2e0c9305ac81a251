/*
 * Inquiry form for a car that is for sale. It fills in name, email and mobile from the
 * "eurostarrental" preferences, checks the fields in a fixed order, and posts them with the
 * selected car's id to SERVER_URL plus "sale_inquiry". On a "success" status it opens ThankYou
 * with a message and finishes; otherwise it shows the server's msg or a "Try Again" toast. The
 * entered contact details are saved back to preferences before the request, so later forms and
 * Home's name display use them. It expects AppData.saleCarListBeen to hold an entry at
 * AppData.CAR_FOR_SALE_INDEX when the user submits.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Inquiry extends Activity implements View.OnClickListener {
    TextView srceen_title;
    ImageView back_btn;
    EditText first_name, last_name, contact_mobile, email_address, location;
    EditText inquiry_message;
    ProgressDialog pd;
    SharedPreferences prefs;
    Spinner contact_purpose;
    TextView submit_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("Inquiry");
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        contact_mobile = (EditText) findViewById(R.id.contact_mobile);
        email_address = (EditText) findViewById(R.id.email_address);
        location = (EditText) findViewById(R.id.location);

        inquiry_message = (EditText) findViewById(R.id.inquiry_message);
        submit_contact = (TextView) findViewById(R.id.submit_contact);
        // Name and email are filled in only when a first name is stored, so last name and email
        // depend on that key too.
        if (!prefs.getString("first_name", "").equalsIgnoreCase("")) {
            first_name.setText(prefs.getString("first_name", ""));
            last_name.setText(prefs.getString("last_name", ""));
            email_address.setText(prefs.getString("email", ""));
        }
        // The mobile field is skipped only when the stored value is the literal text "null"; a
        // missing key gives "" and sets empty text.
        if (!prefs.getString("mobile", "").equalsIgnoreCase("null")) {
            contact_mobile.setText(prefs.getString("mobile", ""));
        }
        AppData.footetBarClickListners((LinearLayout) findViewById(R.id.footer_layout), this, true);
        AppData.CURRENT_SCREEN = "inquiry";

        submit_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInquiry();
            }
        });
        back_btn.setOnClickListener(this);
    }

    /**
     * Checks stop at the first failing field, so only that field shows an error. For example, with
     * an empty last name and a bad email, only last_name is marked until it is filled in.
     */
    public void sendInquiry() {
        email_address = (EditText) findViewById(R.id.email_address);
        location = (EditText) findViewById(R.id.location);
        if (first_name.getText().toString().isEmpty()) {
            first_name.setError("This field is required!");
        } else if (last_name.getText().toString().isEmpty()) {
            last_name.setError("This field is required!");
        } else if (contact_mobile.getText().toString().isEmpty()) {
            contact_mobile.setError("This field is required!");
        } else if (!AppData.isValidEmail(email_address.getText().toString())) {
            email_address.setError("Enter Valid Email Adress");
        } else if (location.getText().toString().isEmpty()) {
            location.setError("This field is required!");
        } else if (inquiry_message.getText().toString().isEmpty()) {
            inquiry_message.setError("This field is required!");
        } else {
            // The dialog stays up until the request ends; every callback branch below dismisses
            // it.
            pd.show();
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("first_name", first_name.getText().toString());
            params.add("last_name", last_name.getText().toString());
            params.add("email", email_address.getText().toString());
            params.add("mobile", contact_mobile.getText().toString());
            params.add("note", inquiry_message.getText().toString());
            params.add("location", location.getText().toString());
            // The car id comes from the shared sale list at the index chosen on an earlier screen.
            params.add("car_sale_id", AppData.saleCarListBeen.get(AppData.CAR_FOR_SALE_INDEX).getCar_id());
            // When no user id is stored, "0" is sent.
            params.add("user_id", prefs.getString("id", "0"));
            // Saved before posting, so the details stay stored even if the request fails.
            saveUserData();
            client.post(AppData.SERVER_URL + "sale_inquiry", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(Inquiry.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jobj = new JSONObject(responseString);
                        Log.i("-- response", responseString);
                        pd.dismiss();
                        // The status is compared ignoring case; any other value shows the server's
                        // "msg" text.
                        if (jobj.getString("status").equalsIgnoreCase("success")) {
                            Intent inq = new Intent(Inquiry.this, ThankYou.class);
                            inq.putExtra("content", "Your inquiry has been submitted. You will be contacted soon.");
                            startActivity(inq);
                            finish();
                        } else {
                            Toast.makeText(Inquiry.this, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(Inquiry.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Overwrites the same keys that Home uses for the drawer name and that this form reads to fill
     * in its fields; commit() writes them synchronously.
     */
    private void saveUserData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("first_name", first_name.getText().toString());
        editor.putString("last_name", last_name.getText().toString());
        editor.putString("email", email_address.getText().toString());
        editor.putString("mobile", contact_mobile.getText().toString());
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                Inquiry.this.onBackPressed();
                break;
            default:
                break;
        }
    }
}
