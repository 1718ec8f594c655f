/*
 * Robolectric tests of the popular-destination departure board and of the query behind it. A
 * five-service timetable is stored first; an active service ending at Digha appears on the board
 * only if it departs within the picked hour. Background AsyncTask work is paused, so each test
 * decides when loading runs and when its results reach the main thread. The last test checks how a
 * timing string becomes the departure line in both the board adapter and the search result
 * adapter.
 */
package com.calbevio.kolkatabusconnect;

import static com.calbevio.kolkatabusconnect.TestSupport.pickHour;
import static com.calbevio.kolkatabusconnect.TestSupport.service;
import static com.calbevio.kolkatabusconnect.TestSupport.store;
import static com.calbevio.kolkatabusconnect.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.kolkatabusconnect.activities.PopularDestinationActivity;
import com.calbevio.kolkatabusconnect.adapters.ResultAdapter;
import com.calbevio.kolkatabusconnect.adapters.ServiceByDestinationAdapter;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PopularDestinationActivityTest {

    /**
     * D3 is inactive and D4 starts at Digha, so neither should reach Digha's board; D1 has three
     * slash-separated times and D2 has source-prefixed timings.
     */
    private static ServiceModel[] services() {
        return new ServiceModel[]{
                service("D1", "Yes", "06:59/07:00/08:01", "Esplanade", "Esplanade,Howrah,Kolaghat,Contai,Digha"),
                service("D2", "Yes", "Karunamoyee-07:05,Esplanade-07:40", "Karunamoyee", "Karunamoyee,Esplanade,Contai,Digha"),
                service("D3", "No", "07:10", "Esplanade", "Esplanade,Howrah,Kolaghat,Contai,Digha"),
                service("D4", "Yes", "07:50", "Digha", "Digha,Contai,Kolaghat,Howrah,Esplanade"),
                service("D5", "Yes", "08:00", "Esplanade", "Esplanade,Howrah,Kolaghat,Contai,Digha")};
    }

    @Test
    public void departureBoardShowsThePickedHour() throws Exception {
        store(services());
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks queue on this paused executor until runAll, so the list is only loaded after
        // the activity is fully set up.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopularDestinationActivity.class)
                .putExtra("popularDestination", "Digha");
        PopularDestinationActivity board = Robolectric.buildActivity(PopularDestinationActivity.class, intent).setup().get();
        // The heading is the destination in upper case, followed by a trailing space.
        assertEquals("DIGHA DEPARTURE BOARD ", ((TextView) board.findViewById(R.id.destination_text)).getText().toString());
        RecyclerView list = board.findViewById(R.id.pop_dest_results);
        background.runAll();
        // Idling the main looper delivers the background result to the UI.
        shadowOf(Looper.getMainLooper()).idle();

        board.onTimeClick(null);
        // With hour 7 the window is 07:00–08:00 and both ends count: D1's 07:00 and D5's 08:00 are
        // shown, while D1's 06:59 and 08:01 are not.
        pickHour(7);

        assertEquals("Showing departures between 07:00 - 08:00.Click to change time slot.",
                ((TextView) board.findViewById(R.id.time_slot_text)).getText().toString());
        // The three expected rows are D1 07:00, D2 07:05 and D5 08:00, and they stay in that
        // order.
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"Route D1", "Operator D1", "Departure time from Esplanade - 07:00"},
                {"Route D2", "Operator D2", "Departure time from Karunamoyee - 07:05"},
                {"Route D5", "Operator D5", "Departure time from Esplanade - 08:00"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(list.getChildAt(i), R.id.destn_service_route));
            assertEquals(rows[i][1], text(list.getChildAt(i), R.id.destn_service_operator));
            assertEquals(rows[i][2], text(list.getChildAt(i), R.id.destn_service_timing));
        }
    }

    @Test
    public void popularDestinationServicesTakeActiveServicesEndingThereOneEntryATiming() {
        // The query returns one entry per departure time. D1's "06:59/07:00/08:01" becomes three
        // entries prefixed with its source. From D2 only its first comma entry, Karunamoyee-07:05,
        // is expected.
        List<String> found = store(services()).getPopularDestinationServices("Digha").stream()
                .map(s -> s.getServiceID() + " " + s.getDepartureTime()).collect(Collectors.toList());
        assertEquals(Arrays.asList("D1 Esplanade-06:59", "D1 Esplanade-07:00", "D1 Esplanade-08:01",
                "D2 Karunamoyee-07:05", "D5 Esplanade-08:00"), found);
    }

    @Test
    public void departureLines() {
        // "00:00" stands for an all-day service and "23:59" for no known time. A bare time is
        // prefixed with the service source, and a "Stop-HH:MM" timing names its own stop.
        String[][] cases = {{"00:00", "Departure time from Src - All Day"},
                {"23:59", "Departure time from Src - Not Available"},
                {"07:15", "Departure time from Src - 07:15"},
                {"Howrah-07:15", "Departure time from Howrah - 07:15"}};
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (String[] c : cases) {
            ArrayList<ServiceModel> one = new ArrayList<>(List.of(service("L", "Yes", c[0], "Src", "Src,End")));
            // Both adapters take a service list and a click callback; the callbacks do nothing
            // because only binding is under test.
            RecyclerView.Adapter<?>[] adapters = {new ServiceByDestinationAdapter(one, position -> { }),
                    new ResultAdapter(one, "Src", position -> { })};
            int[] timeViews = {R.id.destn_service_timing, R.id.service_time};
            for (int a = 0; a < adapters.length; a++) {
                // The array holds two different adapter types, so it is cast to a raw ViewHolder
                // adapter in order to create and bind row 0 the same way for both.
                @SuppressWarnings("unchecked")
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapters[a];
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
                adapter.bindViewHolder(holder, 0);
                assertEquals(c[1], text(holder.itemView, timeViews[a]));
            }
        }
    }
}
