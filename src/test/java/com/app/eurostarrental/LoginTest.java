/*
 * Tests sign-in, sign-out and Facebook sign-in against the backend replacement, with session state
 * checked in shared preferences. The register helper seeds one backend user, and signIn fills in
 * the Login form and taps sign in. Each test then waits for Login to finish, because the request
 * runs asynchronously, and checks which screen comes next and what the backend and preferences
 * hold. After each test the Facebook stub account is cleared.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.app.eurostarrental.util.AppData;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.After;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginTest extends AppTestBase {

    /** Puts a registered user into the backend. */
    static void register(server.BackendServer server, String email, String password, String first, String last) {
        // kv holds key and value pairs in turn, so the loop steps by 2; the LinkedHashMap keeps
        // that field order. The user is always stored under id "1", so a second call replaces the
        // first.
        Map<String, String> u = new LinkedHashMap<>();
        String[] kv = {"user_id", "1", "first_name", first, "last_name", last, "email", email, "mobile", "+971501234567",
                "country", "United Arab Emirates", "nationality", "Emirati", "address", "", "image", "", "password", password,
                "device_id", "", "device_type", ""};
        for (int i = 0; i < kv.length; i += 2) u.put(kv[i], kv[i + 1]);
        server.users.put("1", u);
    }

    static Login signIn(String email, String password) {
        // Each call opens a new Login screen, so an earlier failed attempt leaves no typed text
        // behind.
        Login login = open(Login.class);
        type(login, R.id.email_address, email);
        type(login, R.id.password, password);
        click(login, R.id.signin_btn);
        return login;
    }

    @After
    public void noFbAccount() {
        // Resets the account set on SimpleFacebook so that one test's account does not carry into
        // the next.
        SimpleFacebook.setAccount(null, null, null);
    }

    @Test
    public void signInReachesHomeWithName() {
        register(server, "ann@mail.example", "secret1", "Ann", "Lee");
        // Set before sign-in so that the sign-in sends it; the backend then stores it as the
        // user's device_id.
        AppData.DEVICE_TOKEN = "device-token-1";
        Login login = signIn("ann@mail.example", "secret1");
        waitFor(() -> login.isFinishing());
        Home home = next(login, Home.class);
        assertEquals("Ann Lee", text(home, R.id.username).trim());
        assertEquals("1", prefs().getString("id", ""));
        assertEquals("device-token-1", server.users.get("1").get("device_id"));
    }

    @Test
    public void signInGoesBackToTheCarWhenABookingSentTheUser() {
        register(server, "ann@mail.example", "secret1", "Ann", "Lee");
        // With this flag set, a successful sign-in goes to RentCarDetails instead of Home and
        // clears the flag.
        AppData.BACK_TO_CAR_DETAIL = true;
        Login login = signIn("ann@mail.example", "secret1");
        waitFor(() -> login.isFinishing());
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(RentCarDetails.class.getName(), started.getComponent().getClassName());
        assertFalse(AppData.BACK_TO_CAR_DETAIL);
        assertTrue(prefs().getBoolean("login", false));
    }

    @Test
    public void signInErrors() {
        register(server, "ann@mail.example", "secret1", "Ann", "Lee");
        Login login = signIn("ann@mail.example", "");
        // An empty password is caught before any request, so the toast is there at once; a wrong
        // password needs the backend's answer, so the test waits for that toast.
        assertEquals("Fields are missing", toast());
        login = signIn("ann@mail.example", "wrong");
        waitFor(() -> "Invalid email or password".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("login", false));
    }

    @Test
    public void facebookSignInEndsSignedIn() {
        SimpleFacebook.setAccount("fay@fb.example", "Fay", "Bee");
        Login login = open(Login.class);
        click(login, R.id.btnFbLogin);
        waitFor(() -> login.isFinishing());
        Home home = next(login, Home.class);
        assertEquals("Fay Bee", text(home, R.id.username).trim());
        assertEquals("fay@fb.example", prefs().getString("email", ""));
        // Facebook sign-in creates a backend user under the id saved in preferences, using the
        // account's email and name.
        Map<String, String> u = server.users.get(prefs().getString("id", ""));
        assertEquals("fay@fb.example", u.get("email"));
        assertEquals("Fay", u.get("first_name"));
    }

    @Test
    public void logOutClearsUserAndOpensLogin() {
        prefs().edit().putBoolean("login", true).putString("id", "1").putString("first_name", "Ann").commit();
        Home home = open(Home.class);
        ListView rows = (ListView) home.findViewById(R.id.drawer_nav);
        // Row 11 is Logout while signed in; tapping it empties all preferences, finishes Home and
        // opens Login.
        rows.performItemClick(rows.getAdapter().getView(11, null, rows), 11, 11);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(home.isFinishing());
        next(home, Login.class);
    }
}
