/*
 * Covers sign-up from the login screen, its field checks and the forgot-password screen. form
 * opens Login, moves to Signup and fills every field, so each test varies only the field it
 * checks. A good form creates user 1 on the fake server and lands on Home. The preferences are
 * then cleared and filled again by a normal sign-in.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class SignupTest extends AppTestBase {

    static Signup form(String first, String email, String password, String again) {
        Login login = open(Login.class);
        click(login, R.id.signup_btn);
        Signup s = next(login, Signup.class);
        type(s, R.id.first_name, first);
        type(s, R.id.last_name, "Lee");
        type(s, R.id.email, email);
        type(s, R.id.password, password);
        type(s, R.id.re_password, again);
        type(s, R.id.nationality, "Emirati");
        // Code and number are typed into separate fields; the server receives them joined.
        type(s, R.id.mobile_code, "+971");
        type(s, R.id.mobile_number, "501234567");
        return s;
    }

    static CharSequence error(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    @Test
    public void signUpCreatesTheAccountThenSignInWorks() {
        Signup s = form("Ann", "ann@mail.example", "secret1", "secret1");
        click(s, R.id.signup_btn);
        waitFor(s::isFinishing);
        // Home's header shows first and last name, trimmed before comparing.
        assertEquals("Ann Lee", text(next(s, Home.class), R.id.username).trim());
        Map<String, String> u = server.users.get("1");
        assertEquals("ann@mail.example", u.get("email"));
        assertEquals("+971501234567", u.get("mobile"));
        // Clearing preferences drops the stored user, so the sign-in below starts from nothing.
        prefs().edit().clear().commit();
        Login login = LoginTest.signIn("ann@mail.example", "secret1");
        waitFor(login::isFinishing);
        next(login, Home.class);
        assertEquals("1", prefs().getString("id", ""));
    }

    @Test
    public void signUpFieldChecks() throws Exception {
        Signup s = form("Ann", "ann@mail.example", "secret1", "secret2");
        click(s, R.id.signup_btn);
        assertNotNull(error(s, R.id.re_password));
        s = form("", "ann@mail.example", "secret1", "secret1");
        click(s, R.id.signup_btn);
        assertNotNull(error(s, R.id.first_name));
        s = form("Ann", "ann@mail", "secret1", "secret1");
        click(s, R.id.signup_btn);
        assertNotNull(error(s, R.id.email));
        // After the pause none of the three bad forms had opened a dialog or created a user.
        Thread.sleep(300);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void forgotPasswordShowsTheServersNotice() {
        LoginTest.register(server, "ann@mail.example", "secret1", "Ann", "Lee");
        Login login = open(Login.class);
        click(login, R.id.forgot_password);
        ForgotPassword f = next(login, ForgotPassword.class);
        // The notice names the address without the spaces, so the input is trimmed before it is
        // sent.
        type(f, R.id.email, " ann@mail.example ");
        click(f, R.id.submit_btn);
        waitFor(() -> "A password reset link has been sent to ann@mail.example".equals(toast()));
        assertTrue(f.isFinishing());
    }

    @Test
    public void forgotPasswordMarksAMalformedEmail() {
        ForgotPassword f = open(ForgotPassword.class);
        type(f, R.id.email, "ann@");
        click(f, R.id.submit_btn);
        assertNotNull(error(f, R.id.email));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
