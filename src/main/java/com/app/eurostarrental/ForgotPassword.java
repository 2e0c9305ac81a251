/*
 * Takes an email address, checks it with AppData.isValidEmail and posts it to the server's
 * "forget_password" endpoint. onClick sends the back button to onBackPressed and the submit button
 * to sendRequest. The response handler closes the screen when the status is "success", and in
 * every case shows the server's "record" text as a toast.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener{

	ProgressDialog pd;
	TextView srceen_title,submit_btn;
	/**
	 * A plain TextView reference is enough, since both getText and setError are available on
	 * TextView.
	 */
	TextView email_address;
	ImageView back_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		pd = new ProgressDialog(this);
		pd.setMessage("Please Wait...");
		srceen_title = (TextView)findViewById(R.id.srceen_title);
		email_address = (TextView)findViewById(R.id.email);
		submit_btn = (TextView)findViewById(R.id.submit_btn);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		srceen_title.setText("Forgot Password");
		back_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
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
		}else if(id == R.id.submit_btn){
			sendRequest();
		}
	}
	
	public void sendRequest(){
		if(!AppData.isValidEmail(email_address.getText().toString().trim())){
			email_address.setError("Enter Valid Email Adress");
		}else{
			pd.show();
			RequestParams params = new RequestParams();
			params.add("email", email_address.getText().toString().trim());
			AsyncHttpClient client=  new AsyncHttpClient();
			client.post(AppData.SERVER_URL+"forget_password",params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject obj = new JSONObject(responseString);
						Log.i("-- response",responseString);
						pd.dismiss();
						// This screen reads the message from "record", not "msg". A response
						// missing "status" or "record" falls into the catch and shows "Try Again".
						if(obj.getString("status").equalsIgnoreCase("success")){
							// The activity is closed first, and the toast is queued afterwards
							// from its context.
							onBackPressed();
							Toast.makeText(ForgotPassword.this, obj.getString("record"), Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(ForgotPassword.this, obj.getString("record"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
						Toast.makeText(ForgotPassword.this, "Try Again", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
					// Network errors and non-success HTTP statuses both end here; the screen stays
					// open so the user can retry.
					pd.dismiss();
					Toast.makeText(ForgotPassword.this, "Try Again", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

}
