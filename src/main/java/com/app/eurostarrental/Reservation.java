/*
 * Collects a car rental's pick-up and drop-off dates, times and locations, shows a running total
 * and posts the reservation to the server. onCreate loads the location list into both spinners.
 * Each date or time field is filled through a picker dialog and mirrored by a TextWatcher into the
 * static ReservationData, which then triggers calculateTotalAmount. getDifference turns the stored
 * dates and times into charged days, used both for the total and by saveReservationInfo to reject
 * a drop-off before the pick-up. confirm_btn runs saveReservationInfo and then confirmReservation,
 * which sends ReservationData, the chosen car from AppData and the stored profile, and clears
 * ReservationData on success.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reservation extends Activity implements View.OnClickListener {
    /**
     * Stored profile; confirmReservation reads the user id and the contact and address details
     * sent with the reservation from it.
     */
    SharedPreferences prefs;
    ImageView back_btn;
    TextView srceen_title,open_terms_screen,tv_total_amount;
    Activity activity;
    /**
     * Shared by the location download and the reservation post; each of their paths that shows it
     * dismisses it on failure, on success and on unreadable JSON.
     */
    ProgressDialog pd;
    EditText pickup_date,dropofdate,dropoftime,pickuptime;
    Button continue_btn,cancel_btn;
    CheckBox terms_check,drop_off_check;
    Spinner locations_spinner,drop_off_locations_spinner;
    Button confirm_btn;
    private Calendar calendar;
    /**
     * Today's date, filled by calenderView in onCreate and used as the start date of the date
     * picker.
     */
    private int year, month, day;
    LinearLayout dropoff_location_view;
    /**
     * Shared with the time picker: set to the current time before the picker opens, then
     * overwritten in onTimeSet while the 12-hour text is built.
     */
    int hour ;
    int minute ;
    /**
     * Tells the shared date picker which field to write: 0 for the pick-up date, any other value
     * for the drop-off date; onClick sets it just before showing the dialog.
     */
    int dateDialog = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
        activity = this;
        pd = new ProgressDialog(Reservation.this);
        pd.setMessage("Please Wait...");
        findViewById(R.id.header).setBackgroundColor(Color.parseColor("#FFFFFF"));
        srceen_title = (TextView)findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        pickup_date = (EditText)findViewById(R.id.pickup_date);
        dropofdate = (EditText)findViewById(R.id.dropofdate);
        dropoftime = (EditText)findViewById(R.id.dropoftime);
        pickuptime = (EditText)findViewById(R.id.pickup_time);
        continue_btn = (Button)findViewById(R.id.continue_btn);
        terms_check = (CheckBox)findViewById(R.id.terms_check);
        drop_off_check = (CheckBox)findViewById(R.id.drop_off_check);
        confirm_btn = (Button)findViewById(R.id.confirm_btn);
        cancel_btn = (Button)findViewById(R.id.cancel_btn);
        dropoff_location_view = (LinearLayout)findViewById(R.id.dropoff_location_view);
        tv_total_amount = (TextView)findViewById(R.id.tv_total_amount);
        open_terms_screen = (TextView)findViewById(R.id.open_terms_screen);
        open_terms_screen.setPaintFlags(open_terms_screen.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        locations_spinner = (Spinner)findViewById(R.id.locations_spinner);
        drop_off_locations_spinner = (Spinner)findViewById(R.id.drop_off_locations_spinner);

        srceen_title.setText("Reservation");
        back_btn.setOnClickListener(this);
        pickup_date.setOnClickListener(this);
        dropofdate.setOnClickListener(this);
        dropoftime.setOnClickListener(this);
        pickuptime.setOnClickListener(this);
        continue_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        drop_off_check.setOnClickListener(this);
        open_terms_screen.setOnClickListener(this);
        // Starts the location download and shows the progress dialog; until it succeeds the
        // spinners hold no items, so saveReservationInfo finds no selected location and reports
        // missing fields.
        getLocations();
        // Get current date by calender
        calenderView();

        AppData.footetBarClickListners((LinearLayout)findViewById(R.id.footer_layout),Reservation.this,true);
        AppData.CURRENT_SCREEN = "reservation";


        // Each of the four watchers copies its field into ReservationData on every change and
        // recomputes the total, so the total follows whatever the pickers write;
        // calculateTotalAmount does nothing until all four values are non-empty.
        pickup_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ReservationData.pick_date = pickup_date.getText().toString();
                calculateTotalAmount();
            }
        });
        dropofdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ReservationData.drop_date = dropofdate.getText().toString();
                calculateTotalAmount();
            }
        });
        dropoftime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ReservationData.drop_time = dropoftime.getText().toString();
                calculateTotalAmount();
            }
        });
        pickuptime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ReservationData.pick_time = pickuptime.getText().toString();
                calculateTotalAmount();
            }
        });
    }

    // Get current date
    private void calenderView() {
        // Read once in onCreate, so the date picker opens on the day this screen was created.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }
    public void setDate(View v){
        Toast.makeText(getApplicationContext(),"ca",Toast.LENGTH_SHORT).show();
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // 999 is the id onClick passes to showDialog. The Activity keeps a dialog created here
            // and reuses it on later showDialog calls with the same id, so both date fields share
            // one picker that starts on today's date the first time.
            case 999:
                return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Serves both date fields; showDate chooses which one to write from dateDialog.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // picker months are zero-based
            showDate(selectedYear, selectedMonth+1, selectedDay);
        }
    };
    private void showDate(int year, int month, int day) {
        // Writes year-month-day without zero padding, so a picked month index 2 and day 7 become
        // "-3-7" after the year; getDifference parses this form.
        if(dateDialog==0){
            pickup_date.setText(new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day));
        }else {
            dropofdate.setText(new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            // Clears every reservation value before going back Home so a later reservation starts
            // empty; finish removes this screen from the back stack.
            case R.id.cancel_btn:
                ReservationData.addons_name = null;
                ReservationData.addon_price = null;
                ReservationData.addon_count = null;
                ReservationData.pick_location = "";
                ReservationData.dropoff_location = "";
                ReservationData.pick_date = "";
                ReservationData.pick_time = "";
                ReservationData.drop_date = "";
                ReservationData.drop_time = "";
                ReservationData.car_price = "";
                ReservationData.grand_total = 0;
                startActivity(new Intent(Reservation.this,Home.class));
                finish();
                break;
            case R.id.confirm_btn:
                // The reservation is sent only after the fields pass saveReservationInfo;
                // confirmReservation then also checks the terms box.
                if(saveReservationInfo()){
                    confirmReservation();
                }

                break;
            case R.id.drop_off_check:
                // The drop-off spinner matters only while this box is ticked; when it is unticked,
                // saveReservationInfo uses the pick-up location as the drop-off location.
                if(drop_off_check.isChecked()){
                    dropoff_location_view.setVisibility(View.VISIBLE);
                }else {
                    dropoff_location_view.setVisibility(View.GONE);
                }
                break;
            case R.id.continue_btn:
                // Validates and stores the values without sending anything; the returned result is
                // not used here.
                saveReservationInfo();
                break;
            case R.id.pickup_date:
                // dateDialog must be set before the dialog opens, since myDateListener reads it
                // through showDate when a date is picked.
                dateDialog = 0;
                showDialog(999);
                break;
            case R.id.dropofdate:
                dateDialog = 1;
                showDialog(999);
                break;
            case R.id.dropoftime:
                setTimeByTimePicker(dropoftime);
                break;
            case R.id.pickup_time:
                setTimeByTimePicker(pickuptime);
                break;
            case R.id.open_terms_screen:
                AppData.payment_to_terms = true;
                startActivity(new Intent(Reservation.this,TermsAndConditions.class));
                break;
        }
    }

    /**
     * Returns true only when all four date and time fields and the pick-up location are filled,
     * and the drop-off is not before the pick-up. Only when they are filled are the values copied
     * into ReservationData. confirm_btn sends the reservation only on true.
     */
    public Boolean saveReservationInfo(){
        if(!pickup_date.getText().toString().isEmpty() && !pickuptime.getText().toString().isEmpty() &&
                !dropofdate.getText().toString().isEmpty() && !dropoftime.getText().toString().isEmpty() &&
                locations_spinner.getSelectedItem() != null){
            ReservationData.pick_date = pickup_date.getText().toString();
            ReservationData.pick_time = pickuptime.getText().toString();
            ReservationData.pick_location = locations_spinner.getSelectedItem().toString();
            ReservationData.drop_date = dropofdate.getText().toString();
            ReservationData.drop_time = dropoftime.getText().toString();
            // An unticked box means the car is returned where it was picked up.
            if(drop_off_check.isChecked()){
                ReservationData.dropoff_location = drop_off_locations_spinner.getSelectedItem().toString();
            }else {
                ReservationData.dropoff_location = locations_spinner.getSelectedItem().toString();
            }
            // getDifference returns 0 both when the drop-off is before the pick-up and when the
            // text does not parse, so both cases land here; the values already copied into
            // ReservationData stay there even when this rejects them.
            if(getDifference(ReservationData.pick_date,ReservationData.drop_date)<1){
                Toast.makeText(this, "Please select valid dates", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }else{
            Toast.makeText(this, "Fields are missing", Toast.LENGTH_SHORT).show();
            return  false;
        }
    }

    public void setTimeByTimePicker(final EditText editText){
        // Process to get Current Time
        final Calendar c = Calendar.getInstance();
        // The picker opens on the current time and runs in 12-hour mode (the last constructor
        // argument is false).
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog tpd = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minuteOfHour) {
                        // Display Selected time in textbox
                        hour = hourOfDay ;
                        minute = minuteOfHour;
                        String amPm;
                        // Converts 24-hour values to the 12-hour text that getDifference parses:
                        // 13:05 gives "1:05 PM", 0:07 gives "12:07 AM", 12:30 gives "12:30 PM" and
                        // 9:45 gives "9:45 AM"; only the minute is zero-padded.
                        if (hour > 12) {

                            amPm = "PM";
                            hour -= 12;
                        }
                        else if (hour == 0) {
                            amPm = "AM";
                            hour += 12;
                        }
                        else if (hour == 12) {
                            amPm = "PM";

                        }
                        else {
                            amPm = "AM";
                        }
                        String minuteString = minute < 10 ? "0"+minute : String.valueOf(minute);
                        String TimeValue = hour + ":" + minuteString + " " + amPm;
                        editText.setText(TimeValue);
                    }
                }, hour , minute, false);
        tpd.setTitle("Select Time");
        tpd.show();
    }

    public void getLocations(){
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // Requests the location list once per creation of this screen; on a network failure only a
        // toast is shown and the spinners stay empty.
        client.get(AppData.SERVER_URL + "locations", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(Reservation.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    Log.i("-- response",s);
                    pd.dismiss();
                    // Any status other than success shows the server's msg and leaves both
                    // spinners without items.
                    if(jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("locations");
                        ArrayList<String> locations = new ArrayList<String>();
                        for(int index=0; index<jsonArray.length(); index++){
                            locations.add(jsonArray.getJSONObject(index).getString("area"));
                        }
                        // Both spinners share one adapter, so the pick-up and drop-off lists hold
                        // the same areas in the server's order.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Reservation.this, android.R.layout.simple_spinner_dropdown_item, locations);
                        locations_spinner.setAdapter(adapter);
                        drop_off_locations_spinner.setAdapter(adapter);
                        Log.i("--size : ",""+locations.size());
                    }else {
                        Toast.makeText(Reservation.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Reservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void confirmReservation(){
        // Nothing is sent unless the terms box is ticked.
        if(terms_check.isChecked()){
            pd.show();
            RequestParams params = new RequestParams();
            // A user with no stored id is sent as "0".
            params.add("user_id",prefs.getString("id","0"));
            // The car comes from AppData.rentCarListBeen at CAR_FOR_RENT_INDEX, so that index must
            // point at a valid entry before this screen confirms.
            params.add("car_id",AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getCar_id());
            params.add("pick_location",ReservationData.pick_location);
            params.add("pick_date",ReservationData.pick_date);
            params.add("pick_time",ReservationData.pick_time);
            params.add("dropoff_location",ReservationData.dropoff_location);
            params.add("drop_date",ReservationData.drop_date);
            params.add("drop_time",ReservationData.drop_time);
            // The addon values go through put rather than add, since they are not strings built
            // here; they are null after a cancel or after a previous successful reservation.
            params.put("addons_name",ReservationData.addons_name);
            params.put("addon_price",ReservationData.addon_price);
            params.put("addon_count",ReservationData.addon_count);
            // The card fields are sent empty; this screen collects no card data.
            params.add("card_name","");
            params.add("card_number","");
            params.add("exp_month","");
            params.add("exp_year","");
            params.add("cvv","");
            params.add("grand_total",ReservationData.grand_total+"");
            // Strips the currency prefix, so a price of "AED 250" is sent as "250".
            params.add("car_price",AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice().replace("AED ",""));
            params.add("country",prefs.getString("country",""));
            params.add("address",prefs.getString("address",""));
            params.add("nationality",prefs.getString("nationality",""));
            params.add("mobile",prefs.getString("mobile",""));
            params.add("first_name",prefs.getString("first_name",""));
            params.add("last_name",prefs.getString("last_name",""));
            params.add("email",prefs.getString("email",""));
            Log.i("--- params",params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // On a network failure only the dialog is dismissed and a toast shown; ReservationData
            // keeps its values, so pressing confirm again resends them.
            client.post(AppData.SERVER_URL + "reservation",params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(Reservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        Log.i("-- response",s);
                        pd.dismiss();
                        // On success the reservation values are cleared before the thank-you
                        // screen opens, and finish keeps the back button from returning to this
                        // form.
                        if(jsonObject.getString("status").equalsIgnoreCase("success")) {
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
                            Intent intent = new Intent(Reservation.this,ThankYou.class);
                            intent.putExtra("content","Your reservation has been submitted. You will be contacted soon.");
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(Reservation.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(Reservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            Toast.makeText(this, "Please Accept terms & conditions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the charged days between pick-up and drop-off. It combines the two date arguments
     * with the times read from ReservationData.pick_time and drop_time, so those must already hold
     * the matching times when it is called.
     */
    public long getDifference(String date1, String date2){
        Date start_date = null,end_date = null;
        Log.i("Date1, String Date2: ", date1+"----"+date2);
        // The date part matches what showDate writes, and "hh:mm a" matches the "h:mm AM/PM" text
        // from setTimeByTimePicker. The unpadded month, day and hour still parse here. The AM/PM
        // marker is matched in English, as the picker writes it, whatever the device's locale.
        // Text that does not parse counts no day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        try {
            start_date = sdf.parse(date1+" "+ReservationData.pick_time);
            end_date = sdf.parse(date2+" "+ReservationData.drop_time);
        }catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        //milliseconds
        long different = end_date.getTime() - start_date.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Splits the gap into whole days and the hours and minutes left over; the parsed text has
        // no seconds, so the seconds remainder is zero.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        Log.i("-- dayssss ",ReservationData.grand_total+"---"+elapsedDays+"---"+elapsedHours);
        // a started extra day counts as a full day, at least one day is charged; a drop-off
        // before the pick-up counts no day
        if(end_date.before(start_date)){
            elapsedDays = 0;
        }else if((elapsedHours>0 || elapsedMinutes>0) && elapsedDays>0){
            elapsedDays = elapsedDays+1;
        }else if(elapsedDays==0){
            elapsedDays=1;
        }
        Log.i("-- days",elapsedDays+"");
        return elapsedDays;
    }

    public void calculateTotalAmount(){
        // Called from every watcher; while any of the four values is blank nothing happens, and
        // the label keeps its previous text.
        if(ReservationData.pick_date!=null && !ReservationData.pick_date.isEmpty() &&
                ReservationData.drop_date!=null && !ReservationData.drop_date.isEmpty() &&
                ReservationData.pick_time!=null && !ReservationData.pick_time.isEmpty() &&
                ReservationData.drop_time!=null && !ReservationData.drop_time.isEmpty()){
            int total_days = (int) getDifference(ReservationData.pick_date,ReservationData.drop_date);
            Log.i("total_days:",total_days+"");
            // The label shows the day count times ReservationData.grand_total, so 3 days show
            // three times that value; an unparsable date or a drop-off before the pick-up makes
            // the shown amount 0.
            tv_total_amount.setText("Total Amount: "+"AED "+(total_days*ReservationData.grand_total));
        }
    }
}
