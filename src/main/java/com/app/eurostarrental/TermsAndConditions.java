/*
 * Shows the terms and conditions as a list that is loaded from the server when the screen opens.
 * createTermsList fetches the terms, turns each JSON entry into a bean and hands the list, with a
 * bold font, to the adapter. Back goes through onBackPressed, which checks the shared
 * payment_to_terms flag that is set when the screen is opened from a booking form.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.TermsAndConditionsAdapter;
import com.app.eurostarrental.beans.TermsAndConditionsBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terms and conditions screen. It lists the terms from the "terms_and_conditions" endpoint.
 */
public class TermsAndConditions extends Activity implements View.OnClickListener{

	ProgressDialog pd;
	TextView srceen_title;
	ImageView back_btn;
	ListView terms_list;
	ArrayList<TermsAndConditionsBean> termsBeen;
	/**
	 * Loaded once here and passed to the adapter, so rows do not each load the font asset.
	 */
	Typeface type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		pd = new ProgressDialog(this);
		pd.setMessage("Please Wait...");
		type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
		srceen_title = (TextView)findViewById(R.id.srceen_title);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		srceen_title.setText("Terms & Conditions");
		terms_list = (ListView)findViewById(R.id.terms_list);
		
		// The request is asynchronous, so the list stays empty until the answer arrives on the
		// main thread.
		createTermsList();
		LinearLayout footetbar_layout = (LinearLayout)findViewById(R.id.footer_layout);
		AppData.footetBarClickListners(footetbar_layout, this,true);
		// Shared screen marker set for the rest of the app, here "terms".
		AppData.CURRENT_SCREEN="terms";
		back_btn.setOnClickListener(this);
	}
	
	public void createTermsList(){
		pd.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(AppData.SERVER_URL+"terms_and_conditions", new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					Log.i("-- response",responseString);
					pd.dismiss();
					// On a "status" other than success the list stays empty and the server's "msg"
					// is shown.
					if(obj.getString("status").equalsIgnoreCase("success")){
						JSONArray list = obj.getJSONArray("list");
						// Rebuilt from scratch on each success, so entries never pile up.
						termsBeen = new ArrayList<TermsAndConditionsBean>();
						for(int i=0;i<list.length();i++){
							JSONObject term = list.getJSONObject(i);
							// A missing "term_id", "title" or "content" in any entry throws and
							// drops the whole list into the catch below.
							termsBeen.add(new TermsAndConditionsBean(term.getString("term_id"),term.getString("title"),term.getString("content")));
						}
						terms_list.setAdapter(new TermsAndConditionsAdapter(TermsAndConditions.this, termsBeen, type));
					}else{
						Toast.makeText(TermsAndConditions.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					Toast.makeText(TermsAndConditions.this, "Try Again", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
				pd.dismiss();
				Toast.makeText(TermsAndConditions.this, "Try Again", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Opened from a booking form (payment_to_terms set), leaving returns to that form below.
	 */
	@Override
	public void onBackPressed() {
		if(AppData.payment_to_terms){
			// Cleared before finishing, so a later visit from elsewhere takes the default back
			// behaviour.
			AppData.payment_to_terms = false;
			finish();
		}else
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			onBackPressed();
		}
	}

}
