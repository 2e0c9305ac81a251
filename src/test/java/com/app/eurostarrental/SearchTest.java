/*
 * Covers the rental search screen: its spinners filled from the fake server, the filters it sends,
 * the reset button, and the refusal when nothing is set. openSearch waits for the make spinner's
 * options. search sets filters through pick and type, presses find and reads every car title off
 * the CarForRent grid into one semicolon-joined string, so a test compares a whole result list at
 * once. filterAssembly reuses one search screen, so a spinner left at null keeps its earlier
 * choice.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import com.app.eurostarrental.util.AppData;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    static SearchCarForRent openSearch() {
        SearchCarForRent s = open(SearchCarForRent.class);
        waitFor(() -> ((Spinner) s.findViewById(R.id.make_spinner)).getAdapter() != null);
        return s;
    }

    /** Sets the filters (null/"" = untouched), searches and returns the car names CarForRent shows. */
    static String search(SearchCarForRent s, String cls, String make, String min, String max) {
        pick(s, R.id.class_spinner, cls);
        pick(s, R.id.make_spinner, make);
        type(s, R.id.min_price, min);
        type(s, R.id.max_price, max);
        click(s, R.id.find_car);
        // The next activity starts only after the search answer arrives, so next() would find
        // nothing sooner.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        CarForRent list = next(s, CarForRent.class);
        GridView grid = (GridView) list.findViewById(R.id.rent_car_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.append(text(grid.getAdapter().getView(i, null, grid), R.id.car_title)).append(';');
        return names.toString();
    }

    static void pick(SearchCarForRent s, int id, String item) {
        Spinner sp = (Spinner) s.findViewById(id);
        // A null item skips the loop and leaves the spinner as it was; a label with no match does
        // the same.
        for (int i = 0; item != null && i < sp.getCount(); i++)
            if (sp.getItemAtPosition(i).equals(item)) sp.setSelection(i);
        // Idling the main looper lets the selection listeners run before the next step reads the
        // filters.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView inside a grid row, which is a View rather than an activity.
     */
    static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every item is followed by ';', trailing one included, so "Select Class;Economy;SUV;Luxury;"
     * holds four entries.
     */
    static String items(AdapterView<?> v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.getCount(); i++) sb.append(v.getItemAtPosition(i)).append(';');
        return sb.toString();
    }

    @Test
    public void spinnersFromServerAndClassFilterGivesJustItsCars() {
        SearchCarForRent s = openSearch();
        // The placeholder comes first, ahead of the options loaded from the server.
        assertEquals("Select Class;Economy;SUV;Luxury;", items((Spinner) s.findViewById(R.id.class_spinner)));
        assertEquals("Select Make;Toyota;Nissan;Mercedes;", items((Spinner) s.findViewById(R.id.make_spinner)));
        assertEquals("Toyota Land Cruiser;", search(s, "SUV", null, "", ""));
    }

    @Test
    public void filterAssembly() {
        SearchCarForRent s = openSearch();
        // placeholders and empty prices are left out, each set filter is sent
        assertEquals("Toyota Yaris;Toyota Land Cruiser;", search(s, "Select Class", "Toyota", "", ""));
        // Make goes back to its placeholder and class stays on its own, so only the max price of
        // 200 filters, keeping Yaris and Sunny.
        assertEquals("Toyota Yaris;Nissan Sunny;", search(s, null, "Select Make", "", "200"));
        assertEquals("Toyota Land Cruiser;Mercedes E-Class;", search(s, null, null, "400", ""));
        // All four filters set at once narrow the result to one car.
        assertEquals("Toyota Yaris;", search(s, "Economy", "Toyota", "100", "130"));
    }

    @Test
    public void resetClearsFiltersAndNoFilterGivesToast() throws Exception {
        SearchCarForRent s = openSearch();
        pick(s, R.id.class_spinner, "SUV");
        pick(s, R.id.make_spinner, "Toyota");
        type(s, R.id.min_price, "100");
        type(s, R.id.max_price, "500");
        // Change car puts both spinners back on the placeholder and empties both prices.
        click(s, R.id.change_car);
        assertEquals(0, ((Spinner) s.findViewById(R.id.class_spinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) s.findViewById(R.id.make_spinner)).getSelectedItemPosition());
        assertEquals("", AppTestBase.text(s, R.id.min_price) + AppTestBase.text(s, R.id.max_price));
        click(s, R.id.find_car);
        assertEquals("Please select at least one option", toast());
        // The pause and idle make sure no search started late after the toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(s).peekNextStartedActivity());

        // options that never loaded count as not set
        AppData.SERVER_URL = "http://127.0.0.1:1/rental_api/";
        SearchCarForRent down = open(SearchCarForRent.class);
        // Find is pressed only after the failed option load shows its toast.
        waitFor(() -> "Try Again".equals(toast()));
        click(down, R.id.find_car);
        assertEquals("Please select at least one option", toast());
    }
}
