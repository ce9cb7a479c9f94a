/*
 * Shows groundwater monitoring wells on a map for the area saved in MyAppPrefsManager. It lets the
 * user post a new water-level reading, optionally with a photo, for a tapped well, and lets the
 * user register a new well. onCreateView prepares shared state (request queue, progress dialog,
 * year, month and timestamps) and calls loadMap. The map callback marks the last known device
 * location and requests the well list; rows of that list become coloured markers tagged with their
 * GWMStations record, and a tap on one opens a popup. Photos go from the camera app into a temp
 * file whose path waits in a field until onActivityResult picks it up under request code 1 (well
 * popup) or 2 (new-well form). A submit with a photo uploads it through UploadImgViewModel first
 * and then posts the record with the returned server path, successful posts write a user-log entry
 * and reload the markers, and a new well entered offline goes to DbHelper instead.
 */
package in.co.pelnero.ataljal.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.co.pelnero.ataljal.R;
import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.database.DbHelper;
import in.co.pelnero.ataljal.model.GWMStations;
import in.co.pelnero.ataljal.model.NewWellModel;
import in.co.pelnero.ataljal.myviewmodel.UploadImgViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must sit in an AppCompatActivity with a support action bar, because onCreateView casts the host
 * to set the title. It implements LocationListener, but those four callbacks are empty; positions
 * arrive from the fused location client, the LocationManager read after a permission grant, and
 * mLocationCallback. Much state lives in fields shared across popups and callbacks, so the most
 * recently opened popup owns the view fields and photo paths.
 */
public class GroundWaterMonitoringStations extends Fragment implements LocationListener {

    /**
     * Assigned only inside onMapReady, so it is null until the first map callback;
     * getExistingWellData's response handler and the location-settings success branch both use it.
     */
    GoogleMap gMap;
    private Dialog dialog;
    private LinearLayout layoutClose, settings, selection;
    private TextView select;
    private TextView textViewWellId,textViewLatitudeExistingWell,textViewLongitudeExistingWell,textViewStateExistingWell, textViewDistrictExistingWell, textViewBlockExistingWell, textViewGPExistingWell,
            textViewSiteNameExistingWell, textViewSourceExistingWell, textViewPre2019ExistingWell, textViewPost2019ExistingWell, textViewTypeOfWellExistingWell, textViewWaterLevel;
    /**
     * The Maps SDK needs its host to forward lifecycle events; onCreateView forwards onCreate, and
     * the overrides below forward resume, pause, destroy and low memory.
     */
    MapView mapView;
    private FloatingActionButton floatingActionButtonFilter;
    /**
     * One dialog shared by every request in this class. Callbacks of any request, the user log
     * included, may dismiss it, and the two reading updates overwrite its title and message, which
     * then stay for later shows.
     */
    private ProgressDialog progressDialog;
    /**
     * Created once per view in onCreateView; every StringRequest in this class is queued here.
     */
    RequestQueue requestQueue;
    MyAppPrefsManager myAppPrefsManager;
    private String wellNo = "";
    private String latitude = "";
    private String longitude = "";
    private String state = "";
    private String district = "";
    private String block = "";
    private String gp = "";
    private String villageName = "";
    private String waterLevelExistingWell = "";
    /**
     * These edit fields, like the text fields above them, are rebound each time a well popup or
     * the new-well form opens, so a submit handler reads whichever popup was opened last.
     */
    private EditText editTextWaterLevelExistingWell, editTextWellNo, editTextSiteNameNewWell, editTextWaterLevelNewWell;

    /**
     * Filled from the popup's water-level box at submit time, untrimmed, and then passed on as a
     * parameter to the upload or the update request.
     */
    private String waterLevelExistingData = "";

    private TextView editTextLatitudeNewWell, editTextLongitudeNewWell, editTextStateNewWell, editTextDistrictNewWell, editTextBlockNewWell, editTextGPNewWell;

    private Button buttonUpdateExistingWell;

    private GWMStations gwmStations;
    private ArrayList<String> wellList;

    private DbHelper dbHelper;
    private NewWellModel newWellModel;
    /**
     * bitmap holds the last camera result after EXIF rotation and is used only for the preview;
     * uploads read the photo file from disk.
     */
    private Bitmap bitmap, bitmap1;

    ImageView imageView, imageNew;
    private TextView close;

    /**
     * Path of the temp file handed to the camera on the latest capture tap. Request codes 1 and 2
     * share it, so onActivityResult reads the file created by the most recent tap.
     */
    private String currentPhotoPath;

    /**
     * Compared with "1" and "2" in onRequestPermissionsResult and saveImage to pick the well popup
     * or the new-well form. It starts empty, and with it empty neither branch runs.
     */
    private String imageCode = "";
    /**
     * Local path of the photo taken in the open well popup. Empty means no photo, and then submit
     * posts the reading without an image. Each popup resets it, and a code-1 camera result sets
     * it.
     */
    private String imagePath = "";
    /**
     * Path returned by the upload for the well popup, passed to updateWellDataImage as its image
     * parameter.
     */
    private String serverPath = "";

    /**
     * Same role as imagePath for the new-well form: reset when the form opens, set by a code-2
     * camera result, and uploaded before saveToDb when not empty.
     */
    private String imagePathNewWell = "";
    /**
     * Upload result for the new-well form, posted by saveToDb as the image field.
     */
    private String serverPathNewWell = "";


    private LinearLayout linearLayoutWaterLevelExistingWell, linearLayoutWaterLevelNewWell;

    /**
     * Used in user-log messages; newWellImageName also goes into the offline new-well model.
     */
    private String existWellImageName = "";
    private String newWellImageName = "";

    private Button buttonSaveNewWell;
    private Spinner spinnerSourceNewWell;
    private ArrayAdapter spinnerSourceNewWellAdapter;
    /**
     * Has no initial value, so it stays null until the source spinner first reports a selection;
     * the save handler compares it with the prompt text.
     */
    private String spinnerSourceNewWellSelectedItem;

    private Spinner spinnerTypeOfWellNewWell;
    private ArrayAdapter spinnerTypeOfWellNewWellAdapter;
    /**
     * Starts empty and is then set by the well-type spinner callback; the save handler rejects the
     * prompt entry.
     */
    private String spinnerTypeOfWellNewWellSelectedItem = "";

    private LinearLayout newWell;

    private Spinner spinnerState, nodalOfficer;
    private String mapState = "";
    private ArrayList<String> stateArrayList;

    private Spinner spinnerDistrict;
    private String mapDistrict = "";
    private ArrayList<String> districtArrayList;

    private Spinner spinnerBlock;
    private String mapBlock = "";
    private ArrayList<String> blockArrayList;

    private Spinner spinnerGramPanchayat;
    private String mapGp = "";
    private ArrayList<String> gramPanchayatArrayList;
    /**
     * Written by getLocation, the location-permission result and mLocationCallback. The first two
     * also store the values in prefs as text, which the new-well form prefills.
     */
    private double currentLatitude, currentLongitude;
    Calendar calendar;
    /**
     * month and year are taken once in onCreateView and sent with every reading and every new
     * well.
     */
    String month = "";
    int year = 0;
    private Dialog infoDialog;
    /**
     * Indexed by Calendar.MONTH, which counts from 0, so index 0 gives "january" and 11 gives
     * "december"; the twelve entries cover every value it returns.
     */
    String[] monthName = {"january", "february", "march",
            "april", "may", "june", "july", "august", "september",
            "october", "november", "december"};
    /**
     * Set once in onCreateView, so every request sent while this view lives carries the time the
     * view was created, not the time of submission.
     */
    String formattedDate = "";
    Date dt;
    SimpleDateFormat dateTimeFormat, logDateFormat;
    /**
     * Minute-precision counterpart of formattedDate, sent as the datetime of user-log entries.
     */
    String logDate="";

    private double wellLatitude, wellLongitude;

