/*
 * Splash screen that gates first use behind an agreement dialog, then refreshes the local database
 * from Firebase. A one-shot read of "allRoutes" fills in-memory lists and maps of routes, stops,
 * corridors and services. An 8-second countdown then sets fetchTimedOut and hands over to
 * callDBAsync. callDBAsync compares the existing local route count with what was fetched and
 * either exits or runs CreateDatabase, which writes everything in the background and opens
 * MainActivity. Without a network, the app continues on stored data, or closes if there is none.
 */
package com.calbevio.kolkatabusconnect.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.calbevio.kolkatabusconnect.MainActivity;
import com.calbevio.kolkatabusconnect.R;
import com.calbevio.kolkatabusconnect.TermsAndConditions;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.CorridorModel;
import com.calbevio.kolkatabusconnect.models.RouteModel;
import com.calbevio.kolkatabusconnect.models.ServiceModel;
import com.calbevio.kolkatabusconnect.models.StopModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AppCompatActivity {

    public static final String TAG = "SplashScreenActivity";
    public static final String PREFS_NAME = "user_conditions";

    FirebaseDatabase database;

    DatabaseReference databaseReference;
    DatabaseHelper databaseHelper;
    ImageView splashIcon;

    TextView loadingText, poweredBy;
    Animation animation;
    /**
     * Mirrors the stored "accepted" flag and decides whether the agreement dialog is shown.
     */
    boolean accepted;
    SharedPreferences settings,locPrefs;

    /**
     * These collections are filled by the Firebase callback and later read by CreateDatabase;
     * serviceListv2 holds the services that get written.
     */
    private ArrayList<ServiceModel> serviceList;
    private ArrayList<ServiceModel> serviceListv2;
    private ArrayList<RouteModel> routesList;
    private ArrayList<StopModel> stopsList;
    /**
     * Maps stop name to stop code; a repeated name keeps the last code seen.
     */
    private HashMap<String, String> stopsMap;
    private HashMap<String,String> corridorMaps;
    private long startTime;
    private long endTime;
    private CountDownTimer fetchTimer;
    /**
     * Set when the countdown finishes; from then on late Firebase data is ignored, so the
     * collections are not changed while CreateDatabase reads them.
     */
    private boolean fetchTimedOut;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        poweredBy = findViewById(R.id.powered_by);
        loadingText = findViewById(R.id.loadingText);
        animation = AnimationUtils.loadAnimation(this,R.anim.slide_left_anim);
        loadingText.setAnimation(animation);

        serviceList = new ArrayList<>();
        serviceListv2 = new ArrayList<>();
        stopsList = new ArrayList<>();
        routesList = new ArrayList<>();
        stopsMap = new HashMap<>();
        corridorMaps = new HashMap<>();


        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        locPrefs = getSharedPreferences("locs",MODE_PRIVATE);
        // Defaults to false, so a first launch always shows the agreement dialog.
        accepted = settings.getBoolean("accepted", false);
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference("allRoutes");
        databaseHelper = new DatabaseHelper(this);
        if (!accepted){
            new UserAgreeDialog(this).showDialog(this,"UA");

        }else{
                performTasks();
        }

    }
    /**
     * True only when an active network exists and reports itself connected. That does not prove
     * the database can be reached, which is why callDBAsync also checks for empty results.
     */
    private boolean isNetworkConnected (){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isConnected();
    }
    @Override
    protected void onStart() {

        super.onStart();
    }

    public class UserAgreeDialog extends Dialog {


        public UserAgreeDialog(Context context) {
            super(context);
        }




        /**
         * this method is used for showing the dialog
         */
        public  void showDialog(Activity activity, String msg) {
            // The dialog is built on the given activity rather than on this Dialog instance, and
            // it cannot be cancelled, so the user has to press one of the two buttons.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.user_agree_dialog);

            Button btn_no = dialog.findViewById(R.id.btn_no);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);

            // Opens the terms screen but leaves the dialog open, so coming back still requires an
            // answer.
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SplashScreenActivity.this,TermsAndConditions.class));
                }
            });
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written synchronously with commit before the fetch starts, so
                    // the next launch skips the dialog.
                    dialog.dismiss();
                    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("accepted", true);
                    editor.commit();
                    performTasks();


                }
            });
            dialog.show();

        }
    }

    public void goToMainActivity() {
        Log.d(TAG, "goToMainActivity: MainActivity called");
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack.
        finish();


    }

    /**
     * With a network, this registers the one-shot read and then starts the countdown that bounds
     * the wait. Without one, it falls back to the local database or exits.
     */
    public void performTasks() {
        if (isNetworkConnected()) {
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // After the timer, CreateDatabase may be reading these lists in the background.
                    if (fetchTimedOut) return;
                    serviceList.clear();
                    stopsList.clear();
                    Log.d(TAG, "onDataChange: Thread Status "+ Thread.currentThread().equals(Looper.getMainLooper().getThread()));


                    // Each child of "allRoutes" is scanned for four sub-nodes, and every entry
                    // found is appended.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        for (DataSnapshot routeSnapshot : child.child("routeCodes").getChildren()) {
                            RouteModel routeModel = routeSnapshot.getValue(RouteModel.class);
                            routesList.add(routeModel);
                        }


                        for (DataSnapshot stopSnapshot : child.child("stopsList").getChildren()) {
                            StopModel stop = stopSnapshot.getValue(StopModel.class);
                            stopsList.add(stop);
                            stopsMap.put(stop.getStopName(), stop.getStopCode());
                        }
                        // Corridor code maps to its description; a repeated code keeps the last
                        // description.
                        for (DataSnapshot corridorSnapshot : child.child("corridorMappings").getChildren()) {
                            CorridorModel corridor = corridorSnapshot.getValue(CorridorModel.class);
                            corridorMaps.put(corridor.getCorridorCode(), corridor.getCorridorDesc());
                        }
                        for (DataSnapshot serviceSnapshot : child.child("serviceListWithCorridors").getChildren()) {
                            // A key missing from a service is read as an empty string.
                            String airCond = Objects.toString(serviceSnapshot.child("airCond").getValue(), "");
                            String alignment = Objects.toString(serviceSnapshot.child("alignment").getValue(), "");
                            String bookingContact = Objects.toString(serviceSnapshot.child("bookingContact").getValue(), "");
                            String departureTime = Objects.toString(serviceSnapshot.child("departureTime").getValue(), "");
                            String destination = Objects.toString(serviceSnapshot.child("destination").getValue(), "");
                            String fare = Objects.toString(serviceSnapshot.child("fare").getValue(), "");
                            String isActive = Objects.toString(serviceSnapshot.child("isActive").getValue(), "");
                            String offlineBooking = Objects.toString(serviceSnapshot.child("offlineBooking").getValue(), "");
                            String onlineBooking = Objects.toString(serviceSnapshot.child("onlineBooking").getValue(), "");
                            String operatorName = Objects.toString(serviceSnapshot.child("operatorName").getValue(), "");
                            String regNumber = Objects.toString(serviceSnapshot.child("regNumber").getValue(), "");
                            String route = Objects.toString(serviceSnapshot.child("route").getValue(), "");
                            String serviceID = Objects.toString(serviceSnapshot.child("serviceID").getValue(), "");
                            String source = Objects.toString(serviceSnapshot.child("source").getValue(), "");
                            String type = Objects.toString(serviceSnapshot.child("type").getValue(), "");


                            // The constructor order differs from the read order. Check ServiceModel
                            // before reordering.
                            ServiceModel serviceModelv2 = new ServiceModel(serviceID, isActive, operatorName, regNumber, type, departureTime, route, source, destination, airCond, alignment, offlineBooking, onlineBooking, bookingContact, fare);

                            serviceListv2.add(serviceModelv2);


                        }
                    }

                    Gson gson = new Gson();

                    // Saved only when non-empty, so a fetch without stops leaves the previously
                    // stored JSON under "hashString" in the "locs" preferences untouched.
                    if (stopsMap.size()>0){
                        String jsonText = gson.toJson(stopsMap);
                        locPrefs.edit().putString("hashString",jsonText).apply();
                    }
                    Log.d(TAG, "onDataChange: FETCHED RECORDS :"+serviceList.size());
                    Log.d(TAG, "onDataChange: FETCHED serviceV2 records :"+serviceListv2.size());
                    Log.d(TAG, "onDataChange: FETCHED STOPS :"+stopsList.size());


                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d(TAG, "onCancelled: CONNECTION CANCELLED " + serviceList.size());

                    // On a cancelled read, MainActivity opens right away and the timer below is
                    // cancelled, so callDBAsync does not run.
                    fetchTimer.cancel();
                    goToMainActivity();

                }
            });
            // Runs 8000 ms with a tick every 1000 ms, and onTick only logs the remaining seconds.
            // callDBAsync runs from onFinish even when the data arrived early, so a successful
            // start still takes about 8 s.
            fetchTimer = new CountDownTimer(8000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: Time remaining : "+ millisUntilFinished/1000);
                }

                @Override
                public void onFinish() {
                    fetchTimedOut = true;
                    callDBAsync();
                }
            }.start();

        } else {
            // An empty local database (0 routes) leaves nothing to show offline, so the activity
            // closes; otherwise MainActivity opens on the stored data.
            if (databaseHelper.getRoutesCount() == 0) {
                Toast.makeText(getApplicationContext(), "NO NETWORK CONNECTIVITY,COULD NOT FETCH DATA. EXITING APP!", Toast.LENGTH_LONG).show();
                final Timer timer = new Timer();
                // finish is delayed 2000 ms so the toast can be read, then the timer is cancelled
                // so its thread ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                        timer.cancel();
                    }
                }, 2000);
            } else {
                Toast.makeText(getApplicationContext(), "NO NETWORK CONNECTIVITY,COULD NOT FETCH DATA", Toast.LENGTH_LONG).show();
                goToMainActivity();
            }
        }
    }

    /**
     * Decides what to do from the stored route count and the fetched sizes. If nothing is stored
     * and either services or stops are empty, the app exits. If nothing is stored and both are
     * present, the database is built. If data is already stored, CreateDatabase runs either way.
     */
    public void callDBAsync() {
        int prevDbSize =  databaseHelper.getRoutesCount();
        Log.d(TAG, "callDBAsync: PRE-EXISTING SERVICE RECORDS : "+prevDbSize);
        Log.d(TAG, "callDBAsync: FETCHED SERVICE RECORDS :"+serviceList.size());
        Log.d(TAG, "callDBAsync: FETCHED STOPS :"+stopsList.size());
        // Example: with prevDbSize 0, 50 services and 0 stops, this branch closes the app after 2
        // s.
        if (prevDbSize == 0 && (serviceListv2.size() == 0 || stopsList.size() == 0)) {
            Log.d(TAG, "callDBAsync:  CONNECTED,BUT NO INTERNET.COULD NOT FETCH DATA.EXITING APP!");
            Toast.makeText(this, " CHECK INTERNET CONNECTIVITY AND TRY AGAIN .EXITING APP!", Toast.LENGTH_LONG).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                    timer.cancel();

                }
            }, 2000);

        } else if (prevDbSize == 0 && serviceListv2.size()>0 && stopsList.size()>0) {
            Log.d(TAG, "callDBAsync: CONNECTED,INITIALISING DATABASE");
            Toast.makeText(this, " CONNECTED,INITIALISING DATABASE", Toast.LENGTH_LONG).show();
            new CreateDatabase().execute();

        } else if (prevDbSize > 0) {
            // With stored data, empty results only add a warning toast. CreateDatabase still runs
            // with whatever was fetched and then opens MainActivity.
            if (serviceListv2.size() == 0 || stopsList.size() == 0) {
                Log.d(TAG, "callDBAsync: CONNECTED,BUT NO INTERNET.COULD NOT FETCH DATA");
                Toast.makeText(this, " CHECK INTERNET CONNECTIVITY", Toast.LENGTH_LONG).show();
            }
            else if (serviceListv2.size() > 0||stopsList.size()>0) {
                Log.d(TAG, "callDBAsync: CONNECTED,UPDATING DATABASE");
            }
            //Update old Database
            new CreateDatabase().execute();
        }
    }

    /**
     * Writes route codes, services with their corridor descriptions, and stops in that order off
     * the main thread, then closes the helper. onPostExecute runs on the main thread and always
     * moves on to MainActivity.
     */
    private class CreateDatabase extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            databaseHelper.insertRouteCode(routesList);
            databaseHelper.insertRoutev2(serviceListv2, corridorMaps);
            databaseHelper.insertStops(stopsMap);
            databaseHelper.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This check only logs; it does not change the flow.
            if (serviceList.size() == 0 || stopsMap.size() == 0) {
                Log.d(TAG, "onPostExecute: Empty Set");
            }
            Log.d(TAG, "onPostExecute: calling MainActivity");
            goToMainActivity();

        }
    }

}
