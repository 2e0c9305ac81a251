/*
 * Covers finding, changing and cancelling a booking. The book helper posts booking 1 straight to
 * the backend replacement, bypassing the form. find searches for a booking id and returns the
 * ModifyReservation screen once its location spinners have loaded. The tests then change dates,
 * add-ons or the car, or cancel. confirm ticks the terms box, taps confirm, waits for the success
 * toast and expects Home next, after which the backend's stored reservation is checked. A confirm
 * only gets through once find has finished loading the locations, as the missing-locations test
 * shows.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.eurostarrental.util.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class ManageBookingsTest extends AppTestBase {

    /** Booking 1 as the reservation form would send it: car 3, two GPS units. */
    void book() throws Exception {
        // Form-encoded fields, with add-ons sent as indexed arrays; a 200 response means the
        // backend stored the booking as id 1.
        HttpURLConnection c = (HttpURLConnection) new URL(AppData.SERVER_URL + "reservation").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_id=0&car_id=3&pick_location=Abu+Dhabi&pick_date=2026-5-1&pick_time=10:00+AM"
                + "&dropoff_location=Sharjah&drop_date=2026-5-3&drop_time=1:00+PM&addons_name[0]=GPS&addon_price[0]=20"
                + "&addon_count[0]=2&grand_total=490&car_price=450&email=ann@lee.ae").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    static ModifyReservation find(String id) {
        SearchReservations s = open(SearchReservations.class);
        type(s, R.id.booking_id, id);
        click(s, R.id.search_btn);
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        ModifyReservation m = next(s, ModifyReservation.class);
        // The locations load in a separate request after the screen opens; the later checks and
        // confirm need them.
        waitFor(() -> ((Spinner) m.findViewById(R.id.locations_spinner)).getAdapter() != null);
        return m;
    }

    static View addonRow(ModifyReservation m, int pos) {
        ListView l = (ListView) m.findViewById(R.id.addon_list);
        return l.getAdapter().getView(pos, null, l);
    }

    static void confirm(ModifyReservation m) {
        ((CheckBox) m.findViewById(R.id.terms_check)).setChecked(true);
        // The terms box must be ticked, or the confirm does not get through.
        click(m, R.id.confirm_btn);
        waitFor(() -> "Your reservation information has been updated.".equals(toast()));
        assertEquals(Home.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingOpensWithItsDetailsAndUpdateReachesBackend() throws Exception {
        book();
        SearchReservations unknown = open(SearchReservations.class);
        type(unknown, R.id.booking_id, "99");
        click(unknown, R.id.search_btn);
        waitFor(() -> "Reservation not found".equals(toast()));

        ModifyReservation m = find("1");
        assertEquals("Toyota Land Cruiser", text(m, R.id.rent_car_title));
        assertEquals("2026-5-1 10:00 AM 2026-5-3 1:00 PM", text(m, R.id.pickup_date) + " " + text(m, R.id.pickup_time)
                + " " + text(m, R.id.dropofdate) + " " + text(m, R.id.dropoftime));
        assertEquals("Abu Dhabi", ((Spinner) m.findViewById(R.id.locations_spinner)).getSelectedItem());
        assertEquals("Sharjah", ((Spinner) m.findViewById(R.id.drop_off_locations_spinner)).getSelectedItem());
        assertTrue(((CheckBox) m.findViewById(R.id.drop_off_check)).isChecked());
        View gps = addonRow(m, 0);
        assertEquals(View.VISIBLE, gps.findViewById(R.id.remove_button).getVisibility());
        assertEquals(2, ((Spinner) gps.findViewById(R.id.quantity)).getSelectedItem());
        assertEquals(View.VISIBLE, addonRow(m, 1).findViewById(R.id.add_button).getVisibility());
        // 450 for the car plus 20 × 2 for GPS gives 490.
        assertEquals("TOTAL 490 AED", text(m, R.id.total_amount));
        // a removed add-on of the booking stays removed when its row is drawn again
        gps.findViewById(R.id.remove_button).performClick();
        gps = addonRow(m, 0);
        assertEquals(View.VISIBLE, gps.findViewById(R.id.add_button).getVisibility());
        assertEquals("TOTAL 450 AED", text(m, R.id.total_amount));
        gps.findViewById(R.id.add_button).performClick();
        assertEquals("TOTAL 490 AED", text(m, R.id.total_amount));
        // 2 days and 3 hours: the started day counts, as on the reservation form
        assertEquals("Total Amount: AED 1470", text(m, R.id.tv_total_amount));

        // The full rate is 490 × 3 = 1470. Moving pick-up to 2026-5-2 10:00 AM against drop-off on
        // 2026-5-3 at 1:00 PM leaves 1 day and 3 hours, so 2 days are charged: 490 × 2 = 980.
        type(m, R.id.pickup_date, "2026-5-2");
        assertEquals("Total Amount: AED 980", text(m, R.id.tv_total_amount));
        confirm(m);
        // The backend record holds the new pick-up date, keeps car 3, both locations and active
        // status, and stores the add-ons as lists.
        Map<String, Object> r = server.reservations.get("1");
        assertEquals("2026-5-2 3 Abu Dhabi Sharjah active", r.get("pick_date") + " " + r.get("car_id") + " "
                + r.get("pick_location") + " " + r.get("dropoff_location") + " " + r.get("status"));
        assertEquals(Arrays.asList("GPS"), r.get("addons_name"));
        assertEquals(Arrays.asList("2"), r.get("addon_count"));
    }

    @Test
    public void anotherCarThenCancel() throws Exception {
        book();
        ModifyReservation m = find("1");
        click(m, R.id.change_car);
        ChangeCarForRent change = next(m, ChangeCarForRent.class);
        GridView grid = (GridView) change.findViewById(R.id.rent_car_list);
        assertEquals(4, grid.getAdapter().getCount());
        // Choosing position 0 finishes the old ModifyReservation and opens a new one for the
        // chosen car.
        grid.performItemClick(null, 0, 0);
        assertTrue(m.isFinishing());
        ModifyReservation m2 = next(change, ModifyReservation.class);
        waitFor(() -> ((Spinner) m2.findViewById(R.id.locations_spinner)).getAdapter() != null);
        assertEquals("Toyota Yaris", text(m2, R.id.rent_car_title));
        // Add-ons start unselected for the new car, so no add-on is added to the 120 total.
        assertEquals(View.GONE, addonRow(m2, 0).findViewById(R.id.remove_button).getVisibility());
        assertEquals("TOTAL 120 AED", text(m2, R.id.total_amount));
        confirm(m2);
        assertEquals("1", server.reservations.get("1").get("car_id"));
        assertTrue(((java.util.List<?>) server.reservations.get("1").get("addons_name")).isEmpty());

        ModifyReservation m3 = find("1");
        click(m3, R.id.cancel_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Your reservation has been cancelled.".equals(toast()));
        assertEquals("cancelled", server.reservations.get("1").get("status"));
        assertTrue(m3.isFinishing());
    }

    @Test
    public void locationsNotLoadedMeansFieldsAreMissing() throws Exception {
        book();
        SearchReservations s = open(SearchReservations.class);
        type(s, R.id.booking_id, "1");
        click(s, R.id.search_btn);
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        // Swapped after the search has started ModifyReservation but before that screen is built,
        // so only its location request fails.
        AppData.SERVER_URL = "http://127.0.0.1:1/rental_api/";
        ModifyReservation m = next(s, ModifyReservation.class);
        waitFor(() -> "Try Again".equals(toast()));
        ((CheckBox) m.findViewById(R.id.terms_check)).setChecked(true);
        click(m, R.id.confirm_btn);
        // Without loaded locations, confirm reports missing fields even with terms ticked, and it
        // does so at once, with no request.
        assertEquals("Fields are missing", toast());
    }

    @Test
    public void bookingAfterCarSearchShowsAndSendsBookedCar() throws Exception {
        book();
        // A car search in between must not change which car the booking shows or sends: car_id
        // stays 3.
        assertEquals("Mercedes E-Class;", SearchTest.search(SearchTest.openSearch(), "Luxury", null, "", ""));
        ModifyReservation m = find("1");
        assertEquals("Toyota Land Cruiser", text(m, R.id.rent_car_title));
        confirm(m);
        assertEquals("3", server.reservations.get("1").get("car_id"));
    }
}
