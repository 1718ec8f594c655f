/*
 * Robolectric tests of the search screen. Before each test, a stop-to-area map is written to the
 * "locs" preferences, six services are stored, route code ESP-DGH is stored, and AsyncTasks are
 * sent to a paused executor before the activity starts. Search runs input, getResults and the
 * background work, then idles the main looper before results are read. The tests cover filtering
 * by hour, opening a result, the validation toasts, and beautifyService rewriting a departure and
 * alignment for a searched source.
 */
package com.calbevio.kolkatabusconnect;

import static com.calbevio.kolkatabusconnect.TestSupport.pickHour;
import static com.calbevio.kolkatabusconnect.TestSupport.service;
import static com.calbevio.kolkatabusconnect.TestSupport.store;
import static com.calbevio.kolkatabusconnect.TestSupport.storeRoute;
import static com.calbevio.kolkatabusconnect.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.kolkatabusconnect.activities.SearchActivity;
import com.calbevio.kolkatabusconnect.activities.ServiceDetailActivity;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Shared by every search in a test; searchFor drains it after each query.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private DatabaseHelper helper;
    private SearchActivity search;

    @Before
    public void storeTimetableAndOpenSearch() {
        // The stop map is JSON text mapping each stop to its area code; "srcFromKol" marks the
        // three Kolkata stops.
        RuntimeEnvironment.getApplication().getSharedPreferences("locs", 0).edit().putString("hashString",
                "{\"Esplanade\":\"srcFromKol\",\"Howrah\":\"srcFromKol\",\"Karunamoyee\":\"srcFromKol\","
                        + "\"Contai\":\"srcFromPM\",\"Digha\":\"srcFromPM\"}").commit();
        // S3 is inactive, S4 runs the other way, S5 gives a route code instead of a stop list, and
        // S6 has an empty timing; only S1, S2 and S5 should match Esplanade to Digha at hour 7.
        helper = store(service("S1", "Yes", "06:59/07:00/08:01", "Esplanade", "Esplanade,Howrah,Contai,Digha"),
                service("S2", "Yes", "Karunamoyee-06:40,Esplanade-07:20", "Karunamoyee", "Karunamoyee,Esplanade,Contai,Digha"),
                service("S3", "No", "07:30", "Esplanade", "Esplanade,Contai,Digha"),
                service("S4", "Yes", "07:40", "Digha", "Digha,Contai,Esplanade"),
                service("S5", "Yes", "08:00", "Esplanade", "ESP-DGH"),
                service("S6", "Yes", "", "Esplanade", "Esplanade,Digha"));
        storeRoute("ESP-DGH", "Esplanade,Howrah,Digha");
        // The executor must be overridden before the activity is built so that loading it starts
        // also waits on runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private void searchFor(String from, String to) {
        ((AutoCompleteTextView) search.findViewById(R.id.input_source)).setText(from);
        ((AutoCompleteTextView) search.findViewById(R.id.input_destination)).setText(to);
        search.getResults(null);
        // runAll runs the queued search, and idle then posts its results to the views.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void searchShowsThePickedHourAndOpensAServiceFromIt() {
        AutoCompleteTextView source = search.findViewById(R.id.input_source);
        // The source suggestions hold the five stops from the stored map.
        assertEquals(5, source.getAdapter().getCount());
        searchFor("Digha", "Esplanade");
        // swapPoints exchanges the two fields, so the source becomes the earlier destination,
        // Esplanade.
        search.swapPoints(null);
        assertEquals("Esplanade", source.getText().toString());
        searchFor("Esplanade", "Digha");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_view_time_section).getVisibility());

        search.onTimeClick(null);
        pickHour(7);

        // S5 matches because its ESP-DGH code expands to a stop list containing Esplanade before
        // Digha; S2's line uses its Esplanade-07:20 entry because Esplanade is the searched
        // source.
        assertEquals("Esplanade to Digha : 3 results found ", ((TextView) search.findViewById(R.id.resultCount)).getText().toString());
        RecyclerView list = search.findViewById(R.id.result_recycler);
        String[][] rows = {{"S1", "Departure time from Esplanade - 07:00"}, {"S2", "Departure time from Esplanade - 07:20"},
                {"S5", "Departure time from Esplanade - 08:00"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(list.getChildAt(i), R.id.service_id));
            assertEquals(rows[i][1], text(list.getChildAt(i), R.id.service_time));
            assertEquals("3x2 Non-AC Seater", text(list.getChildAt(i), R.id.service_type));
        }

        // Row 1 is S2. The detail intent carries its ID, the searched source, and the exact time
        // and type lines shown in the row.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S2", detail.getStringExtra("serviceID"));
        assertEquals("Esplanade", detail.getStringExtra("source"));
        assertEquals("Departure time from Esplanade - 07:20", detail.getStringExtra("departureTime"));
        assertEquals("3x2 Non-AC Seater", detail.getStringExtra("typeInfo"));
    }

    @Test
    public void invalidSearchesShowTheirToastAndSearchNothing() {
        // The checks run in this order: empty field, unknown stop, same place, both stops in
        // Kolkata, then neither stop in Kolkata. "Kolkata (Dharmatala)" paired with Esplanade is
        // expected to count as the same place.
        String[][] cases = {{"", "Digha", "Input fields cannot be empty!"},
                {"Esplanade", "Nowhere", "ENTER VALID SOURCE AND DESTINATION"},
                {"Kolkata (Dharmatala)", "Esplanade", "CANNOT HAVE SAME Source and Destination!"},
                {"Esplanade", "Howrah", "Both Source and Destination cannot be from Kolkata area!"},
                {"Contai", "Digha", "Either source or destination must be from Kolkata area!"}};
        for (String[] c : cases) {
            searchFor(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A rejected search must keep the time section hidden.
            assertEquals(View.GONE, search.findViewById(R.id.search_view_time_section).getVisibility());
        }
    }

    @Test
    public void beautifyServiceRules() {
        // If the searched source, Howrah, is not among the timings, the first entry is kept. A
        // known route code is expanded and an unknown code is kept as it is. A bare time gets the
        // service source as prefix, and a single-stop alignment comes back empty.
        String[][] cases = {
                // departure, alignment, searched source -> departure shown, alignment kept
                {"Karunamoyee-06:40,Esplanade-07:20", "Karunamoyee,Esplanade,Digha", "Howrah",
                        "Karunamoyee-06:40", "Karunamoyee,Esplanade,Digha"},
                {"00:00", "ESP-DGH", "Esplanade", "00:00", "Esplanade,Howrah,Digha"},
                {"23:59", "XYZ-1", "Esplanade", "23:59", "XYZ-1"},
                {"09:00", "Digha", "Esplanade", "Karunamoyee-09:00", ""}};
        for (String[] c : cases) {
            ServiceModel service = helper.beautifyService(service("B", "Yes", c[0], "Karunamoyee", c[1]), c[2]);
            assertEquals(c[3], service.getDepartureTime());
            assertEquals(c[4], service.getAlignment());
        }
    }
}