    /**
     * Request code for the location-settings resolution dialog; it differs from the camera codes 1
     * and 2 and from 1000 used for the app settings screen, so onActivityResult can tell these
     * results apart.
     */
    private final static int REQUEST_CHECK_LOCATION_SETTINGS = 100;
    ImageView existingImageview;
    /**
     * getLocation passes this code, so that request's answer lands in the branch that checks
     * it. Camera and storage requests use 101.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * wellLatLng is overwritten for every row in getExistingWellData; each marker keeps its own
     * position.
     */
    LatLng latLng, wellLatLng;
    /**
     * Created in getLocation only, which is why onPause checks it for null.
     */
    FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Scoped to this fragment by ViewModelProvider(this); both upload methods observe the result
     * of its saveImageFileApi.
     */
    UploadImgViewModel viewModel;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_ground_water_monitoring_stations, container, false);
        viewModel = new ViewModelProvider(this).get(UploadImgViewModel.class);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.actiongwm));

        // One model instance serves every new-well save in this view; the save handler overwrites
        // its fields before each use.
        this.newWellModel = new NewWellModel();
        dbHelper = new DbHelper(getContext());
        // Shown before the first map load and dismissed by the well-list request's callbacks;
        // setCanceledOnTouchOutside(false) keeps a stray tap from hiding it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait..!!");
        progressDialog.setCanceledOnTouchOutside(false);

        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so in the third month get returns 2 and month becomes
        // "march".
        month = monthName[calendar.get(Calendar.MONTH)];
        year = calendar.get(Calendar.YEAR);
        Log.d("yearmonth", year + "--" + month);
        wellList = new ArrayList<>();

        myAppPrefsManager = new MyAppPrefsManager(getContext());

        requestQueue = Volley.newRequestQueue(getContext());

        floatingActionButtonFilter = view.findViewById(R.id.floatingActionButtonFilter);

        // dt is read once, so formattedDate and logDate stay fixed for the life of this view.
        dt = Calendar.getInstance().getTime();
        // hh is the 12-hour clock and a is the AM/PM marker; Locale.ENGLISH keeps that marker in
        // English whatever the device language.
        dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
        logDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
        formattedDate = dateTimeFormat.format(dt).toUpperCase();
        logDate=logDateFormat.format(dt).toUpperCase();

        // Opens the new-well form only when category, state, district, block and gram panchayat
        // are all non-empty in prefs, checked in that order; the first empty one stops the chain
        // with its own toast.
        floatingActionButtonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
