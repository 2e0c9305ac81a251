/*
 * A survey screen built from radio groups, checkboxes, five rating bars and date fields. It keeps
 * a live count of answered questions, and on submit it checks every answer, builds an ordered list
 * of answer strings and posts it to the server's submit_survey endpoint with the stored user id
 * and three dates. onCreate wires all listeners. onClick sends submit to validateForm, which calls
 * validateQuestion5 and checkLastQuestion before building the request. Three fields tie the parts
 * together: counter_list holds the answered question numbers, question5_list holds the checked
 * question 5 labels shown by the adapter, and dateDialog picks which field the single date picker
 * writes. A successful reply opens ThankYou and closes this screen.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.Question5Adapter;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ExpandableHeightListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself, so onClick receives the back button, submit, the five question 5
 * checkboxes and the two duration date fields, switching on each view's id.
 */
public class Survey extends Activity implements View.OnClickListener {


    /**
     * Opened on the "eurostarrental" file in onCreate, and read only for the "id" value sent as
     * user_id.
     */
    SharedPreferences prefs;
    /**
     * Question 5 is absent here because it is answered with checkboxes, not a radio group.
     */
    RadioGroup question1, question2, question3, question4, question6, question7, question8, question9, question10;
    /**
     * Each bar's star count picks a label from question11_rating_options and is also sent as one
     * of the last five answers.
     */
    RatingBar rating1, rating2, rating3, rating4, rating5;
    /**
     * Each view shows the label of the rating bar with the same position, and is cleared when that
     * bar drops to zero.
     */
    TextView question11_first, question11_second, question11_third, question11_fourth, question11_fifth;
    CheckBox question5_1, question5_2, question5_3, question5_4, question5_5;
    /**
     * Each of these is only read when its question's trigger answer is chosen ("No" for question
     * 3, "Other" for 6, 7 and 10). question5_additional_info is optional and is appended to
     * question 5's answer.
     */
    EditText question3_other, question6_other, question7_other, question10_other, question5_additional_info;
    Button submit;
    TextView srceen_title, question_counter_tv;
    ImageView back_btn;

    Question5Adapter question5Adapter;
    ExpandableHeightListView question5_listView;
    /**
     * question5_list holds the labels of the checked question 5 boxes in the order they were
     * checked, and is the same list the adapter displays. counter_list holds the numbers of
     * answered questions as strings, each at most once, so its size is the count shown in
     * question_counter_tv.
     */
    ArrayList<String> question5_list, counter_list;

    /**
     * Ordered from lowest to highest, so index stars minus one gives the label: 1 star is "Poor"
     * and 5 stars is "Outstanding".
     */
    String[] question11_rating_options = new String[]{"Poor", "Needs Development", "Meets Expectations", "Exceeds Expectations", "Outstanding"};
    /**
     * Shown just before the submit request and dismissed on each of the response paths below.
     */
    ProgressDialog pd;
    /**
     * survey_date is prefilled with today's date in onCreate, and from_date and to_date are filled
     * only through the date picker. validateForm requires the two duration fields to be non-empty.
     */
    EditText survey_date, from_date, to_date;

