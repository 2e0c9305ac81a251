/*
 * Shows a confirmation screen whose message comes from the "content" extra of the starting intent,
 * with the shared footer bar and a back button.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.eurostarrental.util.AppData;

/**
 * Thank-you screen. It shows the "content" text it is started with.
 */
public class ThankYou extends Activity implements View.OnClickListener{

	TextView srceen_title,thank_you_text;
	ImageView back_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thank_you);
		srceen_title = (TextView)findViewById(R.id.srceen_title);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		thank_you_text = (TextView)findViewById(R.id.thank_you_text);
		srceen_title.setText("Thank You");
		// The starter supplies the text, e.g. the reservation form passes the
		// submitted-reservation message.
		thank_you_text.setText(getIntent().getStringExtra("content"));
		LinearLayout footetbar_layout = (LinearLayout)findViewById(R.id.footer_layout);
		AppData.footetBarClickListners(footetbar_layout, this,true);
		// Shared screen marker set to "thankyou".
		AppData.CURRENT_SCREEN="thankyou";
		back_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			onBackPressed();
		}
	}
}
