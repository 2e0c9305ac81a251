/*
 * Drives booking flows end to end against the local backend: a guest booking, a signed-in booking
 * with an add-on, the add-on total on a car's page, a failed car-list load, and the services list.
 * Shared helpers walk from the car list to a car's details, pick add-ons, fill the guest form and
 * the reservation dates, and confirm. The tests then check the screen texts, toasts and totals,
 * and what the backend recorded in reservations.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.eurostarrental.util.AppData;
import com.app.eurostarrental.util.ReservationData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Guest booking, cars for rent with their booking, and services, with the add-on total. */
public class BookingTest extends AppTestBase {
    static final String THANKS = "Your reservation has been submitted. You will be contacted soon.";
    /**
     * Field ids in the same order as GUEST_VALUES; fillGuest pairs them by index.
     */
    static final int[] GUEST = {R.id.first_name, R.id.last_name, R.id.email, R.id.mobile_code, R.id.mobile_number};
    static final String[] GUEST_VALUES = {"Sara", "Khan", "sara@mail.example", "+971", "501234567"};

    /** The first car of a car list, its page, then its add-ons page. */
    static RentCarDetails car(CarForRent list) {
        GridView grid = list.findViewById(R.id.rent_car_list);
        waitFor(() -> grid.getAdapter() != null);
        // Before clicking, the first grid row is checked to be Toyota Yaris; the later checks
        // assume this car at AED 120.
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("Toyota Yaris"));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        RentCar car = next(list, RentCar.class);
        assertEquals("Toyota Yaris", text(car, R.id.rent_car_title));
        assertEquals("AED 120", text(car, R.id.rent_price));
        click(car, R.id.book_now_btn);
        RentCarDetails d = next(car, RentCarDetails.class);
        // With no add-ons the total equals the car's price, 120.
        assertEquals("TOTAL 120 AED", text(d, R.id.total_amount));
        return d;
    }

    static View addOn(RentCarDetails d, int row, int quantityIndex) {
        ListView l = d.findViewById(R.id.addon_list);
        View v = l.getAdapter().getView(row, null, l);
        ((Spinner) v.findViewById(R.id.quantity)).setSelection(quantityIndex);
        v.findViewById(R.id.add_button).performClick();
        return v;
    }

    static void fillGuest(Activity g, int skip) {
        // skip leaves that one field empty; -1 fills them all.
        for (int i = 0; i < GUEST.length; i++) type(g, GUEST[i], i == skip ? "" : GUEST_VALUES[i]);
    }

    /** Book now while signed out: Login, its guest button, the guest form filled and sent. */
    static GuestPersonalDetails guest(RentCarDetails d) {
        click(d, R.id.book_now_btn);
        Login login = next(d, Login.class);
        click(login, R.id.login_guest);
        GuestPersonalDetails g = next(login, GuestPersonalDetails.class);
        fillGuest(g, -1);
        click(g, R.id.continue_btn);
        return g;
    }

    /** Pick-up location, then 2026-5-1 10:00 AM to 2026-5-3 at dropTime, as the pickers write them. */
    static void dates(Reservation r, int location, String dropTime) {
        Spinner loc = r.findViewById(R.id.locations_spinner);
        waitFor(() -> loc.getAdapter() != null);
        // Three locations from the backend; index 0 and 1 are the ones the tests pick.
        assertEquals(3, loc.getAdapter().getCount());
        loc.setSelection(location);
        type(r, R.id.pickup_date, "2026-5-1");
        type(r, R.id.pickup_time, "10:00 AM");
        type(r, R.id.dropofdate, "2026-5-3");
        type(r, R.id.dropoftime, dropTime);
    }

    static ThankYou confirm(Reservation r) {
        click(r, R.id.terms_check);
        click(r, R.id.confirm_btn);
        // The form finishes itself once the server accepts the booking, and ThankYou is the screen
        // it started.
        waitFor(r::isFinishing);
        ThankYou t = next(r, ThankYou.class);
        assertEquals(THANKS, text(t, R.id.thank_you_text));
        return t;
    }

    @Test
    public void guestBooksFromACar() {
        GuestPersonalDetails g = guest(car(open(CarForRent.class)));
        Reservation r = next(g, Reservation.class);
        assertEquals("Reservation", text(r, R.id.srceen_title));
        dates(r, 0, "10:00 AM");
        confirm(r);
        Map<String, Object> b = server.reservations.get("1");
        // A guest booking is sent with user_id "0".
        assertEquals("0", b.get("user_id"));
        assertEquals("sara@mail.example", b.get("email"));
        // The dial code and the number are sent joined.
        assertEquals("+971501234567", b.get("mobile"));
    }

    @Test
    public void guestDetailsNeedEveryField() {
        GuestPersonalDetails g = open(GuestPersonalDetails.class);
        for (int skip = 0; skip < GUEST.length; skip++) {
            fillGuest(g, skip);
            click(g, R.id.continue_btn);
            // Each blank field adds exactly one toast and starts no screen, so the count after
            // skip k is k + 1.
            assertEquals(skip + 1, ShadowToast.shownToastCount());
            assertEquals("Please Fill Complete Form.", toast());
            assertNull(shadowOf(g).getNextStartedActivity());
        }
    }

    @Test
    public void bookACar() {
        Map<String, String> u = new LinkedHashMap<>();
        String[] kv = {"user_id", "1", "first_name", "Omar", "last_name", "Said", "email", "omar@mail.example",
                "mobile", "+971501234567", "country", "United Arab Emirates", "nationality", "Emirati", "address", "",
                "image", "", "password", "secret1"};
        for (int i = 0; i < kv.length; i += 2) u.put(kv[i], kv[i + 1]);
        // Seeds the backend with this user so that the login below succeeds.
        server.users.put("1", u);

        CarForRent list = open(CarForRent.class);
        GridView grid = list.findViewById(R.id.rent_car_list);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        RentCarDetails d = car(list);
        click(d, R.id.book_now_btn);
        Login login = next(d, Login.class);
        type(login, R.id.email_address, "omar@mail.example");
        type(login, R.id.password, "secret1");
        click(login, R.id.signin_btn);
        waitFor(login::isFinishing);
        // Logging in from a booking returns to the car's details, not to Home.
        d = next(login, RentCarDetails.class);
        addOn(d, 0, 1);
        // GPS at quantity 2 adds 40: 120 + 40 = 160.
        assertEquals("TOTAL 160 AED", text(d, R.id.total_amount));
        click(d, R.id.book_now_btn);
        PersonalDetails p = next(d, PersonalDetails.class);
        assertEquals("Omar", text(p, R.id.first_name));
        // The form is filled from the stored user, with the mobile number split from its dial
        // code.
        assertEquals("501234567", text(p, R.id.mobile_number));
        type(p, R.id.first_name, "Omer");
        click(p, R.id.continue_btn);
        Reservation r = next(p, Reservation.class);
        dates(r, 1, "10:00 AM");
        // From 5-1 10:00 AM to 5-3 10:00 AM is 2 days, and 2 × 160 = 320.
        assertEquals("Total Amount: AED 320", text(r, R.id.tv_total_amount));
        type(r, R.id.dropofdate, "2026-4-29");
        // A drop-off before the pick-up shows a total of 0, and confirming is refused.
        assertEquals("Total Amount: AED 0", text(r, R.id.tv_total_amount));
        click(r, R.id.confirm_btn);
        assertEquals("Please select valid dates", toast());
        type(r, R.id.dropofdate, "2026-5-3");
        type(r, R.id.dropoftime, "1:00 PM");
        // Three hours past 2 days counts as a third day: 3 × 160 = 480.
        assertEquals("Total Amount: AED 480", text(r, R.id.tv_total_amount));
        click(r, R.id.confirm_btn);
        assertEquals("Please Accept terms & conditions", toast());
        // Without the terms ticked nothing is posted.
        assertTrue(server.reservations.isEmpty());
        confirm(r);
        Map<String, Object> b = server.reservations.get("1");
        assertEquals("1", b.get("user_id"));
        // The name edited on the form, not the stored one, is what is sent.
        assertEquals("Omer", b.get("first_name"));
        assertEquals("1", b.get("car_id"));
        assertEquals("Abu Dhabi", b.get("pick_location"));
        assertEquals("Abu Dhabi", b.get("dropoff_location"));
        assertEquals("2026-5-1 10:00 AM 2026-5-3 1:00 PM", b.get("pick_date") + " " + b.get("pick_time") + " " + b.get("drop_date") + " " + b.get("drop_time"));
        assertEquals(Arrays.asList("GPS"), b.get("addons_name"));
        assertEquals(Arrays.asList("2"), b.get("addon_count"));
        // The per-day total with the add-on is sent, not the 480 shown for the whole period.
        assertEquals("160", b.get("grand_total"));
    }

    @Test
    public void addOnTotal() {
        RentCarDetails d = car(open(CarForRent.class));
        View gps = addOn(d, 0, 1);
        assertEquals("TOTAL 160 AED", text(d, R.id.total_amount));
        ListView l = d.findViewById(R.id.addon_list);
        View redrawn = l.getAdapter().getView(0, null, l);
        assertEquals(View.GONE, redrawn.findViewById(R.id.add_button).getVisibility());
        // A redrawn row keeps the chosen quantity and hides its add button once the add-on is in
        // the booking.
        assertEquals(2, ((Spinner) redrawn.findViewById(R.id.quantity)).getSelectedItem());
        assertEquals("TOTAL 160 AED", text(d, R.id.total_amount2));
        View seat = addOn(d, 1, 0);
        // The child seat at quantity 1 adds 15: 160 + 15 = 175.
        assertEquals("TOTAL 175 AED", text(d, R.id.total_amount2));
        gps.findViewById(R.id.remove_button).performClick();
        // Removing GPS takes off its 40: 175 − 40 = 135.
        assertEquals("TOTAL 135 AED", text(d, R.id.total_amount));
        assertEquals(Arrays.asList("Child Seat"), ReservationData.addons_name);
        seat.findViewById(R.id.remove_button).performClick();
        assertEquals("TOTAL 120 AED", text(d, R.id.total_amount));
        // With both add-ons removed the shared total is back to the car price.
        assertEquals(120, ReservationData.grand_total);
    }

    @Test
    public void backendDownKeepsNoEmptyCarListAndTheFormAsksForLocation() {
        // Nothing listens on port 1, so the request fails and the car list shows "Try Again".
        AppData.SERVER_URL = "http://127.0.0.1:1/rental_api/";
        open(CarForRent.class);
        waitFor(() -> "Try Again".equals(toast()));
        Reservation r = open(Reservation.class);
        type(r, R.id.pickup_date, "2026-5-1");
        type(r, R.id.pickup_time, "10:00 AM");
        type(r, R.id.dropofdate, "2026-5-3");
        type(r, R.id.dropoftime, "10:00 AM");
        click(r, R.id.terms_check);
        click(r, R.id.confirm_btn);
        // No locations were loaded, so the form reports missing fields even with dates and terms
        // set.
        assertEquals("Fields are missing", toast());
        AppData.SERVER_URL = server.url() + "/rental_api/";
        // After the failed load, a new load against the working server still fills the grid.
        car(open(CarForRent.class));
    }

    @Test
    public void servicesRowZeroOpensTheReservationForm() {
        Services s = open(Services.class);
        ListView l = s.findViewById(R.id.services);
        waitFor(() -> l.getAdapter() != null);
        assertTrue(texts(l.getAdapter().getView(0, null, l)).contains("Car Rental Booking"));
        // Row 2 opens ContactUs and leaves the reservation-start flag off.
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 0);
        next(s, ContactUs.class);
        assertFalse(ReservationData.start);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        assertEquals("Reservation", text(next(s, Reservation.class), R.id.srceen_title));
        // Row 0 opens the reservation form and sets ReservationData.start.
        assertTrue(ReservationData.start);
    }
}
