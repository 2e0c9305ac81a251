/*
 * Tests push handling and device-token registration. The push helper delivers a data message to
 * the messaging service and returns the activity it started. homeWith opens Home with the same
 * moredata value as an extra, and the test checks that both entry points route it to the same
 * screens. The token test runs the registration service by hand, checks that the token is stored
 * and reported to the backend, and checks that a token refresh starts that service again. A
 * failing token URL ends in a "Try Again" toast.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.app.eurostarrental.gcm.GCMRegistrationIntentService;
import com.app.eurostarrental.gcm.GCMTokenRefreshListenerService;
import com.app.eurostarrental.util.AppData;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class MessagingTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh service for each message and returns the next activity started on the
     * application, or null.
     */
    private Intent push(String moredata) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("moredata", moredata), "server", "New offer"));
        return shadowOf(app).getNextStartedActivity();
    }

    private Home homeWith(String moredata) {
        return Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("moredata", moredata)).setup().get();
    }

    private static void showsDeals(Deals deals) {
        ListView list = (ListView) deals.findViewById(R.id.deals_list);
        // Waits until the deals request has filled the list with both entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void pushAndHomeExtraOpenDeals() {
        Intent intent = push("Deals");
        assertEquals(Deals.class.getName(), intent.getComponent().getClassName());
        showsDeals(Robolectric.buildActivity(Deals.class, intent).setup().get());
        showsDeals(next(homeWith("Deals"), Deals.class));
    }

    @Test
    public void routingRule() {
        // Only the exact "SaleCar", "RentCar" and "Deals" values have their own screens. A push
        // with any other value, even lower-case "deals", opens CarForSale with
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started outside an
        // activity.
        assertEquals(".CarForSale", push("SaleCar").getComponent().getShortClassName());
        assertEquals(".CarForRent", push("RentCar").getComponent().getShortClassName());
        Intent other = push("deals");
        assertEquals(".CarForSale", other.getComponent().getShortClassName());
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        next(homeWith("SaleCar"), CarForSale.class);
        next(homeWith("RentCar"), CarForRent.class);
        // On Home, an unknown value starts nothing and Home stays open.
        Home home = homeWith("Other");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        // extras without "moredata" leave the user on Home
        home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("from", "launcher")).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deviceTokenKeptAndReported() {
        open(Home.class);
        // Opening Home starts the registration service; handleIntent runs it right away, on this
        // thread.
        Intent reg = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), reg.getComponent().getClassName());
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, reg).create().handleIntent();
        assertFalse(AppData.DEVICE_TOKEN.isEmpty());
        waitFor(() -> server.tokens.contains(AppData.DEVICE_TOKEN));

        // A token refresh only starts the registration service again.
        Robolectric.buildService(GCMTokenRefreshListenerService.class).create().get().onTokenRefresh();
        assertEquals(GCMRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With the token report pointed at a local port that fails, Home toasts "Try Again".
        AppData.TOKEN_URL = "http://127.0.0.1:1/api/token/";
        open(Home.class);
        waitFor(() -> "Try Again".equals(toast()));
    }
}
