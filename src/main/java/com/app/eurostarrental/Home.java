/*
 * Main landing screen: it builds the side drawer menu, shows the signed-in user's name and photo
 * from the "eurostarrental" SharedPreferences, and sends taps on tiles and drawer rows to the
 * other activities. The drawer's twelfth row switches between Login and Logout based on the
 * "login" flag, and onResume rewrites that row after the user returns from signing in. On creation
 * it checks Google Play Services before starting the GCM registration service, and it sends the
 * Firebase instance token to the server in the background. Before opening a screen it resets the
 * shared static flags AppData.CURRENT_SCREEN, AppData.SEARCH_SCREEN and ReservationData.start.
 * onCreate must finish before onResume and onPostCreate, because both use prefs, the drawer list
 * and the toggle that onCreate sets up.
 */
package com.app.eurostarrental;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.adapters.Drawer_adapter;
import com.app.eurostarrental.beans.Drawer_bean;
import com.app.eurostarrental.gcm.GCMRegistrationIntentService;
import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class Home extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout dlayout;
    /**
     * Content area that slides sideways as the drawer opens; see onDrawerSlide.
     */
    RelativeLayout mainView;
    private ListView mDrawerList;
    ActionBarDrawerToggle dtoggle;
    private ListView drawer_nav;
    /**
     * Always holds 12 entries, with the Login/Logout entry at index 11; the click switch and
     * onResume depend on that position.
     */
    ArrayList<Drawer_bean> drawer_list;
    Drawer_adapter drawerAdapter;
    RelativeLayout drawer;
    TextView footer_home;
    SharedPreferences prefs;
    ImageView top_menu, header_logo;
    ImageView car_for_rent, car_for_sale, cars_deals, cars_locations, home_about_us, home_contact;
    ImageView profile_image;
    TextView username;
    private static final String TAG = "FirebaseToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // getExtras() is null when the activity starts without extras, hence the null check before
        // reading "moredata".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.get("moredata") != null) {
            // The "moredata" extra routes straight to a section. Only "SaleCar", "RentCar" and
            // "Deals" do anything, and Home still finishes its own setup underneath. Other extras
            // leave the user on Home.
            startFirbaseActivity(bundle.get("moredata").toString());
        }

        // Runs before any view is looked up; it needs only the application context and this
        // activity to start the service.
        startGCMRegService();

        // Must be loaded before the profile image, drawer label and username code below, which all
        // read from it.
        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);
        dlayout = (DrawerLayout) findViewById(R.id.dlayout);
        mainView = (RelativeLayout) findViewById(R.id.mainView);
        /** getting reference of the drawer **/
        drawer = (RelativeLayout) findViewById(R.id.drawer);
        header_logo = (ImageView) findViewById(R.id.header_logo);
        top_menu = (ImageView) findViewById(R.id.top_menu);
        footer_home = (TextView) findViewById(R.id.footer_home);
        car_for_rent = (ImageView) findViewById(R.id.car_for_rent);
        car_for_sale = (ImageView) findViewById(R.id.car_for_sale);
        cars_deals = (ImageView) findViewById(R.id.cars_deals);
        cars_locations = (ImageView) findViewById(R.id.cars_locations);
        home_contact = (ImageView) findViewById(R.id.home_contact);
        home_about_us = (ImageView) findViewById(R.id.home_about_us);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        username = (TextView) findViewById(R.id.username);
        // The image is loaded only when a URL is stored; Picasso shows profile_icon while loading
        // and if the load fails.
        if (!prefs.getString("image", "").equalsIgnoreCase("")) {
            String url = prefs.getString("image", "");
            Picasso.with(Home.this).load(url).placeholder(R.drawable.profile_icon).error(R.drawable.profile_icon).into(profile_image);
        }

        dtoggle = new ActionBarDrawerToggle(this, dlayout, R.drawable.login_head, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the content along with the drawer instead of letting the drawer cover it;
                // for example, a slideOffset of 0.5 with a 300px drawer shifts mainView 150px to
                // the right.
                mainView.setTranslationX(slideOffset * drawer.getWidth());
                // Because mainView has been translated, the drawer is brought back to the front
                // and laid out again so it stays drawn above the content.
                dlayout.bringChildToFront(drawerView);
                dlayout.requestLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        };
        dlayout.setDrawerListener(dtoggle);
        drawer_nav = (ListView) findViewById(R.id.drawer_nav);

        // Order matters: the click switch below maps positions 0 to 11 to these entries, so adding
        // or reordering entries means changing the switch too.
        drawer_list = new ArrayList<>();
        drawer_list.add(new Drawer_bean("Profile", R.drawable.d_profile));
        drawer_list.add(new Drawer_bean("Reservation", R.drawable.d_cars_for_rent));
        drawer_list.add(new Drawer_bean("Deals", R.drawable.d_deals));
        drawer_list.add(new Drawer_bean("Cars For Rent", R.drawable.d_cars_for_rent));
        drawer_list.add(new Drawer_bean("Cars For Sale", R.drawable.d_survey));
        drawer_list.add(new Drawer_bean("Services", R.drawable.d_services));
        drawer_list.add(new Drawer_bean("Manage Bookings", R.drawable.d_reservation));
        drawer_list.add(new Drawer_bean("About Us", R.drawable.d_about_us));
        drawer_list.add(new Drawer_bean("Contact Us", R.drawable.d_contact_us));
        drawer_list.add(new Drawer_bean("Survey", R.drawable.d_survey));
        drawer_list.add(new Drawer_bean("Terms / Conditions", R.drawable.d_terms));
        // The last entry's label follows the stored login flag; the same flag is also passed to
        // the adapter.
        if (prefs.getBoolean("login", false)) {
            drawer_list.add(new Drawer_bean("Logout", R.drawable.d_logout));
        } else {
            drawer_list.add(new Drawer_bean("Login", R.drawable.d_logout));
        }

        drawerAdapter = new Drawer_adapter(Home.this, drawer_list, prefs.getBoolean("login", false));
        drawer_nav.setAdapter(drawerAdapter);
        // Marks Home as the active tab in the footer bar by giving it the active icon and colored
        // text.
        footer_home.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_icon_active, 0, 0);
        footer_home.setTextColor(Color.parseColor("#CB1616"));

        drawer_nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both "Reservation" (1) and "Cars For Rent" (3) open CarForRent; only the
                // Reservation path first clears ReservationData.start and AppData.SEARCH_SCREEN.
                switch (position) {
                    case 0:
                        //Profile
                        Intent profileIntent = new Intent(Home.this, Profile.class);
                        startActivity(profileIntent);
                        break;
                    case 1:
                        //reservation
                        ReservationData.start = false;
                        AppData.SEARCH_SCREEN = false;
                        Intent reserv = new Intent(Home.this, CarForRent.class);
                        startActivity(reserv);
                        break;
                    case 2:
                        Intent dealsIntent = new Intent(Home.this, Deals.class);
                        startActivity(dealsIntent);
                        break;
                    case 3:
                        Intent carForRentIntent = new Intent(Home.this, CarForRent.class);
                        startActivity(carForRentIntent);
                        break;
                    case 4:
                        Intent carForSaleIntent = new Intent(Home.this, CarForSale.class);
                        startActivity(carForSaleIntent);
                        break;
                    case 5:
                        Intent servicesIntent = new Intent(Home.this, Services.class);
                        startActivity(servicesIntent);
                        break;
                    case 6:
                        Intent searchReservationsIntent = new Intent(Home.this, SearchReservations.class);
                        startActivity(searchReservationsIntent);
                        break;
                    case 7:
                        Intent aboutUsIntent = new Intent(Home.this, AboutUs.class);
                        startActivity(aboutUsIntent);
                        break;
                    case 8:

                        Intent contactUsIntent = new Intent(Home.this, ContactUs.class);
                        startActivity(contactUsIntent);
                        break;
                    case 9:
                        Intent survey = new Intent(Home.this, Survey.class);
                        startActivity(survey);
                        break;
                    case 10:
                        Intent termsIntent = new Intent(Home.this, TermsAndConditions.class);
                        startActivity(termsIntent);
                        break;
                    case 11:
                        // The choice is made from the entry's current title rather than by reading
                        // prefs again, so the action always matches the label shown; onResume
                        // keeps that label up to date.
                        if (drawer_list.get(11).getTitle().equalsIgnoreCase("Login")) {
                            Intent login = new Intent(Home.this, Login.class);
                            startActivity(login);
                        } else {
                            logoutUser();
                        }
                        break;
                }
            }
        });
        dlayout.setDrawerListener(dtoggle);
        header_logo.setOnClickListener(this);
        top_menu.setOnClickListener(this);
        car_for_rent.setOnClickListener(this);
        car_for_sale.setOnClickListener(this);
        cars_deals.setOnClickListener(this);
        cars_locations.setOnClickListener(this);
        home_about_us.setOnClickListener(this);
        home_contact.setOnClickListener(this);
        // The name is shown only when logged in; the defaults give "Guest " when no first or last
        // name is stored.
        if (prefs.getBoolean("login", false)) {
            username.setText(prefs.getString("first_name", "Guest") + " " + prefs.getString("last_name", ""));
        }
        // Wires the shared footer bar; Home passes false here, while Inquiry and Locations pass
        // true.
        AppData.footetBarClickListners((LinearLayout) findViewById(R.id.footer_layout), this, false);
        AppData.CURRENT_SCREEN = "home";
        ReservationData.start = false;
        // Called on every creation, so the token is sent to the server each time Home is created.
        sendDataToken();
    }

    /**
     * Matching is exact and case-sensitive; the three values are distinct, so at most one activity
     * starts.
     */
    private void  startFirbaseActivity(String mesage) {
        if (mesage.equals("SaleCar")) {
            startActivity(new Intent(Home.this, CarForSale.class));
        }
        if (mesage.equals("RentCar")) {
            startActivity(new Intent(Home.this, CarForRent.class));
        }
        if (mesage.equals("Deals")) {
            startActivity(new Intent(Home.this, Deals.class));
        }
    }

    /**
     * Asynchronous in two stages: the Firebase task gives the instance token, and its completion
     * callback then makes a GET request with that token. The response body is never read; success
     * is only logged and failure shows a "Try Again" toast.
     */
    public void sendDataToken() {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // When the token task fails, the error is logged and no request is made.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        final String token = task.getResult().getToken();

                        AsyncHttpClient client = new AsyncHttpClient();
                        // The token is appended as-is to the end of AppData.TOKEN_URL and sent as
                        // part of the GET URL.
                        String fullUrl = AppData.TOKEN_URL + token;
                        client.get(fullUrl, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Toast.makeText(Home.this, "Try Again", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    Log.d(TAG, "Success");
                            }
                        });
                    }
                });
    }

    @Override
    protected void onResume() {
        ReservationData.start = false;
        AppData.CURRENT_SCREEN = "home";
        if (prefs.getBoolean("login", false)) {
            username.setText(prefs.getString("first_name", "Guest") + " " + prefs.getString("last_name", ""));
            drawer_list.remove(11);
            drawer_list.add(new Drawer_bean("Logout", R.drawable.d_logout));
            drawerAdapter.notifyDataSetChanged();
            if (!prefs.getString("image", "").equalsIgnoreCase("")) {
                String url = prefs.getString("image", "");
                Log.i("--- asd", url);
                Picasso.with(Home.this).load(url).placeholder(R.drawable.profile_icon).error(R.drawable.profile_icon).into(profile_image);
            }
        }
        super.onResume();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        dtoggle.syncState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_logo:
                dlayout.openDrawer(drawer);
                break;
            case R.id.car_for_rent:
                AppData.SEARCH_SCREEN = false;
                startActivity(new Intent(Home.this, CarForRent.class));
                break;
            case R.id.car_for_sale:
                startActivity(new Intent(Home.this, CarForSale.class));
                break;
            case R.id.cars_deals:
                startActivity(new Intent(Home.this, Deals.class));
                break;
            case R.id.cars_locations:
                startActivity(new Intent(Home.this, Locations.class));
                break;
            case R.id.home_contact:
                startActivity(new Intent(Home.this, ContactUs.class));
                break;
            case R.id.home_about_us:
                startActivity(new Intent(Home.this, AboutUs.class));
                break;
            case R.id.top_menu:
                dlayout.openDrawer(drawer);
                break;
            default:
                break;
        }
    }

    //Logout
    public void logoutUser() {
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing all data from Shared
        // After logout redirect user to Login Activity
        editor.clear();
        // commit() writes synchronously, so Login starts with the preferences already cleared.
        editor.commit();
        Intent loginIntent = new Intent(Home.this, Login.class);
        startActivity(loginIntent);
        // Finishing removes Home from the back stack, so Back from Login does not return to a Home
        // showing the old user.
        finish();
    }

    public void startGCMRegService() {

        // There are three outcomes: a recoverable problem shows a toast plus the system
        // notification, an unsupported device shows only a toast, and success starts the
        // registration service. The service starts only on success.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(getApplicationContext(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent itent = new Intent(Home.this, GCMRegistrationIntentService.class);
            startService(itent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of only finishing this activity.
        System.exit(0);
    }
}
