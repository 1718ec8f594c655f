/*
 * Robolectric tests of the service detail screen. open stores one service and starts the activity
 * with the intent extras a search result would send. The screen's text, the online-booking labels
 * shown, the stop list and the bottom sheet state are each read back. A table of cases covers the
 * fare, booking, contact, stop and notice branches.
 */
package com.calbevio.kolkatabusconnect;

import static com.calbevio.kolkatabusconnect.TestSupport.service;
import static com.calbevio.kolkatabusconnect.TestSupport.store;
import static com.calbevio.kolkatabusconnect.TestSupport.storeRoute;
import static com.calbevio.kolkatabusconnect.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calbevio.kolkatabusconnect.activities.ServiceDetailActivity;
import com.calbevio.kolkatabusconnect.models.ServiceModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ServiceDetailActivityTest {

    /**
     * Labels are checked in this array order, so shownLabels lists them in layout order whatever
     * order the service gives them in.
     */
    private static final int[] ONLINE_LABELS = {R.id.redbus_booking, R.id.sbstc_booking, R.id.wbtc_booking,
            R.id.own_booking, R.id.no_online_booking};

    /**
     * The departure line and type come only from the intent; everything else is read from the
     * stored service by its ID.
     */
    private static ServiceDetailActivity open(ServiceModel service, String departure) {
        store(service);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("serviceID", service.getServiceID()).putExtra("source", service.getSource())
                .putExtra("departureTime", departure).putExtra("typeInfo", "3x2 Non-AC Seater");
        return Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
    }

    private static String stops(ServiceDetailActivity detail) {
        ListView list = detail.findViewById(R.id.alignment_list);
        StringBuilder stops = new StringBuilder();
        // Each stop in the alignment list adapter is joined with ';', so "A;B;" means two stops
        // and "" means none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) stops.append(list.getAdapter().getItem(i)).append(';');
        return stops.toString();
    }

    private static String shownLabels(ServiceDetailActivity detail) {
        StringBuilder shown = new StringBuilder();
        for (int id : ONLINE_LABELS) {
            // Only visible labels are added, so a hidden label is simply left out.
            if (detail.findViewById(id).getVisibility() == View.VISIBLE) shown.append(text(detail.findViewById(id), id)).append(';');
        }
        return shown.toString();
    }

    private static int sheetState(ServiceDetailActivity detail) {
        return BottomSheetBehavior.from(detail.findViewById(R.id.bottom_sheet)).getState();
    }

    @Test
    public void showsAStoredServiceAndItsContactPopup() {
        ServiceModel service = service("S1", "Yes", "06:15/07:15", "Esplanade", "Esplanade,Howrah,Contai,Digha");
        service.setDestination("Digha");
        // The input order is SBSTC then RedBus, but the labels come out in layout order, RedBus
        // then SBSTC.
        service.setOnlineBooking("SBSTC, RedBus");
        service.setBookingContact("033 2000 0101");
        service.setFare("₹180");
        ServiceDetailActivity detail = open(service, "Departure time from Esplanade - 07:15");
        View screen = detail.getWindow().getDecorView();
        int[] views = {R.id.service_operator_name, R.id.route, R.id.service_time, R.id.service_type, R.id.service_source,
                R.id.service_destination, R.id.air_condn_type, R.id.fare, R.id.offline_booking, R.id.contact_num};
        String[] shown = {"Operator S1", "Route S1", "Departure time from Esplanade - 07:15", "3x2 Non-AC Seater", "Esplanade",
                "Digha", "Non-AC", "₹180", "On board", "033 2000 0101"};
        for (int i = 0; i < views.length; i++) assertEquals(shown[i], text(screen, views[i]));
        assertEquals("RedBus;SBSTC;", shownLabels(detail));
        assertEquals("Esplanade;Howrah;Contai;Digha;", stops(detail));
        // An active service whose time has no '*' keeps the notice sheet hidden.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState(detail));

        // Tapping the contact info should open a popup window.
        detail.findViewById(R.id.contact_info).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
    }

    @Test
    public void fareBookingContactStopsAndNoticeBranches() {
        // The stored code ESP-DGH lets case 2 check that a route code expands to its stops.
        storeRoute("ESP-DGH", "Esplanade,Contai,Digha");
        // active, departure shown, fare, online booking, contact, alignment -> fare text, labels, contact text, stops, sheet
        String[][] cases = {
                {"Yes", "07:00", "₹-1", "N/A", "N/A", "A,B",
                        "Fare is uncertain", "N/A: no online booking;", "Contact information not available", "A;B;", "" + BottomSheetBehavior.STATE_HIDDEN},
                {"I", "07:00", "₹0", "Redbus, WBTC", "98300 00001", "ESP-DGH",
                        "Fare information not available", "RedBus;WBTC;", "98300 00001", "Esplanade;Contai;Digha;", "" + BottomSheetBehavior.STATE_EXPANDED},
                {"U", "07:00", "₹250", "Own", "N/A", "Digha",
                        "₹250", "Operator's own booking;", "Contact information not available", "", "" + BottomSheetBehavior.STATE_EXPANDED},
                {"Yes", "07:00*", "₹250", "N/A, SBSTC", "N/A", "A,B",
                        "₹250", "N/A: no online booking;", "Contact information not available", "A;B;", "" + BottomSheetBehavior.STATE_EXPANDED}};
        for (String[] c : cases) {
            ServiceModel service = service("B", c[0], c[1], "A", c[5]);
            service.setFare(c[2]);
            service.setOnlineBooking(c[3]);
            service.setBookingContact(c[4]);
            ServiceDetailActivity detail = open(service, c[1]);
            View screen = detail.getWindow().getDecorView();
            assertEquals(c[6], text(screen, R.id.fare));
            assertEquals(c[7], shownLabels(detail));
            assertEquals(c[8], text(screen, R.id.contact_num));
            assertEquals(c[9], stops(detail));
            // Sheet states are stored as text in the String table, so they are parsed back to the
            // int constants.
            assertEquals(Integer.parseInt(c[10]), sheetState(detail));
        }
    }
}
