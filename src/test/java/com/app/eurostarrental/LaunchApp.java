/*
 * Starts the app the way a launcher would. It resolves the package's launcher activity and builds
 * it with the launcher intent. Robolectric only records the services that the app starts, so the
 * test runs each one by hand as an IntentService. It then waits until the device token exists and
 * has reached the backend, and finally prints the screen title, its texts, the drawer name and
 * every drawer row.
 */
package com.app.eurostarrental;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.eurostarrental.util.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the app on its host, Robolectric, against the backend replacement.
 * It launches the manifest's launcher screen, runs the services it starts, lets its requests
 * finish and prints what the screen shows. Run it with: mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity in this package that matches MAIN and LAUNCHER; get(0) throws
        // if the manifest declares none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        Intent service;
        // Runs recorded services until none are left, which also covers services started by
        // another service.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<?> c = Class.forName(service.getComponent().getClassName());
            Robolectric.buildIntentService(c.asSubclass(android.app.IntentService.class), service).create().startCommand(0, 1);
        }
        // Waits for both halves of registration: the token stored in AppData and its report
        // recorded by the backend.
        waitFor(() -> !server.tokens.isEmpty() && !AppData.DEVICE_TOKEN.isEmpty());

        System.out.println("Backend replacement: " + server.url());
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        System.out.println("Shows: " + texts(screen.findViewById(R.id.mainView)));
        System.out.println("Name in the drawer: " + text(screen, R.id.username));
        ListAdapter rows = ((ListView) screen.findViewById(R.id.drawer_nav)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++)
            sb.append(i).append(": ").append(texts(rows.getView(i, null, null))).append(' ');
        System.out.println("Drawer rows: " + sb);
        System.out.println("Device token " + AppData.DEVICE_TOKEN + " reported to the backend: " + server.tokens);
    }
}
