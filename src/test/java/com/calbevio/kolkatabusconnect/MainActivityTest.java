/*
 * Robolectric tests of the home screen: its two lists and their counts, where a tap on a terminus
 * or destination leads, the menu icon opening and closing the drawer, and what each drawer item
 * starts. Each test builds a fresh MainActivity, acts on its views, and reads the started intents
 * from the ShadowActivity queue in the order they were started.
 */
package com.calbevio.kolkatabusconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.kolkatabusconnect.activities.PopularDestinationActivity;
import com.calbevio.kolkatabusconnect.activities.SearchActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenListsTerminiAndDestinationsAndOpensThem() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView termini = home.findViewById(R.id.terminus_recycler);
        RecyclerView destinations = home.findViewById(R.id.destination_recycler);
        // Five termini and 22 popular destinations are expected; the rows read below come from
        // views the RecyclerView has already laid out.
        assertEquals(5, termini.getAdapter().getItemCount());
        assertEquals(22, destinations.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.esp_shd), ((TextView) termini.getChildAt(0).findViewById(R.id.terminus_name)).getText().toString());
        assertEquals(home.getString(R.string.esp_shd_desc), ((TextView) termini.getChildAt(0).findViewById(R.id.terminus_description)).getText().toString());
        assertEquals("Digha", ((TextView) destinations.getChildAt(0).findViewById(R.id.destination_name)).getText().toString());

        // getNextStartedActivity removes the intent it returns, so each later call reads only what
        // the next tap started.
        ShadowActivity shadow = shadowOf(home);
        termini.getChildAt(1).performClick();
        Intent map = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The terminus coordinates appear twice in the geo URI, as the map centre and as the
        // query, so the map app pins that point.
        assertEquals("geo:22.56319,88.35049?q=22.56319,88.35049", map.getDataString());

        // Row 1 is Haldia; the board activity gets the destination name through the
        // "popularDestination" extra.
        destinations.getChildAt(1).performClick();
        Intent board = shadow.getNextStartedActivity();
        assertEquals(PopularDestinationActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("Haldia", board.getStringExtra("popularDestination"));

        // goToSearch takes the clicked view but does not need it, so null works here.
        home.goToSearch(null);
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuIconTogglesTheDrawer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The first tap must open the drawer and the second must close it again.
        home.findViewById(R.id.menu_icon).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.menu_icon).performClick();
        settle(drawer);
        // isDrawerVisible is false only once the drawer is fully off screen, which shows the
        // closing slide has finished.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    /**
     * Robolectric does not run the drawer's slide on its own, so this advances the main looper by
     * one 16 ms frame and calls computeScroll, repeated 100 times, about 1.6 s, to let an open or
     * close animation finish.
     */
    private static void settle(DrawerLayout drawer) {
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItems() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = home.findViewById(R.id.navigationView);
        ShadowActivity shadow = shadowOf(home);
        String[] links = {"https://forms.example/add-route", "https://social.example/transit-page", "https://forms.example/feedback"};
        int[] linkItems = {R.id.navigation_add, R.id.navigation_facebook, R.id.navigation_feedback};
        for (int i = 0; i < linkItems.length; i++) {
            // The three link items must open an ACTION_VIEW intent for their URL in the same order
            // as links, and must return true to report the selection as handled.
            assertTrue(home.onNavigationItemSelected(navigation.getMenu().findItem(linkItems[i])));
            Intent link = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i], link.getDataString());
        }
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.navigation_home));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.navigation_search));
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.navigation_terms));
        Intent terms = shadow.getNextStartedActivity();
        assertEquals(TermsAndConditions.class.getName(), terms.getComponent().getClassName());
        // The fallback is true, so this passes only if the activity sets showBack to false
        // explicitly.
        assertFalse(terms.getBooleanExtra("showBack", true));
    }
}
