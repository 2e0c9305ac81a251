/*
 * Covers the profile screen. The first test edits a field and picks a gallery picture, then checks
 * that both reach the fake backend and are written back to preferences. The second test sets the
 * picture chooser's camera result and its cancel result through the static AppData fields. The
 * last two tests cover the searchable dial-code picker and how a stored mobile is split into code
 * and number. storeUser writes a signed-in user to preferences before a screen opens.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.app.eurostarrental.util.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

public class ProfileTest extends AppTestBase {
    /**
     * The same bytes feed the gallery stream and the camera file, and are then compared with what
     * was uploaded or copied.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Marks a signed-in user with id 1, the key the first test reads back from server.users; the
     * country decides how the mobile is split on screen.
     */
    static void storeUser(String country, String mobile) {
        prefs().edit().putBoolean("login", true).putString("id", "1").putString("first_name", "Ann")
                .putString("last_name", "Lee").putString("email", "ann@mail.example").putString("country", country)
                .putString("mobile", mobile).putString("nationality", "Emirati").putString("image", "").commit();
    }

    @Test
    public void aChangeAndAPictureReachTheBackendAndComeBack() throws Exception {
        LoginTest.register(server, "ann@mail.example", "secret1", "Ann", "Lee");
        storeUser("United Arab Emirates", "+971501234567");
        Home home = open(Home.class);
        ListView rows = (ListView) home.findViewById(R.id.drawer_nav);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Profile p = next(home, Profile.class);
        type(p, R.id.first_name, "Anna");
        click(p, R.id.profile_image);
        ChoosePictureDialog chooser = next(p, ChoosePictureDialog.class);
        click(chooser, R.id.gallery_btn);
        // The gallery button starts an activity for a result; that intent is answered below with a
        // content Uri.
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's resolver has nothing behind this Uri, so its stream must be registered
        // before the result is delivered.
        shadowOf(chooser.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(chooser.isFinishing());
        click(p, R.id.save_btn);
        // The save answers asynchronously, so the test waits for its toast before reading the
        // server.
        waitFor(() -> "Profile Updated.".equals(toast()));
        Map<String, String> u = server.users.get("1");
        assertEquals("Anna", u.get("first_name"));
        // The unedited mobile, shown split into code and number, is sent back joined.
        assertEquals("+971501234567", u.get("mobile"));
        assertEquals(1, server.uploads.size());
        String path = server.uploads.keySet().iterator().next();
        assertArrayEquals(PNG, server.uploads.get(path));
        // The stored image becomes the server's URL followed by the path the upload was kept
        // under.
        assertEquals(server.url() + path, prefs().getString("image", ""));
        assertEquals("Anna", prefs().getString("first_name", ""));
    }

    @Test
    public void cameraPictureOrCancel() throws Exception {
        ChoosePictureDialog chooser = open(ChoosePictureDialog.class);
        click(chooser, R.id.camera_btn);
        Intent shot = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the shot where the app's file provider points
        Files.write(new File(chooser.getFilesDir(), out.getLastPathSegment()).toPath(), PNG);
        shadowOf(chooser).receiveResult(shot, Activity.RESULT_OK, null);
        // A good shot finishes the chooser and leaves the copied file's path in the static AppData
        // fields.
        assertTrue(chooser.isFinishing() && AppData.isImageCaptured);
        assertArrayEquals(PNG, Files.readAllBytes(new File(AppData.imagePath).toPath()));
        // These fields are static and outlive the activity, so they are reset here to show that
        // the cancelled shot leaves them untouched.
        AppData.isImageCaptured = false;
        AppData.imagePath = "";
        chooser = open(ChoosePictureDialog.class);
        click(chooser, R.id.camera_btn);
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertFalse(AppData.isImageCaptured);
        assertEquals("", AppData.imagePath);
    }

    @Test
    public void dialCodeFilterNarrowsThePickedRowIsShownAndAReopenedPickerListsAll() {
        storeUser("", "null");
        Profile p = open(Profile.class);
        click(p, R.id.mobile_code);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.lvContries);
        // Size of the unfiltered list, used later to check the reopened picker.
        int all = list.getAdapter().getCount();
        ((EditText) d.findViewById(R.id.etFilter)).setText("United Arab");
        assertTrue(list.getAdapter().getCount() < all);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("United Arab Emirates"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a row writes its dial code into the field and closes the dialog.
        assertEquals("+971", text(p, R.id.mobile_code));
        assertFalse(d.isShowing());

        click(p, R.id.mobile_code);
        d = ShadowDialog.getLatestDialog();
        list = (ListView) d.findViewById(R.id.lvContries);
        // A reopened picker starts unfiltered again.
        assertEquals(all, list.getAdapter().getCount());
        ((EditText) d.findViewById(R.id.etFilter)).setText("jordan");
        // Lower-case text still narrows the list to exactly one country.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("+962", text(p, R.id.mobile_code));
    }

    @Test
    public void mobileIsSplitOnlyByTheStoredCountrysCode() {
        storeUser("United Arab Emirates", "+971501234567");
        Profile p = open(Profile.class);
        assertEquals("+971", text(p, R.id.mobile_code));
        assertEquals("501234567", text(p, R.id.mobile_number));
        // An unknown country gives no code, so the whole mobile stays in the number field, leading
        // zero included.
        storeUser("Atlantis", "0501234567");
        p = open(Profile.class);
        assertEquals("", text(p, R.id.mobile_code));
        assertEquals("0501234567", text(p, R.id.mobile_number));
    }
}
