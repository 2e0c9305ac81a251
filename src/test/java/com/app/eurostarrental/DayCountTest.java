package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;

import com.app.eurostarrental.util.ReservationData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

/**
 * The day count of the three booking screens: whole days, a started extra day, less than a day,
 * none for a drop-off before the pick-up or a time that does not parse, in any device language.
 */
public class DayCountTest extends AppTestBase {

    @Test
    public void threeScreensCountAlike() {
        Reservation r = Robolectric.buildActivity(Reservation.class).get();
        ModifyReservation m = Robolectric.buildActivity(ModifyReservation.class).get();
        PaymentWithCard p = Robolectric.buildActivity(PaymentWithCard.class).get();
        // drop-off date, time, days charged; pick-up is always 2026-5-1 10:00 AM
        String[][] cases = {{"2026-5-3", "10:00 AM", "2"}, {"2026-5-3", "1:00 PM", "3"}, {"2026-5-1", "1:00 PM", "1"},
                {"2026-5-2", "10:00 AM", "1"}, {"2026-5-2", "9:00 AM", "1"}, {"2026-5-2", "11:00 AM", "2"},
                {"2026-4-29", "10:00 AM", "0"}, {"2026-5-1", "9:00 AM", "0"}, {"2026-5-3", "13:00", "0"}};
        ReservationData.pick_time = "10:00 AM";
        Locale device = Locale.getDefault();
        try {
            for (Locale language : new Locale[]{Locale.US, Locale.KOREA}) {
                Locale.setDefault(language);
                for (String[] c : cases) {
                    ReservationData.drop_time = c[1];
                    String what = language + " " + c[0] + " " + c[1];
                    long days = Long.parseLong(c[2]);
                    assertEquals("Reservation " + what, days, r.getDifference("2026-5-1", c[0]));
                    assertEquals("ModifyReservation " + what, days, m.getDifference("2026-5-1", c[0]));
                    assertEquals("PaymentWithCard " + what, days, p.getDifference("2026-5-1", c[0]));
                }
            }
        } finally {
            Locale.setDefault(device);
        }
    }
}
