/*
 * Shows the details of one bus service. The "serviceID" extra selects the service from the local
 * database, while the departure time and type text come straight from the launching intent's
 * extras. onCreate binds the views, loads the ServiceModel through DatabaseHelper and turns marker
 * values in fare, contact and booking fields into readable text or hidden labels. It also fills
 * the stop list from the alignment and expands a bottom sheet only for certain status or timing
 * markers. showInfo and displayPopupWindow are a separate path that drops a contact-info popup
 * below a tapped view.
 */
package com.calbevio.kolkatabusconnect.activities;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.calbevio.kolkatabusconnect.R;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

public class ServiceDetailActivity extends AppCompatActivity{

    /**
     * One TextView per detail field; the online* labels are switched on or off through visibility
     * rather than given text.
     */
    TextView serviceOperatorName,route,contact,serviceTime,serviceType,source,destn,ac,fare,offline,onlineRB,onlineSB,onlineWB
            ,onlineSelf,onlineNA;
    ImageView contactInfo;
    ListView listView;
    DatabaseHelper databaseHelper;
    RelativeLayout bottomSheet;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        Intent in = getIntent();
        String serviceId = in.getStringExtra("serviceID");
        String timing = in.getStringExtra("departureTime");
        String type = in.getStringExtra("typeInfo");
        serviceOperatorName = findViewById(R.id.service_operator_name);
        route = findViewById(R.id.route);
        serviceTime = findViewById(R.id.service_time);
        serviceType = findViewById(R.id.service_type);
        contactInfo = findViewById(R.id.contact_info);
        source = findViewById(R.id.service_source);
        destn = findViewById(R.id.service_destination);
        ac = findViewById(R.id.air_condn_type);
        fare = findViewById(R.id.fare);
        offline = findViewById(R.id.offline_booking);
        onlineRB = findViewById(R.id.redbus_booking);
        onlineSB = findViewById(R.id.sbstc_booking);
        onlineWB = findViewById(R.id.wbtc_booking);
        onlineSelf = findViewById(R.id.own_booking);
        onlineNA = findViewById(R.id.no_online_booking);
        contact = findViewById(R.id.contact_num);
        listView = findViewById(R.id.alignment_list);
        bottomSheet = findViewById(R.id.bottom_sheet);

        // The sheet starts hidden, so it appears only when the status check further down expands
        // it.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        databaseHelper = new DatabaseHelper(this);
        // The fields below are read from the result without a null check, so the id passed in must
        // match a stored service.
        ServiceModel service = databaseHelper.getServiceById(serviceId);
        serviceOperatorName.setText(service.getOperatorName());
        route.setText(service.getRoute());
        serviceTime.setText(timing);
        serviceType.setText(type);
        source.setText(service.getSource());
        destn.setText(service.getDestination());
        ac.setText(service.getAirCond());
        offline.setText(service.getOfflineBooking());
        String fetchedFare = service.getFare();
        String displayedFare;
        // Marker fares are tested in order, so "₹-1" wins over the "₹0" test. For example, "₹-1"
        // shows "Fare is uncertain", "₹0" shows the not-available text and "₹45" is shown
        // unchanged.
        if (fetchedFare.contains("₹-1")){
             displayedFare = "Fare is uncertain";
        }else {
            if (fetchedFare.contains("₹0")){
                 displayedFare = "Fare information not available";
            }else {
                 displayedFare = fetchedFare;
            }
        }
        fare.setText(displayedFare);
        Log.d("ServiceDetailActivity", "onCreate: passed timing value "+service.getDepartureTime());
        String actv = service.getIsActive();
        // The sheet is expanded when the stored status contains "I" or "U", or when the timing
        // extra contains "*"; otherwise it keeps the hidden state set earlier.
        if (actv.contains("I")||actv.contains("U")||timing.contains("*")){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        String onlineMethods = service.getOnlineBooking();

        // "N/A" shows only the no-booking label. Otherwise each provider label is hidden unless
        // its keyword appears, so "RedBus,WBTC" leaves just the RedBus and WBTC labels at their
        // layout visibility.
        if (onlineMethods.contains("N/A")){
            onlineNA.setVisibility(View.VISIBLE);
            onlineRB.setVisibility(View.GONE);
            onlineSB.setVisibility(View.GONE);
            onlineWB.setVisibility(View.GONE);
            onlineSelf.setVisibility(View.GONE);
        }else {
            onlineNA.setVisibility(View.GONE);
            // Both capitalisations count as a RedBus match.
            if (!onlineMethods.contains("RedBus")&&!onlineMethods.contains("Redbus")){
                Log.d("ServiceDetailActivity", "onCreate: OnlineMethods REDBUS : "+ (!onlineMethods.contains("RedBus")||!onlineMethods.contains("Redbus")));
                onlineRB.setVisibility(View.GONE);
            }
            if (!onlineMethods.contains("SBSTC")){

                onlineSB.setVisibility(View.GONE);
            }
            if (!onlineMethods.contains("WBTC")){
                onlineWB.setVisibility(View.GONE);
            }
            if (!onlineMethods.contains("Own")){
                onlineSelf.setVisibility(View.GONE);
            }
        }
        if (service.getBookingContact().contains("N/A")){
            contact.setText("Contact information not available");
        }else {
            contact.setText(service.getBookingContact());
        }
        String alignmentString = service.getAlignment();
        // Starts empty, so an alignment with neither a comma nor a dash produces an empty stop
        // list.
        String[] alignmentArr = {};
        // A comma means the stops are stored inline; for example, "A,B,C" gives three rows.
        // Failing that, a value with a dash is used as a key into the route map, and the mapped
        // value is split on commas in the same way.
        if (alignmentString.contains(",")){
            alignmentArr = service.getAlignment().split(",");
        }else {
            if (alignmentString.contains("-")){
                String alignment =databaseHelper.getRouteMap().get(alignmentString);
                alignmentArr = alignment.split(",");
            }
        }
        // Each stop name goes into the stop_name view of one alignment_list row.
        ArrayAdapter adapter = new ArrayAdapter<>(this,R.layout.alignment_list,R.id.stop_name,alignmentArr);
        listView.setAdapter(adapter);
    }

    public void showInfo(View view) {
        displayPopupWindow(view);
    }
    /**
     * A new popup is inflated from contact_info_popup on every call and sized to its content.
     */
    public void displayPopupWindow(View anchorView) {
        Display display = getWindowManager().getDefaultDisplay();//Getting screen size
        Point point = new Point();

        display.getSize(point);
        int screenWidth = point.x;

        PopupWindow popup = new PopupWindow(ServiceDetailActivity.this);
        View layout = getLayoutInflater().inflate(R.layout.contact_info_popup, null);

        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Show anchored to button
        popup.showAsDropDown(anchorView);

    }
}
