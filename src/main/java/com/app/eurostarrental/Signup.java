/*
 * Checks the sign-up form one field at a time, posts it to the server and, on success, stores the
 * returned user record and opens the next screen. The dial-code dialog fills mobile_code and
 * country. Those values are read again by signupUser when the request is built. Network and JSON
 * failures both close the progress dialog and show "Try Again", while a server-side refusal shows
 * the server's own "msg".
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.DialCountriesAdapter;
import com.app.eurostarrental.beans.ContrycodeBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen. It checks the account form, posts it to "signup" and signs the new user in.
 */
public class Signup extends Activity implements View.OnClickListener {

    TextView srceen_title;
    ImageView back_btn;
    SharedPreferences prefs;
    EditText first_name, last_name, email, password, re_password, nationality, mobile_code, mobile_number;
    Button signup_btn;
    ProgressDialog pd;
    ArrayList<ContrycodeBean> contrycodeBeans;
    /**
     * Stays "" unless a country is picked in the dial-code dialog; typing a code by hand leaves it
     * empty in the request.
     */
    String country = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("Sign Up");
        // This same list object is handed to DialCountriesAdapter, which clears and refills it as
        // the filter changes.
        contrycodeBeans = AppData.loadContCodes(Signup.this);
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        re_password = (EditText) findViewById(R.id.re_password);
        nationality = (EditText) findViewById(R.id.nationality);
        mobile_code = (EditText) findViewById(R.id.mobile_code);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        signup_btn = (Button) findViewById(R.id.signup_btn);
        back_btn.setOnClickListener(this);
        mobile_code.setOnClickListener(this);
        signup_btn.setOnClickListener(this);
    }

    /**
     * The checks run in order and stop at the first failing field, so only one error is shown per
     * tap and nothing is sent until all pass; for example an empty last name with a bad email
     * marks only last_name.
     */
    public void signupUser() {
        if (first_name.getText().toString().isEmpty())
            first_name.setError("This field is required!");
        else if (last_name.getText().toString().isEmpty())
            last_name.setError("This field is required!");
        else if (!AppData.isValidEmail(email.getText().toString()))
            email.setError("Enter Valid Email Adress");
        else if (password.getText().toString().isEmpty())
            password.setError("This field is required!");
        else if (!password.getText().toString().equals(re_password.getText().toString()))
            re_password.setError("Passwords do not match");
        else if (nationality.getText().toString().isEmpty())
            nationality.setError("This field is required!");
        else if (mobile_code.getText().toString().isEmpty())
            mobile_code.setError("This field is required!");
        else if (mobile_number.getText().toString().isEmpty())
            mobile_number.setError("This field is required!");
        else {
            pd.show();
            RequestParams params = new RequestParams();
            params.add("first_name", first_name.getText().toString());
            params.add("last_name", last_name.getText().toString());
            params.add("email", email.getText().toString());
            params.add("password", password.getText().toString());
            params.add("nationality", nationality.getText().toString());
            params.add("country", country);
            // Code and number are joined with no separator, e.g. "+971" and "501234567" become
            // "+971501234567".
            params.add("mobile", mobile_code.getText().toString() + mobile_number.getText().toString());
            params.add("device_id", AppData.DEVICE_TOKEN);
            params.add("device_type", "Android");
            AsyncHttpClient client = new AsyncHttpClient();
            // The handler's callbacks run on the main thread, so they can touch the views and the
            // dialog directly.
            client.post(AppData.SERVER_URL + "signup", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(Signup.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonRootObject = new JSONObject(responseString);
                        Log.i("-- response", responseString);
                        // Dismissed only after the body parses; if parsing throws, the catch below
                        // dismisses it instead.
                        pd.dismiss();
                        // A missing "status" key throws JSONException and ends in the catch, not
                        // in the else branch.
                        if (jsonRootObject.getString("status").equalsIgnoreCase("success")) {
                            // Saved to the same "eurostarrental" preferences that were opened in
                            // onCreate.
                            Login.saveUserData(prefs, jsonRootObject.getJSONObject("record"));
                            // Set when sign-up was reached from a car booking; it is cleared here
                            // so a later sign-up goes to Home.
                            if (AppData.BACK_TO_CAR_DETAIL) {
                                AppData.BACK_TO_CAR_DETAIL = false;
                                startActivity(new Intent(Signup.this, RentCarDetails.class));
                            } else {
                                startActivity(new Intent(Signup.this, Home.class));
                            }
                            // Finishing removes the form, so going back from the next screen does
                            // not return to it.
                            Signup.this.finish();
                        } else {
                            // The server refused the sign-up; its "msg" explains why and the form
                            // stays filled.
                            Toast.makeText(Signup.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(Signup.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Same dial-code picker as on the profile screen. A selection sets mobile_code and country.
     */
    public void initdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contry_list);
        dialog.setTitle("Select your contry code");
        ListView list = (ListView) dialog.findViewById(R.id.lvContries);
        final EditText filter = (EditText) dialog.findViewById(R.id.etFilter);
        // The adapter fills contrycodeBeans with every country at construction, and later filters
        // it in place.
        final DialCountriesAdapter adapter = new DialCountriesAdapter(Signup.this, contrycodeBeans);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, which is this same contrycodeBeans, so it
                // names the row that was tapped.
                country = contrycodeBeans.get(position).getContryName();
                mobile_code.setText(contrycodeBeans.get(position).getContryCode());
                dialog.dismiss();
            }
        });
        dialog.show();

        filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters: the list becomes the entries whose name or code
                // contains the text, and an empty text shows them all.
                adapter.filter("" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * mobile_code opens the picker on tap, and signup_btn runs validation and the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.mobile_code:
                initdialog();
                break;
            case R.id.signup_btn:
                signupUser();
                break;
        }
    }
}
