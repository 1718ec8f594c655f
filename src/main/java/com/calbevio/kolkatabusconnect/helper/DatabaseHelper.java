/*
 * Keeps a local SQLite copy of bus services, route-code descriptions and stop name/code pairs, and
 * answers searches over them. The insert methods write downloaded lists. Services and stops
 * replace the previous rows only when the new list is non-empty, while route codes are appended.
 * The two searches scan every service row and turn each slash-separated departure time into its
 * own entry. Each entry is passed through beautifyService and then filtered by where stop names
 * sit inside its alignment text. Both searches reset the shared resultServices field, and the
 * addCursorEntry methods append to it, so one search must finish before another starts on the same
 * instance.
 */
package com.calbevio.kolkatabusconnect.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calbevio.kolkatabusconnect.models.RouteModel;
import com.calbevio.kolkatabusconnect.models.ServiceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database Helper class for LocalSQLite.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    public static final int DATABASE_VERSION = 4;

    // Database Name
    public static final String DATABASE_NAME = "routes_db";

    // Routes table name
    static final String SERVICE_TABLE = "allservices";

    // Route Code table name
    static final String ROUTE_TABLE = "routeCodes";

    // Stops table name
    static final String STOPS_TABLE = "stops";

    // Routes Table Columns
    static final String SERVICE_ID = "service_id";
    static final String IS_ACTIVE = "is_active";
    static final String OPERATOR_NAME = "operator_name";
    static final String REG_NUMBER = "reg_number";
    static final String TYPE = "type";
    static final String DEPARTURE_TIME = "departure_time";
    static final String ROUTE = "route";
    static final String SOURCE = "source";
    static final String DESTINATION = "destination";
    static final String AIR_COND = "air_cond";
    static final String FARE = "fare";
    static final String CONTACT_BOOKING = "contact";
    static final String OFFLINE_BOOKING = "offlineBooking";
    static final String ONLINE_BOOKING = "onlineBooking";
    /**
     * Holds either a comma-separated list of stops or a single route code; beautifyService treats
     * a value with no comma but with a dash as a code to look up in the route table.
     */
    static final String ALIGNMENT = "alignment";

    // Route Code Columns
    static final String ROUTE_CODE = "route_code";
    /**
     * Description text that beautifyService puts in place of an alignment holding only a route
     * code.
     */
    static final String ROUTE_DESC = "route_desc";

    // Stops Columns
    static final String STOP_NAME = "stop_name";
    /**
     * insertStops stores each map key as the name and its value as the code, and getStopsMap
     * returns them in the same pairing.
     */
    static final String STOP_CODE = "stop_code";

    // Route Table Creation
    public final String CREATE_SERVICE_TABLE = "CREATE TABLE " + SERVICE_TABLE
            + "("
            + SERVICE_ID + " TEXT,"
            + IS_ACTIVE + " TEXT,"
            + OPERATOR_NAME + " TEXT,"
            + REG_NUMBER + " TEXT,"
            + TYPE + " TEXT,"
            + DEPARTURE_TIME + " TEXT,"
            + ROUTE + " TEXT,"
            + SOURCE + " TEXT,"
            + DESTINATION + " TEXT,"
            + AIR_COND + " TEXT,"
            + FARE + " TEXT,"
            + CONTACT_BOOKING + " TEXT,"
            + OFFLINE_BOOKING + " TEXT,"
            + ONLINE_BOOKING + " TEXT,"
            + ALIGNMENT + " TEXT" + ")";

    // Route Code Table Creation
    public final String CREATE_ROUTE_TABLE = "CREATE TABLE " + ROUTE_TABLE
            + "("
            + ROUTE_CODE + " TEXT,"
            + ROUTE_DESC + " TEXT" + ")";

    // Stops Table Creation
    public final String CREATE_STOPS_TABLE = "CREATE TABLE " + STOPS_TABLE
            + "("
            + STOP_NAME + " TEXT,"
            + STOP_CODE + " TEXT" + ")";

    /**
     * Debugging TAG
     */
    public static final String TAG = "DatabaseHelper";

    /**
     * Service list for result
     */
    private ArrayList<ServiceModel> resultServices;

    /**
     * @param context Provide context from which is being called.
     */
    public DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on existing databases,
        // which discards every stored row.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creating Tables
     *
     * @param sqLiteDatabase : Instance of SQLiteDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, when the database file is first created. Every column is TEXT with no key or
        // unique constraint, so several rows may share one service_id.
        sqLiteDatabase.execSQL(CREATE_SERVICE_TABLE);
        sqLiteDatabase.execSQL(CREATE_ROUTE_TABLE);
        sqLiteDatabase.execSQL(CREATE_STOPS_TABLE);
    }

    /**
     * Upgrading Tables
     *
     * @param sqLiteDatabase : Instance of SQLiteDatabase.
     * @param oldVersion     : Old version.
     * @param newVersion     : New version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop older table if existed
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SERVICE_TABLE);
        // No data is migrated: all three tables are dropped and rebuilt empty, and they stay empty
        // until the insert methods run again.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ROUTE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + STOPS_TABLE);

        // Create tables again
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserting into {@link #SERVICE_TABLE} table.
     *
     * @param serviceArrayList : Arraylist of all the services.
     */
    public void insertRoute(ArrayList<ServiceModel> serviceArrayList) {

        // Create writable database instance.
        SQLiteDatabase db = this.getWritableDatabase();

        // Clear existing services first for new data.
        if (serviceArrayList.size() > 0) clearServices(db);

        // Insert data from arraylist.
        for (ServiceModel currentService : serviceArrayList) {
            // One row per ServiceModel, with the alignment stored exactly as given; compare
            // insertRoutev2, which expands it first.
            ContentValues values = new ContentValues();
            values.put(SERVICE_ID, currentService.getServiceID());
            values.put(IS_ACTIVE, currentService.getIsActive());
            values.put(OPERATOR_NAME, currentService.getOperatorName());
            values.put(REG_NUMBER, currentService.getRegNumber());
            values.put(TYPE, currentService.getType());
            values.put(DEPARTURE_TIME, currentService.getDepartureTime());
            values.put(ROUTE, currentService.getRoute());
            values.put(SOURCE, currentService.getSource());
            values.put(DESTINATION, currentService.getDestination());
            values.put(AIR_COND, currentService.getAirCond());
            values.put(ALIGNMENT, currentService.getAlignment());
            values.put(FARE, currentService.getFare());
            values.put(OFFLINE_BOOKING, currentService.getOfflineBooking());
            values.put(ONLINE_BOOKING, currentService.getOnlineBooking());
            values.put(CONTACT_BOOKING, currentService.getBookingContact());
            db.insert(SERVICE_TABLE, null, values);
        }
        Log.d(TAG, "insertRoute: Inserting routes into DB");
        // The handle is closed here; the clearServices call above used the same handle and does
        // not close it.
        db.close();
    }

    /**
     * Same as insertRoute, except that each comma-separated alignment token that is a key in data
     * is replaced by that key's comma-separated stops. Tokens not found are kept as they are, and
     * repeated stops are dropped, so the first appearance wins. Example: alignment "A,R1,D" with
     * R1 mapped to "B,A,C" gives A, then B, then C (A is skipped), then D, which is stored as
     * "A,B,C,D".
     */
    public void insertRoutev2(ArrayList<ServiceModel> serviceArrayList, Map<String, String> data) {

        // Create writable database instance.
        SQLiteDatabase db = this.getWritableDatabase();

        // Clear existing services first for new data.
        if (serviceArrayList.size() > 0) clearServices(db);

        // Insert data from arraylist.
        for (ServiceModel currentService : serviceArrayList) {
            ContentValues values = new ContentValues();
            values.put(SERVICE_ID, currentService.getServiceID());
            values.put(IS_ACTIVE, currentService.getIsActive());
            values.put(OPERATOR_NAME, currentService.getOperatorName());
            values.put(REG_NUMBER, currentService.getRegNumber());
            values.put(TYPE, currentService.getType());
            values.put(DEPARTURE_TIME, currentService.getDepartureTime());
            values.put(ROUTE, currentService.getRoute());
            values.put(SOURCE, currentService.getSource());
            values.put(DESTINATION, currentService.getDestination());
            values.put(AIR_COND, currentService.getAirCond());

            // Each kept stop is appended with a trailing comma; the final comma is cut off before
            // the value is stored.
            String routeAlignment = "";
            String[] routes = currentService.getAlignment().split(",");
            // Tracks stops already written so that each stop appears once and the stop order
            // follows first appearance.
            Set<String> uniqueChecker = new HashSet<>();

            for (String route : routes) {
                if (data.containsKey(route)) {
                    String[] newStops = data.get(route).split(",");
                    for (String newStop : newStops) {
                        if (!uniqueChecker.contains(newStop)) {
                            uniqueChecker.add(newStop);
                            routeAlignment = routeAlignment + newStop + ",";
                        }
                    }
                } else {
                    if (!uniqueChecker.contains(route)) {
                        uniqueChecker.add(route);
                        routeAlignment = routeAlignment + route + ",";
                    }
                }
            }

            Log.d(TAG, "insertRoutev2: routeAlignment : " + currentService.getServiceID() + "-" + routeAlignment);

            // split always returns at least one token, and the first token always adds a stop, so
            // routeAlignment ends with a comma here and the substring cannot go out of range.
            values.put(ALIGNMENT, routeAlignment.substring(0, routeAlignment.length() - 1));
            values.put(FARE, currentService.getFare());
            values.put(OFFLINE_BOOKING, currentService.getOfflineBooking());
            values.put(ONLINE_BOOKING, currentService.getOnlineBooking());
            values.put(CONTACT_BOOKING, currentService.getBookingContact());
            db.insert(SERVICE_TABLE, null, values);
        }
        Log.d(TAG, "insertRoute: Inserting routes into DB");
        db.close();
    }

    /**
     * Get name of all the routes.
     *
     * @return List containing route names.
     */
    public List<String> getRouteNames() {
        // Returns the service_id of every row in table order, with duplicates kept.
        List<String> routeNames = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + SERVICE_ID + " FROM " + SERVICE_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                String routeName = cursor.getString(cursor.getColumnIndex(SERVICE_ID));
                routeNames.add(routeName);
            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return routeNames;
    }

    /**
     * Get all Services between source and destination
     *
     * @param source      : Source Single_Stop
     * @param destination : Destination Single_Stop
     * @return Arraylist of ServiceModel
     */
    public ArrayList<ServiceModel> getDirectRoutes(String source, String destination) {

        // Starts a fresh result list; addCursorEntry appends the matches to this field during the
        // scan below.
        resultServices = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Every row is read, because matching is done in Java by the position of stop names inside
        // the alignment text rather than in SQL.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + SERVICE_TABLE, null);

        String timingDesc;
        if (cursor.moveToFirst()) {
            do {
                timingDesc = cursor.getString(cursor.getColumnIndex(DEPARTURE_TIME));
                // A departure description with slashes becomes one entry per part, each built from
                // the same row. For example "07:00 / 09:00" yields two entries, with timings
                // "07:00" and "09:00" after trimming.
                if (timingDesc.contains("/")) {
                    String[] timingSplit = timingDesc.split("/");
                    for (String timing : timingSplit)
                        addCursorEntry(cursor, source, destination, timing);
                } else {
                    addCursorEntry(cursor, source, destination, null);
                }
            } while (cursor.moveToNext());
        }

        // sorting arraylist based on departure timing
        Collections.sort(resultServices, new Comparator<ServiceModel>() {
            @Override
            public int compare(ServiceModel p1, ServiceModel p2) {
                // Plain string comparison of the beautified departure text. Because
                // beautifyService puts a stop name in front of the time, entries group by that
                // prefix first and then by time. Times only sort chronologically when they are
                // zero-padded, such as "07:05".
                return p1.getDepartureTime().compareTo(p2.getDepartureTime());
            }
        });

        cursor.close();
        db.close();
        return resultServices;
    }

    /**
     * Beautify service model
     *
     * @param service : Service to be beautified.
     * @param source  : Source Single_Stop for pickup time change
     * @return Beautified service
     */
    public ServiceModel beautifyService(ServiceModel service, String source) {

        // Beautify type
        if (service.getType().equalsIgnoreCase("3x2"))
            service.setType("3x2 Non-AC Seater");

        // Beautify route
        String route = service.getAlignment();
        // An alignment with no comma and with a dash is treated as a route code and replaced by
        // its description. Any other comma-free value becomes "", so the later contains checks
        // fail for any non-empty stop name.
        if (!route.contains(",")) {
            if (route.contains("-")) {
                // Reads the whole route table on each call, which means once for every entry built
                // during a search.
                route = getRouteMap().get(route);
            } else {
                route = "";
            }
        }
        // The lookup gives null when the code has no row, and in that case the stored alignment is
        // kept.
        if (route != null)
            service.setAlignment(route);

        // Beautify departure timing
        String timingDesc = service.getDepartureTime();
        Log.d(TAG, "beautifyService: timingDesc : " + timingDesc);
        // A description containing "00:00" or "23:59" skips all reformatting and keeps its stored
        // text.
        if (!timingDesc.contains("00:00") && !timingDesc.contains("23:59")) {
            // A single time gets the service's own source stop in front, so source S with "07:30"
            // becomes "S-07:30".
            if (!timingDesc.contains(",")) {
                if (service.getSource() != null || timingDesc != null)
                    service.setDepartureTime(service.getSource() + "-" + timingDesc);
            } else {
                // A comma list of "stop-time" pairs is turned into a map from stop to time, and
                // parts with no dash are ignored. Example: "A-07:00,B-07:20" with source "B" gives
                // "B-07:20". If source is not a key, the service's own source stop is looked up
                // instead.
                String[] timeSplit = timingDesc.split(",");
                HashMap<String, String> hashMap = new HashMap<>();
                for (String aTimeSplit : timeSplit) {
                    String[] splits = aTimeSplit.split("-");
                    if (splits.length > 1)
                        hashMap.put(splits[0], splits[1]);
                }
                if (hashMap.containsKey(source)) {
                    if (source != null || hashMap.get(source) != null)
                        service.setDepartureTime(source + "-" + hashMap.get(source));
                } else {
                    service.setDepartureTime(service.getSource() + "-" + hashMap.get(service.getSource()));
                }
            }
        }
        return service;
    }

    /**
     * @return Total count of routes entries.
     */
    public int getRoutesCount() {
        // Counts by selecting every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM " + SERVICE_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Clearing all the routes from table
     */
    public int clearServices(SQLiteDatabase db) {
        // Deletes all service rows through the caller's handle and leaves the handle open, so the
        // caller can insert the new rows through it. It always returns 1.
        db.execSQL("DELETE FROM " + SERVICE_TABLE);
        return 1;
    }

    /**
     * Clearing all the stops from table
     */
    public int clearStops(SQLiteDatabase db) {
        // Deletes all stop rows through the caller's handle and leaves the handle open for the
        // inserts that follow; it always returns 1.
        db.execSQL("DELETE FROM " + STOPS_TABLE);
        return 1;
    }

    /**
     * Looks up rows through a bound parameter. If several rows share the id, each one overwrites
     * the fields, so the last row read wins. If no row matches, an empty ServiceModel is returned
     * rather than null. The values are raw and not passed through beautifyService.
     */
    public ServiceModel getServiceById(String id) {
        ServiceModel service = new ServiceModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                SERVICE_TABLE,
                new String[]{
                        SERVICE_ID, IS_ACTIVE, OPERATOR_NAME, REG_NUMBER, TYPE,
                        DEPARTURE_TIME, ROUTE, SOURCE, DESTINATION, AIR_COND,
                        ALIGNMENT, OFFLINE_BOOKING, ONLINE_BOOKING, CONTACT_BOOKING,
                        FARE
                },  // columns to return
                SERVICE_ID + " = ?",  // columns for the WHERE clause
                new String[]{id},  // values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                service.setServiceID(cursor.getString(cursor.getColumnIndex(SERVICE_ID)));
                service.setIsActive(cursor.getString(cursor.getColumnIndex(IS_ACTIVE)));
                service.setOperatorName(cursor.getString(cursor.getColumnIndex(OPERATOR_NAME)));
                service.setRegNumber(cursor.getString(cursor.getColumnIndex(REG_NUMBER)));
                service.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                service.setDepartureTime(cursor.getString(cursor.getColumnIndex(DEPARTURE_TIME)));
                service.setRoute(cursor.getString(cursor.getColumnIndex(ROUTE)));
                service.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
                service.setDestination(cursor.getString(cursor.getColumnIndex(DESTINATION)));
                service.setAirCond(cursor.getString(cursor.getColumnIndex(AIR_COND)));
                service.setFare(cursor.getString(cursor.getColumnIndex(FARE)));
                service.setOfflineBooking(cursor.getString(cursor.getColumnIndex(OFFLINE_BOOKING)));
                service.setOnlineBooking(cursor.getString(cursor.getColumnIndex(ONLINE_BOOKING)));
                service.setBookingContact(cursor.getString(cursor.getColumnIndex(CONTACT_BOOKING)));
                service.setAlignment(cursor.getString(cursor.getColumnIndex(ALIGNMENT)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return service;
    }

    /**
     * Appends rows without clearing the table first. If a code is stored more than once,
     * getRouteMap keeps whichever row it reads last.
     */
    public void insertRouteCode(ArrayList<RouteModel> routeModelArrayList) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (RouteModel model : routeModelArrayList) {
            ContentValues values = new ContentValues();
            values.put(ROUTE_CODE, model.getRouteCode());
            values.put(ROUTE_DESC, model.getRouteDesc());
            db.insert(ROUTE_TABLE, null, values);
        }
        db.close();
    }

    /**
     * Maps each route code to its description. beautifyService calls this to expand alignments
     * that hold only a code.
     */
    public HashMap<String, String> getRouteMap() {
        HashMap<String, String> map = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + ROUTE_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(cursor.getColumnIndex(ROUTE_CODE)),
                        cursor.getString(cursor.getColumnIndex(ROUTE_DESC)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return map;
    }

    public void insertStops(HashMap<String, String> data) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An empty map leaves the existing stops untouched instead of wiping them.
        if (data.size() > 0) clearStops(db);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String name = entry.getKey();
            String code = entry.getValue();
            ContentValues values = new ContentValues();
            values.put(STOP_NAME, name);
            values.put(STOP_CODE, code);
            db.insert(STOPS_TABLE, null, values);
        }
        Log.d(TAG, "insertStops: Inserting stops into DB");
        db.close();
    }

    /**
     * Maps each stop name to its code. A duplicate name keeps the code from whichever row is read
     * last.
     */
    public HashMap<String, String> getStopsMap() {
        HashMap<String, String> map = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + STOPS_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                map.put(cursor.getString(cursor.getColumnIndex(STOP_NAME)),
                        cursor.getString(cursor.getColumnIndex(STOP_CODE)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return map;
    }

    /**
     * Builds a ServiceModel from the cursor's current row, using timing in place of the stored
     * departure text when it is given. The entry is then passed through beautifyService and added
     * to resultServices only if the alignment contains both names and the first occurrence of
     * destination comes after that of source. Example: with alignment "A,B,C,D", source B is at 2
     * and destination D at 6, so the entry is kept; with those two swapped it is dropped.
     */
    public void addCursorEntry(Cursor cursor, String source, String destination, String timing) {
        ServiceModel tempService = new ServiceModel();
        tempService.setServiceID(cursor.getString(cursor.getColumnIndex(SERVICE_ID)));
        tempService.setIsActive(cursor.getString(cursor.getColumnIndex(IS_ACTIVE)));
        tempService.setOperatorName(cursor.getString(cursor.getColumnIndex(OPERATOR_NAME)));
        tempService.setRegNumber(cursor.getString(cursor.getColumnIndex(REG_NUMBER)));
        tempService.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        // Trimmed because splitting on "/" keeps any spaces around each part.
        if (timing != null) tempService.setDepartureTime(timing.trim());
        else tempService.setDepartureTime(cursor.getString(cursor.getColumnIndex(DEPARTURE_TIME)));
        tempService.setRoute(cursor.getString(cursor.getColumnIndex(ROUTE)));
        tempService.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
        tempService.setDestination(cursor.getString(cursor.getColumnIndex(DESTINATION)));
        tempService.setAirCond(cursor.getString(cursor.getColumnIndex(AIR_COND)));
        tempService.setFare(cursor.getString(cursor.getColumnIndex(FARE)));
        tempService.setBookingContact(cursor.getString(cursor.getColumnIndex(CONTACT_BOOKING)));
        tempService.setOfflineBooking(cursor.getString(cursor.getColumnIndex(OFFLINE_BOOKING)));
        tempService.setOnlineBooking(cursor.getString(cursor.getColumnIndex(ONLINE_BOOKING)));
        tempService.setAlignment(cursor.getString(cursor.getColumnIndex(ALIGNMENT)));
        tempService = beautifyService(tempService, source);
        String routeAdjusted = tempService.getAlignment();
        if (routeAdjusted.contains(source) && routeAdjusted.contains(destination)) {
            int posSource = tempService.getAlignment().indexOf(source);
            int posDestination = tempService.getAlignment().indexOf(destination);
            // Only the exact text "No" excludes a service; any other is_active value lets it
            // through.
            if (posDestination > posSource && !tempService.getIsActive().equals("No")) {
                Log.d(TAG, "getDirectRoutes: SELECTED " + tempService.getServiceID() + " - " + tempService.getDepartureTime() + " " + posSource + " " + posDestination);
                resultServices.add(tempService);
            }
        }
    }

    /**
     * Like addCursorEntry, but it has no source stop. beautifyService gets null, so for lists of
     * several stops the service's own source time is used. An entry is kept when destination first
     * occurs in the second half of the alignment text, counted in characters.
     */
    public void addCursorEntryForDestination(Cursor cursor, String destination, String timing) {
        ServiceModel tempService = new ServiceModel();
        tempService.setServiceID(cursor.getString(cursor.getColumnIndex(SERVICE_ID)));
        tempService.setIsActive(cursor.getString(cursor.getColumnIndex(IS_ACTIVE)));
        tempService.setOperatorName(cursor.getString(cursor.getColumnIndex(OPERATOR_NAME)));
        tempService.setRegNumber(cursor.getString(cursor.getColumnIndex(REG_NUMBER)));
        tempService.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        if (timing != null) tempService.setDepartureTime(timing.trim());
        else tempService.setDepartureTime(cursor.getString(cursor.getColumnIndex(DEPARTURE_TIME)));
        tempService.setRoute(cursor.getString(cursor.getColumnIndex(ROUTE)));
        tempService.setSource(cursor.getString(cursor.getColumnIndex(SOURCE)));
        tempService.setDestination(cursor.getString(cursor.getColumnIndex(DESTINATION)));
        tempService.setAirCond(cursor.getString(cursor.getColumnIndex(AIR_COND)));
        tempService.setFare(cursor.getString(cursor.getColumnIndex(FARE)));
        tempService.setBookingContact(cursor.getString(cursor.getColumnIndex(CONTACT_BOOKING)));
        tempService.setOfflineBooking(cursor.getString(cursor.getColumnIndex(OFFLINE_BOOKING)));
        tempService.setOnlineBooking(cursor.getString(cursor.getColumnIndex(ONLINE_BOOKING)));
        tempService.setAlignment(cursor.getString(cursor.getColumnIndex(ALIGNMENT)));
        tempService = beautifyService(tempService, null);
        String routeAdjusted = tempService.getAlignment();
        int lengthRoute = routeAdjusted.length();
        int posDestination = routeAdjusted.indexOf(destination);
        // Integer halving: for an alignment 20 characters long, the destination must start past
        // index 10. A destination at 12 is kept, and one at 10 is dropped.
        if (posDestination != -1 && posDestination > lengthRoute / 2 && !tempService.getIsActive().equals("No")) {
            Log.d(TAG, "destinationRoutes: SELECTED " + tempService.getServiceID() + " - " + tempService.getDepartureTime());
            resultServices.add(tempService);
        }
    }

    /**
     * Scans every row in the same way as getDirectRoutes but filters by destination alone. The
     * result keeps table order and is not sorted.
     */
    public ArrayList<ServiceModel> getPopularDestinationServices(String destination) {

        resultServices = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SERVICE_TABLE, null);

        if (cursor.moveToFirst()) {
            do {
                String timingDesc = cursor.getString(cursor.getColumnIndex(DEPARTURE_TIME));
                if (timingDesc.contains("/")) {
                    String[] timingSplit = timingDesc.split("/");
                    for (String timing : timingSplit)
                        addCursorEntryForDestination(cursor, destination, timing);
                } else {
                    addCursorEntryForDestination(cursor, destination, null);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return resultServices;
    }
}
