/*
 * Searches direct bus routes between two typed place names and lists those departing within a
 * one-hour window. onCreate uses Gson to load a name-to-value map from SharedPreferences; its keys
 * feed the autocomplete on both inputs and its values decide which pairs may be searched.
 * getResults checks the pair and starts FetchServices, which shows a progress dialog, queries
 * DatabaseHelper off the main thread and passes the rows to fillRecycler. fillRecycler keeps them
 * in globalList, sets the window from now to an hour later, filters, sorts, shows the count and
 * dismisses the dialog. onTimeClick filters globalList again for a picked time, and a tap on
 * either list opens ServiceDetailActivity for the service at that position in filterList.
 */
package com.calbevio.kolkatabusconnect.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbevio.kolkatabusconnect.R;
import com.calbevio.kolkatabusconnect.adapters.ResultAdapter;
import com.calbevio.kolkatabusconnect.helper.DatabaseHelper;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SearchActivity extends AppCompatActivity implements ResultAdapter.OnServiceListener {

    public static final String TAG = "SearchActivity";
    AutoCompleteTextView source, destination;
    Button submit,swap;
    /**
     * The last text read from the inputs by getResults or swapPoints. FetchServices queries with
     * these values, and result clicks pass src on as "source".
     */
    private String src, destn;
    RecyclerView resultRecyclerView;
    TextView resultCount;
    TextView textView;
    RecyclerView.Adapter resultAdapter;
    /**
     * Full result of the latest search, which the time picker path filters again without a new
     * query. It stays empty until the first search finishes.
     */
    ArrayList<ServiceModel> globalList;


    DatabaseHelper databaseHelper;
    ArrayAdapter<String> arrayAdapter;

    TextView timeSlotTextView;
    String lowerBoundTime = "", upperBoundTime = "";
    String departureTime1 = "", departureTime2 = "";
    /**
     * The list behind the adapter now shown. Click handlers index into it by adapter position, so
     * it is replaced whenever a new adapter is built.
     */
    ArrayList<ServiceModel> filterList;
    LinearLayout timeTextSection;
    SharedPreferences prefs;
    Gson gson;
    /**
     * Place name to value map loaded from preferences. Key membership decides which names are
     * valid, and getResults compares the values, with "srcFromKol" handled specially.
     */
    HashMap<String, String> locationMap;
    ArrayList<String> listOfKeys;
    /**
     * Shown in onPreExecute and dismissed at the end of fillRecycler.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        /* Initializing views */
        dialog = new ProgressDialog(this);
        globalList=new ArrayList<>();
        locationMap=new HashMap<String, String>();
        listOfKeys=new ArrayList<String>();

        gson=new Gson();
        // Expects the "hashString" preference to hold a JSON object of string keys to string
        // values. locationMap must come out non-null, because its key set is read below and every
        // search queries it.
        prefs = getSharedPreferences("locs", MODE_PRIVATE);
        String serializedObject = prefs.getString("hashString", "DEFAULT");
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        locationMap = gson.fromJson(serializedObject, type);

        textView=findViewById(R.id.test_text);
        resultCount=findViewById(R.id.resultCount);
        source=findViewById(R.id.input_source);
        destination=findViewById(R.id.input_destination);
        timeSlotTextView = findViewById(R.id.search_time_slot_text);
        submit=findViewById(R.id.search_for_services);
        timeTextSection = findViewById(R.id.search_view_time_section);
        swap=findViewById(R.id.button_swap);
        resultRecyclerView=findViewById(R.id.result_recycler);

        /* Initializing database helper */
        databaseHelper = new DatabaseHelper(SearchActivity.this);
        // Every key becomes a suggestion in both inputs, offered after one typed character because
        // of setThreshold(1).
        listOfKeys.addAll(locationMap.keySet());

        // The time window row stays hidden until the first search returns and onPostExecute makes
        // it visible.
        timeTextSection.setVisibility(View.GONE);
        arrayAdapter = new ArrayAdapter<String>(SearchActivity.this,android.R.layout.simple_dropdown_item_1line, listOfKeys);
        source.setThreshold(1);
        destination.setThreshold(1);
        source.setAdapter(arrayAdapter);
        destination.setAdapter(arrayAdapter);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with the empty globalList so the RecyclerView has an adapter, which fillRecycler
        // replaces.
        resultAdapter = new ResultAdapter(globalList, "", this);
        resultRecyclerView.setAdapter(resultAdapter);
    }


    /**
     * Validates the typed pair and starts a fetch only when it passes; each failure shows a Toast
     * and leaves the list as it was. A fetch needs both names to be non-empty keys of locationMap,
     * the names to differ, and their mapped values to differ. The "srcFromKol" check runs first
     * only so that case gets its own message.
     */
    public void getResults(View view) {
        src = source.getText().toString().trim();
        destn = destination.getText().toString().trim();

        // Any input containing "Kolkata" or "Dharmatala" as a substring becomes "Esplanade" before
        // validation. So "Esplanade" must be a key for such input to pass, and typing "Kolkata" on
        // both sides hits the same-name check.
        if(src.contains("Kolkata") || src.contains("Dharmatala")) src = "Esplanade";
        if(destn.contains("Kolkata") || destn.contains("Dharmatala")) destn = "Esplanade";

        if(src.length()==0 || destn.length()==0){
            Toast.makeText(getApplicationContext(),"Input fields cannot be empty!", Toast.LENGTH_SHORT).show();
        } else if(locationMap.get(src) == null || locationMap.get(destn)==null) {
            Toast.makeText(getApplicationContext(),"ENTER VALID SOURCE AND DESTINATION", Toast.LENGTH_SHORT).show();
        }
        else if(src.equals(destn))
            Toast.makeText(getApplicationContext(),"CANNOT HAVE SAME Source and Destination!",Toast.LENGTH_SHORT).show();


        // Check whether locationMap.get(src) and locationMap.get(destn) are from kol or not
        else if(locationMap.get(src).equals("srcFromKol") && locationMap.get(destn).equals("srcFromKol"))
            Toast.makeText(getApplicationContext(),"Both Source and Destination cannot be from Kolkata area!",Toast.LENGTH_SHORT).show();

        // Check whether locationMap.get(src) is same as locationMap.get(destn)
        else if(locationMap.get(src).equals(locationMap.get(destn)))
            Toast.makeText(getApplicationContext(),"Either source or destination must be from Kolkata area!",Toast.LENGTH_SHORT).show();

        else {

            if(locationMap.containsKey(src) && locationMap.containsKey(destn)){
                // A new task is built for each search because an AsyncTask instance can be
                // executed only once.
                FetchServices fetchServices = new FetchServices(SearchActivity.this);
                fetchServices.execute();
            }
        }
    }

    private class FetchServices extends AsyncTask<Void, Void, ArrayList<ServiceModel>> {

        ArrayList<ServiceModel> resultList;

        public FetchServices(SearchActivity activity) {
        }

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Please wait while we are fetching results!");
            dialog.show();

        }

        @Override
        protected ArrayList<ServiceModel> doInBackground(Void... voids) {
            resultList = databaseHelper.getDirectRoutes(src, destn);
            return resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<ServiceModel> serviceModels) {
            super.onPostExecute(serviceModels);
            timeTextSection.setVisibility(View.VISIBLE);
            // fillRecycler is what dismisses the dialog shown in onPreExecute, so it runs on every
            // completed fetch, including one with no rows.
            fillRecycler(serviceModels);
        }
    }

    /**
     * Finds the tapped service in filterList by position. It then copies the departure time and
     * type text from that row's views into the Intent, so the row must currently have a view
     * holder. The time passed on is what the row displays.
     */
    @Override
    public void onServiceClick(int position) {
        String serviceID = filterList.get(position).getServiceID();

        Intent serviceDetailIntent = new Intent(SearchActivity.this, ServiceDetailActivity.class);
        serviceDetailIntent.putExtra("serviceID", serviceID);
        serviceDetailIntent.putExtra("source", src);

        TextView serviceType = resultRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.service_type);
        serviceDetailIntent.putExtra("departureTime", ((TextView) resultRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.service_time)).getText().toString());
        serviceDetailIntent.putExtra("typeInfo", serviceType.getText().toString());

        startActivity(serviceDetailIntent);
    }

    /**
     * Each new search resets the window to the current hour, dropping any time picked earlier. The
     * filter here matches the one in onTimeClick.
     */
    public void fillRecycler(ArrayList<ServiceModel> serviceArrayList) {
        globalList = serviceArrayList;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String hourString=String.valueOf(hour);
        String minuteString=String.valueOf(minute);
        if(hourString.length()<2) hourString="0"+hour;
        if(minuteString.length()<2) minuteString="0"+minute;

        lowerBoundTime = hourString+":"+minuteString;
        int upperHour=(hour+1)%24;
        hourString=(upperHour<10?"0"+upperHour:""+upperHour);
        upperBoundTime = hourString+":"+minuteString;
        String timeSlot = "Showing departures between "+lowerBoundTime+" - "+upperBoundTime+".Click to change time slot.";
        timeSlotTextView.setText(timeSlot);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        filterList = new ArrayList<>();

        for(ServiceModel serviceModel: globalList) {

            // departureTime1 is the part after the first "-", or the whole string when it has
            // no "-".
            departureTime1 = serviceModel.getDepartureTime();
            if(serviceModel.getDepartureTime().contains("-")) {
                String[] tokens = serviceModel.getDepartureTime().split("-", -1);
                departureTime1 = tokens[1];
            }

            // Both bounds are inclusive. A window past midnight, such as 23:30 to 00:30, keeps
            // the times from its lower bound or up to its upper one.
            if(lowerBoundTime.compareTo(upperBoundTime)<=0
                    ? departureTime1.compareTo(lowerBoundTime)>=0 && departureTime1.compareTo(upperBoundTime)<=0
                    : departureTime1.compareTo(lowerBoundTime)>=0 || departureTime1.compareTo(upperBoundTime)<=0){
                filterList.add(serviceModel);
            }
        }

        // Orders by the time after the first "-", as the picker path does.
        Collections.sort(filterList, new Comparator<ServiceModel>() {
            @Override
            public int compare(ServiceModel serviceModel, ServiceModel otherService) {
                // Without a dash, indexOf returns -1 and substring(0) keeps the whole string.
                // "08:00-09:15" gives "09:15".
                String time1 = serviceModel.getDepartureTime(), time2 = otherService.getDepartureTime();
                return time1.substring(time1.indexOf("-")+1).compareTo(time2.substring(time2.indexOf("-")+1));
            }
        });

        resultAdapter = new ResultAdapter(filterList, src, this);
        // The count is read from the new adapter built over filterList.
        resultCount.setText(src+" to "+destn+" : "+resultAdapter.getItemCount()+" results found ");
        resultRecyclerView.setAdapter(resultAdapter);
        // Hides the soft keyboard so the results are not covered. hideKeyboard takes the window
        // token from the focused view.
        hideKeyboard(SearchActivity.this);
        if(dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Swaps the text of the two inputs without searching. It also sets src and destn to the
     * pre-swap text, so they stop matching the inputs until getResults reads them again.
     */
    public void swapPoints(View view) {
        src = source.getText().toString().trim();
        destn = destination.getText().toString().trim();

        source.setText(destn);
        destination.setText(src);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Refilters globalList for the picked hour, replaces filterList and the adapter, and updates
     * the result count, all without a new query.
     */
    public void onTimeClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(SearchActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Picking 22:45 gives "22:45" and "23:45". Picking 23:10 gives an upper bound of
                // "00:10", which switches the filter to its past-midnight branch.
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

                filterList = new ArrayList<>();

                for(ServiceModel serviceModel: globalList) {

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

                // The anonymous listener repeats onServiceClick and reads the filterList field
                // when tapped, so it uses whatever list the latest filter produced.
                resultAdapter = new ResultAdapter(filterList, src, new ResultAdapter.OnServiceListener() {
                    @Override
                    public void onServiceClick(int position) {
                        String serviceID = filterList.get(position).getServiceID();

                        Intent serviceDetailIntent = new Intent(SearchActivity.this, ServiceDetailActivity.class);
                        serviceDetailIntent.putExtra("serviceID", serviceID);
                        serviceDetailIntent.putExtra("source", src);

                        TextView serviceType = resultRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.service_type);
                        serviceDetailIntent.putExtra("departureTime", ((TextView) resultRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.service_time)).getText().toString());
                        serviceDetailIntent.putExtra("typeInfo", serviceType.getText().toString());

                        startActivity(serviceDetailIntent);
                    }
                });
                resultRecyclerView.setAdapter(resultAdapter);
                resultCount.setText(src+" to "+destn+" : "+resultAdapter.getItemCount()+" results found ");
            }
        }, hour, minute, true);

        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
