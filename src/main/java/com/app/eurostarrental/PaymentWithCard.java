/*
 * Collects card details for a rental reservation held in ReservationData, shows the total for the
 * rental period and posts the reservation to the server. onCreate computes the day count with
 * getDifference, multiplies it by ReservationData.grand_total for the displayed total, fills the
 * expiry spinners and wires the buttons. confirmReservation checks the form and dates, then sends
 * the car chosen through AppData.CAR_FOR_RENT_INDEX together with the user details stored in the
 * shared "eurostarrental" preferences. A successful reservation and Cancel both reset
 * ReservationData before leaving the screen.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWithCard extends Activity implements View.OnClickListener {

    TextView srceen_title, tv_total_amount, open_terms_screen;
    ProgressDialog pd;
    ImageView back_btn;
    EditText name_on_card, card_number, cvv_code;
    Spinner years_spinner, month_spinner;
    Button confirm_btn, cancel_btn;
    CheckBox terms_check;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_with_card);

        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);

        View header = this.findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // The day count comes from getDifference, which also reads the pick and drop times from
        // ReservationData. Unparsable or reversed dates give 0, so the total shown below is 0 as
        // well.
        int diff_days = (int) getDifference(ReservationData.pick_date,ReservationData.drop_date);

        Log.i("-- total:", ""+ReservationData.grand_total * diff_days);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");

        srceen_title = (TextView)findViewById(R.id.srceen_title);
        tv_total_amount =(TextView)findViewById(R.id.tv_total_amount);
        // The total is days times grand_total; for example, 3 days at a grand_total of 100 shows
        // 300 after "AED ".
        tv_total_amount.setText("Total Amount: AED "+diff_days * ReservationData.grand_total);

        open_terms_screen =(TextView)findViewById(R.id.open_terms_screen);
        open_terms_screen.setPaintFlags(open_terms_screen.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

        srceen_title.setText("Payment With Card");

        back_btn = (ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        years_spinner = (Spinner)findViewById(R.id.years_spinner);
        month_spinner = (Spinner)findViewById(R.id.month_spinner);

        confirm_btn =(Button)findViewById(R.id.confirm_btn);
        cancel_btn =(Button)findViewById(R.id.cancel_btn);

        name_on_card =(EditText) findViewById(R.id.name_on_card);
        card_number =(EditText)findViewById(R.id.card_number);
        cvv_code =(EditText)findViewById(R.id.cvv_code);
        terms_check =(CheckBox)findViewById(R.id.terms_check);

        confirm_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        open_terms_screen.setOnClickListener(this);

        setMonthsSpinner(month_spinner);
        setYearssSpinner(years_spinner);

        // Hands the footer layout to AppData, then records this screen's name in the shared
        // CURRENT_SCREEN field.
        AppData.footetBarClickListners((LinearLayout) this.findViewById(R.id.footer_layout), this, true);
        AppData.CURRENT_SCREEN = "paymentwithcard";
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.confirm_btn:
                confirmReservation();
                break;
            case R.id.cancel_btn:
                // Cancel discards the whole pending reservation, clearing the add-ons to null and
                // the rest to empty or zero, before opening Home and finishing.
                ReservationData.addons_name = null;
                ReservationData.addon_price = null;
                ReservationData.addon_count = null;
                ReservationData.pick_location = "";
                ReservationData.pick_date = "";
                ReservationData.pick_time = "";
                ReservationData.drop_date = "";
                ReservationData.drop_time = "";
                ReservationData.car_price = "";
                ReservationData.grand_total = 0;
                startActivity(new Intent(PaymentWithCard.this, Home.class));
                PaymentWithCard.this.finish();
                break;
            case R.id.open_terms_screen:
                // The shared flag is set before the terms screen starts, so it is already in place
                // when that screen opens.
                AppData.payment_to_terms = true;
                startActivity(new Intent(PaymentWithCard.this, TermsAndConditions.class));
                break;
        }
    }

    /**
     * Checks run in a fixed order: all three text fields must be non-empty, then card length, CVV
     * length, the date range and finally the terms box. Only the first failing check is reported.
     */
    public void confirmReservation(){
        if(!name_on_card.getText().toString().isEmpty() && !cvv_code.getText().toString().isEmpty() && !card_number.getText().toString().isEmpty()){

            // Only the length is tested: fewer than 16 characters is rejected and anything longer
            // passes. The CVV below must have at least 3 characters.
            if(card_number.getText().toString().length()<16){
                Toast.makeText(PaymentWithCard.this,"Invalid Card Number",Toast.LENGTH_SHORT).show();
            }else if(cvv_code.getText().toString().length()<3){
                Toast.makeText(PaymentWithCard.this,"Invalid Cvv Code",Toast.LENGTH_SHORT).show();
            }else if(getDifference(ReservationData.pick_date,ReservationData.drop_date)<1){
                Toast.makeText(PaymentWithCard.this,"Please select valid dates",Toast.LENGTH_SHORT).show();
            }else{

                if(terms_check.isChecked()) {
                    pd.show();
                    RequestParams params = new RequestParams();
                    // With no stored id the request sends "0" as user_id; the other profile fields
                    // default to empty strings.
                    params.add("user_id",prefs.getString("id","0"));
                    // The car is looked up by the index stored in AppData, which must still be
                    // within rentCarListBeen.
                    params.add("car_id", AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getCar_id());
                    params.add("pick_location",ReservationData.pick_location);
                    params.add("pick_date",ReservationData.pick_date);
                    params.add("pick_time",ReservationData.pick_time);
                    params.add("drop_date",ReservationData.drop_date);
                    params.add("drop_time",ReservationData.drop_time);
                    // The add-on values go through put rather than add; these are the fields that
                    // Cancel and a successful reply reset to null instead of to an empty string.
                    params.put("addons_name",ReservationData.addons_name);
                    params.put("addon_price",ReservationData.addon_price);
                    params.put("addon_count",ReservationData.addon_count);
                    // The price is sent without its currency prefix, so "AED 250" becomes "250".
                    params.add("car_price", AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice().replace("AED ",""));
                    params.add("country",prefs.getString("country",""));
                    params.add("address",prefs.getString("address",""));
                    params.add("nationality",prefs.getString("nationality",""));
                    params.add("mobile",prefs.getString("mobile",""));
                    params.add("first_name",prefs.getString("first_name",""));
                    params.add("last_name",prefs.getString("last_name",""));
                    params.add("email",prefs.getString("email",""));
                    Log.i("--- params",params.toString());
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(AppData.SERVER_URL + "reservation", params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            pd.dismiss();
                            Toast.makeText(PaymentWithCard.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(responseString);
                                Log.i("-- response", responseString);
                                pd.dismiss();
                                // Only a success status clears the reservation; a failure keeps
                                // ReservationData so the user can try again.
                                if (jsonRootObject.getString("status").equalsIgnoreCase("success")) {
                                    ReservationData.addons_name = null;
                                    ReservationData.addon_price = null;
                                    ReservationData.addon_count = null;
                                    ReservationData.pick_location = "";
                                    ReservationData.pick_date = "";
                                    ReservationData.pick_time = "";
                                    ReservationData.drop_date = "";
                                    ReservationData.drop_time = "";
                                    ReservationData.car_price = "";
                                    ReservationData.grand_total = 0;
                                    Intent intent = new Intent(PaymentWithCard.this, ThankYou.class);
                                    // The ThankYou screen shows the text passed in the "content"
                                    // extra.
                                    intent.putExtra("content", "Your reservation has been submitted. You will be contacted soon.");
                                    startActivity(intent);
                                    PaymentWithCard.this.finish();
                                } else {
                                    Toast.makeText(PaymentWithCard.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pd.dismiss();
                                Toast.makeText(PaymentWithCard.this, "Try Again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(PaymentWithCard.this,"Please Accept terms & conditions",Toast.LENGTH_SHORT).show();
                }
            }

        }else{
            Toast.makeText(PaymentWithCard.this,"Fields are missing",Toast.LENGTH_SHORT).show();
        }
    }


    public void setMonthsSpinner(Spinner spinner) {

        String []months = new String[] {"January","February","March","April","May","June","July","August","September","October","November","December"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, months);
        spinner.setAdapter(adapter);

    }

    /**
     * Fills the year spinner with ten consecutive years starting at the current one: for a current
     * year Y, the loop from 1 to 10 adds Y through Y+9.
     */
    public void setYearssSpinner(Spinner spinner) {

        int year = Calendar.getInstance().get(Calendar.YEAR);

        ArrayList<String> years = new ArrayList<>();

        for(int i=1;i<11;i++){
            years.add(year+"");
            year++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, years);
        spinner.setAdapter(adapter);

    }

    // Number of rental days; a started extra day counts as a full day, at least one day. Dates
    // that do not parse (the picker writes English AM/PM markers), or a drop-off before the
    // pick-up, count no day.
    public long getDifference(String from_date, String drop_date){
        // Pattern parses 12-hour times with an AM/PM marker, for example a date followed by "10:30
        // AM"; the times come from ReservationData, not from the arguments.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);

        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = dateFormat.parse(from_date+" "+ReservationData.pick_time);
            toDate = dateFormat.parse(drop_date+" "+ReservationData.drop_time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        long from = fromDate.getTime();
        long to = toDate.getTime();
        long diff = to - from;

        // Splits the millisecond difference into whole days plus leftover hours and minutes;
        // leftover seconds are worked out but not used in the checks below.
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 24;

        // Worked cases: drop-off 2 days 3 hours after pick-up gives days 2 and hours 3, so 3 is
        // returned. Exactly 48 hours gives 2. Five hours, or identical times, gives days 0, so 1
        // is returned. A negative difference gives 0.
        if(diff<0){
            return 0;
        }else if((hours>0 || minutes>0) && days>0){
            return days+1;
        }else if(days==0){
            return 1;
        }else{
            return days;
        }
    }
}
