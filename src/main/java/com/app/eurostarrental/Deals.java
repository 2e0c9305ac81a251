/*
 * Fetches the deals list from the server's "deals" endpoint as soon as the screen is created. It
 * builds a DealsBean from each element of the JSON "list" array and shows them in a ListView
 * through DealsAdapter. Tapping a row opens that deal's link with an intent. The dealsBeen field
 * is shared: the network callback fills it and the item click listener reads it by row position.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.DealsAdapter;
import com.app.eurostarrental.beans.DealsBean;
import com.app.eurostarrental.util.AppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deals extends Activity implements View.OnClickListener{

	ProgressDialog pd;
	TextView srceen_title,footer_deals;
	ImageView back_btn;
	ListView deals_list;
	/**
	 * Null until the first successful response, then replaced by a new list. Rows exist only after
	 * the adapter is built from this same list, so a click position always indexes a matching
	 * entry.
	 */
	ArrayList<DealsBean> dealsBeen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deals);
		pd = new ProgressDialog(this);
		pd.setMessage("Please Wait...");
		srceen_title = (TextView)findViewById(R.id.srceen_title);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		srceen_title.setText("Deals");
		deals_list = (ListView)findViewById(R.id.deals_list);
		footer_deals = (TextView)findViewById(R.id.footer_deals);
		
		footer_deals.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon_3_active,0, 0);
		footer_deals.setTextColor(Color.parseColor("#CB1616"));
		
		// Only starts the asynchronous request and shows the dialog, so the footer and listeners
		// below are set up before any response arrives.
		createDealsList();
		LinearLayout footetbar_layout = (LinearLayout)findViewById(R.id.footer_layout);
		AppData.footetBarClickListners(footetbar_layout, this,true);
		AppData.CURRENT_SCREEN="deals";
		back_btn.setOnClickListener(this);
		
		deals_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The row position indexes dealsBeen directly. The link string from the server is
				// parsed as it is, without checks.
				Uri uri = Uri.parse(dealsBeen.get(position).getLink());
				Intent openLink = new Intent();
				openLink.setData(uri);
				openLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(openLink);
			}
		});
		
	}
	
	public void createDealsList(){
		pd.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(AppData.SERVER_URL+"deals", new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					Log.i("-- response",responseString);
					pd.dismiss();
					// Each element must carry "deal_id", "link" and "image". If, say, the third of
					// three elements lacks "image", the JSONException discards the whole list, no
					// adapter is set and "Try Again" is shown.
					if(obj.getString("status").equalsIgnoreCase("success")){
						JSONArray deal_list = obj.getJSONArray("list");
						// Rebuilt from scratch on each response rather than appended to.
						dealsBeen = new ArrayList<DealsBean>();
						for(int i=0;i<deal_list.length();i++){
							String deal_id= deal_list.getJSONObject(i).getString("deal_id");
							String deal_link= deal_list.getJSONObject(i).getString("link");
							String deal_image= deal_list.getJSONObject(i).getString("image");
							DealsBean bean = new DealsBean(deal_id,deal_image,deal_link);
							dealsBeen.add(bean);
						}
						// The adapter is set only after the loop finishes, so the list view never
						// sees a partly filled list.
						DealsAdapter dealsAdapter = new DealsAdapter(Deals.this, dealsBeen);
						deals_list.setAdapter(dealsAdapter);
						Log.i("--size : ",""+dealsBeen.size());
					}else{
						Toast.makeText(Deals.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					Toast.makeText(Deals.this, "Try Again", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
				pd.dismiss();
				Toast.makeText(Deals.this, "Try Again", Toast.LENGTH_SHORT).show();
			}
		});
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
