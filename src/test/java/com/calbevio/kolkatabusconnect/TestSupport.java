/*
 * Static helpers shared by the Robolectric tests; the private constructor keeps the class from
 * being instantiated. waitFor and pickHour drive the main looper so posted work and dialog
 * callbacks run. service builds a ServiceModel whose operator, registration and route are derived
 * from the id, with other fields fixed. store and storeRoute write services and routes through a
 * fresh DatabaseHelper on the application context.
 */
package com.calbevio.kolkatabusconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.RouteModel;
import com.calbevio.kolkatabusconnect.models.ServiceModel;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: services to store, the time picker, a view's text and a wait for background work. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper while background threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so one that already holds returns at once.
        // Otherwise about 1000 rounds of 10 ms, roughly ten seconds, pass before failing.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            if (tries == 1000) throw new AssertionError("the app's background work did not finish");
            Thread.sleep(10);
            // Runs whatever background threads posted to the main looper, which is where their
            // results are applied.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks the hour in the time picker that onTimeClick shows. */
    static void pickHour(int hour) {
        // Assumes the latest dialog is the time picker; any other dialog fails the cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is always set to zero.
        picker.updateTime(hour, 0);
        // Invokes the positive button's handler as if OK were tapped, firing the picker's time-set
        // listener.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with a ClassCastException when the view with that id is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * For example, service("K1", ...) gives operator "Operator K1", registration "WB00 K1" and
     * route "Route K1", with fare "₹100".
     */
    static ServiceModel service(String id, String active, String departure, String source, String alignment) {
        return new ServiceModel(id, active, "Operator " + id, "WB00 " + id, "3x2", departure, "Route " + id,
                source, "End", "Non-AC", alignment, "On board", "N/A", "N/A", "₹100");
    }

    static void storeRoute(String code, String stops) {
        // Gson fills routeCode and routeDesc from a JSON object by field name.
        RouteModel route = new Gson().fromJson("{\"routeCode\":\"" + code + "\",\"routeDesc\":\"" + stops + "\"}", RouteModel.class);
        // The single route is copied into a mutable ArrayList before it is inserted.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertRouteCode(new ArrayList<>(List.of(route)));
    }

    static DatabaseHelper store(ServiceModel... services) {
        // A new helper is made on each call, yet data stored through one is read back through
        // another in the same test.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.insertRoute(new ArrayList<>(Arrays.asList(services)));
        return helper;
    }
}
