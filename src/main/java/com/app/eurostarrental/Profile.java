/*
 * Shows and edits the signed-in user's profile. onCreate prefills the fields from shared
 * preferences, loads the stored image URL with Picasso and splits the stored mobile into code and
 * number. Tapping the picture opens ChoosePictureDialog; afterwards onResume shows the file named
 * by the static AppData.imagePath when AppData.isImageCaptured is set. Save posts the form, plus
 * that file when a path is set, to the update_profile endpoint. On a "success" status the returned
 * record overwrites the stored preferences and the captured-image state is cleared, which
 * onBackPressed also does.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.DialCountriesAdapter;
import com.app.eurostarrental.beans.ContrycodeBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Activity implements View.OnClickListener {
    TextView srceen_title;
    ImageView back_btn;
    SharedPreferences prefs;
    EditText first_name, last_name, email, password, re_password, nationality, address, mobile_code, mobile_number;
    Button save_btn;
    ProgressDialog pd;
    /**
     * Dial-code list shared by the prefill loop and the picker dialog; dialog row positions index
     * into it.
     */
    ArrayList<ContrycodeBean> contrycodeBeans;
    /**
     * Country sent with the next save; it starts from the stored preference and changes when a
     * picker row is tapped.
     */
    String country;
    TextView footer_contactus;
    ImageView profile_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        prefs = getSharedPreferences("eurostarrental", Context.MODE_PRIVATE);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        srceen_title.setText("Profile");
        contrycodeBeans = AppData.loadContCodes(Profile.this);
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        nationality = (EditText) findViewById(R.id.nationality);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        mobile_code = (EditText) findViewById(R.id.mobile_code);
        country = prefs.getString("country", "");
        save_btn = (Button) findViewById(R.id.save_btn);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        back_btn.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        first_name.setText(prefs.getString("first_name", ""));
        last_name.setText(prefs.getString("last_name", ""));
        email.setText(prefs.getString("email", ""));
        // The literal text "null" is treated as no value, as with the mobile below.
        if (!prefs.getString("nationality", "").equalsIgnoreCase("null"))
            nationality.setText(prefs.getString("nationality", ""));
        if (!prefs.getString("mobile", "").equalsIgnoreCase("null"))
            mobile_number.setText(prefs.getString("mobile", ""));

        // The stored image URL is loaded only when one is saved. profile_icon shows while loading
        // and if the load fails.
        if (!prefs.getString("image", "").equalsIgnoreCase("")) {
            String imageUrl = prefs.getString("image", "");
            Log.i("--0000 image", imageUrl);
            Picasso.with(Profile.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.profile_icon) // optional
                    .error(R.drawable.profile_icon)         // optional
                    .into(profile_image);

        }
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, this, true);
        // Marks this screen as current in the shared static AppData state.
        AppData.CURRENT_SCREEN = "profile";
        // Same split as on the personal details screen: the stored mobile is divided into dial
        // code and number via the saved country's code. If nothing matches, mobile_number keeps the
        // full stored string.
        for (int i = 0; i < contrycodeBeans.size(); i++) {
            if (contrycodeBeans.get(i).getContryName().equalsIgnoreCase(country) && !country.equalsIgnoreCase("") && !prefs.getString("mobile", "").equalsIgnoreCase("null")) {
                mobile_code.setText(contrycodeBeans.get(i).getContryCode());
                mobile_number.setText(prefs.getString("mobile", "").replace(contrycodeBeans.get(i).getContryCode(), ""));
            }
        }

        mobile_code.setOnClickListener(this);
        Log.i("--image", prefs.getString("image", ""));

    }

    /**
     * isImageCaptured and imagePath are shared static state. This screen reads them here and
     * clears them only after a successful save or on back, so a captured picture stays on show
     * across resumes until then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppData.isImageCaptured) {
            Log.i("--", AppData.imagePath);
            // Decodes the whole file at full size into the view.
            profile_image.setImageBitmap(BitmapFactory.decodeFile(AppData.imagePath));
        }
    }

    /**
     * Shows the progress dialog first, then builds and posts the request. If adding the image file
     * throws FileNotFoundException, nothing is posted and onClick dismisses the dialog.
     */
    public void updateProfile() throws FileNotFoundException {
        pd.show();
        RequestParams params = new RequestParams();
        // The user id comes from the "id" key that saveUserData writes.
        params.add("user_id", prefs.getString("id", ""));
        params.add("first_name", first_name.getText().toString());
        params.add("last_name", last_name.getText().toString());
        params.add("email", email.getText().toString());
        params.add("nationality", nationality.getText().toString());
        // Address and date of birth are always sent empty.
        params.add("address", "");
        params.add("country", country);
        // Sent as code and number joined with no separator, the same form the prefill loop splits.
        params.add("mobile", mobile_code.getText().toString() + mobile_number.getText().toString());
        // The image is attached only when a path is set; a path with no file behind it throws
        // before the post starts.
        if (!AppData.imagePath.equalsIgnoreCase(""))
            params.put("image", new File(AppData.imagePath));
        params.put("date_of_birth", "");
        AsyncHttpClient client = new AsyncHttpClient();
        // The endpoint is AppData.SERVER_URL with "update_profile" appended.
        client.post(AppData.SERVER_URL + "update_profile", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // A transport or HTTP failure dismisses the dialog and asks the user to retry.
                pd.dismiss();
                Toast.makeText(Profile.this, "Try Again", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A body that is not JSON, or lacks "status", throws JSONException and ends in
                    // the catch below.
                    JSONObject jsonRootObject = new JSONObject(responseString);
                    Log.i("-- response", responseString);
                    pd.dismiss();
                    // Status is compared case-insensitively. Any other status shows the server's
                    // "msg", and a missing "msg" also lands in the catch.
                    if (jsonRootObject.getString("status").equalsIgnoreCase("success")) {
                        // The server's returned record replaces the stored data. The captured
                        // picture is then cleared so neither onResume nor the next save reuses it.
                        saveUserData(jsonRootObject.getJSONObject("record"));
                        AppData.isImageCaptured = false;
                        AppData.imagePath = "";
                        Toast.makeText(Profile.this, "Profile Updated.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Profile.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Profile.this, "Try Again", Toast.LENGTH_SHORT).show();

                }


            }
        });


    }

    /**
     * Copies the server record into preferences under the same keys that the screens read, storing
     * "user_id" as "id". Any missing key throws JSONException before commit(), so a partial record
     * changes nothing stored and the caller shows "Try Again".
     */
    private void saveUserData(JSONObject record) throws JSONException {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("id", record.getString("user_id"));
        editor.putString("first_name", record.getString("first_name"));
        editor.putString("last_name", record.getString("last_name"));
        editor.putString("email", record.getString("email"));
        editor.putString("mobile", record.getString("mobile"));
        editor.putString("country", record.getString("country"));
        editor.putString("nationality", record.getString("nationality"));
        editor.putString("address", record.getString("address"));
        // This URL is what onCreate loads into the picture on the next visit.
        editor.putString("image", record.getString("image"));
        editor.commit();
    }

    /**
     * Clears the captured picture so a later visit neither shows nor uploads an unsaved image;
     * back_btn also routes here.
     */
    @Override
    public void onBackPressed() {
        AppData.isImageCaptured = false;
        AppData.imagePath = "";
        super.onBackPressed();
    }

    /**
     * Same picker as on the personal details screen: a tapped row sets the dial code and the
     * country for the next save.
     */
    public void initdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contry_list);
        dialog.setTitle("Select your contry code");
        ListView list = (ListView) dialog.findViewById(R.id.lvContries);
        final EditText filter = (EditText) dialog.findViewById(R.id.etFilter);
        final DialCountriesAdapter adapter = new DialCountriesAdapter(Profile.this, contrycodeBeans);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cuntryCode = contrycodeBeans.get(position).getContryCode();
                // country is only sent to the server on the next save.
                country = contrycodeBeans.get(position).getContryName();
                mobile_code.setText(cuntryCode);
                dialog.dismiss();
            }
        });
        dialog.show();

        filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Passes the full filter text to the adapter on every change.
                adapter.filter("" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.profile_image:
                // On return, onResume shows whatever AppData.imagePath points to when
                // isImageCaptured is set.
                startActivity(new Intent(Profile.this, ChoosePictureDialog.class));

                break;
            case R.id.mobile_code:
                initdialog();
                break;
            case R.id.save_btn:
                // A missing image file is logged, the profile is not sent and "Try Again" shows.
                try {
                    updateProfile();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Profile.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
