/*
 * Checks the screens that show backend content: the deals list and its link, the expandable list
 * of areas and branches, the about text and the terms list. It also covers the thank-you text,
 * which comes from an intent extra. The content loads asynchronously, so each test waits until an
 * adapter or some text is present before asserting. The last test makes the requests fail and
 * expects each screen to toast "Try Again".
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.eurostarrental.util.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppTestBase {

    /**
     * The list gets its adapter only after the backend answers, so the helper waits for it before
     * returning.
     */
    private static ListAdapter loaded(ListView list) {
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    @Test
    public void dealsListAndLink() {
        Deals deals = open(Deals.class);
        ListView list = (ListView) deals.findViewById(R.id.deals_list);
        // The backend replacement serves two deals; tapping the second starts its link.
        assertEquals(2, loaded(list).getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent link = shadowOf(deals).getNextStartedActivity();
        assertEquals("https://deals.example/monthly", link.getDataString());
        // The started intent carries the link as its data and has no action set.
        assertNull(link.getAction());
    }

    @Test
    public void locationsAreasAndBranches() {
        ExpandableListView list = (ExpandableListView) open(Locations.class).findViewById(R.id.location_exp_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Three areas; area 0 has two branches, and its second branch row shows the name, the
        // address and two phone numbers.
        assertEquals(3, a.getGroupCount());
        assertEquals("Dubai | ", texts(a.getGroupView(0, false, null, list)));
        assertEquals(2, a.getChildrenCount(0));
        assertEquals("Rental Airport | Terminal 3, Dubai Airport | +971 4 100 0003 | +971 4 100 0004 | ",
                texts(a.getChildView(0, 1, false, null, list)));
        assertEquals("Sharjah | ", texts(a.getGroupView(2, false, null, list)));
        assertEquals(1, a.getChildrenCount(2));
    }

    @Test
    public void aboutUsText() {
        AboutUs about = open(AboutUs.class);
        waitFor(() -> !text(about, R.id.about_us_text).isEmpty());
        String shown = text(about, R.id.about_us_text);
        assertTrue(shown, shown.contains("We rent and sell cars across the UAE."));
        assertTrue(shown, shown.contains("Branches in Dubai, Abu Dhabi & Sharjah."));
    }

    @Test
    public void termsFromBookingFormThenBack() {
        Reservation form = open(Reservation.class);
        click(form, R.id.open_terms_screen);
        // Terms opened from the booking form; going back finishes the terms screen, and
        // AppData.payment_to_terms stays false.
        TermsAndConditions terms = next(form, TermsAndConditions.class);
        ListView list = (ListView) terms.findViewById(R.id.terms_list);
        assertEquals(3, loaded(list).getCount());
        assertEquals("Payment | Rental charges are paid at pick-up by card. | ", texts(list.getAdapter().getView(1, null, list)));
        click(terms, R.id.back_btn);
        assertTrue(terms.isFinishing());
        assertFalse(AppData.payment_to_terms);
    }

    @Test
    public void thankYouShowsContent() {
        // ThankYou shows whatever text arrives in its "content" extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ThankYou.class).putExtra("content", "Your booking is confirmed");
        ThankYou ty = Robolectric.buildActivity(ThankYou.class, i).setup().get();
        assertEquals("Your booking is confirmed", text(ty, R.id.thank_you_text));
    }

    @Test
    public void backendDownOrNotJsonShowsTryAgain() throws Exception {
        // Points SERVER_URL at a local port so that every request fails.
        AppData.SERVER_URL = "http://127.0.0.1:1/rental_api/";
        Class<?>[] screens = {Deals.class, Locations.class, AboutUs.class, TermsAndConditions.class};
        for (Class<?> s : screens) {
            // Clears earlier toasts so that each wait sees only the toast of the screen just
            // opened.
            ShadowToast.reset();
            open(s.asSubclass(android.app.Activity.class));
            waitFor(() -> "Try Again".equals(toast()));
        }
        // Then the backend answers with a body that is not JSON, and Locations must react the same
        // way.
        serveNotJson();
        open(Locations.class);
        triesAgain();
    }
}
