/*
 * Walks a rental from the services list through dates, a search and the chosen car to the card
 * payment screen, then checks the card form. One run is signed in and ends with the booking held
 * by the fake server. The other is a guest who meets each rejection toast in turn and then cancels
 * back to Home. The two runs differ only in drop time and sign-in, and they expect totals of AED
 * 360 and AED 240.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Map;

/** Payment with card: Services' booking row, dates, a car found by the search, details, then the card screen. */
public class PaymentTest extends AppTestBase {

    PaymentWithCard toCard(String dropTime, boolean guest) {
        Services s = open(Services.class);
        ListView l = s.findViewById(R.id.services);
        // The adapter stays null until the services load, so clicking sooner would throw.
        waitFor(() -> l.getAdapter() != null);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Reservation r = next(s, Reservation.class);
        // The drop time passed in here is the one the booking later stores.
        BookingTest.dates(r, 2, dropTime);
        click(r, R.id.continue_btn);
        click(r, R.id.footer_search);
        SearchCarForRent f = next(r, SearchCarForRent.class);
        Spinner c = f.findViewById(R.id.class_spinner);
        waitFor(() -> c.getAdapter() != null);
        // Max price is the only filter set; with no filter at all the search refuses to start.
        type(f, R.id.max_price, "120");
        click(f, R.id.find_car);
        // The results screen starts only after the search answer arrives.
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        RentCarDetails d = BookingTest.car(next(f, CarForRent.class));
        Activity details;
        if (guest) {
            details = BookingTest.guest(d);
        } else {
            click(d, R.id.book_now_btn);
            details = next(d, PersonalDetails.class);
            click(details, R.id.continue_btn);
        }
        return next(details, PaymentWithCard.class);
    }

    /**
     * Never ticks terms, so even a fully valid card ends on the terms toast.
     */
    void pay(PaymentWithCard p, String name, String card, String cvv, String toast) {
        type(p, R.id.name_on_card, name);
        type(p, R.id.card_number, card);
        type(p, R.id.cvv_code, cvv);
        click(p, R.id.confirm_btn);
        assertEquals(toast, toast());
    }

    @Test
    public void goodCardBooks() {
        // The stored id is what the booking must carry as user_id.
        prefs().edit().putBoolean("login", true).putString("id", "7").putString("first_name", "Omar")
                .putString("email", "omar@mail.example").commit();
        PaymentWithCard p = toCard("1:00 PM", false);
        assertEquals("Total Amount: AED 360", text(p, R.id.tv_total_amount));
        type(p, R.id.name_on_card, "Omar Said");
        type(p, R.id.card_number, "4111111111111111");
        type(p, R.id.cvv_code, "123");
        click(p, R.id.terms_check);
        click(p, R.id.confirm_btn);
        waitFor(p::isFinishing);
        assertEquals(BookingTest.THANKS, text(next(p, ThankYou.class), R.id.thank_you_text));
        Map<String, Object> b = server.reservations.get("1");
        assertEquals("7", b.get("user_id"));
        assertEquals("1", b.get("car_id"));
        assertEquals("Sharjah", b.get("pick_location"));
        assertEquals("Sharjah", b.get("dropoff_location"));
        assertEquals("2026-5-3 1:00 PM", b.get("drop_date") + " " + b.get("drop_time"));
    }

    @Test
    public void cardChecksThenCancel() {
        PaymentWithCard p = toCard("10:00 AM", true);
        assertEquals("Total Amount: AED 240", text(p, R.id.tv_total_amount));
        pay(p, "", "", "", "Fields are missing");
        pay(p, "Sara Khan", "", "123", "Fields are missing");
        // Fifteen digits fail the number check; the next call's sixteen digits pass on to the CVV
        // check.
        pay(p, "Sara Khan", "411111111111111", "123", "Invalid Card Number");
        pay(p, "Sara Khan", "4111111111111111", "12", "Invalid Cvv Code");
        pay(p, "Sara Khan", "4111111111111111", "123", "Please Accept terms & conditions");
        // None of the rejected confirms created a reservation.
        assertTrue(server.reservations.isEmpty());
        click(p, R.id.cancel_btn);
        assertTrue(p.isFinishing());
        next(p, Home.class);
    }
}
