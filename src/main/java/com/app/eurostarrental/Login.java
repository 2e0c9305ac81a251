/*
 * Signs a user in either with email and password or through Facebook, then stores the account
 * record the server returns and moves on to the next screen. onCreate wires the form buttons to
 * onClick and calls initFB, which sets up the Facebook wrapper and a chain of listeners: login,
 * then a profile fetch, then fbLogin. loignUser and fbLogin both post to the same signin endpoint,
 * handle the reply the same way and pass the record to saveUserData. AppData flags decide where a
 * successful or guest sign-in goes, and the single ProgressDialog pd is shown and dismissed across
 * these asynchronous steps.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.CheckInternetConnection;
import com.app.eurostarrental.util.SetFont;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {

    EditText email_address, password;
    TextView account_text;
    Button signup_btn;
    Button btnFbSigninLogin;
    ImageView signin_btn;
    /**
     * One dialog shared by the direct sign-in, the Facebook callbacks and fbLogin; each callback
     * that can end a step dismisses it.
     */
    ProgressDialog pd;
    Button login_guest;
    TextView forgot_password;
    /**
     * Assigned at the end of initFB and again in onResume; onActivityResult calls it without a
     * null check, so it must be set before any activity result arrives.
     */
    SimpleFacebook mSimpleFacebook;
    CheckInternetConnection checkInternetConnection;
    /**
     * The "eurostarrental" preferences file is also opened by PaymentWithCard, which reads back
     * the keys that saveUserData writes here.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        checkInternetConnection = new CheckInternetConnection(this);
        prefs = getSharedPreferences("eurostarrental", MODE_PRIVATE);

        Typeface thinTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        // Applies the thin font across the main layout; the bold font for account_text is set
        // afterwards, so this call cannot replace it.
        new SetFont().setFont((LinearLayout) this.findViewById(R.id.login_main_layout), thinTypeface);

        signup_btn = (Button) findViewById(R.id.signup_btn);
        login_guest = (Button) findViewById(R.id.login_guest);
        account_text = (TextView) findViewById(R.id.account_text);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        email_address = (EditText) findViewById(R.id.email_address);
        password = (EditText) findViewById(R.id.password);
        signin_btn = (ImageView) findViewById(R.id.signin_btn);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");

        account_text.setTypeface(boldTypeface);

        signup_btn.setOnClickListener(this);
        signin_btn.setOnClickListener(this);
        login_guest.setOnClickListener(this);
        forgot_password.setOnClickListener(this);

        // Logs the signing-certificate hashes before the Facebook setup runs.
        printKeyhash();

        // initFB has to run here: it looks up btnFbLogin in the layout set above and assigns
        // mSimpleFacebook, which onActivityResult depends on.
        initFB();
    }


    /**
     * The Facebook login flow returns through this callback, so the wrapper must receive the
     * result for the login listeners to fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activate the sdk on complete login
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the global Facebook configuration, builds the profile fields to fetch and the listener
     * chain, binds the Facebook button, then fetches the wrapper instance for this activity.
     */
    public void initFB() {

        Permission[] permissions = new Permission[]{
                Permission.EMAIL,
                Permission.PUBLISH_ACTION,
        };

        final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().setAppId("YOUR_FACEBOOK_APP_ID").setNamespace("easyquran").setPermissions(permissions).build();

        // The configuration is set globally before getInstance is called at the end of this
        // method.
        SimpleFacebook.setConfiguration(configuration);

        // profile properties requested after login, including a 200x200 square picture
        PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
        pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
        pictureAttributes.setHeight(200);
        pictureAttributes.setWidth(200);

        // Of these fields, only email, first_name and last_name are read later, when
        // onProfileListener passes them to fbLogin.
        final Profile.Properties properties = new Profile.Properties.Builder()
                .add("id")
                .add("first_name")
                .add("last_name")
                .add("bio")
                .add("third_party_id")
                .add("email")
                .add("birthday")
                .add("gender")
                .add("website")
                .add("hometown")
                .add("link")
                .add("name")
                .add("picture", pictureAttributes)
                .build();

        // Runs after a successful login; it dismisses the dialog only for fbLogin to show it again
        // while the server request runs.
        final OnProfileListener onProfileListener = new OnProfileListener() {
            @Override
            public void onComplete(Profile profile) {
                pd.dismiss();
                fbLogin(profile.getEmail(), profile.getFirstName(), profile.getLastName());
                super.onComplete(profile);
            }
        };

        // Each outcome of the Facebook login dismisses the dialog shown by the button click. Only
        // onLogin continues; cancel, failure and exception leave the user on this screen with no
        // message.
        final OnLoginListener onLoginListener = new OnLoginListener() {
            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                Log.i("EasyQuran", "Logged in");
                pd.dismiss();
                // get the profile information after login to facebook
                mSimpleFacebook.getProfile(properties, onProfileListener);
            }

            @Override
            public void onCancel() {
                pd.dismiss();

            }

            @Override
            public void onFail(String reason) {
                pd.dismiss();

            }

            @Override
            public void onException(Throwable throwable) {
                pd.dismiss();

            }
        };


        btnFbSigninLogin = (Button) findViewById(R.id.btnFbLogin);
        btnFbSigninLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the dialog is shown, so an offline tap only
                // produces a toast.
                if (checkInternetConnection.isConnectedToInternet()) {
                    pd.show();
                    // Reads the field when the button is tapped, so it uses whichever instance
                    // onResume most recently stored.
                    mSimpleFacebook.login(onLoginListener);
                } else {
                    pd.dismiss();
                    Toast.makeText(Login.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        final OnLogoutListener onLogoutListener = new OnLogoutListener() {
            @Override
            public void onLogout() {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Facebook logged out from your app", Toast.LENGTH_LONG).show();
            }

        };
        // Fetched after setConfiguration above, bound to this activity.
        mSimpleFacebook = SimpleFacebook.getInstance(this);

    }

    @Override
    protected void onResume() {
        // Fetched again each time the activity returns to the foreground, so the field stays bound
        // to this activity.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signin_btn:
                loignUser();
                break;
            case R.id.signup_btn:
                startActivity(new Intent(Login.this, Signup.class));
                break;
            case R.id.login_guest:
                // A guest arriving from a car's details clears the flag, marks the guest login and
                // goes to the guest details form, and this screen finishes. Otherwise Home opens
                // while this screen stays on the back stack.
                if (AppData.BACK_TO_CAR_DETAIL) {
                    AppData.BACK_TO_CAR_DETAIL = false;
                    AppData.guest_login = true;
                    startActivity(new Intent(Login.this, GuestPersonalDetails.class));
                    this.finish();
                } else {
                    startActivity(new Intent(Login.this, Home.class));
                }
                break;
            case R.id.forgot_password:
                startActivity(new Intent(Login.this, ForgotPassword.class));
                break;
        }
    }

    /**
     * Validates the form and posts the credentials to the signin endpoint; the reply is handled
     * asynchronously in the handler's callbacks.
     */
    public void loignUser() {

        // Only empty text is rejected; the values are not trimmed, so a single space passes and is
        // sent as is.
        if (!email_address.getText().toString().isEmpty() && !password.getText().toString().isEmpty()) {
            pd.show();
            RequestParams params = new RequestParams();
            params.add("email", email_address.getText().toString());
            params.add("password", password.getText().toString());
            params.add("login_type", "direct");
            // The device token is read from AppData when the request is built.
            params.add("device_id", AppData.DEVICE_TOKEN);
            params.add("device_type", "Android");
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(AppData.SERVER_URL + "signin", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(Login.this, "Try Again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The body is parsed before the dialog is dismissed; if parsing throws,
                        // the catch block dismisses it instead.
                        JSONObject jsonRootObject = new JSONObject(responseString);
                        Log.i("-- response", responseString);
                        pd.dismiss();
                        // The status match ignores case, so "SUCCESS" also counts as success.
                        if (jsonRootObject.getString("status").equalsIgnoreCase("success")) {
                            // The record is stored before navigating, so the next screen can read
                            // it. If the record or any field saveUserData reads is missing, a
                            // JSONException jumps to the catch block and nothing is saved.
                            saveUserData(prefs, jsonRootObject.getJSONObject("record"));
                            // The flag is cleared when used, so later sign-ins go to Home unless
                            // it is set again.
                            if (AppData.BACK_TO_CAR_DETAIL) {
                                AppData.BACK_TO_CAR_DETAIL = false;
                                Intent intent = new Intent(Login.this, RentCarDetails.class);
                                startActivity(intent);
                                Login.this.finish();
                            } else {
                                Intent intent = new Intent(Login.this, Home.class);
                                startActivity(intent);
                                Login.this.finish();
                            }
                        } else {
                            // A failure reply must carry "msg"; without it getString throws and
                            // the user sees "Try Again".
                            Toast.makeText(Login.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        Toast.makeText(Login.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(Login.this, "Fields are missing", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Signs in with the Facebook profile's email and names and no password, using login_type
     * "facebook" on the same endpoint. Success and failure replies are handled exactly as in
     * loignUser.
     */
    public void fbLogin(final String email, final String fname, final String lname) {

        pd.show();
        RequestParams params = new RequestParams();
        params.add("email", email);
        params.add("login_type", "facebook");
        params.add("first_name", fname);
        params.add("last_name", lname);
        params.add("device_id", AppData.DEVICE_TOKEN);
        params.add("device_type", "Android");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(AppData.SERVER_URL + "signin", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(Login.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.i("-- test", responseString);
                    JSONObject jsonRootObject = new JSONObject(responseString);
                    Log.i("-- response", responseString);
                    pd.dismiss();
                    // Same branching as loignUser: a stored record, then car details or Home
                    // depending on BACK_TO_CAR_DETAIL.
                    if (jsonRootObject.getString("status").equalsIgnoreCase("success")) {
                        saveUserData(prefs, jsonRootObject.getJSONObject("record"));
                        if (AppData.BACK_TO_CAR_DETAIL) {
                            AppData.BACK_TO_CAR_DETAIL = false;
                            Intent intent = new Intent(Login.this, RentCarDetails.class);
                            startActivity(intent);
                            Login.this.finish();
                        } else {
                            Intent intent = new Intent(Login.this, Home.class);
                            startActivity(intent);
                            Login.this.finish();
                        }
                    } else {
                        Toast.makeText(Login.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(Login.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Keeps the signed-in user's record; Signup signs its new user in through this too. */
    static void saveUserData(SharedPreferences prefs, JSONObject record) throws JSONException {

        // Each getString throws JSONException on a missing key before commit is reached, so an
        // incomplete record leaves the stored preferences unchanged.
        SharedPreferences.Editor editor = prefs.edit();
        // The server's user_id is stored under "id", the key PaymentWithCard reads for the
        // reservation's user_id.
        editor.putString("id", record.getString("user_id"));
        editor.putString("first_name", record.getString("first_name"));
        editor.putString("last_name", record.getString("last_name"));
        editor.putString("email", record.getString("email"));
        editor.putString("mobile", record.getString("mobile"));
        editor.putString("country", record.getString("country"));
        editor.putString("nationality", record.getString("nationality"));
        editor.putString("address", record.getString("address"));
        editor.putString("image", record.getString("image"));
        // Marks the user as signed in alongside the profile fields.
        editor.putBoolean("login", true);
        // commit writes synchronously, so the values are stored before the caller starts the next
        // screen.
        editor.commit();
    }


    // key hash...
    public void printKeyhash() {


        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo("com.app.eurostarrental", PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }

    }

}
