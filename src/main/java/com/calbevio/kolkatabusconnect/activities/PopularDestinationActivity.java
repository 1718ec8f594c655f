/*
 * Shows a departure board for one destination named in the launching Intent, limited to services
 * leaving within a one-hour window. onCreate sets the window from now to one hour later, binds an
 * empty list to the RecyclerView, and starts FetchDestinationServices. That task queries
 * DatabaseHelper off the main thread and hands the rows to fillRecycler. fillRecycler keeps the
 * full result in resultList, filters it to the window, sorts it by departure time and installs a
 * fresh adapter. onTimeClick lets the user pick a new start time and runs the same filter and sort
 * over resultList without querying again, so it finds nothing until the fetch has finished.
 */
package com.calbevio.kolkatabusconnect.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.kolkatabusconnect.R;
import com.calbevio.kolkatabusconnect.adapters.ServiceByDestinationAdapter;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class PopularDestinationActivity extends AppCompatActivity implements ServiceByDestinationAdapter.OnServiceByDestinationListener{

    public static final String TAG="PopularDestinationActivity";
    TextView headerTextView;
    /**
     * Read from the "popularDestination" extra and used both as header text and as the query key,
     * so it must be non-null because onCreate upper-cases it.
     */
    String popularDestination;
    RecyclerView servicesByDestinationRecyclerView;

    DatabaseHelper databaseHelper;
    /**
     * Full, unfiltered result of the last fetch, which onTimeClick filters again. Until the fetch
     * completes it is the empty list created in onCreate.
     */
    ArrayList<ServiceModel> resultList;
    RecyclerView.Adapter serviceByDestinationAdapter;
    ImageView timeIconView;
    TextView timeSlotTextView;
    /**
     * Scratch values shared by the filter loops and the sort comparators. Each use overwrites
     * them, so they carry no meaning between calls.
     */
    String departureTime1 = "", departureTime2 = "";
    /**
     * The current window as zero-padded "HH:mm" strings, set in onCreate and onTimeClick and read
     * by every filter. Padding keeps string order equal to clock order: "09:05" sorts before
     * "10:05", but "9:05" would sort after it.
     */
    String lowerBoundTime = "", upperBoundTime = "";

    /**
     * Order matters here. The views and resultList exist before setServicesByDestinationRecycler
     * binds that list, and the window bounds are set before the fetch starts because fillRecycler
     * filters with them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_destination);

        /* Initializing views */
        headerTextView = findViewById(R.id.destination_text);
        timeSlotTextView = findViewById(R.id.time_slot_text);
        timeIconView = findViewById(R.id.icon_time);
        servicesByDestinationRecyclerView = findViewById(R.id.pop_dest_results);
        resultList = new ArrayList<>();

        Intent extraIntent = getIntent();
        popularDestination = extraIntent.getStringExtra("popularDestination");
        headerTextView.setText(popularDestination.toUpperCase() + " DEPARTURE BOARD ");

        /* Initializing database helper */
        databaseHelper = new DatabaseHelper(PopularDestinationActivity.this);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // A one-digit hour or minute gets a leading zero, so hour 9 and minute 5 give "09" and
        // "05", and lowerBoundTime becomes "09:05".
        String hourString=String.valueOf(hour);
        String minuteString=String.valueOf(minute);
        if(hourString.length()<2) hourString="0"+hour;
        if(minuteString.length()<2) minuteString="0"+minute;

        lowerBoundTime = hourString+":"+minuteString;
        // The upper bound is the same minute one hour later. For example, 09:05 gives an upper
        // bound of 10:05, and 23:05 gives 00:05.
        int upperHour=(hour+1)%24;
        hourString=(upperHour<10?"0"+upperHour:""+upperHour);
        upperBoundTime = hourString+":"+minuteString;
        String timeSlot = "Showing departures between "+lowerBoundTime+" - "+upperBoundTime+".Click to change time slot.";
        timeSlotTextView.setText(timeSlot);

        // Binds the still-empty resultList so the RecyclerView has an adapter before any data
        // arrives. fillRecycler later sets a new adapter in its place.
        setServicesByDestinationRecycler();

        /* Populating the data fields */
        FetchDestinationServices fetchDestinationServices = new FetchDestinationServices(PopularDestinationActivity.this);
        // The query runs on a background thread, and its result reaches fillRecycler on the main
        // thread through onPostExecute.
        fetchDestinationServices.execute();
    }

    void setServicesByDestinationRecycler() {
        servicesByDestinationRecyclerView.setHasFixedSize(true);
        servicesByDestinationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        serviceByDestinationAdapter = new ServiceByDestinationAdapter(resultList, this);
        servicesByDestinationRecyclerView.setAdapter(serviceByDestinationAdapter);
    }

    /**
     * Reads databaseHelper and popularDestination from the enclosing activity, so both must be set
     * before execute is called.
     */
    private class FetchDestinationServices extends AsyncTask<Void, Void, ArrayList<ServiceModel>> {

        public FetchDestinationServices(PopularDestinationActivity activity) {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<ServiceModel> doInBackground(Void... voids) {
            return databaseHelper.getPopularDestinationServices(popularDestination);
        }

        @Override
        protected void onPostExecute(ArrayList<ServiceModel> serviceModels) {
            super.onPostExecute(serviceModels);

            fillRecycler(serviceModels);
        }
    }

    /**
     * Stores the whole list in resultList for later refiltering. It then collects only the
     * services whose departure falls in the current window, sorts them and shows them through a
     * new adapter. If no service is in the window, the board is empty.
     */
    public void fillRecycler(ArrayList<ServiceModel> serviceArrayList) {
        resultList = serviceArrayList;
        ArrayList<ServiceModel> filterList = new ArrayList<>();

        for(int idx=0;idx<resultList.size();idx++) {
            ServiceModel serviceModel = resultList.get(idx);
            // For a departure string containing "-", the part after the first "-" is taken as
            // the time. Otherwise the whole string is the time.
            departureTime1 = serviceModel.getDepartureTime();
            if(serviceModel.getDepartureTime().contains("-")) {
                // A limit of -1 keeps trailing empty strings, so "08:00-" gives ["08:00", ""] and
                // departureTime1 becomes the empty string rather than tokens[1] being out of
                // range. "a-b-c" gives "b", the text between the first and second dash.
                String[] tokens = serviceModel.getDepartureTime().split("-", -1);
                departureTime1 = tokens[1];
            }

            // Both bounds are inclusive and compared as strings. With a window of 09:05 to 10:05,
            // "09:05" and "10:05" pass but "10:06" does not. A window past midnight, such as 23:05
            // to 00:05, keeps the times from its lower bound or up to its upper one.
            if(lowerBoundTime.compareTo(upperBoundTime)<=0
                    ? departureTime1.compareTo(lowerBoundTime)>=0 && departureTime1.compareTo(upperBoundTime)<=0
                    : departureTime1.compareTo(lowerBoundTime)>=0 || departureTime1.compareTo(upperBoundTime)<=0){
                filterList.add(serviceModel);
            }
        }

        // Sorts by the same extracted time the filter used, as strings, so "06:40" comes before
        // "07:15". In a window past midnight this puts "00:02" ahead of "23:50".
        Collections.sort(filterList, new Comparator<ServiceModel>() {
            @Override
            public int compare(ServiceModel serviceModel, ServiceModel otherService) {
                departureTime1 = serviceModel.getDepartureTime();
                if(serviceModel.getDepartureTime().contains("-")) {
                    String[] tokens = serviceModel.getDepartureTime().split("-", -1);
                    departureTime1 = tokens[1];
                }

                departureTime2 = otherService.getDepartureTime();
                if(otherService.getDepartureTime().contains("-")) {
                    String[] tokens = otherService.getDepartureTime().split("-", -1);
                    departureTime2 = tokens[1];
                }
                return departureTime1.compareTo(departureTime2);
            }
        });

        // Only the filtered list is bound here. resultList keeps every fetched service, so a later
        // onTimeClick can still find services outside this window.
        serviceByDestinationAdapter = new ServiceByDestinationAdapter(filterList, this);
        servicesByDestinationRecyclerView.setAdapter(serviceByDestinationAdapter);
    }

    @Override
    public void onServiceByDestinationClick(int position) {

    }

    /**
     * Opens a 24-hour picker preset to the current time. On confirm it rebuilds the window from
     * the picked time, updates the label, and repeats fillRecycler's filter and sort over
     * resultList without fetching again.
     */
    public void onTimeClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The picker opens at the current time in 24-hour mode, so selectedHour is an hour from 0
        // to 23 and selectedMinute is a minute.
        TimePickerDialog timePickerDialog = new TimePickerDialog(PopularDestinationActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Same padding as onCreate. Picking 7:03 gives "07:03" and "08:03", and picking
                // 23:30 gives "23:30" and "00:30".
                String hourString=String.valueOf(selectedHour);
                String minuteString=String.valueOf(selectedMinute);
                if(hourString.length()<2) hourString="0"+selectedHour;
                if(minuteString.length()<2) minuteString="0"+selectedMinute;

                lowerBoundTime = hourString+":"+minuteString;
                int upperHour=(selectedHour+1)%24;
                hourString=(upperHour<10?"0"+upperHour:""+upperHour);
                upperBoundTime = hourString+":"+minuteString;
                String timeSlot = "Showing departures between "+lowerBoundTime+" - "+upperBoundTime+".Click to change time slot.";
                timeSlotTextView.setText(timeSlot);

                ArrayList<ServiceModel> filterList = new ArrayList<>();

                for(int idx=0;idx<resultList.size();idx++) {
                    ServiceModel serviceModel = resultList.get(idx);
                    departureTime1 = serviceModel.getDepartureTime();
                    if(serviceModel.getDepartureTime().contains("-")) {
                        String[] tokens = serviceModel.getDepartureTime().split("-", -1);
                        departureTime1 = tokens[1];
                    }

                    if(lowerBoundTime.compareTo(upperBoundTime)<=0
                            ? departureTime1.compareTo(lowerBoundTime)>=0 && departureTime1.compareTo(upperBoundTime)<=0
                            : departureTime1.compareTo(lowerBoundTime)>=0 || departureTime1.compareTo(upperBoundTime)<=0){
                        filterList.add(serviceModel);
                    }
                }

                Collections.sort(filterList, new Comparator<ServiceModel>() {
                    @Override
                    public int compare(ServiceModel serviceModel, ServiceModel otherService) {
                        departureTime1 = serviceModel.getDepartureTime();
                        if(serviceModel.getDepartureTime().contains("-")) {
                            String[] tokens = serviceModel.getDepartureTime().split("-", -1);
                            departureTime1 = tokens[1];
                        }

                        departureTime2 = otherService.getDepartureTime();
                        if(otherService.getDepartureTime().contains("-")) {
                            String[] tokens = otherService.getDepartureTime().split("-", -1);
                            departureTime2 = tokens[1];
                        }
                        return departureTime1.compareTo(departureTime2);
                    }
                });

                // This adapter gets an anonymous listener instead of the activity, so the
                // activity's onServiceByDestinationClick does not receive taps on this list.
                serviceByDestinationAdapter = new ServiceByDestinationAdapter(filterList, new ServiceByDestinationAdapter.OnServiceByDestinationListener() {
                    @Override
                    public void onServiceByDestinationClick(int position) {

                    }
                });
                servicesByDestinationRecyclerView.setAdapter(serviceByDestinationAdapter);
            }
        }, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
