/*
 * Gathers app-wide static state and helpers that screens share. It holds the server base URLs, the
 * loaded rental and sale car lists, and flags that screens set and read to steer navigation. It
 * also validates email addresses, loads country dial codes from an asset file, and wires the
 * shared footer bar so each button opens its screen. Everything is static, so values live as long
 * as the process and every screen sees the same copy.
 */
package com.app.eurostarrental.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.app.eurostarrental.ContactUs;
import com.app.eurostarrental.Deals;
import com.app.eurostarrental.Home;
import com.app.eurostarrental.R;
import com.app.eurostarrental.SearchCarForRent;
import com.app.eurostarrental.Services;
import com.app.eurostarrental.beans.ContrycodeBean;
import com.app.eurostarrental.beans.RentCarListBean;
import com.app.eurostarrental.beans.SaleCarListBean;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppData {

    /**
     * Base address to which API endpoint names are appended.
     */
    public static String SERVER_URL = "https://www.carhire.example/mobileapp/index.php/rental_api/";
    public static String TOKEN_URL = "https://www.carhire.example/api/token/";

    /**
     * Both lists start empty and are shared by every screen that reads them.
     */
    public static ArrayList<RentCarListBean> rentCarListBeen = new ArrayList<RentCarListBean>();
    public static ArrayList<SaleCarListBean> saleCarListBeen = new ArrayList<SaleCarListBean>();

    /**
     * Indexes into the rent and sale lists, both 0 until a screen assigns them.
     */
    public static int CAR_FOR_RENT_INDEX, CAR_FOR_SALE_INDEX;

    /**
     * Empty until an image path is stored; isImageCaptured is false by default.
     */
    public static String imagePath = "";
    public static boolean isImageCaptured;

    /**
     * Null until a screen assigns it, so readers must handle null.
     */
    public static JSONObject reservation_details;
    public static Boolean BACK_TO_CAR_DETAIL = false, SEARCH_SCREEN = false;
    public static Boolean guest_login = false, payment_to_terms = false;

    /**
     * Screens must set CURRENT_SCREEN before any footer button is tapped, because the click
     * handlers call equalsIgnoreCase on it and a null value throws NullPointerException.
     */
    public static String CURRENT_SCREEN, DEVICE_TOKEN = "";

    /**
     * Null or empty input returns false before the pattern runs, so the matcher never sees null.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Reads the whole countries.txt asset, parses it as a JSON array of objects, and builds one
     * bean per entry from its name and dial_code fields. Any failure (missing file, bad JSON,
     * missing key) is printed and caught. The method then returns whatever entries were added
     * before the failure, which may be an empty list but never null.
     */
    static public ArrayList<ContrycodeBean> loadContCodes(Context con) {
        ArrayList<ContrycodeBean> countries = new ArrayList<ContrycodeBean>();
        try {
            InputStream ins = con.getAssets().open("countries.txt");
            int size = ins.available();
            byte[] buffer = new byte[size];
            ins.read(buffer);
            ins.close();
            // The bytes are decoded with the platform's default charset.
            JSONArray arr = new JSONArray(new String(buffer));
            for (int j = 0; j < arr.length(); j++) {
                String name = arr.getJSONObject(j).getString("name");
                String dialCode = arr.getJSONObject(j).getString("dial_code");
                countries.add(new ContrycodeBean(name, dialCode));
            }
        } catch (Exception e) {
            System.out.println("--exception in load countries");
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Attaches click handlers to the five footer buttons found in view. Each handler starts its
     * target activity unless CURRENT_SCREEN already names that screen, ignoring case, in which
     * case the tap does nothing. When finishAfter is true, the calling activity is closed after
     * the new one starts, so it does not stay on the back stack.
     */
    public static void footetBarClickListners(View view, final Activity context, final boolean finishAfter){

        TextView home = (TextView) view.findViewById(R.id.footer_home);
        TextView search = (TextView) view.findViewById(R.id.footer_search);
        TextView services = (TextView) view.findViewById(R.id.footer_services);
        TextView deals = (TextView) view.findViewById(R.id.footer_deals);
        TextView contact = (TextView) view.findViewById(R.id.footer_contact);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compared tag must equal, ignoring case, the value the search screen stores.
                // For example, "SAERCHCAR" also matches and blocks reopening.
                if(!CURRENT_SCREEN.equalsIgnoreCase("saerchcar")){
                    Intent intent = new Intent(context, SearchCarForRent.class);
                    context.startActivity(intent);
                    if(finishAfter)
                        context.finish();
                }
            }
        });
        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CURRENT_SCREEN.equalsIgnoreCase("service")){
                    Intent intent = new Intent(context, Services.class);
                    context.startActivity(intent);
                    if(finishAfter)
                        context.finish();
                }
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With CURRENT_SCREEN set to "Home", a tap here does nothing, since the
                // case-insensitive match treats it as already on that screen.
                if(!CURRENT_SCREEN.equalsIgnoreCase("home")){
                    Intent intent = new Intent(context, Home.class);
                    context.startActivity(intent);
                    if(finishAfter)
                        context.finish();
                }
            }
        });
        deals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CURRENT_SCREEN.equalsIgnoreCase("deals")){
                    Intent intent = new Intent(context, Deals.class);
                    context.startActivity(intent);
                    if(finishAfter)
                        context.finish();
                }
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CURRENT_SCREEN.equalsIgnoreCase("contactus")){
                    Intent intent = new Intent(context, ContactUs.class);
                    context.startActivity(intent);
                    if(finishAfter)
                        context.finish();
                }
            }
        });
    }
}
