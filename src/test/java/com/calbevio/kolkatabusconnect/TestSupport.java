package com.calbevio.kolkatabusconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the tests share: services to store, and a wait for the app's background work. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper while background threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            if (tries == 1000) throw new AssertionError("the app's background work did not finish");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ServiceModel service(String id, String active, String departure, String source, String alignment) {
        return new ServiceModel(id, active, "Operator " + id, "WB00 " + id, "3x2", departure, "Route " + id,
                source, "End", "Non-AC", alignment, "On board", "N/A", "N/A", "₹100");
    }

    static DatabaseHelper store(ServiceModel... services) {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.insertRoute(new ArrayList<>(Arrays.asList(services)));
        return helper;
    }
}