    /**
     * Finds every view, fills the survey date and attaches the listeners. Each radio group
     * listener adds its question number to counter_list once and then shows the new count. Groups
     * 3, 6, 7 and 10 also show or hide their free-text field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // MODE_PRIVATE keeps this preferences file readable only by this app.
        prefs = this.getSharedPreferences("eurostarrental", Context.MODE_PRIVATE);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("Survey");

        back_btn.setOnClickListener(this);


        // initial date for the date picker
        calenderView();
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, this, true);
        // Records which screen is current in a shared static field.
        AppData.CURRENT_SCREEN = "survey";


        question5_list = new ArrayList<>();
        question5_listView = (ExpandableHeightListView) findViewById(R.id.question5_listView);

        question3_other = (EditText) findViewById(R.id.question3_other_et);
        question6_other = (EditText) findViewById(R.id.question6_other);
        question7_other = (EditText) findViewById(R.id.question7_other);
        question10_other = (EditText) findViewById(R.id.question10_other);
        survey_date = (EditText) findViewById(R.id.survey_date);
        from_date = (EditText) findViewById(R.id.from_date);
        to_date = (EditText) findViewById(R.id.to_date);
        question5_additional_info = (EditText) findViewById(R.id.question5_additional_info);

        // The pattern pads the month to two digits but not the day, so the third month's seventh
        // day renders as "03" and "7". Dates chosen later through showDate pad neither part.
        CharSequence currentDate = DateFormat.format("yyyy-MM-d", new Date().getTime());

        survey_date.setText(currentDate);

        question_counter_tv = (TextView) findViewById(R.id.question_counter_tv);

        question1 = (RadioGroup) findViewById(R.id.question1);
        question2 = (RadioGroup) findViewById(R.id.question2);
        question3 = (RadioGroup) findViewById(R.id.question3);
        question4 = (RadioGroup) findViewById(R.id.question4);
        question6 = (RadioGroup) findViewById(R.id.question6);
        question7 = (RadioGroup) findViewById(R.id.question7);
        question8 = (RadioGroup) findViewById(R.id.question8);
        question9 = (RadioGroup) findViewById(R.id.question9);
        question10 = (RadioGroup) findViewById(R.id.question10);

        rating1 = (RatingBar) findViewById(R.id.rating1);
        rating2 = (RatingBar) findViewById(R.id.rating2);
        rating3 = (RatingBar) findViewById(R.id.rating3);
        rating4 = (RatingBar) findViewById(R.id.rating4);
        rating5 = (RatingBar) findViewById(R.id.rating5);

        question11_first = (TextView) findViewById(R.id.question11_first);
        question11_second = (TextView) findViewById(R.id.question11_second);
        question11_third = (TextView) findViewById(R.id.question11_third);
        question11_fourth = (TextView) findViewById(R.id.question11_fourth);
        question11_fifth = (TextView) findViewById(R.id.question11_fifth);

        // Must run after the five rating bars and five label views are found, because the
        // listeners it attaches read both sets of fields.
        addRatingBarListner();


        question5_1 = (CheckBox) findViewById(R.id.question5_1);
        question5_2 = (CheckBox) findViewById(R.id.question5_2);
        question5_3 = (CheckBox) findViewById(R.id.question5_3);
        question5_4 = (CheckBox) findViewById(R.id.question5_4);
        question5_5 = (CheckBox) findViewById(R.id.question5_5);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);


        question5_1.setOnClickListener(this);
        question5_2.setOnClickListener(this);
        question5_3.setOnClickListener(this);
        question5_4.setOnClickListener(this);
        question5_5.setOnClickListener(this);
        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);


        // The adapter is given question5_list itself, so onClick only has to mutate that list and
        // call notifyDataSetChanged for the shown rows to follow.
        question5Adapter = new Question5Adapter(this, question5_list);
        question5_listView.setAdapter(question5Adapter);
        question5_listView.setExpanded(true);


        // The counter update is guarded by contains, so changing an answer that is already given
        // leaves the count as it is. For example, switching question 1 from one option to another
        // keeps "1" in the list once.
        question1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!counter_list.contains("1")) {
                    counter_list.add("1");
                }
                question_counter_tv.setText("" + counter_list.size());
            }
        });

        question2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!counter_list.contains("2")) {
                    counter_list.add("2");
                }
                question_counter_tv.setText("" + counter_list.size());
            }
        });


        // Looks up the checked button by the id the group reports, then decides on the button's
        // visible text. A case-insensitive "No" reveals the layout holding question3_other_et, and
        // any other answer hides it again.
        question3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = question3.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                LinearLayout question3_other_layout = (LinearLayout) findViewById(R.id.question3_other);

                // The comparison uses the button's label, so renaming that option in the layout
                // changes which choice reveals the extra field.
                if (radioButton.getText().toString().equalsIgnoreCase("No")) {
                    question3_other_layout.setVisibility(View.VISIBLE);
                } else {
                    question3_other_layout.setVisibility(View.GONE);
                }


                if (!counter_list.contains("3")) {
                    counter_list.add("3");
                }
                question_counter_tv.setText("" + counter_list.size());


            }
        });


        question4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!counter_list.contains("4")) {
                    counter_list.add("4");
                }
                question_counter_tv.setText("" + counter_list.size());
            }
        });


        // Same pattern as question 3, but the trigger text is "Other" and the revealed view is the
        // question6_other field itself rather than a wrapping layout.
        question6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = question6.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                EditText question6_other_text = (EditText) findViewById(R.id.question6_other);

                if (radioButton.getText().toString().equalsIgnoreCase("Other")) {
                    question6_other_text.setVisibility(View.VISIBLE);
                } else {
                    question6_other_text.setVisibility(View.GONE);
                }


                if (!counter_list.contains("6")) {
                    counter_list.add("6");
                }
                question_counter_tv.setText("" + counter_list.size());


            }
        });


        // Reveals question7_other only when the checked button's text is "Other", in any letter
        // case.
        question7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = question7.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                EditText question7_other = (EditText) findViewById(R.id.question7_other);

                if (radioButton.getText().toString().equalsIgnoreCase("Other")) {
                    question7_other.setVisibility(View.VISIBLE);
                } else {
                    question7_other.setVisibility(View.GONE);
                }


                if (!counter_list.contains("7")) {
                    counter_list.add("7");
                }
                question_counter_tv.setText("" + counter_list.size());


            }
        });


        question8.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!counter_list.contains("8")) {
                    counter_list.add("8");
                }
                question_counter_tv.setText("" + counter_list.size());
            }
        });


        question9.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!counter_list.contains("9")) {
                    counter_list.add("9");
                }
                question_counter_tv.setText("" + counter_list.size());
            }
        });


        // Reveals question10_other only when the checked button's text is "Other", in any letter
        // case. Question 10 is recorded in counter_list as "10".
        question10.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = question10.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                EditText question10_other = (EditText) findViewById(R.id.question10_other);

                if (radioButton.getText().toString().equalsIgnoreCase("Other")) {
                    question10_other.setVisibility(View.VISIBLE);
                } else {
                    question10_other.setVisibility(View.GONE);
                }


                if (!counter_list.contains("10")) {
                    counter_list.add("10");
                }
                question_counter_tv.setText("" + counter_list.size());


            }
        });


        // Assigned here, after the listeners are attached. Those listeners only read counter_list
        // when they are invoked, not while they are being set up.
        counter_list = new ArrayList<>();
    }


    /**
     * Captures today's year, zero-based month and day into the fields passed to the
     * DatePickerDialog in onCreateDialog.
     */
    private void calenderView() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

    }

    public void setDate(View view) {
        Toast.makeText(getApplicationContext(), "ca",
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Chooses the field that showDate writes to: 0 writes survey_date, 1 writes from_date, and any
     * other value (onClick sets 2) writes to_date. onClick sets it just before opening the picker.
     */
    int dateDialog = 0;

    /**
     * Serves the managed dialog that showDialog(999) requests. The Activity creates it once and
     * reuses it on later calls, so the picker opens on today's date the first time and keeps its
     * last chosen date afterwards. A single dialog serves both duration fields. Any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);


        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int selectedYear, int selectedMonth, int selectedDay) {
                    // DatePicker months are zero-based, so a picked month index of 2 reaches
                    // showDate as 3.
                    showDate(selectedYear, selectedMonth + 1, selectedDay);
                }
            };

    /**
     * Writes year-month-day without zero padding, so year Y, month 3 and day 5 become "Y-3-5". The
     * target field is chosen by dateDialog at the time the date is set.
     */
    private void showDate(int year, int month, int day) {


        if (dateDialog == 0)
            survey_date.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        else if (dateDialog == 1)
            from_date.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        else
            to_date.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));


    }

    int hour, minute;
    private Calendar calendar;
    private int year, month, day;

    /**
     * Checks the answers in order: the two duration dates, questions 1 to 4, question 5, questions
     * 6 to 10, then the five ratings. The first missing item shows a toast. Only then does it
     * build the 15-entry answer list and post it asynchronously, so the server result arrives
     * later in the handler. onClick ignores the return value.
     */
    public boolean validateForm() {

        Log.i("--- key", "" + counter_list.size());

        boolean flag = true;
        // These lookups run before any answer is checked. When a group has nothing checked, its id
        // is -1 and no button is found. Each button is only dereferenced further down, after its
        // group has passed the check.
        int selectedId = question1.getCheckedRadioButtonId();
        RadioButton question_1_radio = (RadioButton) findViewById(selectedId);

        selectedId = question2.getCheckedRadioButtonId();
        RadioButton question_2_radio = (RadioButton) findViewById(selectedId);

        selectedId = question3.getCheckedRadioButtonId();
        RadioButton question_3_radio = (RadioButton) findViewById(selectedId);

        selectedId = question4.getCheckedRadioButtonId();
        RadioButton question_4_radio = (RadioButton) findViewById(selectedId);

        selectedId = question6.getCheckedRadioButtonId();
        RadioButton question_6_radio = (RadioButton) findViewById(selectedId);

        selectedId = question7.getCheckedRadioButtonId();
        RadioButton question_7_radio = (RadioButton) findViewById(selectedId);

        selectedId = question8.getCheckedRadioButtonId();
        RadioButton question_8_radio = (RadioButton) findViewById(selectedId);

        selectedId = question9.getCheckedRadioButtonId();
        RadioButton question_9_radio = (RadioButton) findViewById(selectedId);

        selectedId = question10.getCheckedRadioButtonId();
        RadioButton question_10_radio = (RadioButton) findViewById(selectedId);


        // Only emptiness is checked. The from and to dates are not compared with each other.
        if ( from_date.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Select Duration From Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ( to_date.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Select Duration To Date", Toast.LENGTH_SHORT).show();
            return false;
        }


        // getCheckedRadioButtonId returns -1 when nothing is checked, and view ids assigned from
        // layouts are positive, so "< 1" means unanswered.
        if (question1.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 1 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question2.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 2 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question3.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 3 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question4.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 4 ", Toast.LENGTH_SHORT).show();
            return false;
        }

        // validateQuestion5 returns true when no box is checked, so true here means question 5 is
        // still unanswered.
        if (validateQuestion5()) {
            Toast.makeText(this, "Please Complete Question 5 ", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (question6.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 6 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question7.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 7 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question8.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 8 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question9.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 9 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (question10.getCheckedRadioButtonId() < 1) {
            Toast.makeText(this, "Please Answer Question 10 ", Toast.LENGTH_SHORT).show();
            return false;

        } else {


            // checkLastQuestion returns true when any bar has under one star. In that case only
            // the toast is shown and nothing is sent.
            if (checkLastQuestion()) {
                Toast.makeText(this, "Please rate all the services experiences.", Toast.LENGTH_SHORT).show();
            } else {

                // The position of each entry identifies its question: questions 1 to 10 take
                // positions 0 to 9, and the five rating labels take positions 10 to 14. Inserting
                // or reordering entries shifts every later answer.
                ArrayList<String> ans_list = new ArrayList<>();
                ans_list.add(question_1_radio.getText().toString());
                ans_list.add(question_2_radio.getText().toString());

                // A "No" answer needs its explanation, and the explanation is joined into one
                // entry as "No-" followed by the text. The empty check runs only at this point,
                // after the request-free checks above have passed.
                if (question_3_radio.getText().toString().equalsIgnoreCase("No") && question3_other.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Complete Question 3 ", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (question_3_radio.getText().toString().equalsIgnoreCase("No") && !question3_other.getText().toString().isEmpty()) {
                    ans_list.add("No-" + question3_other.getText().toString());
                } else
                    ans_list.add(question_3_radio.getText().toString());


                ans_list.add(question_4_radio.getText().toString());

                String question5_String = "";

                // Each checked label is followed by a comma, in the order the boxes were checked.
                // For example, checking A and then B gives "A,B,".
                for (int k = 0; k < question5_list.size(); k++) {
                    question5_String += question5_list.get(k) + ",";
                }


                // With additional text "x", the example above becomes "A,B,-x". With no text, the
                // trailing comma stays and nothing else is added.
                if (!question5_additional_info.getText().toString().isEmpty())
                    question5_String += "-" + question5_additional_info.getText().toString();

                ans_list.add(question5_String);


                // Questions 6, 7 and 10 follow the same rule with "Other": the text is required
                // and is recorded as "Other-" followed by the text.
                if (question_6_radio.getText().toString().equalsIgnoreCase("Other") && question6_other.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Complete Question 6 ", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (question_6_radio.getText().toString().equalsIgnoreCase("Other") && !question6_other.getText().toString().isEmpty()) {
                    ans_list.add("Other-" + question6_other.getText().toString());
                } else
                    ans_list.add(question_6_radio.getText().toString());

                if (question_7_radio.getText().toString().equalsIgnoreCase("Other") && question7_other.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Complete Question 7 ", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (question_7_radio.getText().toString().equalsIgnoreCase("Other") && !question7_other.getText().toString().isEmpty()) {
                    ans_list.add("Other-" + question7_other.getText().toString());
                } else
                    ans_list.add(question_7_radio.getText().toString());

                ans_list.add(question_8_radio.getText().toString());

                ans_list.add(question_9_radio.getText().toString());

                if (question_10_radio.getText().toString().equalsIgnoreCase("Other") && question10_other.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Complete Question 10 ", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (question_10_radio.getText().toString().equalsIgnoreCase("Other") && !question10_other.getText().toString().isEmpty()) {
                    ans_list.add("Other-" + question10_other.getText().toString());
                } else
                    ans_list.add(question_10_radio.getText().toString());


                int optionIndex;
                // A star count maps to a label index as stars minus one. For example, 3.0 stars
                // gives index 2, "Meets Expectations", and 2.5 gives (int) 1.5 = 1, "Needs
                // Development". checkLastQuestion has already rejected anything below 1, so the
                // index is never negative. A bar allowing more than five stars would run past the
                // five-entry array.
                optionIndex = (int) (rating1.getRating() - 1);
                ans_list.add(question11_rating_options[optionIndex]);

                optionIndex = (int) (rating2.getRating() - 1);
                ans_list.add(question11_rating_options[optionIndex]);

                optionIndex = (int) (rating3.getRating() - 1);
                ans_list.add(question11_rating_options[optionIndex]);

                optionIndex = (int) (rating4.getRating() - 1);
                ans_list.add(question11_rating_options[optionIndex]);

                optionIndex = (int) (rating5.getRating() - 1);
                ans_list.add(question11_rating_options[optionIndex]);

                // user_id comes from preferences and falls back to "0" when no "id" is stored. The
                // answer list goes under a single "answer" key, next to the three date strings
                // exactly as they appear in their fields.
                RequestParams params = new RequestParams();
                params.add("user_id", prefs.getString("id","0"));
                params.put("answer", ans_list);
                params.put("survey_date", survey_date.getText().toString());
                params.put("from_date", from_date.getText().toString());
                params.put("to_date", to_date.getText().toString());
                Log.i("-- params : ", params.toString());

                AsyncHttpClient client = new AsyncHttpClient();
                // Shown before the post so the user sees the wait. Each callback below dismisses
                // it.
                pd.show();

                // The request goes to the submit_survey path under the shared server URL. The
                // handler receives the raw response text and parses it itself.
                client.post(AppData.SERVER_URL + "submit_survey", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        pd.dismiss();
                        Toast.makeText(Survey.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        try {

                            // The body must be a JSON object with string "status" and "msg" keys.
                            // A non-JSON body or a missing key lands in the catch below.
                            JSONObject responseObject = new JSONObject(responseString);
                            pd.dismiss();
                            // Any status other than "success", in any letter case, keeps the user
                            // on the form and shows the server's msg.
                            if (responseObject.getString("status").equalsIgnoreCase("success")) {
                                Intent intent = new Intent(Survey.this, ThankYou.class);
                                intent.putExtra("content", responseObject.getString("msg"));
                                startActivity(intent);
                                // Finishing removes the survey from the back stack, so going back
                                // from ThankYou does not return to the filled form.
                                finish();
                            } else {
                                Toast.makeText(Survey.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            // Handles the same way as a failed request: the dialog is closed and
                            // "Try Again" is shown.
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(Survey.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


            }


        }
        return flag;
    }

    // true when question 5 is unanswered, i.e. none of its boxes is checked
    public boolean validateQuestion5() {
        boolean flag = false;

        if (!question5_1.isChecked() && !question5_2.isChecked() && !question5_3.isChecked() && !question5_4.isChecked() && !question5_5.isChecked()) {
            flag = true;
        }


        return flag;
    }

    /**
     * Dispatches on view id. The five question 5 cases are identical apart from their checkbox,
     * and each keeps question5_list and counter_list in step with that box's checked state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // The result of validateForm is not used. Success or failure is reported through
            // toasts and the network callbacks.
            case R.id.submit:
                validateForm();


                break;
            // isChecked already reflects the new state when the click arrives, so a checked box
            // adds its label and an unchecked box removes it.
            case R.id.question5_1:
                if (question5_1.isChecked()) {
                    question5_list.add(question5_1.getText().toString());
                } else {
                    // The label was added when the box was checked, so indexOf finds it. The value
                    // is an int, so remove(int) removes by position.
                    question5_list.remove(question5_list.indexOf(question5_1.getText().toString()));
                }

                // counter_list.remove is given a String, so it removes by value and does nothing
                // when "5" is absent. Question 5 counts as answered while at least one box is
                // checked.
                if (question5_list.size() < 1)
                    counter_list.remove("5");
                else if (!counter_list.contains("5")) {
                    counter_list.add("5");
                }

                // Refreshes the adapter's rows from the list it shares with this activity.
                question5Adapter.notifyDataSetChanged();
                question5_listView.setExpanded(true);

                question_counter_tv.setText("" + counter_list.size());

                break;

            case R.id.question5_2:
                if (question5_2.isChecked()) {
                    question5_list.add(question5_2.getText().toString());
                } else {
                    question5_list.remove(question5_list.indexOf(question5_2.getText().toString()));
                }

                if (question5_list.size() < 1)
                    counter_list.remove("5");
                else if (!counter_list.contains("5"))
                    counter_list.add("5");

                question5Adapter.notifyDataSetChanged();
                question5_listView.setExpanded(true);
                question_counter_tv.setText("" + counter_list.size());
                break;
            case R.id.question5_3:
                if (question5_3.isChecked()) {
                    question5_list.add(question5_3.getText().toString());
                } else {
                    question5_list.remove(question5_list.indexOf(question5_3.getText().toString()));
                }

                if (question5_list.size() < 1)
                    counter_list.remove("5");
                else if (!counter_list.contains("5"))
                    counter_list.add("5");

                question5Adapter.notifyDataSetChanged();
                question5_listView.setExpanded(true);

                question_counter_tv.setText("" + counter_list.size());

                break;
            case R.id.question5_4:
                if (question5_4.isChecked()) {
                    question5_list.add(question5_4.getText().toString());
                } else {
                    question5_list.remove(question5_list.indexOf(question5_4.getText().toString()));
                }

                if (question5_list.size() < 1)
                    counter_list.remove("5");
                else if (!counter_list.contains("5"))
                    counter_list.add("5");

                question5Adapter.notifyDataSetChanged();
                question5_listView.setExpanded(true);
                question_counter_tv.setText("" + counter_list.size());

                break;
            case R.id.question5_5:
                if (question5_5.isChecked()) {
                    question5_list.add(question5_5.getText().toString());
                } else {
                    question5_list.remove(question5_list.indexOf(question5_5.getText().toString()));
                }

                if (question5_list.size() < 1)
                    counter_list.remove("5");
                else if (!counter_list.contains("5"))
                    counter_list.add("5");


                question5Adapter.notifyDataSetChanged();
                question5_listView.setExpanded(true);

                question_counter_tv.setText("" + counter_list.size());

                break;

            // The flag must be set before showDialog, because the dialog's listener reads it only
            // when a date is confirmed.
            case R.id.from_date:
                dateDialog = 1;
                showDialog(999);
                break;
            case R.id.to_date:
                dateDialog = 2;
                showDialog(999);
                break;
        }

    }


    /**
     * Each bar updates its own label view whenever its rating changes. The label index is the
     * rating minus one, truncated toward zero.
     */
    public void addRatingBarListner() {

        rating1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 0 clears the label. A half-step rating of 0.5 gives (int) -0.5 = 0,
                // which is "Poor", and 4.5 gives index 3, "Exceeds Expectations".
                if (rating1.getRating() > 0)
                    question11_first.setText(question11_rating_options[(int) (rating - 1)]);
                else
                    question11_first.setText("");

            }
        });
        rating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating2.getRating() > 0)
                    question11_second.setText(question11_rating_options[(int) (rating - 1)]);
                else
                    question11_second.setText("");

            }
        });
        rating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating3.getRating() > 0)
                    question11_third.setText(question11_rating_options[(int) (rating - 1)]);
                else
                    question11_third.setText("");

            }
        });
        rating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating4.getRating() > 0)
                    question11_fourth.setText(question11_rating_options[(int) (rating - 1)]);
                else
                    question11_fourth.setText("");

            }
        });
        rating5.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating5.getRating() > 0)
                    question11_fifth.setText(question11_rating_options[(int) (rating - 1)]);
                else
                    question11_fifth.setText("");

            }
        });


    }


    /**
     * Returns true when any of the five bars is below one star, which covers unrated bars and
     * half-star ratings alone. It returns false only when all five have at least one star.
     */
    public boolean checkLastQuestion() {

        Log.i("-- rating : ", "" + rating1.getRating());

        if (rating1.getRating() < 1)
            return true;

        if (rating2.getRating() < 1)
            return true;


        if (rating3.getRating() < 1)
            return true;


        if (rating4.getRating() < 1)
            return true;


        if (rating5.getRating() < 1)
            return true;


        return false;
    }

}
