/*
 * Drives the Home screen under Robolectric by clicking its drawer rows, home tiles and footer
 * buttons, then checking which screen each one starts by its short class name. The row and
 * clickRow helpers build a drawer row view straight from the drawer list's adapter, then either
 * read its texts or tap it the way the list would. The started helper takes the next intent that
 * Home started. The first test opens the drawer frame by frame before using it. It then fakes a
 * sign-in through shared preferences and resumes Home, so the drawer is drawn again from the new
 * state.
 */
package com.app.eurostarrental;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class HomeTest extends AppTestBase {

    /**
     * Builds a fresh view for position pos from the adapter, so it works for rows that are not
     * laid out, and returns the texts the base helper reads from it.
     */
    private static String row(Home home, int pos) {
        ListView rows = (ListView) home.findViewById(R.id.drawer_nav);
        return texts(rows.getAdapter().getView(pos, null, rows));
    }

    private static void clickRow(Home home, int pos) {
        ListView rows = (ListView) home.findViewById(R.id.drawer_nav);
        // Passing the adapter's view to performItemClick runs the list's item click listener for
        // pos, as a user tap would.
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, 0);
    }

    private static String started(Activity from) {
        // Takes the next started intent off the shadow's queue, so each call checks exactly one
        // launch; if nothing was started, the null intent makes this throw.
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void drawerTileFooterAndLoginRow() {
        ActivityController<Home> ctrl = Robolectric.buildActivity(Home.class).setup();
        Home home = ctrl.get();
        DrawerLayout dl = (DrawerLayout) home.findViewById(R.id.dlayout);
        View drawer = home.findViewById(R.id.drawer);
        click(home, R.id.top_menu);
        // The drawer slides in over frames: each step advances the main looper by 16 ms and lets
        // computeScroll move the drawer, for at most 300 steps (4.8 s).
        for (int i = 0; i < 300 && !dl.isDrawerOpen(drawer); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            dl.computeScroll();
        }
        assertTrue(dl.isDrawerOpen(drawer));
        assertEquals("Login | ", row(home, 11));

        clickRow(home, 7);
        AboutUs about = next(home, AboutUs.class);
        waitFor(() -> text(about, R.id.about_us_text).contains("We rent and sell cars"));
        click(about, R.id.footer_home);
        next(about, Home.class);
        assertTrue(about.isFinishing());

        click(home, R.id.cars_deals);
        Deals deals = next(home, Deals.class);
        click(deals, R.id.footer_contact);
        next(deals, ContactUs.class);

        clickRow(home, 11);
        next(home, Login.class);
        // commit writes the values before the resume; pause then resume makes Home read them
        // again, so row 11 turns into Logout and the header shows the first and last name.
        prefs().edit().putBoolean("login", true).putString("first_name", "Sam").putString("last_name", "Lee").commit();
        ctrl.pause().resume();
        assertEquals("Logout | ", row(home, 11));
        assertEquals("Sam Lee", text(home, R.id.username));
        // A newly opened Home shows the same row, so the state comes from preferences and not from
        // the old instance.
        assertEquals("Logout | ", row(open(Home.class), 11));
    }

    @Test
    public void everyRowTileAndFooterButtonOpensItsScreen() {
        Home home = open(Home.class);
        // Expected screens for drawer rows 0 to 11 in order; rows 1 and 3 both open CarForRent.
        String[] rows = {".Profile", ".CarForRent", ".Deals", ".CarForRent", ".CarForSale", ".Services",
                ".SearchReservations", ".AboutUs", ".ContactUs", ".Survey", ".TermsAndConditions", ".Login"};
        for (int i = 0; i < rows.length; i++) {
            clickRow(home, i);
            assertEquals("row " + i, rows[i], started(home));
        }
        int[] tiles = {R.id.car_for_rent, R.id.car_for_sale, R.id.cars_deals, R.id.cars_locations, R.id.home_about_us, R.id.home_contact};
        String[] tileScreens = {".CarForRent", ".CarForSale", ".Deals", ".Locations", ".AboutUs", ".ContactUs"};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(tileScreens[i], started(home));
        }
        click(home, R.id.footer_home); // Home showing: stays
        assertNull(shadowOf(home).getNextStartedActivity());
        int[] footer = {R.id.footer_search, R.id.footer_services, R.id.footer_deals, R.id.footer_contact};
        String[] footerScreens = {".SearchCarForRent", ".Services", ".Deals", ".ContactUs"};
        for (int i = 0; i < footer.length; i++) {
            click(home, footer[i]);
            assertEquals(footerScreens[i], started(home));
        }
        // None of the clicks finish Home.
        assertFalse(home.isFinishing());
    }
}
