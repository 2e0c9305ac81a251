/*
 * Collects a guest's name, email and phone number, with the dial code picked from a filterable
 * country dialog. It stores these in the "eurostarrental" preferences and then opens the payment
 * or the reservation screen, depending on ReservationData.start. onCreate clears
 * AppData.guest_login and routes the back button, the continue button and the dial-code field to
 * onClick. Tapping the dial-code field opens initdialog, whose item click fills both the code text
 * and the country field that continue later stores.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.DialCountriesAdapter;
import com.app.eurostarrental.beans.ContrycodeBean;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;

import java.util.ArrayList;

public class GuestPersonalDetails extends Activity implements View.OnClickListener{

	ProgressDialog pd;
	TextView srceen_title;
	Button continue_btn;
	RelativeLayout main_header_layout;
	SharedPreferences prefs;
	ImageView back_btn;
	EditText first_name,last_name,email,mobile_code,mobile_number;
	/**
	 * Null until a row in the dial-code dialog is tapped; it is stored under "country" on
	 * continue.
	 */
	String country;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_personal_details);
		// Reset on every creation of this screen, before any view is wired.
		AppData.guest_login=false;
		main_header_layout = (RelativeLayout)findViewById(R.id.main_header_layout);
		prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
		srceen_title = (TextView)findViewById(R.id.srceen_title);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		srceen_title.setText("Personal Details");
		
		first_name = (EditText)findViewById(R.id.first_name);
		last_name = (EditText)findViewById(R.id.last_name);
		email = (EditText)findViewById(R.id.email);
		mobile_number = (EditText)findViewById(R.id.mobile_number);
		mobile_code = (EditText)findViewById(R.id.mobile_code);
		continue_btn = (Button)findViewById(R.id.continue_btn);
		pd = new ProgressDialog(this);
		pd.setMessage("Please Wait...");
		LinearLayout footetbar_layout = (LinearLayout)findViewById(R.id.footer_layout);
		AppData.footetBarClickListners(footetbar_layout, this,true);
		
		back_btn.setOnClickListener(this);
		continue_btn.setOnClickListener(this);
		mobile_code.setOnClickListener(this);
		
		AppData.CURRENT_SCREEN="guestpersonaldetails";
	}
	
	public void initdialog(){
		// dialog listing dial codes with country names
		final Dialog dialogContryList = new Dialog(this);
		dialogContryList.setContentView(R.layout.dialog_contry_list);
		dialogContryList.setTitle("Select your contry code");
		// The country list is reloaded each time the dialog opens, because initdialog builds a
		// fresh Dialog on every tap.
		final ArrayList<ContrycodeBean> contrycodeBeans=AppData.loadContCodes(this);
		final ListView mylistview=(ListView) dialogContryList.findViewById(R.id.lvContries);
		
		final EditText etFilter= (EditText) dialogContryList.findViewById(R.id.etFilter);
		final DialCountriesAdapter adapter=new DialCountriesAdapter(GuestPersonalDetails.this, contrycodeBeans);
		mylistview.setAdapter(adapter);
		
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	            // Reads the picked entry's code and name by position. The name is kept in the
	            // country field for the continue step, and the dialog closes right after.
	            String strCode = contrycodeBeans.get(i).getContryCode();
	            country = contrycodeBeans.get(i).getContryName();
	            mobile_code.setText(strCode);
	            dialogContryList.dismiss();
	        }
	    });
		
		dialogContryList.show();
		
		etFilter.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	            // Appending "" turns the CharSequence into a String. The list is refiltered on
	            // every keystroke, and the other two watcher callbacks do nothing.
	            adapter.filter(s + "");
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start,
	                int count, int after) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back_btn){
			onBackPressed();
		}else if(id== R.id.continue_btn){
			// All five fields must be non-empty; only emptiness is checked, and the email format
			// is not validated here. Any blank field gets a single toast rather than a per-field
			// error.
			if(first_name.getText().toString().isEmpty()||last_name.getText().toString().isEmpty()||email.getText().toString().isEmpty()||mobile_code.getText().toString().isEmpty()||mobile_number.getText().toString().isEmpty()){
				Toast.makeText(this, "Please Fill Complete Form.", Toast.LENGTH_SHORT).show();
			}else{
				SharedPreferences.Editor e = prefs.edit();
				e.putString("first_name", first_name.getText().toString());
				e.putString("last_name", last_name.getText().toString());
				e.putString("email", email.getText().toString());
				// Stored as the dial code directly followed by the number, for example "+30" and
				// "6912345678" become "+306912345678". This is the same "mobile" key that
				// ContactUs prefills from.
				e.putString("mobile", mobile_code.getText().toString()+mobile_number.getText().toString());
				e.putString("country", country);
				e.commit();
				// When true, the flow goes to PaymentWithCard, otherwise to Reservation. This
				// activity is not finished, so pressing back returns to the filled-in form.
				if(ReservationData.start)
					startActivity(new Intent(GuestPersonalDetails.this,PaymentWithCard.class));
				else
					startActivity(new Intent(GuestPersonalDetails.this,Reservation.class));
			}
		}else if(id == R.id.mobile_code){
			initdialog();
		}
	}
	
}
