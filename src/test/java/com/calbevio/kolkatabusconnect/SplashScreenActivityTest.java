/*
 * Robolectric tests of the splash screen. It shows a terms dialog unless the terms were already
 * accepted. Once accepted, it reads the timetable through FirebaseDatabase, saves the stop map,
 * stores routes and services, and then opens the home screen. FirebaseDatabase.FILE_PROPERTY picks
 * the JSON file that is read, and the tests point it at a missing or edited file to cover failure
 * and missing fields. Separate tests cover starting with no network, with and without stored data,
 * and insertRoutev2 expanding route codes inside alignments.
 */
package com.calbevio.kolkatabusconnect;

import static com.calbevio.kolkatabusconnect.TestSupport.service;
import static com.calbevio.kolkatabusconnect.TestSupport.store;
import static com.calbevio.kolkatabusconnect.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calbevio.kolkatabusconnect.activities.SplashScreenActivity;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the file property after each test sends the next test back to the default sample
     * file.
     */
    @After
    public void useSampleDatabase() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    @Test
    public void firstStartAgreesSyncsTheSampleAndOpensHome() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_yes).performClick();
        // Tapping yes saves acceptance in "user_conditions" before the read begins.
        assertTrue(app.getSharedPreferences("user_conditions", 0).getBoolean("accepted", false));
        shadowOf(Looper.getMainLooper()).idle();
        String stopMap = app.getSharedPreferences("locs", 0).getString("hashString", "");
        // The stop map is saved to "locs" as JSON text that maps each stop to its area code.
        assertTrue(stopMap, stopMap.contains("\"Digha\":\"srcFromPM\"") && stopMap.contains("\"Esplanade\":\"srcFromKol\""));

        // Eight seconds of main-looper time lets the splash delay pass, and waitFor then allows
        // for work finishing off the main thread before home opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        DatabaseHelper helper = new DatabaseHelper(app);
        // These values come from the default sample file: 16 stored services, SB101's expanded
        // stop list, an area code outside Kolkata, and the ESP-HLD route.
        assertEquals(16, helper.getRoutesCount());
        assertEquals("Esplanade,Howrah,Santragachi,Uluberia,Bagnan,Kolaghat,Mecheda,Nandakumar,Contai,Digha",
                helper.getServiceById("SB101").getAlignment());
        assertEquals("srcFromS24", helper.getStopsMap().get("Bakkhali"));
        assertTrue(helper.getRouteMap().get("ESP-HLD").endsWith("Durgachak,Haldia"));
    }

    @Test
    public void termsGate() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(TermsAndConditions.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Tapping no opens the terms but leaves the dialog up and the flag unset, so the user must
        // still answer.
        assertTrue(dialog.isShowing());
        assertTrue(!app.getSharedPreferences("user_conditions", 0).getBoolean("accepted", false));

        // Accepted before: no dialog, the read starts at once.
        app.getSharedPreferences("user_conditions", 0).edit().putBoolean("accepted", true).commit();
        // The reset clears the first dialog, so the null check below sees only what the second
        // activity shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("locs", 0).contains("hashString"));
    }

    @Test
    public void cancelledReadOpensHome() {
        // Reading a file that does not exist cancels the read; the splash must still open home and
        // finish itself.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "no-such-database.json");
        app.getSharedPreferences("user_conditions", 0).edit().putBoolean("accepted", true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void syncStoresAServiceThatLacksAField() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get(FirebaseDatabase.DEFAULT_FILE)), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("database", ".json");
        // The first "regNumber" field and its value are removed from a copy of the sample, and the
        // property points the read at that copy.
        Files.write(file, sample.replaceFirst("\"regNumber\": \"[^\"]*\",", "").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.toString());
        app.getSharedPreferences("user_conditions", 0).edit().putBoolean("accepted", true).commit();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        DatabaseHelper helper = new DatabaseHelper(app);
        assertEquals(16, helper.getRoutesCount());
        // The service without the field is still stored, the count stays at 16, and the missing
        // value is read back as an empty string.
        assertEquals("", helper.getServiceById("SB101").getRegNumber());
    }

    @Test
    public void offline() throws Exception {
        app.getSharedPreferences("user_conditions", 0).edit().putBoolean("accepted", true).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreenActivity empty = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With nothing stored, the splash shows the exiting toast, starts nothing, and finishes.
        assertEquals("NO NETWORK CONNECTIVITY,COULD NOT FETCH DATA. EXITING APP!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
        waitFor(empty::isFinishing);

        store(service("S1", "Yes", "06:00", "Esplanade", "Esplanade,Digha"));
        SplashScreenActivity withData = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With one stored service, the toast drops "EXITING APP!" and the app continues to home
        // using the stored data.
        assertEquals("NO NETWORK CONNECTIVITY,COULD NOT FETCH DATA", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(withData).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void insertRoutev2ExpandsCorridorsAndDropsRepeatedStops() {
        ArrayList<ServiceModel> services = new ArrayList<>();
        // C1 expands R1 to X,A,B,C,C,Y and the second C is dropped. C2's own repeated A and the B
        // from R2 are dropped, giving A,B,D. C3 has no comma and is kept as it is.
        services.add(service("C1", "Yes", "06:00", "X", "X,R1,C,Y"));
        services.add(service("C2", "Yes", "07:00", "A", "A,B,A,R2"));
        services.add(service("C3", "Yes", "08:00", "P", "P-Q"));
        Map<String, String> corridors = new HashMap<>();
        corridors.put("R1", "A,B,C");
        corridors.put("R2", "B,D");
        // The OLD service is there to show that insertRoutev2 replaces stored services: the count
        // afterwards is 3, not 4.
        DatabaseHelper helper = store(service("OLD", "Yes", "05:00", "O", "O,P"));

        helper.insertRoutev2(services, corridors);

        assertEquals("X,A,B,C,Y", helper.getServiceById("C1").getAlignment());
        assertEquals("A,B,D", helper.getServiceById("C2").getAlignment());
        assertEquals("P-Q", helper.getServiceById("C3").getAlignment());
        assertEquals(3, helper.getRoutesCount());
    }
}