if (!myAppPrefsManager.getCategory().equals("")){
    if (!myAppPrefsManager.getState().equals("")) {
        if (!myAppPrefsManager.getDistrict().equals("")) {
            if (!myAppPrefsManager.getBlock().equals("")) {
                if (!myAppPrefsManager.getGrampanchayat().equals("")) {
                    showNewWellDataDialog();
                } else {
                    Toast.makeText(getContext(), "Select Gram Panchayat", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Select Block", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Select District", Toast.LENGTH_SHORT).show();
        }
    } else {
        Toast.makeText(getContext(), "Select State", Toast.LENGTH_SHORT).show();
    }
}
else{
    // An empty category gets this message instead of a field name.
    Toast.makeText(getContext(), "Connect Internet and select nodal officer", Toast.LENGTH_SHORT).show();
}

            }
        });

        mapView = view.findViewById(R.id.map);
        // The MapView must receive onCreate before getMapAsync is used, so this runs before
        // loadMap.
        mapView.onCreate(savedInstanceState);
        try {
            // A failure here is only printed; the map load below still goes ahead.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Offline, loadMap is not reached from here, so gMap stays null and no wells or location
        // marker appear; a later location-permission grant is the only other caller of loadMap.
        if (!isNetworkAvailable()) {
            Toast.makeText(getContext(), "Internet not available", Toast.LENGTH_SHORT).show();

        } else {
            // The isShowing check avoids showing the dialog a second time.
            if (progressDialog != null && !progressDialog.isShowing()) {

                progressDialog.show();
            }
            loadMap();
        }

        return view;
    }

    /**
     * Registers a map-ready callback. Each call, from onCreateView or after a location-permission
     * grant, runs the whole setup again on the same map, adding another location marker and
     * another set of well markers.
     */
    private void loadMap() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                gMap = googleMap;

                // Only the my-location layer needs a location permission. Without one, getLocation
                // below asks for it, and the wells and their popups work all the same.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    gMap.setMyLocationEnabled(true);
                }
                // Shows the on-map zoom buttons next to the gestures.
                gMap.getUiSettings().setZoomControlsEnabled(true);
                getLocation(googleMap);
                // All four area values must be present, but only state, district and block are
                // sent, so the markers cover the whole block whatever gram panchayat is selected.
                if (!myAppPrefsManager.getState().equals("") && !myAppPrefsManager.getDistrict().equals("") && !myAppPrefsManager.getBlock().equals("") &&
                        !myAppPrefsManager.getGrampanchayat().equals("")) {
                    getExistingWellData(myAppPrefsManager.getState(), myAppPrefsManager.getDistrict(), myAppPrefsManager.getBlock());
                } else {
                    Toast.makeText(getContext(), "Select State/ District/ Block/ Gram Panchayat", Toast.LENGTH_LONG).show();
                }



                // Set again on every onMapReady; the latest listener replaces the earlier one.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Well markers carry their GWMStations record as tag; the current-location
                        // marker has none, so its tag is null and a tap on it opens nothing.
                        GWMStations gwmStations = (GWMStations) marker.getTag();
                        if (gwmStations != null) {

                            // The match is exact and case-sensitive; any other value, an empty one
                            // included, opens the other popup.
                            if (gwmStations.getWell().equals("existing")) {
                                showExistingWellData(getContext(), gwmStations);
                            } else {
                                showNewWellData(getContext(), gwmStations);
                            }
                        }

                        // Returning false lets the map also run its default handling, which
                        // centres the camera on the tapped marker.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Opens a popup for a well whose record is not marked "existing", from the
     * new_well_popup_marker layout. It fills the same view fields and wires the same photo,
     * toggle, submit and close handlers as showExistingWellData, so a reading here also goes
     * through insertImageExistingWell or updateExistingWellData.
     */
    private void showNewWellData(Context context, GWMStations gwmStations) {
        // A photo belongs to the popup it was taken in.
        imagePath = "";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.new_well_popup_marker, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the back key and outside taps leave it open; only the close icon or a
        // successful update closes it.
        dialogBuilder.setCancelable(false);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
        // Each assignment replaces the field bound by any earlier popup, so later code that uses
        // these fields acts on this popup.
        textViewWellId = dialogView.findViewById(R.id.textViewWellId);
        textViewLatitudeExistingWell = dialogView.findViewById(R.id.textViewLatitudeExistingWell);
       textViewLongitudeExistingWell = dialogView.findViewById(R.id.textViewLongitudeExistingWell);
        textViewStateExistingWell = dialogView.findViewById(R.id.textViewStateExistingWell);
        textViewDistrictExistingWell = dialogView.findViewById(R.id.textViewDistrictExistingWell);
        textViewBlockExistingWell = dialogView.findViewById(R.id.textViewBlockExistingWell);
        textViewGPExistingWell = dialogView.findViewById(R.id.textViewGPExistingWell);
        textViewSiteNameExistingWell = dialogView.findViewById(R.id.textViewSiteNameExistingWell);
        textViewSourceExistingWell = dialogView.findViewById(R.id.textViewSourceExistingWell);
        textViewPre2019ExistingWell = dialogView.findViewById(R.id.textViewPremonsoonExistingWell);
        textViewPost2019ExistingWell = dialogView.findViewById(R.id.textViewPostmonsoonExistingWell);
        editTextWaterLevelExistingWell = dialogView.findViewById(R.id.editTextWaterLevelExistingWell);
        textViewTypeOfWellExistingWell = dialogView.findViewById(R.id.textViewTypeOfWellExistingWell);
        buttonUpdateExistingWell = dialogView.findViewById(R.id.buttonUpdateExistingWell);
        linearLayoutWaterLevelExistingWell = dialogView.findViewById(R.id.linearLayoutWaterLevelExistingWell);
        textViewWaterLevel = dialogView.findViewById(R.id.textViewWateLevel);

        textViewStateExistingWell.setText(gwmStations.getState());
        textViewDistrictExistingWell.setText(gwmStations.getDistrict());
        textViewTypeOfWellExistingWell.setText(gwmStations.getWelltype());
        textViewBlockExistingWell.setText(gwmStations.getBlock());
        textViewGPExistingWell.setText(gwmStations.getGp());
        textViewSiteNameExistingWell.setText(gwmStations.getSitename());
        textViewSourceExistingWell.setText(gwmStations.getSource());
        textViewPre2019ExistingWell.setText(gwmStations.getPre2019());
        textViewPost2019ExistingWell.setText(gwmStations.getPost2019());
        textViewWellId.setText(gwmStations.getWellId());
        // Latitude and longitude are the re-formatted numbers set in getExistingWellData, not the
        // raw server text.
        textViewLatitudeExistingWell.setText(gwmStations.getLatitude());
        textViewLongitudeExistingWell.setText(gwmStations.getLongitude());

        // The code-1 camera result is drawn into imageView, so it must point at this popup's photo
        // slot.
        imageView = dialogView.findViewById(R.id.image);
        existingImageview = dialogView.findViewById(R.id.existingimage);

        // An empty image string means no stored photo, so a placeholder icon is shown; otherwise
        // Glide loads the string as given.
        if (!gwmStations.getImage().equals("")) {

            Glide.with(context).
                    load(gwmStations.getImage())
                    .into(existingImageview);
        } else {
            existingImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_image));
        }

        ImageView close = dialogView.findViewById(R.id.close);

        // If camera or storage permission is missing, checkAndRequestPermissions starts the
        // request and returns false, so this tap takes no photo and the user taps again once
        // permission is granted.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissions(getContext())) {
                    // createTempFile puts random characters between this prefix and the suffix, so
                    // two taps in the same millisecond still get distinct files.
                    String timeStamps = "atal" + new Date().getTime();
                    // App-specific external pictures folder; getUriForFile throws
                    // IllegalArgumentException when the file lies outside the paths its provider
                    // is set up to share.
                    File storageDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    try {
                        File imageFile = File.createTempFile(timeStamps, ".jpg", storageDirectory);
                        currentPhotoPath = imageFile.getAbsolutePath();
                        // The authority string must match a FileProvider declared by the app; the
                        // camera app writes the full-size photo to this content URI.
                        Uri imageUri = FileProvider.getUriForFile(getActivity(), "in.co.pelnero.ataljal.fileprovider", imageFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Request code 1 routes the result to the well-popup branch of
                        // onActivityResult, which sets imagePath.
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        buttonUpdateExistingWell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submitting needs the water-level section expanded (textViewWaterLevel toggles it)
                // and a non-blank value. The blank check trims, but the value is sent as typed.
                if (linearLayoutWaterLevelExistingWell.getVisibility() == View.VISIBLE) {
                    if (!editTextWaterLevelExistingWell.getText().toString().trim().equals("")) {
                        waterLevelExistingData = editTextWaterLevelExistingWell.getText().toString();
                        if (isNetworkAvailable()) {

                            // With a photo, the file is uploaded first and the reading is posted
                            // afterwards with the returned server path; without one, the reading
                            // is posted directly.
                            if (!imagePath.equals("")) {
                                progressDialog.show();

                                insertImageExistingWell(imagePath, waterLevelExistingData, alertDialog, gwmStations);

                            } else {

                                progressDialog.show();
                                updateExistingWellData(waterLevelExistingData, alertDialog, gwmStations);
                            }
                        } else {
                            Toast.makeText(getContext(), "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        editTextWaterLevelExistingWell.setError("Enter Water Level Data");
                        editTextWaterLevelExistingWell.requestFocus();
                    }
                } else {
                    Log.d("llayout", "llno");
                }
            }
        });


        textViewWaterLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing the section also blocks submit, because the button checks for
                // VISIBLE.
                if (linearLayoutWaterLevelExistingWell.getVisibility() == View.GONE) {
                    linearLayoutWaterLevelExistingWell.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutWaterLevelExistingWell.setVisibility(View.GONE);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards the entry; imagePath keeps the photo path until the next popup
                // resets it.
                alertDialog.dismiss();
            }
        });

    }

    /**
     * A fix needs fine or coarse permission. Callers are onMapReady, the location-settings success
     * branch and the settings dialog result, each passing the map that gets the current-location
     * marker.
     */
    private void getLocation(final GoogleMap googleMap){
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With PERMISSION_REQUEST_CODE the answer arrives in the
            // onRequestPermissionsResult branch that reloads the map. The method does not wait for
            // that answer and goes on to ask for the last location.
            ActivityCompat.requestPermissions( getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE );
        }
        // A fresh client is built on each call and kept in the field for onPause.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        // The success listener is tied to the activity, so it is removed automatically when the
        // activity stops and a late answer is then dropped.
        mFusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            // Stored as text through string concatenation; showNewWellDataDialog
                            // prefills the new-well coordinates from these prefs.
                            myAppPrefsManager.setLatitude(currentLatitude + "");
                            myAppPrefsManager.setLongitude(currentLongitude + "");

                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                            // No tag is set, so marker clicks ignore this marker; showInfoWindow
                            // opens its title bubble at once.
                            googleMap.addMarker(new MarkerOptions().position(latLng).title("current location").icon(BitmapDescriptorFactory.defaultMarker()))
                                    .showInfoWindow();

                            // Zoom 5 shows a wide region; the well markers animate to zoom 11, and
                            // whichever animation starts last sets the final view.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng)      // Sets the center of the map to location user
                                    .zoom(5)                   // Sets the zoom
                                    .build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                });
    }

    /**
     * Left empty; positions come from the fused client and LocationManager reads, so nothing here
     * reacts to provider events.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes drawing with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // removeLocationUpdates runs only once getLocation has created the client.
        super.onPause();
        mapView.onPause();
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's resources together with the fragment.
        mapView.onDestroy();


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Keeps only the last location of each batch, since every entry overwrites the same two
     * fields; unlike getLocation it does not write prefs.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {

                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
            }
        }
    };


    /**
     * Two independent checks: code 1 (PERMISSION_REQUEST_CODE) for location and 101 for camera and
     * storage; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is read, which is fine location because getLocation asks for
            // that alone; an empty array, as after a cancelled prompt, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // granted
                displayLocationSettingsRequest(getActivity());
                // Runs the map setup again so the my-location layer turns on now that permission
                // exists; it also re-adds the well markers.
                loadMap();
                final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Repeats the permission check because getLastKnownLocation requires it; after the
                // grant above it passes.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The network provider's cached fix may be null; when present it overwrites the
                // values getLocation stored.
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    currentLatitude = location.getLatitude();
                    currentLongitude = location.getLongitude();
                    myAppPrefsManager.setLatitude(currentLatitude + "");
                    myAppPrefsManager.setLongitude(currentLongitude + "");
                }

            } else {
                // Denial leads to a non-cancelable dialog whose only button opens this app's
                // system settings page.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Change Permissions in Settings");
                builder.setMessage("\nClick SETTINGS to Manually Set\n" + "Permissions to Access Location")
                        .setCancelable(false)
                        .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getActivity().getPackageName(), null);
                                intent.setData(uri);
                                // Code 1000 matches no branch in onActivityResult, so returning
                                // from the settings page triggers nothing here.
                                startActivityForResult(intent, 1000);
                            }
                        });
                builder.create().show();

            }
        }

        // 101 is the code used by checkAndRequestPermissions. If camera permission, or below
        // Android 10 storage permission, is missing, the whole host activity is finished, not just
        // this screen. With both granted, imageCode "1" or "2" restarts capture under the matching
        // request code. Any other imageCode does nothing, and the user has to tap the image again.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "you can't use this app without Camera permission", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "you can't use this app without Storage permission", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                switch (imageCode) {
                    case "1":
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                        break;
                    case "2":
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
                        break;
                }
            }
        }
    }

    /**
     * Asks Play services whether device settings allow high-accuracy location. SUCCESS reads the
     * last location again, RESOLUTION_REQUIRED shows the system dialog whose answer comes back
     * under REQUEST_CHECK_LOCATION_SETTINGS, and any other status does nothing.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        com.google.android.gms.location.LocationRequest locationRequest = com.google.android.gms.location.LocationRequest.create();
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 10 s interval and 5 s fastest interval only describe the request being checked; no
        // updates are started with it.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // setAlwaysShow makes the resolution dialog appear without a "never" choice.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // DONUT is API level 4, so the callback is set on every API level from 4 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    // The client served this one check only.
                    googleApiClient.disconnect();
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:

                            // All location settings are satisfied. The client can initialize location requests here.
                            getLocation(gMap);
                            break;

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Handles three sources: the location-settings dialog (100), the well-popup camera (1) and the
     * new-well camera (2). Any other code, such as 1000 from the app settings page, falls through
     * every check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Settings now allow location, so the last fix is read and marked again.
                    getLocation(gMap);
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getContext(), "Please Enable Location", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote the photo into the file passed as EXTRA_OUTPUT, so the data
                    // intent is not read.
                    File file = new File(currentPhotoPath);
                    imagePath = file.getAbsolutePath();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the bare file name is kept. Below it, the text after the
                        // first slash is used: for "/x/atal1.jpg" indexOf gives 0, so the name
                        // becomes "x/atal1.jpg".
                        existWellImageName = file.getName();
                    } else {
                        existWellImageName = imagePath.substring(imagePath.indexOf("/") + 1);
                    }
                    // Decodes the full-size photo; the rotation below makes a second bitmap of the
                    // same size.
                    bitmap = BitmapFactory.decodeFile(currentPhotoPath);
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(imagePath);
                        // A missing orientation tag gives ORIENTATION_UNDEFINED, the matrix stays
                        // identity, and createBitmap returns the image unrotated.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        Log.d("EXIF", "Exif: " + orientation);

                        Matrix matrix = new Matrix();
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            matrix.postRotate(90);
                            Log.d("EXIF", "Exif: " + orientation);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            matrix.postRotate(180);
                            Log.d("EXIF", "Exif: " + orientation);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            matrix.postRotate(270);
                            Log.d("EXIF", "Exif: " + orientation);
                        }
                        // A 90 or 270 degree turn swaps the sides, so a 4000x3000 photo becomes
                        // 3000x4000; filter true smooths the result.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only the preview is rotated; the file on disk is unchanged and is what
                    // insertImageExistingWell uploads.
                    imageView.setImageBitmap(bitmap);
                }
                // A cancelled retake leaves imagePath as it was, so an earlier photo from the same
                // popup is still sent.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "Camera Cancelled", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(currentPhotoPath);
                    imagePathNewWell = file.getAbsolutePath();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Here the branch for API 26 and up keeps the full absolute path rather
                        // than the bare name, and that value goes into the offline model's image
                        // name.
                        newWellImageName = file.getAbsolutePath();
                    } else {
                        newWellImageName = imagePathNewWell.substring(imagePathNewWell.indexOf("/") + 1);
                    }
                    bitmap = BitmapFactory.decodeFile(currentPhotoPath);
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(imagePathNewWell);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        Log.d("EXIF", "Exif: " + orientation);

                        Matrix matrix = new Matrix();
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            matrix.postRotate(90);
                            Log.d("EXIF", "Exif: " + orientation);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            matrix.postRotate(180);
                            Log.d("EXIF", "Exif: " + orientation);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            matrix.postRotate(270);
                            Log.d("EXIF", "Exif: " + orientation);
                        }
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // imageNew is bound by showNewWellDataDialog, so the preview appears in the
                    // most recently opened new-well form.
                    imageNew.setImageBitmap(bitmap);
                }
                break;
        }
        // Case 1 shows its own; the settings screens' answers are no camera's.
        if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Camera Cancelled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts state, district and block and expects a JSON array of well rows. Each row becomes a
     * GWMStations record set as the tag of a marker, green-hued for "existing" wells and
     * yellow-green-hued for the rest. Nothing here clears the map, so each call adds a full set of
     * markers on top of earlier ones.
     */
    public void getExistingWellData(final String state, final String district, final String block) {
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, "https://mobileapi.example/getgroundwaterlevels.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kcr", response);
                                try {
                                    // A response that is not a JSON array throws here and lands in
                                    // the catch, which only closes the progress dialog.
                                    JSONArray jsonArray = new JSONArray(response);

                                    // The progress dialog closes as soon as the array parses,
                                    // before the markers are added.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (jsonArray.length() > 0) {

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // getString throws JSONException for a missing key;
                                            // the catch then ends the loop, so rows before the bad
                                            // one keep their markers and later rows are skipped.
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            // A new record per row, assigned to the shared field;
                                            // the marker's tag keeps its own reference.
                                            gwmStations = new GWMStations();
                                            gwmStations.setState(object.getString("state"));
                                            gwmStations.setDistrict(object.getString("district"));
                                            gwmStations.setBlock(object.getString("block"));
                                            gwmStations.setGp(object.getString("gp"));
                                            gwmStations.setSitename(object.getString("sitename"));
                                            gwmStations.setSource(object.getString("source"));
                                            gwmStations.setWellId(object.getString("wellid"));
                                            gwmStations.setWelltype(object.getString("typeofwell"));

                                            // wellLatitude and wellLongitude are fields shared by every
                                            // row. When a row's value does not parse, the number
                                            // from the previous row stays in place (0.0 before any
                                            // row has parsed). That value is then used both for
                                            // the popup text and for the marker position.
                                            try {
                                                wellLatitude = Double.parseDouble(object.getString("latitude"));
                                            } catch (Exception e) {

                                            }
                                            try {
                                                wellLongitude = Double.parseDouble(object.getString("longitude"));
                                            } catch (Exception e) {

                                            }

                                            gwmStations.setPre2019(object.getString("pre2019"));
                                            gwmStations.setPost2019(object.getString("post2019"));
                                            gwmStations.setUid(object.getString("uid"));
                                            // Stored as Double.toString of the parsed value, so
                                            // "12.50" from the server shows as "12.5" in the
                                            // popup.
                                            gwmStations.setLatitude(String.valueOf(wellLatitude));
                                            gwmStations.setLongitude(String.valueOf(wellLongitude));
                                            gwmStations.setImage(object.getString("image"));
                                            gwmStations.setWell(object.getString("well"));
                                            gwmStations.setId(object.getString("id"));
                                            wellLatLng = new LatLng(wellLatitude, wellLongitude);

                                            if (gwmStations.getWell().equals("existing")) {

                                                // Colour strings become a marker hue in
                                                // getMarkerIcon: "#43a047" gives about 123 degrees,
                                                // a green.
                                                gMap.addMarker(new MarkerOptions().position(wellLatLng).title("").icon(getMarkerIcon("#43a047"))).setTag(gwmStations);
                                            } else {

                                                // "#c0ca33" gives a hue of about 64 degrees, between
                                                // yellow and green.
                                                gMap.addMarker(new MarkerOptions().position(wellLatLng).title("").icon(getMarkerIcon("#c0ca33"))).setTag(gwmStations);
                                            }

                                            // The camera moves for every row, so it ends on the
                                            // last row's well at zoom 11.
                                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                                    .target(wellLatLng)      // Sets the center of the map to the well
                                                    .zoom(11)                   // Sets the zoom
                                                    .build();
                                            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "No Data Available!", Toast.LENGTH_LONG).show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("kcr", e.getLocalizedMessage() + "");
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    // Network or server errors only close the progress dialog; no message is
                    // shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley sends these as form fields of the POST body.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("state", state);
                        params.put("district", district);
                        params.put("block", block);
                        Log.e("google well existing data", params.toString());
                        return params;
                    }
                };
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the popup for an "existing" well from the existing_well_popup layout: it shows the
     * record, lets the user toggle the water-level section, take a photo under request code 1 and
     * submit a reading. Submit uploads the photo first when imagePath is set and otherwise posts
     * the reading alone.
     */
    private void showExistingWellData(final Context context, final GWMStations gwmStations) {
        // A photo belongs to the popup it was taken in.
        imagePath = "";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.existing_well_popup, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
        // These fields are shared with showNewWellData; whichever popup opened last owns them.
        textViewWellId = dialogView.findViewById(R.id.textViewWellId);
        textViewLatitudeExistingWell = dialogView.findViewById(R.id.textViewLatitudeExistingWell);
        textViewLongitudeExistingWell = dialogView.findViewById(R.id.textViewLongitudeExistingWell);
        textViewStateExistingWell = dialogView.findViewById(R.id.textViewStateExistingWell);
        textViewDistrictExistingWell = dialogView.findViewById(R.id.textViewDistrictExistingWell);
        textViewBlockExistingWell = dialogView.findViewById(R.id.textViewBlockExistingWell);
        textViewGPExistingWell = dialogView.findViewById(R.id.textViewGPExistingWell);
        textViewSiteNameExistingWell = dialogView.findViewById(R.id.textViewSiteNameExistingWell);
        textViewSourceExistingWell = dialogView.findViewById(R.id.textViewSourceExistingWell);
        textViewPre2019ExistingWell = dialogView.findViewById(R.id.textViewPremonsoonExistingWell);
        textViewPost2019ExistingWell = dialogView.findViewById(R.id.textViewPostmonsoonExistingWell);
        editTextWaterLevelExistingWell = dialogView.findViewById(R.id.editTextWaterLevelExistingWell);
        textViewTypeOfWellExistingWell = dialogView.findViewById(R.id.textViewTypeOfWellExistingWell);
        buttonUpdateExistingWell = dialogView.findViewById(R.id.buttonUpdateExistingWell);
        linearLayoutWaterLevelExistingWell = dialogView.findViewById(R.id.linearLayoutWaterLevelExistingWell);
        textViewWaterLevel = dialogView.findViewById(R.id.textViewWateLevel);

        textViewStateExistingWell.setText(gwmStations.getState());
        textViewDistrictExistingWell.setText(gwmStations.getDistrict());
        textViewTypeOfWellExistingWell.setText(gwmStations.getWelltype());
        textViewBlockExistingWell.setText(gwmStations.getBlock());
        textViewGPExistingWell.setText(gwmStations.getGp());
        textViewSiteNameExistingWell.setText(gwmStations.getSitename());
        textViewSourceExistingWell.setText(gwmStations.getSource());
        textViewPre2019ExistingWell.setText(gwmStations.getPre2019());
        textViewPost2019ExistingWell.setText(gwmStations.getPost2019());
        textViewWellId.setText(gwmStations.getWellId());
        textViewLatitudeExistingWell.setText(gwmStations.getLatitude());
        textViewLongitudeExistingWell.setText(gwmStations.getLongitude());

        // imageView receives the code-1 camera preview, while existingImageview shows the photo
        // stored with the record.
        imageView = dialogView.findViewById(R.id.image);
        existingImageview = dialogView.findViewById(R.id.existingimage);

        // Glide receives the string unchanged; an empty value shows the placeholder icon instead.
        if (!gwmStations.getImage().equals("")) {

            Glide.with(context).
                    load(gwmStations.getImage())
                    .into(existingImageview);
        } else {
            existingImageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_image));
        }

        ImageView close = dialogView.findViewById(R.id.close);

        // Same capture flow as in showNewWellData: a temp file, a FileProvider URI and request
        // code 1.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissions(getContext())) {
                    String timeStamps = "atal" + new Date().getTime();
                    File storageDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    try {
                        File imageFile = File.createTempFile(timeStamps, ".jpg", storageDirectory);
                        currentPhotoPath = imageFile.getAbsolutePath();
                        Uri imageUri = FileProvider.getUriForFile(getActivity(), "in.co.pelnero.ataljal.fileprovider", imageFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        buttonUpdateExistingWell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A collapsed section only writes a debug log, so the tap shows the user nothing.
                if (linearLayoutWaterLevelExistingWell.getVisibility() == View.VISIBLE) {
                    if (!editTextWaterLevelExistingWell.getText().toString().trim().equals("")) {

                        waterLevelExistingData = editTextWaterLevelExistingWell.getText().toString();
                        if (isNetworkAvailable()) {

                            // imagePath is the field, so a photo taken in this popup since it
                            // opened decides which request is sent.
                            if (!imagePath.equals("")) {
                                progressDialog.show();

                                insertImageExistingWell(imagePath, waterLevelExistingData, alertDialog, gwmStations);

                            } else {

                                progressDialog.show();
                                // The dialog reference is passed on so the request can close this
                                // popup on success.
                                updateExistingWellData(waterLevelExistingData, alertDialog, gwmStations);
                            }
                        } else {
                            Toast.makeText(getContext(), "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        editTextWaterLevelExistingWell.setError("Enter Water Level Data");
                        editTextWaterLevelExistingWell.requestFocus();
                    }
                } else {
                    Log.d("llayout", "llno");
                }
            }
        });


        textViewWaterLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between GONE and VISIBLE; only VISIBLE lets submit proceed.
                if (linearLayoutWaterLevelExistingWell.getVisibility() == View.GONE) {
                    linearLayoutWaterLevelExistingWell.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutWaterLevelExistingWell.setVisibility(View.GONE);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Posts a reading together with the server path of the photo uploaded by insertImageExistingWell. uid
     * comes from the caller; year, month and datetime come from onCreateView. On "success" it
     * logs, reloads the block's wells and closes the popup. Any other status keeps the popup open
     * and shows the status text.
     */
    public void updateWellDataImage(final String waterlevel, final AlertDialog alertDialog, final String uid, final String image, final GWMStations gwmStations) {
        // These texts stay on the shared dialog for every later show.
        progressDialog.setTitle("Please Wait..!!");
        progressDialog.setMessage("while updating Data");
        progressDialog.show();
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, "https://mobileapi.example/updategroundwaterlevelswithimage.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kcr", response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // An empty object fails the length check and goes to the else
                                    // branch, where getString("status") throws, so the catch
                                    // handles it; an object with any other status shows that
                                    // status.
                                    if (object.length() > 0 && object.getString("status").equals("success")) {
                                        // The log entry is queued on its own and not awaited; its
                                        // failure can still close the progress dialog.
                                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                                "GWM stations", "Data Inserted Successfully");
                                        // The reload adds a fresh set of markers so the new
                                        // reading appears in the popups.
                                        getExistingWellData(myAppPrefsManager.getState(), myAppPrefsManager.getDistrict(), myAppPrefsManager.getBlock());
                                        Toast.makeText(getContext(), "Data Updated Successfully", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        alertDialog.dismiss();
                                    } else {
                                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                                "GWM stations", "Data Insert Failed");
                                        Toast.makeText(getContext(), "" + object.getString("status"), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // After a parse error the popup closes only if the progress
                                    // dialog was still showing.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        alertDialog.dismiss();
                                    }
                                    Toast.makeText(getContext(), "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            alertDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("year", year + "");
                        params.put("month", month);
                        params.put("groundwaterlevel", waterlevel);
                        params.put("state", gwmStations.getState());
                        params.put("district", gwmStations.getDistrict());
                        params.put("block", gwmStations.getBlock());
                        params.put("wellid", gwmStations.getWellId());
                        // uid comes from the parameter rather than the record, unlike
                        // updateExistingWellData.
                        params.put("uid", uid);
                        params.put("datetime", formattedDate);
                        params.put("email", myAppPrefsManager.getUserEmail());
                        // The server path from the upload, not the local file path.
                        params.put("image", image);
                        params.put("id",gwmStations.getId());


                        return params;
                    }
                };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a reading without a photo for the given record. A "success" status logs, reloads the
     * block's wells and closes the popup; other statuses keep it open and show the status; parse
     * and network errors close it when the progress dialog is still showing.
     */
    public void updateExistingWellData(final String waterlevel, final AlertDialog alertDialog, final GWMStations gwmStations) {
        progressDialog.setTitle("Please Wait..!!");
        progressDialog.setMessage("while updating Data");
        progressDialog.show();
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, "https://mobileapi.example/updategroundwaterlevels.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kcr", response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // As in updateWellDataImage, an empty object reaches the catch
                                    // through getString in the else branch.
                                    if (object.length() > 0 && object.getString("status").equals("success")) {
                                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                                "GWM stations", "Data Updated Successfully");
                                        getExistingWellData(myAppPrefsManager.getState(), myAppPrefsManager.getDistrict(), myAppPrefsManager.getBlock());
                                        Toast.makeText(getContext(), "Data Updated Successfully", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        alertDialog.dismiss();
                                    } else {
                                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                                "GWM stations", "Data Update Failed");
                                        Toast.makeText(getContext(), "" + object.getString("status"), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        alertDialog.dismiss();
                                    }

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // cancel rather than dismiss; with no cancel listener set, the dialog
                            // simply closes.
                            progressDialog.cancel();
                            alertDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("year", year + "");
                        params.put("month", month);
                        params.put("groundwaterlevel", waterlevel);
                        params.put("state", gwmStations.getState());
                        params.put("district", gwmStations.getDistrict());
                        params.put("block", gwmStations.getBlock());
                        params.put("wellid", gwmStations.getWellId());
                        // uid and id both come from the record chosen on the map.
                        params.put("uid", gwmStations.getUid());
                        params.put("datetime", formattedDate);
                        params.put("email", myAppPrefsManager.getUserEmail());
                        params.put("id",gwmStations.getId());
                        Log.e("params to string well update", params.toString());

                        return params;
                    }
                };
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the form for registering a well, prefilled from prefs with the last stored fix and the
     * selected area. Save checks the fields in order, fills newWellModel, and then uploads the
     * photo and posts, posts directly, or, offline, stores the model through DbHelper.
     */
    public void showNewWellDataDialog() {
        // A photo belongs to the form it was taken in.
        imagePathNewWell = "";
        this.dialog = new Dialog(getContext());
        this.dialog.setCancelable(false);
        this.dialog.setContentView(R.layout.new_well_popup);
        // Copies the window's current attributes before widening to full width, so its other
        // window settings are kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        this.dialog.getWindow().setAttributes(layoutParams);

        ImageView info = this.dialog.findViewById(R.id.info);
        close = this.dialog.findViewById(R.id.close);
        editTextLatitudeNewWell = this.dialog.findViewById(R.id.editTextLatitudeNewWell);
        editTextLongitudeNewWell = this.dialog.findViewById(R.id.editTextLongitudeNewWell);
        editTextStateNewWell = this.dialog.findViewById(R.id.editTextStateNewWell);
        editTextDistrictNewWell = this.dialog.findViewById(R.id.editTextDistrictNewWell);
        editTextWellNo = this.dialog.findViewById(R.id.editTextWellNo);
        editTextBlockNewWell = this.dialog.findViewById(R.id.editTextBlockNewWell);
        editTextGPNewWell = this.dialog.findViewById(R.id.editTextGPNewWell);
        editTextSiteNameNewWell = this.dialog.findViewById(R.id.editTextSiteNameNewWell);
        editTextWaterLevelNewWell = this.dialog.findViewById(R.id.editTextWaterLevelNewWell);
        spinnerSourceNewWell = this.dialog.findViewById(R.id.spinnerSourceNewWell);
        spinnerTypeOfWellNewWell = this.dialog.findViewById(R.id.spinnerTypeOfWellNewWell);
        ImageView imageNewWell = this.dialog.findViewById(R.id.imageNewWell);
        // Kept in a field so the code-2 camera result in onActivityResult can draw the preview
        // here.
        this.imageNew = imageNewWell;


        // The coordinates come from prefs, not from a new fix, so they show the last location
        // stored by getLocation or the permission result.
        editTextLatitudeNewWell.setText(myAppPrefsManager.getLatitude());
        editTextLongitudeNewWell.setText(myAppPrefsManager.getLongitude());
        // The area fields are text views filled from prefs; the saved record takes its area from
        // prefs too, not from these views.
        editTextStateNewWell.setText(myAppPrefsManager.getState());
        editTextDistrictNewWell.setText(myAppPrefsManager.getDistrict());
        editTextBlockNewWell.setText(myAppPrefsManager.getBlock());
        editTextGPNewWell.setText(myAppPrefsManager.getGrampanchayat());

        // The spinner starts at position 0 of the sources array.
        this.spinnerSourceNewWellAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.sources));
        this.spinnerSourceNewWellAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSourceNewWell.setAdapter(spinnerSourceNewWellAdapter);
        // Same capture flow as the well popups, but request code 2, so the result sets
        // imagePathNewWell.
        imageNewWell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (checkAndRequestPermissions(getContext())) {
                    String timeStamps = "atal" + new Date().getTime();
                    File storageDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    try {
                        File imageFile = File.createTempFile(timeStamps, ".jpg", storageDirectory);
                        currentPhotoPath = imageFile.getAbsolutePath();
                        Uri imageUri = FileProvider.getUriForFile(getActivity(), "in.co.pelnero.ataljal.fileprovider", imageFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        spinnerSourceNewWell.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Android's Spinner also reports its initial selection after layout, which is what
                // first fills this field.
                spinnerSourceNewWellSelectedItem = spinnerSourceNewWell.getSelectedItem().toString();
                Log.d("kcr", spinnerSourceNewWellSelectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        this.spinnerTypeOfWellNewWellAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.well_type));
        this.spinnerTypeOfWellNewWellAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTypeOfWellNewWell.setAdapter(spinnerTypeOfWellNewWellAdapter);


        spinnerTypeOfWellNewWell.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerTypeOfWellNewWellSelectedItem = spinnerTypeOfWellNewWell.getSelectedItem().toString();
                Log.d("kcr", spinnerTypeOfWellNewWellSelectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new info dialog is built on each tap and replaces the field; it closes only
                // through its close button.
                GroundWaterMonitoringStations.this.infoDialog = new Dialog(GroundWaterMonitoringStations.this.getContext());
                GroundWaterMonitoringStations.this.infoDialog.setCancelable(false);
                GroundWaterMonitoringStations.this.infoDialog.setContentView(R.layout.info);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(GroundWaterMonitoringStations.this.infoDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                GroundWaterMonitoringStations.this.infoDialog.getWindow().setAttributes(layoutParams);
                GroundWaterMonitoringStations.this.infoDialog.findViewById(R.id.dialogClose).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        GroundWaterMonitoringStations.this.infoDialog.dismiss();
                    }
                });
                if (GroundWaterMonitoringStations.this.infoDialog != null) {
                    GroundWaterMonitoringStations.this.infoDialog.show();
                }
            }
        });
        linearLayoutWaterLevelNewWell = this.dialog.findViewById(R.id.linearLayoutWaterLevelNewWell);

        buttonSaveNewWell = this.dialog.findViewById(R.id.buttonSaveNewWell);

        buttonSaveNewWell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks in this order: well number, latitude, longitude, site name, ownership
                // type, water level, well type; the first failure shows its error and stops.
                // Latitude and longitude are checked only for emptiness, neither trimmed nor
                // parsed.
                if (!editTextWellNo.getText().toString().trim().equals("")) {
                    if (!editTextLatitudeNewWell.getText().toString().equals("")) {
                        if (!editTextLongitudeNewWell.getText().toString().equals("")) {
                            if (!editTextSiteNameNewWell.getText().toString().trim().equals("")) {
                                // Rejects only the exact prompt text; the comparison is
                                // case-sensitive.
                                if (!spinnerSourceNewWellSelectedItem.equals("Select Ownership Type")) {
                                    if (!editTextWaterLevelNewWell.getText().toString().trim().equals("")) {

                                        if (!spinnerTypeOfWellNewWellSelectedItem.equals("Select Well Type")) {
                                            Log.d("welltypespinner", spinnerTypeOfWellNewWellSelectedItem);

                                            // The model is filled before the connectivity check
                                            // but used only on the offline path; the online paths
                                            // pass the same values as arguments.
                                            newWellModel.setState(myAppPrefsManager.getState());
                                            newWellModel.setDistrict(myAppPrefsManager.getDistrict());
                                            newWellModel.setBlock(myAppPrefsManager.getBlock());
                                            newWellModel.setGramPanchayat(myAppPrefsManager.getGrampanchayat());
                                            newWellModel.setLatitude(editTextLatitudeNewWell.getText().toString());
                                            newWellModel.setLongitude(editTextLongitudeNewWell.getText().toString());
                                            newWellModel.setWellNo(editTextWellNo.getText().toString().trim());
                                            newWellModel.setVillageName(editTextSiteNameNewWell.getText().toString().trim());
                                            newWellModel.setSource(spinnerSourceNewWellSelectedItem);
                                            newWellModel.setWellType(spinnerTypeOfWellNewWellSelectedItem);
                                            newWellModel.setWaterLevel(editTextWaterLevelNewWell.getText().toString().trim());
                                            newWellModel.setYear(year + "");
                                            newWellModel.setMonth(month);
                                            newWellModel.setDatetime(formattedDate);
                                            newWellModel.setEmail(myAppPrefsManager.getUserEmail());
                                            // Offline, the local file path is stored, since no
                                            // upload has happened.
                                            newWellModel.setImage(imagePathNewWell);
                                            newWellModel.setImageName(newWellImageName);

                                            if (isNetworkAvailable()) {
                                                Log.d("kcr", spinnerSourceNewWellSelectedItem);
                                                if (progressDialog != null && !progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                // With a photo the file is uploaded first and
                                                // saveToDb follows with the server path; without
                                                // one, the image posted is the empty
                                                // imagePathNewWell.
                                                if (!imagePathNewWell.equals("")) {

                                                    insertImageNewWell(editTextWellNo.getText().toString().trim(), editTextLatitudeNewWell.getText().toString(), editTextLongitudeNewWell.getText().toString(),
                                                            editTextSiteNameNewWell.getText().toString().trim(), spinnerTypeOfWellNewWellSelectedItem, spinnerSourceNewWellSelectedItem, editTextWaterLevelNewWell.getText().toString().trim(),
                                                            imagePathNewWell, GroundWaterMonitoringStations.this.dialog);
                                                } else {

                                                    saveToDb(editTextWellNo.getText().toString().trim(), editTextLatitudeNewWell.getText().toString(), editTextLongitudeNewWell.getText().toString(),
                                                            editTextSiteNameNewWell.getText().toString().trim(), spinnerTypeOfWellNewWellSelectedItem, spinnerSourceNewWellSelectedItem, editTextWaterLevelNewWell.getText().toString().trim(),
                                                            imagePathNewWell, GroundWaterMonitoringStations.this.dialog);
                                                }
                                            } else {
                                                // Synchronous local insert; the progress dialog is
                                                // shown and closed within this same click.
                                                boolean newWellInserted = GroundWaterMonitoringStations.this.dbHelper.insertNewWell(GroundWaterMonitoringStations.this.newWellModel);
                                                if (progressDialog != null && !progressDialog.isShowing()) {

                                                    progressDialog.show();
                                                }
                                                if (newWellInserted) {
                                                    if (progressDialog != null && progressDialog.isShowing()) {

                                                        progressDialog.dismiss();
                                                    }
                                                    // The form closes only when the local insert reports
                                                    // success; on failure it stays open for another try.
                                                    GroundWaterMonitoringStations.this.dialog.dismiss();
                                                    Toast.makeText(GroundWaterMonitoringStations.this.getContext(), "Data saved in offline mode and will sync with server once online", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (progressDialog != null && progressDialog.isShowing()) {

                                                        progressDialog.dismiss();
                                                    }
                                                    Toast.makeText(GroundWaterMonitoringStations.this.getContext(), "Failed", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(getContext(), "Select Type of Well", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        editTextWaterLevelNewWell.setError("Enter Water Level..");
                                        editTextWaterLevelNewWell.requestFocus();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Select Ownership Type", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                editTextSiteNameNewWell.setError("Enter Site/Village Name..");
                                editTextSiteNameNewWell.requestFocus();
                            }
                        } else {
                            editTextLongitudeNewWell.setError("Enter Longitude..");
                            editTextLongitudeNewWell.requestFocus();
                        }
                    } else {
                        editTextLatitudeNewWell.setError("Enter Latitude..");
                        editTextLatitudeNewWell.requestFocus();
                    }
                } else {
                    editTextWellNo.setError("Enter Well No..");
                    editTextWellNo.requestFocus();
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GroundWaterMonitoringStations.this.dialog.dismiss();
            }
        });
        // Shown only after every handler is wired.
        if (GroundWaterMonitoringStations.this.dialog != null) {
            GroundWaterMonitoringStations.this.dialog.show();
        }
    }

    /**
     * Posts a new well to the insert endpoint, with the area taken from prefs and the rest from
     * the arguments. A "success" status logs, reloads the markers, shows a toast and closes the
     * form; any other status keeps the form open and only logs the status text. A missing status
     * key throws and ends in the catch, which closes the progress dialog.
     */
    public void saveToDb(final String wellno, final String latitude, final String longitude, final String sitename, final String welltype, final String source, final String waterlevel, final String image, final Dialog dialog) {
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, "https://mobileapi.example/insertgroundwaterlevels.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kcr", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("status").equals("success")) {
                                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                                "GWM Stations", "New Well Inserted Successfully");
                                        getExistingWellData(myAppPrefsManager.getState(), myAppPrefsManager.getDistrict(), myAppPrefsManager.getBlock());
                                        Toast.makeText(getContext(), "Data Saved Successfully", Toast.LENGTH_SHORT).show();

                                        progressDialog.dismiss();
                                        dialog.dismiss();

                                    } else {
                                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                                "GWM Stations", "New Well Insert Failed");

                                        progressDialog.dismiss();
                                        Log.d("kcr else", "" + jsonObject.getString("status"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Log.d("kcr catch", "" + e.getLocalizedMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors close the progress dialog but keep the form open, so the user can
                        // save again.
                        progressDialog.dismiss();
                        Log.d("kcr error", "" + error.getLocalizedMessage());
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("year", year + "");
                        params.put("month", month);
                        params.put("wellno", wellno);
                        params.put("latitude", latitude);
                        params.put("longitude", longitude);
                        // getParams runs when Volley builds the body, so the area is read from
                        // prefs at send time.
                        params.put("state", myAppPrefsManager.getState());
                        params.put("district", myAppPrefsManager.getDistrict());
                        params.put("block", myAppPrefsManager.getBlock());
                        params.put("grampanchayat", myAppPrefsManager.getGrampanchayat());
                        params.put("sitename", sitename);
                        params.put("typeofwell", welltype);
                        params.put("source", source);
                        params.put("groundwaterlevel", waterlevel);
                        params.put("datetime", formattedDate);
                        params.put("email", myAppPrefsManager.getUserEmail());
                        params.put("image", image);
                        Log.e("paramsinsert",params.toString());
                        return params;
                    }
                };
        requestQueue.add(stringRequest);
    }

    /**
     * True when the active network reports connected; whether the server answers is learned only
     * from each request's outcome.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into an AtalJal folder under the shared Pictures
     * directory, asks the media scanner to index it, and records the path in imagePath or
     * imagePathNewWell according to imageCode. Returns the absolute path, or an empty string when
     * writing fails.
     */
    public String saveImage(Bitmap finalBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole encoded image is held in memory as a byte array before anything is written.
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AtalJal");

        if (!myDir.exists()) {
            // The result of mkdirs is not checked; a folder that could not be made surfaces as an
            // IOException from createNewFile below.
            myDir.mkdirs();
        }

        try {

            File mediaFile = new File(myDir, "atalJal_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            mediaFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(mediaFile);
            fos.write(bytes.toByteArray());

            // Lets galleries see the new file; the scan runs asynchronously and no callback is
            // given.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{mediaFile.getPath()},
                    new String[]{"image/jpeg"}, null);
            fos.close();

            Log.d("kcr", "File Saved::--->" + mediaFile.getAbsolutePath());
            if (imageCode.equals("1")) {
                imagePath = mediaFile.getAbsolutePath();
                // java.nio.file.Paths exists only from API 26, hence the version check; the
                // fallback drops only the leading slash of the absolute path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    existWellImageName = Paths.get(imagePath).getFileName().toString();
                } else {
                    existWellImageName = imagePath.substring(imagePath.indexOf("/") + 1);
                }

            } else if (imageCode.equals("2")) {
                imagePathNewWell = mediaFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    newWellImageName = Paths.get(imagePathNewWell).getFileName().toString();
                } else {
                    newWellImageName = imagePathNewWell.substring(imagePathNewWell.indexOf("/") + 1);
                }
            }

            return mediaFile.getAbsolutePath();
        } catch (IOException e1) {

            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Uploads the well-popup photo as a multipart part named "inputfile" through the view model.
     * SUCCESS with data posts the reading through updateWellDataImage, using the returned message
     * as server path; ERROR shows and logs the message and closes the progress dialog; LOADING
     * changes nothing.
     */
    private void insertImageExistingWell(final String image, final String waterLevelExistingData, final AlertDialog alertDialog, final GWMStations gwmStations) {

        // Reads the imagePath field; both callers pass that same value as image.
        File file = new File(imagePath);
        Log.e("TAG", file.getName());
        Log.e("TAG", file.getPath());
        Log.e("TAG", file.getAbsolutePath());

        RequestBody requestBody = RequestBody.create(file, MediaType.parse("image/*"));
        // The server receives the local temp file name as the uploaded file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("inputfile", file.getName(), requestBody);

        // The observer is bound to the view's lifecycle and stops when the view is destroyed; each
        // submit registers another observer on a new saveImageFileApi result.
        viewModel.saveImageFileApi(body).observe(getViewLifecycleOwner(), (apiResponse) -> {
            if (apiResponse != null) {
                switch (apiResponse.status) {
                    case SUCCESS:
                        if (apiResponse.data != null) {
                            Log.e("TAG_path", apiResponse.message);
                            // The stored path arrives in message; data only has to be non-null.
                            serverPath = apiResponse.message;
                            Log.d("kcr", serverPath);
                            insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                    "GWM stations", "Well Image " + existWellImageName + " updated Successfully");
                            // The progress dialog stays up; updateWellDataImage shows it again and
                            // closes it with the reading's answer.
                            updateWellDataImage(waterLevelExistingData, alertDialog, gwmStations.getUid(), serverPath, gwmStations);
                        } else if (progressDialog != null && progressDialog.isShowing()) {
                            // With data, updateWellDataImage closes the dialog once the reading is answered.
                            progressDialog.dismiss();
                        }
                        break;
                    case ERROR:
                        Log.e("TAG", apiResponse.message);
                        Toast.makeText(requireContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                "GWM stations", "Well Image " + existWellImageName + " update Failed");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case LOADING:
                        break;

                }
            }
        });

    }


    /**
     * Uploads the new-well photo the same way as insertImageExistingWell and, on SUCCESS with
     * data, posts the well through saveToDb with the returned path. The file comes from
     * imagePathNewWell, the value the save handler passes as image.
     */
    private void insertImageNewWell(final String wellno, final String latitude, final String longitude, final String siteName, final String wellType, final String source, final String waterLevel, final String image, final Dialog alertDialog) {

        File file = new File(imagePathNewWell);
        Log.e("TAG", file.getName());
        Log.e("TAG", file.getPath());
        Log.e("TAG", file.getAbsolutePath());

        RequestBody requestBody = RequestBody.create(file, MediaType.parse("image/*"));
        MultipartBody.Part body = MultipartBody.Part.createFormData("inputfile", file.getName(), requestBody);

        viewModel.saveImageFileApi(body).observe(getViewLifecycleOwner(), (apiResponse) -> {
            if (apiResponse != null) {
                switch (apiResponse.status) {
                    case SUCCESS:
                        if (apiResponse.data != null) {
                            Log.e("TAG_path", apiResponse.message);
                            serverPathNewWell = apiResponse.message;
                            Log.d("kcr", serverPathNewWell);
                            insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                    "GWM stations","New Well Image " + newWellImageName + " updated Successfully");

                            // dialog is the fragment's field, the same form the save handler
                            // passed in as alertDialog, so saveToDb closes that form on success.
                            saveToDb(wellno, latitude, longitude, siteName, wellType, source, waterLevel, serverPathNewWell, dialog);

                        }
                        // This runs for every SUCCESS, so the progress dialog closes while
                        // saveToDb's request is still on its way.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case ERROR:
                        Log.e("TAG", apiResponse.message);
                        Toast.makeText(requireContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(),logDate,
                                "GWM stations", "Well Image " + newWellImageName + " update Failed");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case LOADING:
                        break;

                }
            }
        });
    }


    /**
     * Returns true only when the camera and, below Android 10, storage are granted. Otherwise it
     * requests the missing ones with code 101 and returns false, so the caller starts no capture
     * on this tap. context must be an Activity because of the cast.
     */
    private static boolean checkAndRequestPermissions(final Context context) {
        // Storage is read on every version but, per the check below, only requested before Android
        // 10.
        int storagePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        // From Android 10 on, the photo's folder is the app's own, which needs no storage
        // permission; from Android 13 on, that permission is never granted.
        if (storagePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Everything missing is asked in one prompt, whose answer arrives with code 101.
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }
        return true;
    }

    /**
     * Sends one audit entry with email, IP text, time, action and status. The answer is only
     * logged; a parse failure or network error closes the shared progress dialog, even when
     * another request it was shown for is still running.
     */
    protected void insertUserLog(final String email, final String ipaddress, final String datetime,
                                 final String action, final String status) {
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, "https://mobileapi.example/userlog.jsp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kcr", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("status").equals("success")) {

                                        Log.d("kcr", "" + jsonObject.getString("status"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("asdf", "" + e.getMessage());
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("asdf", "volleyerror");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("email", email);
                        params.put("ipaddress", ipaddress);
                        params.put("datetime", datetime);
                        params.put("action", action);
                        params.put("status", status);

                        return params;
                    }
                };
        // A 60 s first timeout, one retry and multiplier 1.0: Volley grows the timeout by 60000 ×
        // 1.0, so the retry may wait 120 s, about three minutes in all. The other requests here
        // keep Volley's default policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Joins the host addresses of every site-local address on every interface, in enumeration
     * order and with no separator, so two such addresses run together in one string. With none it
     * returns an empty string; on SocketException it appends an error text, which callers then
     * send as the ipaddress field.
     */
    private String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces
                        .nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface
                        .getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress
                            .nextElement();

                    // Site-local excludes loopback and public addresses.
                    if (inetAddress.isSiteLocalAddress()) {
                        ip += inetAddress.getHostAddress();
                    }
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
            ip += "Something Wrong! " + e.toString() + "\n";
        }

        return ip;
    }

    /**
     * Turns a colour string into a default marker tinted by hue only; saturation and brightness
     * are dropped. For "#43a047", red 67, green 160, blue 71: green is largest and red smallest,
     * so hue = 60 × ((71 − 67) / 93 + 2) ≈ 122.6 degrees. Color.parseColor throws
     * IllegalArgumentException for text it cannot read.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

}
