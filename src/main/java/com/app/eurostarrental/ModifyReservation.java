/*
 * Lets a user edit or cancel an existing car reservation. onCreate fills the form from the car
 * chosen in AppData.rentCarListBeen and the reservation held in AppData.reservation_details, then
 * fetches rental locations for two spinners. Date and time pickers write formatted text into four
 * fields. Each field's watcher copies its value into the static ReservationData and reprices the
 * booking through calculateTotalAmount and getDifference. Confirming runs saveReservationInfo to
 * check the form and copy it into ReservationData, then confirmReservation posts it to the
 * update_reservation endpoint; cancelling posts to cancel_reservation. A successful request of
 * either kind clears the shared ReservationData and reservation details before leaving the screen.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.eurostarrental.adapters.AddonsAdapter;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;
import com.koushikdutta.ion.Ion;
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

public class ModifyReservation extends Activity implements View.OnClickListener {
    TextView srceen_title;
    ImageView back_btn;
    ProgressDialog pd;
    SharedPreferences prefs;
    /**
     * Set to this instance in onCreate; setTimeByTimePicker builds its time dialog from it.
     */
    public static Activity activity;

    ImageView rent_car_img;
    TextView rent_car_title;
    TextView rent_price;
    TextView car_class;
    TextView make;
    TextView model_year;
    TextView people;
    /**
     * Both show the per-day price as 'TOTAL n AED' and are handed to AddonsAdapter along with the
     * add-on list.
     */
    TextView total_amount,total_amount2;
    CheckBox terms_check, drop_off_check;
    ListView addon_list;
    Button confirm_btn, cancel_btn, continue_btn;
    LinearLayout dropoff_location_view;
    TextView tv_total_amount;
    TextView open_terms_screen;

    /**
     * Hold text in the forms getDifference parses: dates as year-month-day and times as 'h:mm AM'
     * or 'h:mm PM'.
     */
    EditText dropofdate, pickup_date, dropoftime, pickuptime;

    /**
     * Start date for the shared date picker, set to today by calenderView; month is zero-based as
     * Calendar gives it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Chooses which field receives the next picked date: 0 means pick-up, 1 means drop-off.
     * onClick sets it before showDialog, and showDate reads it.
     */
    int dateDialog = 0;

    /**
     * Shared by setTimeByTimePicker between the picker's start time and its callback, which
     * rewrites hour into 12-hour form in place.
     */
    int hour;
    int minute;


    Spinner locations_spinner, drop_off_locations_spinner;

    ImageView change_car;
    TextView book_now_btn;

    /**
     * Single listener for the id 999 date picker; it routes the result through showDate, which
     * picks the target field from dateDialog.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int day) {
                    // month from the picker is zero-based
                    showDate(year, month + 1, day);
                }
            };
    private Calendar calendar;

    /**
     * Builds the form in a fixed order: views, car details, stored dates, price, add-ons, then
     * listeners. The text watchers are attached last, so the setText calls that load the stored
     * dates do not trigger calculateTotalAmount. The first total comes instead from getLocations
     * once the locations arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_reservation);
        // AppData.reservation_details must already hold the reservation being edited; its fields
        // seed the dates here and the spinners in getLocations.
        Log.i("--- data:", AppData.reservation_details.toString());


        activity = this;
        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
        // One progress dialog is reused by all three network calls; each shows it before sending,
        // and every response callback dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");


        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        change_car = (ImageView) findViewById(R.id.change_car);
        change_car.setVisibility(View.VISIBLE);

        addon_list = (ListView) findViewById(R.id.addon_list);


        srceen_title.setText("Booking Details");
        back_btn.setOnClickListener(this);


        LinearLayout footer_bar = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_bar, ModifyReservation.this, true);
        AppData.CURRENT_SCREEN = "modifyreservation";


        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");


        rent_car_img = (ImageView) findViewById(R.id.car_img);
        // The car being edited is the entry at AppData.CAR_FOR_RENT_INDEX; the same index is read
        // for every car field below and for car_id when saving. The placeholder also stands in
        // when the image fails to load.
        Ion.with(rent_car_img)
                .placeholder(R.drawable.car_placeholder)
                .error(R.drawable.car_placeholder)
                .load(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getImage());


        rent_car_title = (TextView) findViewById(R.id.rent_car_title);
        rent_price = (TextView) findViewById(R.id.rent_price);
        car_class = (TextView) findViewById(R.id.car_class);
        make = (TextView) findViewById(R.id.make);
        model_year = (TextView) findViewById(R.id.model_year);
        people = (TextView) findViewById(R.id.people);
        total_amount = (TextView) findViewById(R.id.total_amount);
        total_amount2 = (TextView) findViewById(R.id.total_amount2);

        pickup_date = (EditText) findViewById(R.id.pickup_date);
        dropofdate = (EditText) findViewById(R.id.dropofdate);
        dropoftime = (EditText) findViewById(R.id.dropoftime);
        pickuptime = (EditText) findViewById(R.id.pickup_time);


        // Copies the stored dates and times both into the fields and into ReservationData, because
        // calculateTotalAmount and getDifference read ReservationData, not the fields. A missing
        // key stops the copying at that key and leaves the later values unset.
        try {
            pickup_date.setText(AppData.reservation_details.getString("pick_date"));
            dropofdate.setText(AppData.reservation_details.getString("drop_date"));
            dropoftime.setText(AppData.reservation_details.getString("drop_time"));
            pickuptime.setText(AppData.reservation_details.getString("pick_time"));

            ReservationData.pick_date = AppData.reservation_details.getString("pick_date");
            ReservationData.drop_date = AppData.reservation_details.getString("drop_date");
            ReservationData.drop_time = AppData.reservation_details.getString("drop_time");
            ReservationData.pick_time = AppData.reservation_details.getString("pick_time");



        } catch (JSONException e) {
            e.printStackTrace();
        }


        terms_check = (CheckBox) findViewById(R.id.terms_check);
        drop_off_check = (CheckBox) findViewById(R.id.drop_off_check);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);

        dropoff_location_view = (LinearLayout) findViewById(R.id.dropoff_location_view);


        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        open_terms_screen = (TextView) findViewById(R.id.open_terms_screen);
        // ORs the underline flag into the view's existing paint flags, so the text reads as a link
        // without losing its other flags.
        open_terms_screen.setPaintFlags(open_terms_screen.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        locations_spinner = (Spinner) findViewById(R.id.locations_spinner);
        drop_off_locations_spinner = (Spinner) findViewById(R.id.drop_off_locations_spinner);

        rent_car_title.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getName());
        rent_car_title.setTypeface(typeface);
        rent_price.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice());
        car_class.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getCar_class());
        make.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getMake());
        model_year.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getModel());
        people.setText(AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPeople());
        String price = AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice();

        // The price string is expected as 'AED n'; 'AED 250' becomes 'TOTAL 250 AED'.
        total_amount.setText("TOTAL " + price.replace("AED ", "") + " AED");
        total_amount2.setText("TOTAL " + price.replace("AED ", "") + " AED");
        // grand_total starts as the per-day car price; 'AED 250' gives 250. Anything that is not a
        // whole number after removing 'AED ' makes parseInt throw NumberFormatException here.
        ReservationData.grand_total = Integer.parseInt(price.replace("AED ", ""));
        // Fresh add-on lists are created each time the screen opens; confirmReservation sends
        // them, and both success paths set them back to null.
        ReservationData.addons_name = new ArrayList<String>();
        ReservationData.addon_price = new ArrayList<String>();
        ReservationData.addon_count = new ArrayList<String>();


        // The adapter gets the car's add-ons, the bold font and both TOTAL views.
        AddonsAdapter addonsAdapter = new AddonsAdapter(this,
                AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getAddonsBean(),typeface,total_amount,total_amount2);
        addon_list.setAdapter(addonsAdapter);
        // Sizes the add-on list to show every row at once; see setListViewHeightBasedOnChildren.
        setListViewHeightBasedOnChildren(addon_list);
        pickup_date.setOnClickListener(this);
        dropofdate.setOnClickListener(this);
        dropoftime.setOnClickListener(this);
        pickuptime.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        drop_off_check.setOnClickListener(this);
        open_terms_screen.setOnClickListener(this);
        change_car.setOnClickListener(this);


        // getLocations only starts the request and returns at once; calenderView then stores
        // today's date as the picker start.
        getLocations();
        calenderView();
        // Each of the four watchers copies its field into ReservationData after every change and
        // reprices, so the total follows picker edits without a save step.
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

    /**
     * Back only closes this screen; ReservationData still holds any dates and times the watchers
     * copied.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Dispatches every click registered in onCreate by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.open_terms_screen:
                AppData.payment_to_terms = true;
                startActivity(new Intent(this, TermsAndConditions.class));
                break;
            // Both date fields share dialog 999; dateDialog tells showDate which field to fill.
            case R.id.dropofdate:
                dateDialog = 1;
                showDialog(999);
                break;
            case R.id.cancel_btn:

                // Cancelling needs confirmation: only the Yes button calls cancel_reservation, and
                // No just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("Cancel Reservation")
                        .setMessage("Are you sure you want to cancel your reservation?")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                cancel_reservation();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

                break;
            // The drop-off spinner is shown only while the box is checked; saveReservationInfo
            // reads the same box to choose the drop-off location.
            case R.id.drop_off_check:
                if (drop_off_check.isChecked()) {
                    dropoff_location_view.setVisibility(View.VISIBLE);
                } else {
                    dropoff_location_view.setVisibility(View.GONE);
                }
                break;
            case R.id.change_car:
                Log.i("-- modifty_",""+AppData.rentCarListBeen.size());
                startActivity(new Intent(this,ChangeCarForRent.class));
                break;
            case R.id.pickup_date:
                dateDialog = 0;
                showDialog(999);

                break;
            case R.id.dropoftime:
                setTimeByTimePicker(dropoftime);
                break;
            case R.id.pickup_time:
                setTimeByTimePicker(pickuptime);
                break;
            case R.id.continue_btn:
                saveReservationInfo();
                break;

            // Sends only when saveReservationInfo accepts the fields and dates; confirmReservation
            // then also checks the terms box.
            case R.id.confirm_btn:
                if (saveReservationInfo()) {
                    confirmReservation();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Sets the ListView's height to the sum of its rows so every row shows without the list
     * scrolling on its own. Each row is built through the adapter, reusing the previous view as
     * convertView, and measured with no height limit. Example: three rows measuring 60 px with a 2
     * px divider give 180 + 2 × 2 = 184 px. A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            //pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth,
                    View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers sit only between rows, hence count - 1; Math.max keeps an empty list at zero
        // instead of minus one divider.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    /**
     * Fetches rental areas with a GET to the locations endpoint and fills both spinners from the
     * same list. The progress dialog blocks outside touches until a callback dismisses it.
     */
    public void getLocations() {

        pd.setCanceledOnTouchOutside(false);
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "locations", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                pd.dismiss();
                Toast.makeText(ModifyReservation.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                pd.dismiss();

                try {
                    JSONObject response = new JSONObject(res);
                    // A non-success status shows the server's msg field; a body that is not JSON
                    // or lacks a key shows 'Try Again'.
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        JSONArray data = response.getJSONArray("locations");

                        // Indices of the stored pick-up and drop-off areas, matched without regard
                        // to case. Each stays 0, the first area, when nothing matches, and a later
                        // duplicate match overrides an earlier one.
                        int pick_set = 0;
                        int drop_set = 0;

                        ArrayList<String> locations = new ArrayList<String>();
                        for (int i = 0; i < data.length(); i++) {

                            locations.add(data.getJSONObject(i).getString("area"));

                            if (AppData.reservation_details.getString("pick_location").equalsIgnoreCase(data.getJSONObject(i).getString("area"))) {
                                pick_set = i;
                            }

                            if (AppData.reservation_details.getString("dropoff_location").equalsIgnoreCase(data.getJSONObject(i).getString("area"))) {
                                drop_set = i;
                            }
                        }

                        // One adapter backs both spinners, so they offer the same areas in the
                        // same order.
                        ArrayAdapter<String> locations_adp = new ArrayAdapter<String>(ModifyReservation.this, android.R.layout.simple_spinner_dropdown_item, locations);

                        locations_spinner.setAdapter(locations_adp);
                        locations_spinner.setSelection(pick_set);
                        drop_off_locations_spinner.setAdapter(locations_adp);
                        drop_off_locations_spinner.setSelection(drop_set);
                        // Different stored areas mean the reservation used a separate drop-off, so
                        // the checkbox and its spinner are turned on to match; equal indices leave
                        // them as they were.
                        if (pick_set != drop_set) {
                            drop_off_check.setChecked(true);
                            dropoff_location_view.setVisibility(View.VISIBLE);
                        }

                        // Needed here because the fields were filled before their watchers were
                        // attached, so no total has been shown yet.
                        calculateTotalAmount();


                    } else {
                        Toast.makeText(ModifyReservation.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ModifyReservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    /**
     * Seeds the date picker with today's year, zero-based month and day.
     */
    private void calenderView() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows days × grand_total once all four date and time values in ReservationData are
     * non-empty; until then the label keeps its previous text. Example: 3 days at 250 gives 'Total
     * Amount: AED 750'. When getDifference returns 0, for a drop-off before pick-up or text that
     * does not parse, the label shows AED 0.
     */
    public void calculateTotalAmount() {
        if (ReservationData.pick_date != null && !ReservationData.pick_date.isEmpty() &&
                ReservationData.drop_date != null && !ReservationData.drop_date.isEmpty()
                && ReservationData.pick_time != null && !ReservationData.pick_time.isEmpty()
                && ReservationData.drop_time != null && !ReservationData.drop_time.isEmpty()) {

            int days = (int) getDifference(ReservationData.pick_date, ReservationData.drop_date);
            int amount = days * ReservationData.grand_total;
            tv_total_amount.setText("Total Amount: AED " + amount);

        }

    }

    /**
     * Checks the form and copies it into ReservationData. It returns true only when all four date
     * and time fields are filled, a pick-up area is selected and getDifference counts at least one
     * day. With the box unchecked, the drop-off area equals the pick-up area. Each failure shows a
     * toast and returns false. The values are copied before the day check, so they remain in
     * ReservationData even when that check fails.
     */
    public Boolean saveReservationInfo() {

        if (!pickup_date.getText().toString().isEmpty() && !pickuptime.getText().toString().isEmpty() && !dropofdate.getText().toString().isEmpty() && !dropoftime.getText().toString().isEmpty()
                && locations_spinner.getSelectedItem() != null) {

            ReservationData.pick_date = pickup_date.getText().toString();
            ReservationData.pick_time = pickuptime.getText().toString();
            ReservationData.pick_location = locations_spinner.getSelectedItem().toString();

            ReservationData.drop_date = dropofdate.getText().toString();
            ReservationData.drop_time = dropoftime.getText().toString();
            if (drop_off_check.isChecked()) {
                ReservationData.dropoff_location = drop_off_locations_spinner.getSelectedItem().toString();
            } else {
                ReservationData.dropoff_location = locations_spinner.getSelectedItem().toString();
            }
            // getDifference reads the times just stored above. It returns 0 for a drop-off before
            // pick-up or text that does not parse, and at least 1 in every other case, so exactly
            // those cases are rejected.
            if (getDifference(ReservationData.pick_date, ReservationData.drop_date) < 1) {
                Toast.makeText(this, "Please select valid dates", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        } else {
            Toast.makeText(this, "Fields are missing", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Opens a time picker in 12-hour mode, starting at the current time, and writes the choice
     * into editText in the form getDifference parses with 'hh:mm a'. Examples: 0:05 gives '12:05
     * AM', 12:00 gives '12:00 PM' and 13:30 gives '1:30 PM'. The hour is not padded, but minutes
     * below 10 get a leading zero.
     */
    public void setTimeByTimePicker(final EditText editText) {
        final Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);


        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(ModifyReservation.activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                hour = selectedHour;
                minute = selectedMinute;
                String timeSet = "";
                // Converts 24-hour input to 12-hour: hours above 12 lose 12, hour 0 becomes 12 AM,
                // and hour 12 stays 12 with PM.
                if (hour > 12) {
                    hour -= 12;
                    timeSet = "PM";
                } else if (hour == 0) {
                    hour += 12;
                    timeSet = "AM";
                } else if (hour == 12)
                    timeSet = "PM";
                else
                    timeSet = "AM";


                String min = "";
                if (minute < 10)
                    min = "0" + minute;
                else
                    min = String.valueOf(minute);

                // Append in a StringBuilder
                String aTime = new StringBuilder().append(hour).append(':')
                        .append(min).append(" ").append(timeSet).toString();

                editText.setText(aTime);
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Counts chargeable rental days from pick-up date Date1 to drop-off date Date2. The times
     * always come from ReservationData.pick_time and drop_time, not from the arguments, so those
     * must be set before the call. The millisecond gap is split into whole days, hours and
     * minutes, and the rule below turns these into the count.
     */
    public long getDifference(String Date1, String Date2) {
        Log.i("-- Date1", "" + Date1);
        Log.i("-- Date2", "" + Date2);
        // the picker writes English AM/PM markers; text that does not parse counts no day
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        Date startDate = null;
        Date endDate = null;

        try {
            startDate = dateFormat.parse(Date1 + " " + ReservationData.pick_time);
            endDate = dateFormat.parse(Date2 + " " + ReservationData.drop_time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        Log.i("-- endDate", "" + endDate);
        Log.i("-- startDate", "" + startDate);

        long difference = endDate.getTime() - startDate.getTime();
        Log.i("-- end_day", endDate.getTime() + "-" + startDate.getTime());

        // Example: pick-up at 10:00 AM and drop-off two days later at 11:30 AM give 2 days, 1 hour
        // and 30 minutes, which becomes 3 days. A drop-off at 10:00 AM two days later stays 2, and
        // any drop-off later than pick-up but less than a day after it gives 1.
        long days = difference / (24 * 60 * 60 * 1000);
        long remaining_diff = difference % (24 * 60 * 60 * 1000);
        long hours = remaining_diff / (60 * 60 * 1000);
        remaining_diff = remaining_diff % (60 * 60 * 1000);
        long minutes = remaining_diff / (60 * 1000);
        remaining_diff = remaining_diff % (60 * 1000);
        long seconds = remaining_diff / (1000);

        Log.i("-- dayssss", "" + days);
        // a started extra day is charged as a full day, with at least one day; a drop-off before
        // the pick-up counts no day
        if (endDate.before(startDate))
            days = 0;
        else if ((hours > 0 || minutes > 0) && days > 0)
            days = days + 1;
        else if (days == 0)
            days = 1;

        Log.i("-- days", "" + days);
        return days;
    }

    /**
     * Posts the edited reservation to update_reservation, but only when the terms box is checked;
     * otherwise it shows a toast and sends nothing. The booking values come from ReservationData,
     * so saveReservationInfo must have run first. Customer details come from the saved
     * preferences, each defaulting to empty, with user_id defaulting to '0'.
     */
    public void confirmReservation() {
        if (terms_check.isChecked()) {
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            RequestParams data = new RequestParams();
            data.add("user_id", prefs.getString("id", "0"));
            data.add("car_id", AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getCar_id());
            data.add("pick_location", ReservationData.pick_location);
            data.add("pick_date", ReservationData.pick_date);
            data.add("pick_time", ReservationData.pick_time);
            data.add("dropoff_location", ReservationData.dropoff_location);
            data.add("drop_date", ReservationData.drop_date);
            data.add("drop_time", ReservationData.drop_time);
            // put is used because these three values are lists rather than single strings.
            data.put("addons_name", ReservationData.addons_name);
            data.put("addon_price", ReservationData.addon_price);
            data.put("addon_count", ReservationData.addon_count);
            // The card fields are sent blank; this screen collects no payment data.
            data.add("card_name", "");
            data.add("card_number", "");
            data.add("exp_month", "");
            data.add("exp_year", "");
            data.add("cvv", "");
            // grand_total is sent as ReservationData holds it now, which starts as the per-day
            // price set in onCreate; car_price is the price with 'AED ' removed.
            data.add("grand_total", ReservationData.grand_total + "");
            data.add("car_price", AppData.rentCarListBeen.get(AppData.CAR_FOR_RENT_INDEX).getPrice().replace("AED ", ""));

            data.add("country", prefs.getString("country", ""));
            data.add("address", prefs.getString("address", ""));
            data.add("nationality", prefs.getString("nationality", ""));
            data.add("mobile", prefs.getString("mobile", ""));
            data.add("first_name", prefs.getString("first_name", ""));
            data.add("last_name", prefs.getString("last_name", ""));
            data.add("email", prefs.getString("email", ""));


            // A missing reservation_id is only logged, and the request is sent without that field.
            try {
                data.add("reservation_id", AppData.reservation_details.getString("reservation_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AppData.SERVER_URL + "update_reservation", data, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(ModifyReservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    pd.dismiss();

                    // On success it clears the shared reservation state and
                    // AppData.reservation_details, opens Home and finishes this screen; a failed
                    // status shows the server's msg.
                    try {
                        JSONObject response = new JSONObject(res);
                        if (response.getString("status").equalsIgnoreCase("success")) {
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

                            AppData.reservation_details = null;

                            Intent gotohome = new Intent(ModifyReservation.this, Home.class);
                            Toast.makeText(ModifyReservation.this,"Your reservation information has been updated.",Toast.LENGTH_SHORT).show();
                            startActivity(gotohome);
                            finish();
                        } else {
                            Toast.makeText(ModifyReservation.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ModifyReservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        } else {
            Toast.makeText(this, "Please Accept terms & conditions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the date picker for id 999 at the date calenderView stored. The framework keeps the
     * dialog made through showDialog and reuses it on later opens, so both date fields share one
     * picker. Any other id yields null.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes year-month-day without zero padding into the field chosen by dateDialog. Month index
     * 1 with day 5 arrives as month 2 and gives text ending in '-2-5'. The setText fires that
     * field's watcher, which reprices.
     */
    private void showDate(int year, int month, int day) {
        if (dateDialog == 0) {
            pickup_date.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        } else {

            dropofdate.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        }

    }

    /**
     * Asks the server to cancel the stored reservation by id. On success it clears the shared
     * reservation state and AppData.reservation_details, then finishes both this screen and the
     * one held in SearchReservations.activity. A missing reservation_id only logs the exception
     * and sends nothing.
     */
    public void cancel_reservation() {
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        RequestParams data = new RequestParams();
        try {
            data.add("reservation_id", AppData.reservation_details.getString("reservation_id"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AppData.SERVER_URL + "cancel_reservation", data, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(ModifyReservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    pd.dismiss();

                    try {
                        JSONObject response = new JSONObject(res);
                        // A non-success status shows the server's msg, and a body that is not JSON
                        // shows 'Try Again'; in both cases the reservation state is kept and the
                        // screen stays open.
                        if (response.getString("status").equalsIgnoreCase("success")) {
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

                            AppData.reservation_details = null;

                            Toast.makeText(ModifyReservation.this, "Your reservation has been cancelled.", Toast.LENGTH_SHORT).show();
                            ModifyReservation.this.finish();
                            SearchReservations.activity.finish();
                        } else {
                            Toast.makeText(ModifyReservation.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ModifyReservation.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
