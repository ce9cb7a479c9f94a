/*
 * Sends records queued in the local database to the server while a scheduled job keeps a
 * connectivity receiver registered. A connectivity change with a live connection and nothing
 * pending starts a pass over five queues: a row is posted at once, or its files are uploaded first
 * and the record is posted from the last upload's callback with the returned server paths. A row
 * is deleted locally only after its record post answers status "success". Uploads and posts that
 * get a status back also send a user log entry, and the inFlight counter, raised before each
 * upload or post and lowered in its callback, gates the next pass.
 */
package in.co.pelnero.ataljal.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.database.DbHelper;
import in.co.pelnero.ataljal.model.GeotaggingModel;
import in.co.pelnero.ataljal.model.NewWellModel;
import in.co.pelnero.ataljal.model.RainfallModel;
import in.co.pelnero.ataljal.model.SocialMonitoringModel;
import in.co.pelnero.ataljal.model.WellInventoryModel;
import in.co.pelnero.ataljal.recievers.ConnectivityReceiver;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is both the job that keeps the receiver registered and the receiver's listener. Each
 * pass begins in onNetworkConnectionChanged. The record posts and file uploads it starts run
 * asynchronously, and all later steps of a row happen in their callbacks rather than in the pass
 * itself.
 */
public class NetworkSchedulerService extends JobService implements
        ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TAG = "kcr_NetworkSchedulerService";
    /**
     * Created once in onCreate, registered in onStartJob and unregistered in onStopJob. Besides
     * delivering broadcasts, it is asked directly for the current connection state at the start of
     * every pass.
     */
    private ConnectivityReceiver mConnectivityReceiver;
    /**
     * Supplies the latitude and longitude sent with well inventory records. They are read from the
     * preferences when the request body is built, not taken from the queued row.
     */
    private MyAppPrefsManager myAppPrefsManager;
    private Geocoder geocoder;
    /**
     * These fields hold the server paths returned by the most recent successful upload of each
     * kind. Each is read only in the callback that sets it, or handed on from there as an
     * argument, so a record is posted with its own files and a row without a file with "".
     */
    private String wellinventoryServerPath = "", newWellServerPath = "", serverImagePath = "", serverFilePath1 = "", serverFilePathMom = "";
    private String serverPath1 = "", serverPath2 = "", rainfallServerPath1 = "", rainfallServerPath2 = "";
    /**
     * Holds the five queues. A pass reads them, upload callbacks read them again to find a row by
     * its key, and record callbacks delete a row by key once the server accepts it.
     */
    private DbHelper dbHelper;
    private String logDate = "";
    /**
     * df is set once in onCreate; currentDate and logDate are set anew at the start of each pass.
     */
    SimpleDateFormat df;
    Date currentDate;
    /**
     * A single Volley queue carries every record post and every user log post; file uploads go
     * through Ion instead and never pass through this queue.
     */
    RequestQueue requestQueue;
    /**
     * Uploads and posts of the current pass that have not been answered yet. While any is in
     * flight, a connectivity change starts no new pass, so no queued row is sent twice.
     */
    private int inFlight = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service created");
        // Everything the callbacks use is built here. Android calls onCreate before onStartJob, so
        // by the time the receiver is registered and a connectivity change can arrive, dbHelper,
        // the preferences and the request queue are already set.
        mConnectivityReceiver = new ConnectivityReceiver(this);
        dbHelper = new DbHelper(getApplicationContext());
        myAppPrefsManager = new MyAppPrefsManager(getApplicationContext());
        // Volley.newRequestQueue starts the queue at once. Requests added later are sent in the
        // background, and their listeners are called back on the main thread.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);

        // This first date only serves log entries made before any pass has started; each pass sets
        // its own.
        currentDate = Calendar.getInstance().getTime();
        df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
        // The log timestamp is day-month-year, a 12-hour clock and an AM/PM marker. It is
        // formatted here and again when each pass starts, so a user log entry carries the time of
        // the pass that sent it.
        logDate = df.format(currentDate).toUpperCase();

    }

    /**
     * ConnectivityReceiver listens to network changes
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A plain start command does no work here; sending begins only through the job callbacks
        // and the connectivity receiver.
        Log.i(TAG, "onStartCommand");

        // START_NOT_STICKY tells the system not to recreate the service on its own after it has
        // been killed.
        return START_NOT_STICKY;
    }

    /**
     * This is the method that is called when the conditions to run this task are met and Android wants the service
     * to start the process. We register a broadcast receiver to listen for connectivity change.
     */

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "onStartJob");
        // The receiver stays registered for as long as the job runs, and each connectivity
        // broadcast it receives may start a pass.
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Returning true tells JobScheduler that the work goes on after this method returns, so
        // the job keeps running until it is stopped or finished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "onStopJob");
        // Once the receiver is unregistered, no further connectivity change reaches this service,
        // so no new pass can start. Uploads and posts already started still complete and run their
        // callbacks.
        unregisterReceiver(mConnectivityReceiver);
        // Returning true asks JobScheduler to reschedule the job, so the receiver is registered
        // again when the job's conditions are next met.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Method is called by the ConnectivityReceiver when a change in network connectivity is sensed
     */

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.i("kcr_wellData => ", "onNetworkConnectionChanged");
        // The fresh state is logged here so the device log shows what the check below will see.
        Log.i(TAG, String.valueOf(mConnectivityReceiver.isConnected(getApplicationContext())));
        // The decision uses a fresh connectivity check rather than the isConnected argument, so
        // queued rows are sent only when the receiver reports a connection at this moment. A pass
        // starts only when the previous one has no upload or post left in flight.
        if (mConnectivityReceiver.isConnected(getApplicationContext()) && inFlight == 0) {
            // A pass needs the database helper; without it nothing is read and nothing is sent.
            if (dbHelper != null) {
                currentDate = Calendar.getInstance().getTime();
                logDate = df.format(currentDate).toUpperCase();
                // The size test and the loop each read the table. The loop works on its own list,
                // and the rows it starts stay in the table until their own record posts succeed.
                if (dbHelper.getWellInventoryList().size() > 0) {
                    ArrayList<WellInventoryModel> getDataList = dbHelper.getWellInventoryList();

                    // Only the count of queued rows is written to the device log, not their
                    // contents.
                    Log.i("kcr_wellData => ", getDataList.size() + " queued");

                    // Every row is started at once, without waiting for earlier rows. Their
                    // uploads and posts may therefore be answered in any order, and each row is
                    // deleted on its own answer.
                    for (int i = 0; i < getDataList.size(); i++) {
                        // A row with a local image path is uploaded first and posted from the
                        // upload callback with the returned path. A row without one is posted
                        // directly, without an image.
                        if (!(getDataList.get(i).getImage().equals(""))) {
                            // The row's key is passed so the upload callback can re-read the table
                            // and post the same row, wherever earlier rows sent meanwhile have
                            // left it.
                            insertWellinventoryImage(getDataList.get(i).getImage(), getDataList.get(i).getEmail(), getDataList.get(i).getImageName(), getDataList.get(i).getWellInId());
                        } else {
                            // The image argument is the row's own image field, which this branch
                            // has found to be "", so the record goes out without a photo.
                            insertWellInventory(getDataList.get(i).getWellNo(), getDataList.get(i).getDate(), getDataList.get(i).getState(), getDataList.get(i).getDistrict(),
                                    getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(), getDataList.get(i).getVillage(), getDataList.get(i).getSiteName(),
                                    getDataList.get(i).getLocationDetails(), getDataList.get(i).getOwnerName(), getDataList.get(i).getWellDiameter(),
                                    getDataList.get(i).getWellDepth(), getDataList.get(i).getMeasuringPoint(), getDataList.get(i).getWellType(),
                                    getDataList.get(i).getWellWaterPotable(), getDataList.get(i).getWaterLevelDepth(), getDataList.get(i).getUse(),
                                    getDataList.get(i).getPumpInstalled(), getDataList.get(i).getElectricMeterSelecteditem(), getDataList.get(i).getDatetime(),
                                    getDataList.get(i).getEmail(), getDataList.get(i).getImage(), getDataList.get(i).getWellInId(), i);
                        }
                    }
                }

                if (dbHelper.getGeoTaggingList().size() > 0) {
                    // As with well inventory, the table is read once for the size test and again
                    // for this list.
                    ArrayList<GeotaggingModel> getDataList = dbHelper.getGeoTaggingList();
                    Log.i("kcr_geoata => ", getDataList.size() + " queued");

                    for (int i = 0; i < getDataList.size(); i++) {
                        // Geo tagging rows with image1 start a chain: image1, then image2 if
                        // present, then the record. Rows with only image2 skip the first step.
                        // Rows with neither are posted directly, without images.
                        if (!(getDataList.get(i).getImage1().equals(""))) {
                            insertImage1(getDataList.get(i).getImage1(), getDataList.get(i).getEmail(), getDataList.get(i).getImageName1(), getDataList.get(i).getImageName2(), getDataList.get(i).getgId());
                        } else if (!(getDataList.get(i).getImage2().equals(""))) {
                            // For a row without image1, its empty image1 field is passed as path1.
                            // Example: image1 "" and image2 set means one upload, then a post with
                            // image1 "" and the uploaded image2 path.
                            insertImage2(getDataList.get(i).getImage2(), getDataList.get(i).getEmail(), getDataList.get(i).getImageName2(), getDataList.get(i).getgId(), getDataList.get(i).getImage1());
                        } else {

                            // Both image arguments are the row's own fields, here both "", so the
                            // record is posted without images.
                            insertGeoTagging(getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(),
                                    getDataList.get(i).getVillagename(), getDataList.get(i).getSitename(), getDataList.get(i).getLatitude(), getDataList.get(i).getLongitude(),
                                    getDataList.get(i).getTypeofStructure(), getDataList.get(i).getStorageCapacity(), getDataList.get(i).getNoOfFillings(),
                                    getDataList.get(i).getgId(), getDataList.get(i).getImage1(), getDataList.get(i).getImage2(), getDataList.get(i).getOthers(),
                                    getDataList.get(i).getDate(), getDataList.get(i).getEmail());
                        }
                    }
                }
                if (dbHelper.getRainfallList().size() > 0) {
                    ArrayList<RainfallModel> getDataList = dbHelper.getRainfallList();

                    for (int i = 0; i < getDataList.size(); i++) {

                        // A rainfall row uploads image1, then image2, each when present, before the
                        // record is posted; a row with neither is posted directly.
                        if (!(getDataList.get(i).getImage1().equals(""))) {
                            // Unlike the geo tagging chain, whether a second upload follows is
                            // decided from the image2 value read in this pass and carried as an
                            // argument, not from a fresh read after image1 is uploaded.
                            insertRainfallImage1(getDataList.get(i).getImage1(), getDataList.get(i).getImage2(), getDataList.get(i).getEmail(), getDataList.get(i).getImagename1(), getDataList.get(i).getImagename2(), getDataList.get(i).getrId());
                        } else if (!(getDataList.get(i).getImage2().equals(""))) {
                            // As for geo tagging, the row's empty image1 becomes path1, so the
                            // record is posted with image1 "" and the uploaded image2 path.
                            insertRainfallImage2(getDataList.get(i).getImage2(), getDataList.get(i).getEmail(), getDataList.get(i).getImagename2(), getDataList.get(i).getrId(), getDataList.get(i).getImage1());
                        } else {

                            // Both image fields are "" here, so the rainfall record carries no
                            // images.
                            insertRainfall(getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(),
                                    getDataList.get(i).getSitename(), getDataList.get(i).getRainfall(), getDataList.get(i).getLatitude(), getDataList.get(i).getLongitude(),
                                    getDataList.get(i).getrId(), getDataList.get(i).getRainGauge(), getDataList.get(i).getDate(), getDataList.get(i).getImage1(), getDataList.get(i).getImage2(), getDataList.get(i).getEmail());
                        }
                    }
                }

                if (dbHelper.getSocialMonitoringList().size() > 0) {
                    // Each row is passed whole to the minutes upload, so the later photo upload
                    // and the record post use the values read in this pass without reading the
                    // table again.
                    ArrayList<SocialMonitoringModel> getDataList = dbHelper.getSocialMonitoringList();
                    Log.i("kcr_social", getDataList.size() + " queued");
                    for (int i = 0; i < getDataList.size(); i++) {
                        // The minutes file is uploaded first because its server path must be known
                        // before the photo upload or the record post, both of which are started
                        // from its callback.
                        if (!(getDataList.get(i).getMom().equals(""))) {
                            // The tests run in order, so a path containing both ".pdf" and ".docx"
                            // goes to the PDF upload. Example: a minutes path ending in ".docx"
                            // fails the first test and is sent to the Word endpoint.
                            if (getDataList.get(i).getMom().contains(".pdf")) {
                                insertPdfFileMOM(getDataList.get(i).getMom(), getDataList.get(i).getMomFilename(), getDataList.get(i).getEmail(), getDataList.get(i), i);
                            } else if (getDataList.get(i).getMom().contains(".docx")) {
                                insertWordFileMOM(getDataList.get(i).getMom(), getDataList.get(i).getMomFilename(), getDataList.get(i).getEmail(), getDataList.get(i), i);
                            } else if (getDataList.get(i).getMom().contains("jpg") || getDataList.get(i).getMom().contains("jpeg")) {
                                // These tests have no leading dot, so any path containing "jpg"
                                // or "jpeg" anywhere is uploaded as an image, as the form accepts
                                // both.
                                insertImageMOM(getDataList.get(i).getMom(), getDataList.get(i).getMomFilename(), getDataList.get(i).getEmail(), getDataList.get(i), i);
                            }
                        } else {
                            getDataList.get(i).getImagePath().equals("");
                        }

                    }
                }
                if (dbHelper.getNewWellList().size() > 0) {
                    // Groundwater level rows follow the same one-photo pattern as well inventory
                    // rows.
                    ArrayList<NewWellModel> getDataList = dbHelper.getNewWellList();
                    for (int i = 0; i < getDataList.size(); i++) {
                        if (!getDataList.get(i).getImage().equals("")) {
                            // The photo upload passes on only the row's key; its callback reads
                            // the table again to post the row with the returned path.
                            insertNewWellImage(getDataList.get(i).getImage(), getDataList.get(i).getEmail(), getDataList.get(i).getImageName(), getDataList.get(i).getWellId());
                        } else {
                            // A row without a photo is posted with its own empty image field as
                            // the image.
                            insertNewWell(getDataList.get(i).getYear(), getDataList.get(i).getMonth(), getDataList.get(i).getWellNo(), getDataList.get(i).getLatitude(),
                                    getDataList.get(i).getLongitude(), getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(),
                                    getDataList.get(i).getGramPanchayat(), getDataList.get(i).getVillageName(), getDataList.get(i).getWellType(), getDataList.get(i).getSource(),
                                    getDataList.get(i).getWaterLevel(), getDataList.get(i).getDatetime(), getDataList.get(i).getEmail(), getDataList.get(i).getImage(), getDataList.get(i).getWellId());
                        }
                    }
                }
            }
        }
    }


    /**
     * Posts one well inventory record as a form. image carries the server path of the uploaded
     * photo, or "" for a row without a photo. id is the local key used to delete the row once the
     * server accepts it.
     */
    public void insertWellInventory(final String wellno, final String date, final String state, final String district, final String block,
                                    final String gp, final String village, final String sitename, final String locationdetails, final String ownername,
                                    final String welldiameter, final String welldepth, final String measuringpoint
            , final String spinnerWellTypeSelectedItem, final String wellWaterPotableSelectedItem, final String waterleveldepth, final String
                                            spinnerUseSelectedItem, final String pumpInstalledSelectedItem, final String
                                            electricMeterSelectedItem, final String datetime, final String email, final String image,
                                    final String id, int pos) {
        Log.i("kcr_", "insertWellInventory");

        // The listeners and getParams close over the final arguments, so the request carries the
        // values given to this call even if the table changes before it is sent.
        StringRequest request = new StringRequest(Request.Method.POST, "https://mobileapi.example/insertwellinventory.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The counter is lowered first, before any parsing, so a body that is not
                        // JSON still releases the gate for the next pass.
                        inFlight--;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the exact status "success" counts. Any other status, a missing
                            // status key or a body that is not JSON leaves the row queued for a
                            // later pass.
                            if (jsonObject.getString("status").equals("success")) {

                                // The log entry carries logDate, the time set when the pass that
                                // started this post began.
                                insertUserLog(email, getIpAddress(), logDate, "Well Inventory", "Data Insertion Successful");
                                // The row is removed by its local key. The result of the delete is
                                // only written to the device log; nothing else depends on it.
                                if (dbHelper.deleteWellInventory(id)) {
                                    Log.d("kcr", "delete");
                                } else {
                                    Log.d("kcr", "not deleted");
                                }

                            } else {

                                // A rejected record gets a log entry but stays in the table, so
                                // the next pass sends it again.
                                insertUserLog(email, getIpAddress(), logDate, "Well Inventory", "Data Insertion Unsuccessful");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("kcr", "" + e.getLocalizedMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure writes no user log entry and leaves the row
                        // queued.
                        inFlight--;
                        Log.d("kcr", "volleyerror" + error.getLocalizedMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the form body, so the preference reads
                // below happen at send time, not when the request is created.
                Map<String, String> params = new HashMap<>();

                params.put("wellno", wellno);
                params.put("date", date);
                params.put("state", state);
                params.put("district", district);
                params.put("block", block);
                params.put("gp", gp);
                params.put("village", village);
                params.put("sitename", sitename);
                params.put("locationdetails", locationdetails);
                params.put("ownername", ownername);

                // Latitude and longitude come from the saved preferences, not from the row, so
                // each well inventory record carries the position saved most recently when it is
                // sent.
                params.put("latitude", myAppPrefsManager.getLatitude());
                params.put("longitude", myAppPrefsManager.getLongitude());

                params.put("welldiameter", welldiameter);
                params.put("welldepth", welldepth);
                params.put("measuringpoint", measuringpoint);

                params.put("welltype", spinnerWellTypeSelectedItem);
                params.put("wellwaterpotable", wellWaterPotableSelectedItem);
                params.put("waterleveldepth", waterleveldepth);
                params.put("use", spinnerUseSelectedItem);
                params.put("pumpinstalled", pumpInstalledSelectedItem);
                params.put("electricmeterselecteditem", electricMeterSelectedItem);
                params.put("datetime", datetime);
                params.put("email", email);
                // image is the server path returned by the photo upload, or "" for a row sent
                // without a photo.
                params.put("image", image);

                return params;
            }
        };
        // The counter is raised before the request is queued, so its callback's decrement can
        // never run before the increment.
        inFlight++;
        requestQueue.add(request);
    }

    /**
     * Posts one geo tagging record. image1 and image2 hold server paths from earlier uploads, or
     * "", and id is the local key deleted once the server answers "success". A failed request
     * writes no user log entry and leaves the row queued.
     */
    protected void insertGeoTagging(final String state, final String district, final String block, final String grampanchayat,
                                    final String village, final String sitename, final String latitude, final String
                                            longitude, final String structure,
                                    final String storageCapacity, final String noofFillings, final String id, final String image1, final String
                                            image2, final String others,
                                    final String formattedDate, final String email) {


        StringRequest request = new StringRequest(Request.Method.POST, "https://mobileapi.example/insertgeotagging.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        inFlight--;
                        // The raw answer is logged before parsing, so a body that is not JSON can
                        // still be seen in the device log.
                        Log.d("kcr", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {

                                insertUserLog(email, getIpAddress(), logDate, "Geo Tagging Artificial Recharge Structure", "Data Insertion Successful");

                                // As in the other record callbacks, the result of the delete is
                                // only logged.
                                if (dbHelper.deleteGeoTagging(id)) {
                                    Log.d("kcr", "delete");
                                } else {
                                    Log.d("kcr", "not deleted");
                                }

                            } else {
                                insertUserLog(email, getIpAddress(), logDate, "Geo Tagging Artificial Recharge Structure", "Data Insertion Unsuccessful");
                                Log.d("kcr", "not inserted");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("kcr", "" + e.getLocalizedMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        inFlight--;
                        Log.d("kcr", "volleyerror" + error.getLocalizedMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // This endpoint names its location fields statename, districtname, blockname and
                // gpname, unlike the well inventory form.
                params.put("statename", state);
                params.put("districtname", district);
                params.put("blockname", block);
                params.put("gpname", grampanchayat);
                params.put("village", village);
                params.put("sitename", sitename);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("typeofstructure", structure);
                params.put("storagecapacity", storageCapacity);
                params.put("nooffillings", noofFillings);
                // Each image field is a server path, or "" when the row had no such image or when
                // that branch posted without it.
                params.put("image1", image1);
                params.put("image2", image2);
                params.put("others", others);
                params.put("date", formattedDate);
                params.put("email", email);
                return params;
            }
        };
        inFlight++;
        requestQueue.add(request);
    }

    /**
     * Posts one rainfall record. image1 and image2 are server paths, or "", and id is the local
     * key deleted once the server answers "success". As for the other records, a failed request
     * leaves the row queued and writes no user log entry.
     */
    protected void insertRainfall(final String state, final String district, final String block, final String gramPanchayat, final String
            siteName, final String rainfall, final String latitude, final String longitude, final
                                          String id, final String raingauge, final String date, final String image1, final String image2, final

                                          String email) {

        StringRequest request = new StringRequest(Request.Method.POST, "https://mobileapi.example/insertrainfall.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        inFlight--;
                        Log.d("kcr", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                insertUserLog(email, getIpAddress(), logDate, "Rainfall", "Data Insertion Successful");
                                // A delete by key whose result is only logged; a rejected or
                                // failed post skips it, so the row is kept.
                                if (dbHelper.deleteRainfallList(id)) {
                                    Log.d("kcr", "delete");
                                } else {
                                    Log.d("kcr", "not deleted");
                                }

                            } else {
                                insertUserLog(email, getIpAddress(), logDate, "Rainfall", "Data Insertion Unsuccessful");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("kcr", "" + e.getLocalizedMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        inFlight--;
                        Log.d("kcr", "volleyerror" + error.getLocalizedMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Rainfall uses the same statename, districtname, blockname and gpname keys as geo
                // tagging.
                params.put("statename", state);
                params.put("districtname", district);
                params.put("blockname", block);
                params.put("gpname", gramPanchayat);
                params.put("sitename", siteName);
                params.put("rainfall", rainfall);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                // The rain gauge value is sent as its own field, separate from the rainfall
                // amount.
                params.put("raingauge", raingauge);
                params.put("date", date);
                params.put("image1", image1);
                params.put("image2", image2);
                params.put("email", email);
                return params;
            }
        };
        inFlight++;
        requestQueue.add(request);
    }

    /**
     * Posts one social monitoring record. mom is the server path of the uploaded minutes file,
     * imagePath the server path of the photo or "" when the row has none, and id the local key
     * deleted once the server answers "success".
     */
    public void insertCommunityParticipation(final String state, final String district, final String block, final String grampanchayat, final String latitude, final String longitude,
                                             final String location, final String date, final String male, final String female, final String others, final String mom, final String attendees,
                                             final String event, final String imagePath, final String id, final String email, final String datetime, final String otherEvent) {

        StringRequest request = new StringRequest(Request.Method.POST, "https://mobileapi.example/insertsocialmonitoring.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        inFlight--;
                        Log.d("kcr", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Data Insertion Successful");
                                if (dbHelper.deleteSocialMonitoringList(id)) {
                                    Log.d("kcr", "delete");
                                } else {
                                    Log.d("kcr", "not deleted");
                                }

                            } else {
                                insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Data Insertion Unsuccessful");
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only prints the stack trace; no log entry is
                            // sent and the row stays queued.
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is neither written to the device log nor sent as a user
                        // log entry; only the counter is released.
                        inFlight--;

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("state", state);
                params.put("district", district);
                params.put("block", block);
                params.put("grampanchayat", grampanchayat);
                params.put("location", location);
                params.put("date", date);
                params.put("numberofattendees", attendees);
                params.put("male", male);
                params.put("female", female);
                params.put("others", others);
                params.put("event", event);
                // The minutes path goes under minutesofmeeting and the photo path under image.
                params.put("minutesofmeeting", mom);
                params.put("image", imagePath);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("email", email);
                params.put("datetime", datetime);
                params.put("otherevent", otherEvent);
                return params;
            }
        };
        inFlight++;
        requestQueue.add(request);
    }


    /**
     * Uploads the well inventory photo as the multipart field "inputfile". On status "success" the
     * returned "path" is stored, and the row with key id, found by a fresh table read, is posted
     * with it. Any other outcome leaves the row queued.
     */
    private void insertWellinventoryImage(final String image, final String email, final String imagename, final String id) {

        // The counter covers the whole upload. On success the callback lowers it and the post it
        // starts raises it again before the callback returns, so for one row the count goes 1, 0,
        // 1, 0 across upload and post.
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(image))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        // A null result leaves nothing to parse. The failure only reaches the
                        // device log, with e when it is set, and the row waits for a later pass.
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The stored path is passed straight to insertWellInventory
                                    // below for the matching row.
                                    wellinventoryServerPath = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Well Inventory", "Image Upload " + imagename + " Successful");

                                    if (dbHelper != null) {
                                        // The table is read again rather than reusing the pass
                                        // list, so a row deleted meanwhile is not found and
                                        // nothing is posted.
                                        if (dbHelper.getWellInventoryList().size() > 0) {
                                            ArrayList<WellInventoryModel> getDataList = dbHelper.getWellInventoryList();

                                            Log.i("kcr_Json", getDataList.size() + " queued");
                                            for (int i = 0; i < getDataList.size(); i++) {
                                                // Each row whose key equals id is posted, with the
                                                // uploaded path in place of its local image path.
                                                if (getDataList.get(i).getWellInId().equals(id)) {
                                                    insertWellInventory(getDataList.get(i).getWellNo(), getDataList.get(i).getDate(), getDataList.get(i).getState(), getDataList.get(i).getDistrict(),
                                                            getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(), getDataList.get(i).getVillage(), getDataList.get(i).getSiteName(),
                                                            getDataList.get(i).getLocationDetails(), getDataList.get(i).getOwnerName(), getDataList.get(i).getWellDiameter(),
                                                            getDataList.get(i).getWellDepth(), getDataList.get(i).getMeasuringPoint(), getDataList.get(i).getWellType(),
                                                            getDataList.get(i).getWellWaterPotable(), getDataList.get(i).getWaterLevelDepth(), getDataList.get(i).getUse(),
                                                            getDataList.get(i).getPumpInstalled(), getDataList.get(i).getElectricMeterSelecteditem(), getDataList.get(i).getDatetime(),
                                                            getDataList.get(i).getEmail(), wellinventoryServerPath, getDataList.get(i).getWellInId(), i);
                                                }
                                            }


                                        }
                                    }

                                } else {

                                    insertUserLog(email, getIpAddress(), logDate, "Well Inventory", "Image Upload " + imagename + " Unsuccessful");
                                    // The Toast shows the server's status text briefly; the row
                                    // stays queued.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }
                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }

    /**
     * Uploads the social monitoring photo after the minutes file, then posts the record with mom,
     * the server path of that earlier upload, as the minutes path. Only the three minutes-upload
     * callbacks call this.
     */
    private void insertImage(final String image, final String mom, final String
            email, final String imageName, final String momFileName, int
                                     i, SocialMonitoringModel socialMonitoringModel) {
        Log.i("kcr_NetworkSchedulerService", "kcr_insertImage1");
        // As with the other uploads, the counter is raised before Ion starts and lowered first in
        // the callback.
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(image))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.i("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The photo path is stored and passed at once as the record's
                                    // image.
                                    serverImagePath = jsonObject.getString("path");
                                    // The record is built from the model captured when the pass
                                    // read the table, not from a fresh read, and mom is passed
                                    // through unchanged as the minutes path.
                                    insertCommunityParticipation(socialMonitoringModel.getState(), socialMonitoringModel.getDistrict(),
                                            socialMonitoringModel.getBlock(), socialMonitoringModel.getGrampanchayat(), socialMonitoringModel.getLatitude(),
                                            socialMonitoringModel.getLongitude(), socialMonitoringModel.getLocation(), socialMonitoringModel.getDate(),
                                            socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(),
                                            mom, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(), serverImagePath, socialMonitoringModel.getId(), socialMonitoringModel.getEmail(), socialMonitoringModel.getDatetime(), socialMonitoringModel.getOtherEvent());
                                    // The log entry is queued after the record post; the two are
                                    // sent independently and may finish in either order.
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Image Upload " + imageName + " Successful");
                                } else {

                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Image Upload " + imageName + " Unsuccessful");
                                    // A rejected photo upload stops the chain, so the record is
                                    // not posted and the row stays queued, minutes upload
                                    // included.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException exception) {
                                Log.i("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.i("kcrelse", e.toString());
                        } else {
                            Log.i("kcrelse", "failed");
                        }
                    }
                });
    }


    /**
     * Uploads a minutes file that is an image. On success its path goes into serverFilePath1. The
     * photo is then uploaded if the row has one; otherwise the record is posted at once, without a
     * photo.
     */
    private void insertImageMOM(final String filepath, final String momFileName, final String
            email, SocialMonitoringModel socialMonitoringModel, int
                                        i) {
        Log.i("kcr_NetworkSchedulerService", "kcr_insertImageMOM");
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(filepath))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.i("kcr_images1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Image Upload " + momFileName + " Successful");

                                    // The minutes path is handed to the photo upload, which posts
                                    // the record with it.
                                    serverFilePath1 = jsonObject.getString("path");
                                    Log.i("kcr_images", serverFilePath1);

                                    // A null or empty photo path both count as no photo.
                                    if (socialMonitoringModel.getImagePath() != null && !socialMonitoringModel.getImagePath().equals("")) {
                                        insertImage(socialMonitoringModel.getImagePath(), serverFilePath1, socialMonitoringModel.getEmail(),
                                                socialMonitoringModel.getImageFilename(), socialMonitoringModel.getMomFilename(), i, socialMonitoringModel);
                                    } else {
                                        // The image argument is "", so the record carries only the
                                        // minutes path.
                                        insertCommunityParticipation(socialMonitoringModel.getState(), socialMonitoringModel.getDistrict(),
                                                socialMonitoringModel.getBlock(), socialMonitoringModel.getGrampanchayat(), socialMonitoringModel.getLatitude(),
                                                socialMonitoringModel.getLongitude(), socialMonitoringModel.getLocation(), socialMonitoringModel.getDate(),
                                                socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(),
                                                serverFilePath1, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(), "", socialMonitoringModel.getId(), socialMonitoringModel.getEmail(), socialMonitoringModel.getDatetime(), socialMonitoringModel.getOtherEvent());
                                    }
                                } else {

                                    // When the minutes upload is rejected, neither the photo
                                    // upload nor the record post starts.
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Image Upload " + momFileName + " Unsuccessful");
                                }
                            } catch (JSONException exception) {
                                Log.i("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.i("kcrelse img", e.toString());
                        } else {
                            Log.i("kcrelse img", "failed");
                        }
                    }
                });

    }

    /**
     * Uploads a PDF minutes file to the PDF endpoint, then, as in insertImageMOM, uploads the
     * photo or posts the record with the returned path. Its log entries name a Pdf File Upload.
     */
    private void insertPdfFileMOM(final String filepathMOM, final String momFileName, final String
            email, SocialMonitoringModel socialMonitoringModel, int i) {
        Log.i("kcr_NetworkSchedulerService", "kcr_insertPdfFileMOM");
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/pdfupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(filepathMOM))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        Log.d("kcr12", "");
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The minutes path is passed on as mom, either to insertImage
                                    // or straight into the record post.
                                    serverFilePath1 = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Pdf File Upload " + momFileName + " Successful");

                                    if (socialMonitoringModel.getImagePath() != null && !socialMonitoringModel.getImagePath().equals("")) {
                                        insertImage(socialMonitoringModel.getImagePath(), serverFilePath1, socialMonitoringModel.getEmail(),
                                                socialMonitoringModel.getImageFilename(), socialMonitoringModel.getMomFilename(), i, socialMonitoringModel);
                                    } else {
                                        // Without a photo, the record is posted at once with the
                                        // PDF path and an empty image.
                                        insertCommunityParticipation(socialMonitoringModel.getState(), socialMonitoringModel.getDistrict(),
                                                socialMonitoringModel.getBlock(), socialMonitoringModel.getGrampanchayat(), socialMonitoringModel.getLatitude(),
                                                socialMonitoringModel.getLongitude(), socialMonitoringModel.getLocation(), socialMonitoringModel.getDate(),
                                                socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(),
                                                serverFilePath1, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(), "", socialMonitoringModel.getId(), socialMonitoringModel.getEmail(), socialMonitoringModel.getDatetime(), socialMonitoringModel.getOtherEvent());

                                    }
                                } else {
                                    Log.d("kcr", "failure");
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Pdf File Upload " + momFileName + " Unsuccessful");

                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.d("kcrelsepdf", e.toString());
                        } else {
                            Log.d("kcrelsepdf", "failed");
                        }
                    }
                });
    }

    /**
     * Follows the same steps as insertPdfFileMOM for a ".docx" minutes file, sent to the Word
     * endpoint and logged as a Word File Upload.
     */
    private void insertWordFileMOM(final String filepath, final String momFileName, final String
            email, SocialMonitoringModel socialMonitoringModel, int i) {
        Log.i("kcr_NetworkSchedulerService", "kcr_insertWordFileMOM");
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/wordupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(filepath))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // As in the PDF case, the stored path becomes the record's
                                    // minutes path.
                                    serverFilePath1 = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Word File Upload " + momFileName + " Successful");
                                    Log.d("kcr", serverFilePath1);

                                    if (socialMonitoringModel.getImagePath() != null && !socialMonitoringModel.getImagePath().equals("")) {
                                        insertImage(socialMonitoringModel.getImagePath(), serverFilePath1, socialMonitoringModel.getEmail(),
                                                socialMonitoringModel.getImageFilename(), socialMonitoringModel.getMomFilename(), i, socialMonitoringModel);
                                    } else {
                                        insertCommunityParticipation(socialMonitoringModel.getState(), socialMonitoringModel.getDistrict(),
                                                socialMonitoringModel.getBlock(), socialMonitoringModel.getGrampanchayat(), socialMonitoringModel.getLatitude(),
                                                socialMonitoringModel.getLongitude(), socialMonitoringModel.getLocation(), socialMonitoringModel.getDate(),
                                                socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(),
                                                serverFilePath1, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(), "", socialMonitoringModel.getId(), socialMonitoringModel.getEmail(), socialMonitoringModel.getDatetime(), socialMonitoringModel.getOtherEvent());

                                    }
                                } else {
                                    insertUserLog(email, getIpAddress(), logDate, "Social Monitoring", "Word File Upload " + momFileName + " Unsuccessful");
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }


    /*Save FormData*/
    public void insertNewWell(final String year, final String month, final String wellno, final String latitude, final String longitude, final String state, final String district, final String block,
                              final String grampanchayat, final String sitename, final String welltype,
                              final String source, final String waterlevel, final String date, final String email, final String image, final String id) {


        // Posts one groundwater level record. The date argument is sent under "datetime", and the
        // caller passes the row's village name as sitename. image carries the uploaded photo's
        // server path, or "" for a row without a photo.
        StringRequest request = new StringRequest(Request.Method.POST, "https://mobileapi.example/insertgroundwaterlevels.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The counter is released before parsing, as in the other record
                        // callbacks.
                        inFlight--;
                        Log.d("kcr", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "success" deletes the row. The log action for this queue
                            // is "GWM Stations", the same as in its photo upload.
                            if (jsonObject.getString("status").equals("success")) {
                                insertUserLog(email, getIpAddress(), logDate, "GWM Stations", "Data Insertion Successful");
                                if (dbHelper.deleteNewWellList(id)) {
                                    Log.d("kcr", "delete");
                                } else {
                                    Log.d("kcr", "not deleted");
                                }

                            } else {
                                insertUserLog(email, getIpAddress(), logDate, "GWM Stations", "Data Insertion Unsuccessful");
                                Log.d("kcr", "failed");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("kcr", "" + e.getLocalizedMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request writes no user log entry and leaves the row queued.
                        inFlight--;
                        Log.d("kcr", "" + error.getLocalizedMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("year", year);
                params.put("month", month);
                params.put("wellno", wellno);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("state", state);
                params.put("district", district);
                params.put("block", block);
                params.put("grampanchayat", grampanchayat);
                params.put("sitename", sitename);
                // The well type goes under typeofwell and the water level under groundwaterlevel.
                params.put("typeofwell", welltype);
                params.put("source", source);
                params.put("groundwaterlevel", waterlevel);
                params.put("datetime", date);
                params.put("email", email);
                // image is the server path from insertNewWellImage, or "" for a row sent without a
                // photo.
                params.put("image", image);


                return params;
            }
        };
        inFlight++;
        requestQueue.add(request);
    }


    /**
     * Uploads geo tagging image1 and stores its path in serverPath1. The row with key id, found by
     * a fresh table read, then either continues to the image2 upload with that path or is posted
     * without an image2.
     */
    private void insertImage1(final String imagePath1, final String email, final
    String imagename1, final String imagename2, final String id) {
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(imagePath1))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // serverPath1 goes on to insertImage2 or insertGeoTagging.
                                    serverPath1 = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Geo Tagging Artificial Recharge Structure", "Image Upload " + imagename1 + " Successful");
                                    Log.d("kcr", serverPath1);
                                    // If the row has been deleted meanwhile, the loop finds
                                    // nothing and the chain ends here with no post.
                                    if (dbHelper.getGeoTaggingList().size() > 0) {
                                        ArrayList<GeotaggingModel> getDataList = dbHelper.getGeoTaggingList();
                                        Log.i("kcr_Json", getDataList.size() + " queued");
                                        // The row that started the chain is found by its key.
                                        for (int i = 0; i < getDataList.size(); i++) {
                                            if (getDataList.get(i).getgId().equals(id)) {
                                                // image2 is taken from this fresh read, not from the
                                                // pass list, so the decision uses the row as it is
                                                // now.
                                                if (!(getDataList.get(i).getImage2().equals(""))) {
                                                    // id is passed on so insertImage2 can find the same
                                                    // row again, and serverPath1 becomes its path1.
                                                    insertImage2(getDataList.get(i).getImage2(), getDataList.get(i).getEmail(), getDataList.get(i).getImageName2(), id, serverPath1);
                                                } else {
                                                    // A row without image2 is posted here, with image1's
                                                    // server path and image2 "".
                                                    insertGeoTagging(getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(),
                                                            getDataList.get(i).getVillagename(), getDataList.get(i).getSitename(), getDataList.get(i).getLatitude(), getDataList.get(i).getLongitude(),
                                                            getDataList.get(i).getTypeofStructure(), getDataList.get(i).getStorageCapacity(), getDataList.get(i).getNoOfFillings(),
                                                            getDataList.get(i).getgId(), serverPath1, "", getDataList.get(i).getOthers(), getDataList.get(i).getDate(), getDataList.get(i).getEmail());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    insertUserLog(email, getIpAddress(), logDate, "Geo Tagging Artificial Recharge Structure", "Image Upload " + imagename1 + " Unsuccessful");
                                    // A rejected image1 upload stops the chain before image2, so
                                    // neither image2 nor the record is sent and the row stays
                                    // queued.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }

    /**
     * Uploads geo tagging image2, stores its path in serverPath2, and posts the row with key id,
     * found by a fresh table read, with path1 (image1's server path, or "") and serverPath2.
     */
    private void insertImage2(final String imagePath2, final String email, final
    String imagename2, final String id, final String path1) {
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(imagePath2))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The path is stored and passed straight to the record post
                                    // below as image2.
                                    serverPath2 = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Geo Tagging Artificial Recharge Structure", "Image Upload " + imagename2 + " Successful");
                                    Log.d("kcr", serverPath2);

                                    if (dbHelper != null) {
                                        if (dbHelper.getGeoTaggingList().size() > 0) {
                                            ArrayList<GeotaggingModel> getDataList = dbHelper.getGeoTaggingList();
                                            Log.i("kcr_Json", getDataList.size() + " queued");

                                            for (int i = 0; i < getDataList.size(); i++) {
                                                if (getDataList.get(i).getgId().equals(id)) {
                                                    // path1 comes from the caller: image1's server path
                                                    // from insertImage1, or the row's empty image1 when
                                                    // the pass started here.
                                                    insertGeoTagging(getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(),
                                                            getDataList.get(i).getVillagename(), getDataList.get(i).getSitename(), getDataList.get(i).getLatitude(), getDataList.get(i).getLongitude(),
                                                            getDataList.get(i).getTypeofStructure(), getDataList.get(i).getStorageCapacity(), getDataList.get(i).getNoOfFillings(),
                                                            getDataList.get(i).getgId(), path1, serverPath2, getDataList.get(i).getOthers(),
                                                            getDataList.get(i).getDate(), getDataList.get(i).getEmail());
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    // A rejected image2 upload ends the chain; the record is not
                                    // posted, even when image1 was uploaded before.
                                    insertUserLog(email, getIpAddress(), logDate, "Geo Tagging Artificial Recharge Structure", "Image Upload " + imagename2 + " Unsuccessful");
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }

    /**
     * Uploads rainfall image1 and stores its path, then continues with image2, or, for a row
     * without one, posts the row with key id at once. A rejected upload stops the chain, and the
     * row stays queued.
     */
    private void insertRainfallImage1(final String imagePath1, final String imagePath2, final String email, final
    String imageName1, final String imageName2, final String id) {
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(imagePath1))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The first path goes on to insertRainfallImage2, which posts
                                    // the record with both; a row without image2 is posted here.
                                    rainfallServerPath1 = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Rainfall", "Image Upload " + imageName1 + " Successful");
                                    Log.d("kcr", rainfallServerPath1);
                                    // imagePath2 is the value read in the pass. A non-empty one
                                    // continues to the second upload, with this path as path1 and
                                    // the same key.
                                    if (!imagePath2.equals("")) {
                                        insertRainfallImage2(imagePath2, email, imageName2, id, rainfallServerPath1);
                                    } else if (dbHelper != null) {
                                        // There is no size test before this loop; an empty table
                                        // simply gives no match and no post.
                                        ArrayList<RainfallModel> getDataList = dbHelper.getRainfallList();
                                        for (int i = 0; i < getDataList.size(); i++) {
                                            if (getDataList.get(i).getrId().equals(id)) {
                                                // The record is posted with the first path as image1
                                                // and "" as image2.
                                                insertRainfall(getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(),
                                                        getDataList.get(i).getSitename(), getDataList.get(i).getRainfall(), getDataList.get(i).getLatitude(), getDataList.get(i).getLongitude(),
                                                        getDataList.get(i).getrId(), getDataList.get(i).getRainGauge(), getDataList.get(i).getDate(), rainfallServerPath1, "", getDataList.get(i).getEmail());
                                            }
                                        }
                                    }
                                } else {
                                    // The unexpected status goes to the device log before the
                                    // failure log entry is sent.
                                    Log.d("kcr", jsonObject.getString("status"));
                                    insertUserLog(email, getIpAddress(), logDate, "Rainfall", "Image Upload " + imageName1 + " Unsuccessful");
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }
                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }

    /**
     * Uploads rainfall image2, stores its path and posts the row with key id, found by a fresh
     * table read, with path1 (image1's server path, or "") and this path.
     */
    private void insertRainfallImage2(final String imagePath2, final String email, final
    String imageName2, final String id, final String path1) {
        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(imagePath2))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The path is stored and passed directly to the record post
                                    // below as image2.
                                    rainfallServerPath2 = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "Rainfall", "Image Upload " + imageName2 + " Successful");
                                    Log.d("kcr", rainfallServerPath2);
                                    if (dbHelper != null) {
                                        if (dbHelper.getRainfallList().size() > 0) {
                                            ArrayList<RainfallModel> getDataList = dbHelper.getRainfallList();
                                            for (int i = 0; i < getDataList.size(); i++) {
                                                if (getDataList.get(i).getrId().equals(id)) {
                                                    // When this upload was started from the pass, path1
                                                    // is the row's empty image1, so the record carries
                                                    // only this path.
                                                    insertRainfall(getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(), getDataList.get(i).getGramPanchayat(),
                                                            getDataList.get(i).getSitename(), getDataList.get(i).getRainfall(), getDataList.get(i).getLatitude(), getDataList.get(i).getLongitude(),
                                                            getDataList.get(i).getrId(), getDataList.get(i).getRainGauge(), getDataList.get(i).getDate(), path1, rainfallServerPath2, getDataList.get(i).getEmail());
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    // A rejected second upload stops the chain; the record is not
                                    // posted and the row stays queued.
                                    insertUserLog(email, getIpAddress(), logDate, "Rainfall", "Image Upload " + imageName2 + " Unsuccessful");
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }

    /**
     * Uploads a groundwater level photo. On success the queued row with key id is posted with the
     * returned path.
     */
    private void insertNewWellImage(final String image, final String email, final String
            imagename, final String id) {

        inFlight++;
        Ion.with(getApplicationContext())
                .load("https://upload.example/api/upload/imageupload")
                .setTimeout(900 * 4000)
                .setMultipartFile("inputfile", "multipart/form-data", new File(image))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        inFlight--;
                        if (result != null) {
                            Log.d("kcr1234", result.getResult());
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                if (jsonObject.getString("status").equals("success")) {
                                    // The stored path replaces the row's local image path in the
                                    // post below.
                                    newWellServerPath = jsonObject.getString("path");
                                    insertUserLog(email, getIpAddress(), logDate, "GWM Stations", "Image Upload " + imagename + " Successful");
                                    if (dbHelper.getNewWellList().size() > 0) {
                                        ArrayList<NewWellModel> getDataList = dbHelper.getNewWellList();
                                        for (int i = 0; i < getDataList.size(); i++) {
                                            // The row is matched by well key in a fresh read, so
                                            // one deleted meanwhile is simply not posted.
                                            if (getDataList.get(i).getWellId().equals(id)) {
                                                insertNewWell(getDataList.get(i).getYear(), getDataList.get(i).getMonth(), getDataList.get(i).getWellNo(), getDataList.get(i).getLatitude(),
                                                        getDataList.get(i).getLongitude(), getDataList.get(i).getState(), getDataList.get(i).getDistrict(), getDataList.get(i).getBlock(),
                                                        getDataList.get(i).getGramPanchayat(), getDataList.get(i).getVillageName(), getDataList.get(i).getWellType(), getDataList.get(i).getSource(),
                                                        getDataList.get(i).getWaterLevel(), getDataList.get(i).getDatetime(), getDataList.get(i).getEmail(), newWellServerPath, getDataList.get(i).getWellId());
                                            }
                                        }
                                    }
                                } else {
                                    insertUserLog(email, getIpAddress(), logDate, "GWM Stations", "Image Upload " + imagename + " Unsuccessful");
                                    // The Toast shows the server's status text briefly; the row
                                    // stays queued for a later pass.
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException exception) {
                                Log.d("kcr", "error" + exception.toString());
                            }

                        } else if (e != null) {
                            Log.d("kcrelse", e.toString());
                        } else {
                            Log.d("kcrelse", "failed");
                        }
                    }
                });
    }


    /**
     * Posts one activity entry: email, the addresses from getIpAddress, the pass time, the queue's
     * action name and a status text. It is not counted in inFlight, so pending log posts never
     * hold back a new pass, and its outcome only reaches the device log.
     */
    protected void insertUserLog(final String email, final String ipaddress,
                                 final String datetime, final String action, final String status) {


        StringRequest userLogRequest = new StringRequest(Request.Method.POST,
                "https://mobileapi.example/userlog.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer is only logged; a status other than "success" changes
                        // nothing, and no queued row depends on it.
                        Log.d("kcr", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                Log.d("kcr", "" + jsonObject.getString("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("asdf", "" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed log post is dropped once Volley's retries are used up; no retry
                        // is made by this code.
                        Log.d("asdf", "volleyerror");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("ipaddress", ipaddress);
                params.put("datetime", datetime);
                params.put("action", action);
                params.put("status", status);
                return params;
            }
        };
        // The first timeout is 60000 ms, one minute, with Volley's default retry count and backoff
        // multiplier. The record posts keep Volley's default policy.
        userLogRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(userLogRequest);
    }

    /**
     * Collects the site-local addresses of all network interfaces into one string. Addresses are
     * appended with no separator, so two addresses A and B give "AB"; with none the result is "".
     */
    private String getIpAddress() {
        String ips = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // isSiteLocalAddress is true for the private IPv4 ranges 10/8, 172.16/12 and
                    // 192.168/16 and the IPv6 fec0::/10 range, so loopback, link-local and public
                    // addresses are left out.
                    if (inetAddress.isSiteLocalAddress()) {
                        ips += inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // The error text ends with a newline and is sent as the ipaddress field of the log
            // entry, after any addresses collected before the exception.
            ips += "Something Wrong! " + e.toString() + "\n";
        }
        return ips;
    }


}
