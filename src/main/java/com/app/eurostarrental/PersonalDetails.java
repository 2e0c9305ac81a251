/*
 * Collects the renter's name, email, nationality and phone number before a booking continues. Each
 * field is prefilled from the "eurostarrental" shared preferences and written back when Continue
 * is pressed. onCreate fills the form and splits the stored mobile into a dial code and a local
 * number, using the country list from AppData.loadContCodes. initdialog lets the user pick another
 * dial code, which also replaces the chosen country. onClick saves the form, then opens the card
 * payment screen or the reservation screen depending on the static ReservationData.start flag.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.eurostarrental.adapters.DialCountriesAdapter;
import com.app.eurostarrental.beans.ContrycodeBean;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;

import java.util.ArrayList;

public class PersonalDetails extends Activity implements View.OnClickListener {

    TextView srceen_title;
    ImageView back_btn;
    RelativeLayout main_header_layout;
    SharedPreferences prefs;
    EditText first_name, last_name, email, password, re_password, nationality, address, mobile_code, mobile_number;
    Button continue_btn;
    /**
     * Dial-code list loaded once in onCreate. Both the prefill loop and the picker dialog read it,
     * and the dialog's row positions index into it.
     */
    ArrayList<ContrycodeBean> contrycodeBeans;
    /**
     * Country name that is saved on Continue. It starts as the stored preference and is replaced
     * whenever a picker row is tapped.
     */
    String country;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        main_header_layout = (RelativeLayout) findViewById(R.id.main_header_layout);
        prefs = getSharedPreferences("eurostarrental", Context.MODE_PRIVATE);

        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("Personal Details");
        continue_btn = (Button) findViewById(R.id.continue_btn);
        pd = new ProgressDialog(PersonalDetails.this);
        pd.setMessage("Please Wait...");
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, this, true);

        // Records this screen as the current one in the shared static AppData state.
        AppData.CURRENT_SCREEN = "personaldetails";
        contrycodeBeans = AppData.loadContCodes(PersonalDetails.this);
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        nationality = (EditText) findViewById(R.id.nationality);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        mobile_code = (EditText) findViewById(R.id.mobile_code);
        country = prefs.getString("country", "");

        back_btn.setOnClickListener(this);
        mobile_code.setOnClickListener(this);
        first_name.setText(prefs.getString("first_name", ""));
        last_name.setText(prefs.getString("last_name", ""));
        email.setText(prefs.getString("email", ""));
        // A stored value equal to the text "null" (in any case) is skipped, so the field stays
        // blank rather than showing that word.
        if (!prefs.getString("nationality", "").equalsIgnoreCase("null"))
            nationality.setText(prefs.getString("nationality", ""));

        if (!prefs.getString("mobile", "").equalsIgnoreCase("null"))
            mobile_number.setText(prefs.getString("mobile", ""));


        // For each list entry whose name matches the saved country (case-insensitive), and only if
        // a country is saved and the mobile is not "null", the code goes into mobile_code and is
        // removed from the mobile. For example, a stored "+44123" with code "+44" leaves "123".
        // With no match, mobile_number keeps the full string set above; with several matches, the
        // last one wins.
        for (int i = 0; i < contrycodeBeans.size(); i++) {
            if (contrycodeBeans.get(i).getContryName().equalsIgnoreCase(country) && !country.equalsIgnoreCase("") && !prefs.getString("mobile", "").equalsIgnoreCase("null")) {
                mobile_code.setText(contrycodeBeans.get(i).getContryCode());
                mobile_number.setText(prefs.getString("mobile", "").replace(contrycodeBeans.get(i).getContryCode(), ""));
            }
        }


        continue_btn.setOnClickListener(this);
    }

    /**
     * Opens a dialog listing the dial codes with a filter box. Tapping a row sets both the code
     * field and country, but neither is stored until Continue.
     */
    public void initdialog() {
        final Dialog dialog = new Dialog(PersonalDetails.this);
        dialog.setContentView(R.layout.dialog_contry_list);
        dialog.setTitle("Select your contry code");
        ListView list = (ListView) dialog.findViewById(R.id.lvContries);
        final EditText filter = (EditText) dialog.findViewById(R.id.etFilter);
        final DialCountriesAdapter adapter = new DialCountriesAdapter(PersonalDetails.this, contrycodeBeans);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cuntryCode = contrycodeBeans.get(position).getContryCode();
                // Only onClick persists this country.
                country = contrycodeBeans.get(position).getContryName();
                mobile_code.setText(cuntryCode);
                dialog.dismiss();
            }
        });
        dialog.show();

        // Registered after show(); each keystroke hands the whole filter text to the adapter.
        filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Concatenating with "" turns the CharSequence into a String.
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
            case R.id.continue_btn:
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("first_name", first_name.getText().toString());
                editor.putString("last_name", last_name.getText().toString());
                editor.putString("email", email.getText().toString());
                // Code and number are stored joined with no separator, which is the form the
                // prefill loop in onCreate splits again.
                editor.putString("mobile", mobile_code.getText().toString() + mobile_number.getText().toString());
                editor.putString("country", country);
                editor.putString("nationality", nationality.getText().toString());
                // Address is always stored as an empty string.
                editor.putString("address", "");
                // commit() writes synchronously, so the next screen reads the values just saved.
                editor.commit();
                if (ReservationData.start)
                    startActivity(new Intent(PersonalDetails.this, PaymentWithCard.class));
                else
                    startActivity(new Intent(PersonalDetails.this, Reservation.class));
                break;
            case R.id.mobile_code:
                initdialog();
                break;

        }
    }
}
