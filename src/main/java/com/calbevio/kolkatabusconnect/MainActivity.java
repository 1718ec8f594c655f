/*
 * Home screen that shows two horizontal lists, a drawer menu and a search shortcut. onCreate finds
 * the views and creates the two lists, then sets up the drawer, fills the terminus list and fills
 * the destination list. Each list is handed to its adapter with this activity as the click
 * listener, so a tap comes back here with an index into the same list. Terminus taps open a map
 * app at stored coordinates. Destination taps open a detail screen with the destination's name.
 * Drawer items open web pages or other screens.
 */
package com.calbevio.kolkatabusconnect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.calbevio.kolkatabusconnect.activities.PopularDestinationActivity;
import com.calbevio.kolkatabusconnect.activities.SearchActivity;
import com.calbevio.kolkatabusconnect.adapters.DestinationAdapter;
import com.calbevio.kolkatabusconnect.adapters.TerminusAdapter;
import com.calbevio.kolkatabusconnect.models.PopularDestinationModel;
import com.calbevio.kolkatabusconnect.models.TerminusModel;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DestinationAdapter.OnDestinationListener, TerminusAdapter.OnTerminusClickListener {
    public static final String TAG = "MainActivity";
    // Variables
    // Navigation Drawer
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    /**
     * Smallest scale of the main content, reached when the drawer is fully open; 1 - END_SCALE
     * (0.3) is how much it shrinks in total.
     */
    static final float END_SCALE = 0.7f;
    /**
     * Root of the main content, scaled and shifted while the drawer slides so it appears to recede
     * beside the drawer.
     */
    LinearLayout contentView;
    ImageView menuIcon;
    RecyclerView destinationRecyclerView, terminusRecyclerView;
    RecyclerView.Adapter destinationAdapter, terminusAdapter;
    /**
     * Filled once in destinationRecycler and shared with its adapter, so a click position indexes
     * this list directly.
     */
    ArrayList<PopularDestinationModel> destinationList;
    ArrayList<TerminusModel> terminusList;
// ------------------------------------

    @SuppressLint({"WrongConstant", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flag hides the status bar for this screen.
        setContentView(R.layout.activity_main);
        // Set Variables
        navigationView = findViewById(R.id.navigationView);
        drawerLayout = findViewById(R.id.drawer_layout);
        destinationRecyclerView = findViewById(R.id.destination_recycler);
        terminusRecyclerView = findViewById(R.id.terminus_recycler);
        menuIcon = findViewById(R.id.menu_icon);
        contentView = findViewById(R.id.contentView);
        // Both lists must exist before terminusRecycler and destinationRecycler run, because those
        // methods add to them.
        destinationList = new ArrayList<>();
        terminusList = new ArrayList<>();
// ------------------------------------

// Function Calls
        navigationDrawer();
        terminusRecycler();
        destinationRecycler();
// ------------------------------------

    }

    // Go to SearchActivity
    public void goToSearch(View view) {
        startActivity(new Intent(MainActivity.this, SearchActivity.class));
    }

    // Navigation Drawer Menu
    private void navigationDrawer() {
        // Navigation drawer functionality
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the home entry as the current screen in the drawer menu.
        navigationView.setCheckedItem(R.id.navigation_home);
        menuIcon.setOnClickListener(view -> {
            // isDrawerVisible is also true while the drawer is only partly open, so a tap during a
            // slide closes it instead of opening it.
            if (drawerLayout.isDrawerVisible(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else drawerLayout.openDrawer(GravityCompat.START);
        });

        animateNavigationDrawer();
    }

    // Animate Navigation Drawer
    private void animateNavigationDrawer() {

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Scale the View based on current slide offset
                final float diffScaledOffset = slideOffset * (1 - END_SCALE);
                final float offsetScale = 1 - diffScaledOffset;
                contentView.setScaleX(offsetScale);
                contentView.setScaleY(offsetScale);

                // Translate the View, accounting for the scaled width
                final float xOffset = drawerView.getWidth() * slideOffset;
                // Scaling about the view's centre pulls its left edge inward by width*diff/2. That
                // amount is subtracted so the left edge sits exactly at the drawer's edge.
                // Example: drawer 300 px, content 1000 px, offset 0.5 gives 150 - 75 = 75 px.
                final float xOffsetDiff = contentView.getWidth() * diffScaledOffset / 2;
                final float xTranslation = xOffset - xOffsetDiff;
                contentView.setTranslationX(xTranslation);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each branch starts another activity. The web entries use ACTION_VIEW with a URL, which
        // the system hands to a browser or matching app.
        switch (item.getItemId()) {
            case R.id.navigation_add:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/add-route")));
                break;
            case R.id.navigation_facebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/transit-page")));
                break;
            case R.id.navigation_feedback:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/feedback")));
                break;
            case R.id.navigation_home:
                // Starts MainActivity again rather than only closing the drawer.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;
            case R.id.navigation_search:
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                break;
            case R.id.navigation_terms:
                Intent intent = new Intent(MainActivity.this, TermsAndConditions.class);
                // TermsAndConditions reads "showBack" with a default of true and hides its back
                // button when false, so the drawer route hides that button.
                intent.putExtra("showBack", false);
                startActivity(intent);
                break;

        }
        // Returns true for every id, including ones not handled above, which keeps the tapped item
        // shown as selected.
        return true;
    }

    // Terminus Recycler Functionality
    private void terminusRecycler() {
        // Item changes do not alter the RecyclerView's own size, so it can skip re-measuring when
        // the adapter changes.
        terminusRecyclerView.setHasFixedSize(true);
        terminusRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Shahid Minar Car Stand
        terminusList.add(new TerminusModel(R.drawable.shahid_minar,
                getString(R.string.esp_shd),
                getString(R.string.esp_shd_desc),
                "",
                22.563540,
                88.349690));

        // List order is the on-screen order and the index that onTerminusClick later receives.
        terminusList.add(new TerminusModel(R.drawable.l20_3,
                getString(R.string.esp_l20),
                getString(R.string.esp_l20_desc),
                "",
                22.563190,
                88.350490));

        terminusList.add(new TerminusModel(R.drawable.ctc,
                getString(R.string.esp_ctc),
                getString(R.string.esp_ctc_desc),
                "",
                22.565210,
                88.350730));

        // Karunamayee
        terminusList.add(new TerminusModel(R.drawable.karunamoyee,
                getString(R.string.karun),
                getString(R.string.karun_desc),
                "",
                22.585640,
                88.421050));

        // Press Club
        terminusList.add(new TerminusModel(R.drawable.press_club,
                getString(R.string.press_club),
                getString(R.string.press_club_desc),
                "",
                22.561210,
                88.349340));

// ------------------------------------

        terminusAdapter = new TerminusAdapter(terminusList, this);
        // The adapter gets the same list instance and this activity as its listener; it reports
        // positions back to onTerminusClick.
        terminusRecyclerView.setAdapter(terminusAdapter);
    }

    // Destination Recycler Functionality
    private void destinationRecycler() {
        // Destination Recycler
        destinationRecyclerView.setHasFixedSize(true);
        destinationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Each entry pairs a displayed name with a hex colour string; the name is the value later
        // passed on by onPopularDestinationClick.
        destinationList.add(new PopularDestinationModel(
                "Digha",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Haldia",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Durgachak",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Diamond Harbour",
                "#3FA796"));
        destinationList.add(new PopularDestinationModel(
                "Kakdwip",
                "#FFC900"));
        destinationList.add(new PopularDestinationModel(
                "Bakkhali",
                "#9A0680"));
        // Hooghly
        destinationList.add(new PopularDestinationModel(
                "Arambag",
                "#519259"));
        destinationList.add(new PopularDestinationModel(
                "Bishnupur",
                "#519259"));
        destinationList.add(new PopularDestinationModel(
                "Bankura",
                "#519259"));
        destinationList.add(new PopularDestinationModel(
                "Purulia",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Durgapur City Center",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Asansol",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Tarapith",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Futisanko",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Suri",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Bolpur",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Ghatal",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Chandrakona Town",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Chandrakona Road",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Midnapore",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Jhargram",
                "#F14A16"));
        destinationList.add(new PopularDestinationModel(
                "Egra",
                "#F14A16"));
// ------------------------------------

        destinationAdapter = new DestinationAdapter(destinationList, this);
        // Adapter and click callback share destinationList, so positions line up only while
        // neither changes the list separately.
        destinationRecyclerView.setAdapter(destinationAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPopularDestinationClick(int position) {
        // position comes from DestinationAdapter and is an index into destinationList. Only the
        // name is forwarded, under the key "popularDestination".
        PopularDestinationModel model = destinationList.get(position);
        Intent intent = new Intent(this, PopularDestinationActivity.class);
        intent.putExtra("popularDestination", model.getDestinationName());
        startActivity(intent);
    }

    @Override
    public void onTerminusClick(int position) {
        TerminusModel model = terminusList.get(position);
        // String.valueOf on a double gives its shortest decimal form, for example 22.563540
        // becomes "22.56354".
        String latitude = String.valueOf(model.getLatitude());
        String longitude = String.valueOf(model.getLongitude());

        // The same point is used as map centre and as query, so the map app drops a pin there.
        // Example: "geo:22.56354,88.34969?q=22.56354,88.34969".
        Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricting the package means only that maps app may handle the intent. startActivity
        // throws ActivityNotFoundException if no installed app with that package accepts it.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }
}
