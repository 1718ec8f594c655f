/*
 * Robolectric tests covering several areas: the terms screen and its back button, the terminus and
 * search screens, and the notification bottom sheet. They also cover DatabaseHelper storage of
 * services and stops, and StringUtils list joining. Services come from TestSupport, whose service
 * builder fills every field but five from the id, which the stored-service check relies on.
 */
package com.calbevio.kolkatabusconnect;

import static com.calbevio.kolkatabusconnect.TestSupport.service;
import static com.calbevio.kolkatabusconnect.TestSupport.store;
import static com.calbevio.kolkatabusconnect.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevio.kolkatabusconnect.activities.SearchViewActivity;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;
import com.calbevio.kolkatabusconnect.utils.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TermsAndPlainScreensTest {

    @Test
    public void termsListAndBackButton() {
        // Built without any extra, so the back button's visibility below shows the default when
        // showBack is absent.
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        ListView list = terms.findViewById(R.id.tncList);
        String[] tnc = terms.getResources().getStringArray(R.array.tnc);
        // The list holds exactly one row per entry of the tnc string array.
        assertEquals(tnc.length, list.getAdapter().getCount());
        // The first row's tnc_text view shows the first entry of the array.
        assertEquals(tnc[0], text(list.getChildAt(0), R.id.tnc_text));
        assertEquals(View.VISIBLE, terms.findViewById(R.id.tnc_btn_back).getVisibility());
        terms.findViewById(R.id.tnc_btn_back).performClick();
        assertTrue(terms.isFinishing());

        // With showBack set to false, the back button is expected to be hidden.
        Intent fromDrawer = new Intent(RuntimeEnvironment.getApplication(), TermsAndConditions.class).putExtra("showBack", false);
        TermsAndConditions noBack = Robolectric.buildActivity(TermsAndConditions.class, fromDrawer).setup().get();
        assertEquals(View.GONE, noBack.findViewById(R.id.tnc_btn_back).getVisibility());
        // Even without its button, the system back action still finishes the screen.
        noBack.onBackPressed();
        assertTrue(noBack.isFinishing());
    }

    @Test
    public void plainScreensOpen() {
        // Each of these screens is expected to put a TextView with its title first in the content
        // root.
        ViewGroup terminus = Robolectric.buildActivity(TerminusActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals("Bus termini", ((TextView) terminus.getChildAt(0)).getText().toString());
        ViewGroup searchView = Robolectric.buildActivity(SearchViewActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals("Search bus services", ((TextView) searchView.getChildAt(0)).getText().toString());

        // A bare AppCompatActivity supplies a fragment manager to show the sheet in, with no
        // screen of the app involved.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotificationBottomSheetFragment sheet = new NotificationBottomSheetFragment();
        sheet.show(host.getSupportFragmentManager(), "notification");
        // show commits its fragment transaction asynchronously; idling the main looper runs it, so
        // the dialog exists and is showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getDialog() instanceof BottomSheetDialog);
        assertTrue(sheet.getDialog().isShowing());
    }

    @Test
    public void databaseHelperStoresServicesAndStopsAsGiven() {
        // Stores an earlier service first. Only K1 and K2 are expected afterwards, so the later
        // insertRoute call replaces rows rather than adding to them.
        store(service("OLD", "Yes", "05:00", "O", "O,P"));
        // "I" as the active flag and a departure list with several stops are both expected back
        // exactly as given.
        ServiceModel given = service("K1", "I", "Esplanade-06:00,Howrah-06:20", "Esplanade", "Esplanade,NH16,Digha");
        DatabaseHelper helper = store(given, service("K2", "Yes", "07:00", "Esplanade", "Esplanade,Digha"));
        assertEquals(Arrays.asList("K1", "K2"), helper.getRouteNames());
        assertEquals(2, helper.getRoutesCount());
        ServiceModel stored = helper.getServiceById("K1");
        // The expected values follow the constructor order used by TestSupport.service. For id K1
        // that yields "Operator K1", "WB00 K1" and "Route K1", with the fixed fields unchanged.
        assertEquals(Arrays.asList("K1", "I", "Operator K1", "WB00 K1", "3x2", "Esplanade-06:00,Howrah-06:20", "Route K1",
                        "Esplanade", "End", "Non-AC", "Esplanade,NH16,Digha", "On board", "N/A", "N/A", "₹100"),
                Arrays.asList(stored.getServiceID(), stored.getIsActive(), stored.getOperatorName(), stored.getRegNumber(),
                        stored.getType(), stored.getDepartureTime(), stored.getRoute(), stored.getSource(), stored.getDestination(),
                        stored.getAirCond(), stored.getAlignment(), stored.getOfflineBooking(), stored.getOnlineBooking(),
                        stored.getBookingContact(), stored.getFare()));

        // Map.of is immutable and not a HashMap, so it is copied into one for insertStops.
        HashMap<String, String> stops = new HashMap<>(Map.of("Esplanade", "srcFromKol", "Digha", "srcFromPM"));
        // The earlier stop set must be replaced by the next call. The final empty insert must
        // leave the stored stops untouched, since the map read back equals the second set.
        helper.insertStops(new HashMap<>(Map.of("Old stop", "srcFromX")));
        helper.insertStops(stops);
        helper.insertStops(new HashMap<>());
        assertEquals(stops, helper.getStopsMap());
    }

    @Test
    public void concatListValues() {
        // Items are joined with ", ", and an empty list gives an empty string.
        assertEquals("A, B, C", StringUtils.concatListValues(List.of("A", "B", "C")));
        assertEquals("", StringUtils.concatListValues(Collections.emptyList()));
    }
}
