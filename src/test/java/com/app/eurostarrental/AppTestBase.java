/*
 * Base for Robolectric tests that start a local backend and point the app at it. Before each test
 * it also gives the package a signature and resets the static state the app keeps. The helpers
 * open screens, follow the intent a screen started, type, click and read toasts. waitFor runs the
 * main looper until a condition holds, because HTTP answers are delivered there. serveNotJson
 * swaps in a server that answers with an HTML page, for tests of the failure path.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.BackendServer;

/** The host's part of a run: the backend replacement, the app's settings, screens from intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Backend replacement whose url() roots SERVER_URL and TOKEN_URL.
     */
    protected BackendServer server;
    private HttpServer notJson;

    @Before
    public void startHost() throws Exception {
        server = BackendServer.start(0);
        AppData.SERVER_URL = server.url() + "/rental_api/";
        AppData.TOKEN_URL = server.url() + "/api/token/";
        // Must run before any screen is built, since Login.printKeyhash reads the signature.
        sign();
        // the app keeps its state in statics, which outlive a test
        AppData.rentCarListBeen = new ArrayList<>();
        AppData.saleCarListBeen = new ArrayList<>();
        AppData.CAR_FOR_RENT_INDEX = AppData.CAR_FOR_SALE_INDEX = 0;
        AppData.imagePath = "";
        AppData.isImageCaptured = false;
        AppData.reservation_details = null;
        AppData.BACK_TO_CAR_DETAIL = AppData.SEARCH_SCREEN = AppData.guest_login = AppData.payment_to_terms = false;
        AppData.DEVICE_TOKEN = "";
        ReservationData.addons_name = ReservationData.addon_price = ReservationData.addon_count = null;
        ReservationData.pick_date = ReservationData.pick_time = ReservationData.drop_date = ReservationData.drop_time = null;
        ReservationData.pick_location = ReservationData.dropoff_location = ReservationData.car_price = null;
        ReservationData.grand_total = 0;
        ReservationData.start = false;
    }

    @After
    public void stopHost() {
        server.stop();
        // Only set when a test called serveNotJson.
        if (notJson != null) notJson.stop(0);
    }

    /** Points the app at a server whose every answer is a page, not JSON. */
    protected void serveNotJson() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below.
        notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", ex -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes("UTF-8");
            // Status 200 with an HTML body, so the request succeeds but JSON parsing fails, which
            // sends the app down its catch path.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        notJson.start();
        AppData.SERVER_URL = "http://127.0.0.1:" + notJson.getAddress().getPort() + "/rental_api/";
        // Clears earlier toasts so that a check for "Try Again" cannot pass on a toast from before
        // the switch.
        ShadowToast.reset();
    }

    /** The answer was refused: the progress dialog is closed and "Try Again" shows. */
    public static void triesAgain() {
        waitFor(() -> "Try Again".equals(toast()));
        // Checks the most recent dialog, which is the screen's progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A signed install has a signature; Login.printKeyhash reads it. */
    public static void sign() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.app.eurostarrental").signatures =
                new Signature[]{new Signature("3082010a0282010100c3")};
    }

    /** Runs the main looper until cond holds (answers from the backend arrive there). */
    public static void waitFor(Callable<Boolean> cond) {
        // Ten-second deadline; fail throws an AssertionError, which is not an Exception, so the
        // catch below lets it pass through.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!cond.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                // Runs queued main-thread tasks, such as HTTP callbacks, then sleeps 20 ms so
                // background I/O can progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start and resume, so the screen is fully shown.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Builds the screen that from started last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the started intent off the queue, so each started screen can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("eurostarrental", 0);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Every text a view tree shows, in order. */
    public static String texts(View v) {
        // Hidden or gone subtrees add nothing.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
