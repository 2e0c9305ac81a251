/*
 * Shows a contact form, prefills name, email and mobile from the "eurostarrental" shared
 * preferences, validates the fields and posts them to the server's "contact" endpoint. onCreate
 * wires the views, the footer bar and the purpose spinner, and the submit button calls contactUs.
 * Before sending, contactUs writes the entered details back to preferences, so the next time this
 * screen opens it prefills them. The response handler dismisses the progress dialog and toasts the
 * server's "msg", and it clears the form only when the status is "success".
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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

public class ContactUs extends Activity implements View.OnClickListener{

	ProgressDialog pd;
	TextView srceen_title,submit_contact,footer_contactus;
	ImageView back_btn;
	SharedPreferences prefs;
	Spinner contact_purpose;
	EditText contact_name,contact_subject,contact_message,contact_email,contact_mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
		pd = new ProgressDialog(this);
		pd.setMessage("Please Wait...");
		srceen_title = (TextView)findViewById(R.id.srceen_title);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		srceen_title.setText("Contact Us");
		contact_name= (EditText)findViewById(R.id.contact_name);
		contact_subject= (EditText)findViewById(R.id.contact_subject);
		contact_message= (EditText)findViewById(R.id.contact_message);
		contact_email= (EditText)findViewById(R.id.contact_email);
		contact_mobile= (EditText)findViewById(R.id.contact_mobile);
		contact_purpose= (Spinner)findViewById(R.id.contact_purpose);
		submit_contact= (TextView)findViewById(R.id.submit_contact);
		
		// Name and email are prefilled only when first_name is non-empty. The name is joined as
		// first plus space plus last. Because saveUserData stores the whole name in first_name and
		// an empty last_name, a saved "Ann Lee" comes back as "Ann Lee " with a trailing space.
		if(!prefs.getString("first_name", "").equalsIgnoreCase("")){
			contact_name.setText(prefs.getString("first_name", "")+" "+prefs.getString("last_name", ""));
			contact_email.setText(prefs.getString("email", ""));
		}
		
		// The check is against the literal text "null", not an empty string. A missing key gives
		// "", which passes and sets empty text.
		if(!prefs.getString("mobile", "").equalsIgnoreCase("null")){
			contact_mobile.setText(prefs.getString("mobile", ""));
		}
		
		footer_contactus = (TextView)findViewById(R.id.footer_contact);
		
		footer_contactus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon_5_active,0, 0);
		footer_contactus.setTextColor(Color.parseColor("#CB1616"));
		LinearLayout footetbar_layout = (LinearLayout)findViewById(R.id.footer_layout);
		AppData.footetBarClickListners(footetbar_layout, this,true);
		AppData.CURRENT_SCREEN="contactus";
		
		submit_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contactUs();
			}
		});
		back_btn.setOnClickListener(this);
		setPurposeSpinner(contact_purpose);
		
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure, so one tap marks at most one
	 * field with an error. Nothing is trimmed, so a name of a single space counts as filled in.
	 */
	public void contactUs(){
		if(contact_name.getText().toString().isEmpty())
			contact_name.setError("This field is required!");
		else if(!AppData.isValidEmail(contact_email.getText().toString()))
			contact_email.setError("Enter Valid Email Adress");
		else if(contact_mobile.getText().toString().isEmpty())
			contact_mobile.setError("This field is required!");
		else if(contact_subject.getText().toString().isEmpty())
			contact_subject.setError("This field is required!");
		else if(contact_message.getText().toString().isEmpty())
			contact_message.setError("This field is required!");
		else{
			
			// Shown before the request starts. The success, JSON-error and failure paths each
			// dismiss it.
			pd.show();
			
			RequestParams params = new RequestParams();
			params.add("name",contact_name.getText().toString());
			params.add("sender_email",contact_email.getText().toString());
			params.add("message",contact_message.getText().toString());
			params.add("mobile",contact_mobile.getText().toString());
			// getSelectedItem has a value because onCreate calls setPurposeSpinner, which installs
			// three entries before the user can submit.
			params.add("purpose",contact_purpose.getSelectedItem().toString());
			params.add("subject",contact_subject.getText().toString());
			// Runs before the request and whatever its outcome, so the details persist even if
			// sending fails.
			saveUserData();
			AsyncHttpClient client = new AsyncHttpClient();
			// The request is asynchronous and contactUs returns at once; the views are updated
			// later, inside the callbacks.
			client.post(AppData.SERVER_URL+"contact",params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject obj = new JSONObject(responseString);
						Log.i("-- response",responseString);
						pd.dismiss();
						// A response without "status" or "msg" throws JSONException and ends in
						// the catch with "Try Again". The dialog is already dismissed by then, and
						// the catch dismisses it again.
						if(obj.getString("status").equalsIgnoreCase("success")){
							contact_name.setText("");
							contact_subject.setText("");
							contact_message.setText("");
							// Only the text fields are cleared; the spinner keeps its choice, and
							// the values stored by saveUserData remain in preferences.
							contact_email.setText("");
							contact_mobile.setText("");
							Toast.makeText(ContactUs.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ContactUs.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
						Toast.makeText(ContactUs.this, "Try Again", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
					// Covers non-success HTTP statuses and network errors alike; the user only
					// sees "Try Again".
					pd.dismiss();
					Toast.makeText(ContactUs.this, "Try Again", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	private void saveUserData(){
		SharedPreferences.Editor e = prefs.edit();
		e.putString("first_name", contact_name.getText().toString());
		e.putString("last_name", "");
		e.putString("email", contact_email.getText().toString());
		e.putString("mobile", contact_mobile.getText().toString());
		// commit writes synchronously on the calling thread before the request is posted.
		e.commit();
	}
	
	public void setPurposeSpinner(Spinner spinner){
		// The strings are sent verbatim as "purpose", with their case as written, so the server
		// receives "Inquiry" but "feedback".
		String[] purpose = {"Inquiry","feedback","complaint"};
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,purpose);
		spinner.setAdapter(spinnerArrayAdapter);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back_btn){
			onBackPressed();
		}
	}
	
}
