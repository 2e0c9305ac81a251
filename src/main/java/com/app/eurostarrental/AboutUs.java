/*
 * Shows the company's about page. onCreate builds the progress dialog and the header, then calls
 * getAboutUs, which sends one asynchronous GET to the server's "about" endpoint. That request's
 * callbacks dismiss the dialog and fill the cover image and the text from the "record" object. The
 * footer bar and the shared AppData.CURRENT_SCREEN tag are set up in onCreate after the request
 * has started.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.util.AppData;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Activity implements View.OnClickListener {

    TextView srceen_title, about_us_text;
    ImageView back_btn, about_us_cover;
    ProgressDialog pd;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The dialog must exist before getAboutUs runs, because that method shows it at once and
        // every callback path dismisses it.
        pd = new ProgressDialog(AboutUs.this);
        pd.setMessage("Please Wait...");
        about_us_text = (TextView) findViewById(R.id.about_us_text);
        about_us_cover = (ImageView) findViewById(R.id.about_us_cover);
        srceen_title = (TextView) findViewById(R.id.srceen_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        srceen_title.setText("About Us");
        back_btn.setOnClickListener(this);
        // The request only starts here; its result comes back later through the handler callbacks,
        // so the rest of onCreate does not wait for it.
        getAboutUs();
        LinearLayout footer_layout = (LinearLayout) findViewById(R.id.footer_layout);
        AppData.footetBarClickListners(footer_layout, AboutUs.this, true);
        // Shared AppData state records that this screen is now current, under the tag "aboutus".
        AppData.CURRENT_SCREEN = "aboutus";
    }

    /**
     * Shows the dialog and issues a GET to AppData.SERVER_URL + "about". A transport or HTTP error
     * goes to onFailure. Any body that arrives goes to onSuccess, which parses it as JSON.
     */
    public void getAboutUs() {
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppData.SERVER_URL + "about", new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                // On failure the dialog is closed and a generic "Try Again" toast is shown; the
                // text and cover keep their layout defaults.
                pd.dismiss();
                Toast.makeText(AboutUs.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                JSONObject resObject = null;
                try {
                    resObject = new JSONObject(s);
                    Log.i("-- response", s);
                    pd.dismiss();
                    // The outcome is read from "status", compared without regard to case, so
                    // "SUCCESS" also passes. Any other value shows the server's "msg" instead.
                    if (resObject.getString("status").equalsIgnoreCase("success")) {
                        // Ion loads the "image" URL into the cover view and shows the about_us
                        // drawable until the download finishes.
                        Ion.with(about_us_cover)
                                .placeholder(R.drawable.about_us)
                                .load(resObject.getJSONObject("record").getString("image"));
                        // The two entities are replaced in the raw string before Html.fromHtml
                        // parses it, so "A&amp;B" reaches the parser as "A&B". Each "\n\n" is
                        // folded to one "\n".
                        about_us_text.setText(Html.fromHtml(resObject.getJSONObject("record").getString("content").replace("&nbsp;", " ").replace("&amp;", "&").replace("\n\n", "\n")));
                    } else {
                        // If "msg" is absent, getString throws and the catch below shows "Try
                        // Again" instead.
                        Toast.makeText(AboutUs.this, resObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks a key, prints the trace and asks the user
                    // to try again.
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(AboutUs.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only back_btn is handled. A click from any other view that uses this listener does
        // nothing.
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
