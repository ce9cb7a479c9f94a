/*
 * Shows a Google map that can plot four layers of markers. Each layer is fetched by a Volley POST
 * that carries the public state, district and block saved in PublicPrefsManager, and three of the
 * layers also send a gram panchayat. Four checkboxes choose the layers: any change clears the map
 * and refetches every layer whose box is checked. Each response turns its JSON array rows into
 * model objects, and each object is attached to its marker as a tag; tapping a marker picks a
 * popup dialog by the tag's class and fills it from that object. Alongside this, a chain of
 * permission, location-settings and last-location calls moves the camera to the device and stores
 * its coordinates through MyAppPrefsManager.
 */
package in.co.pelnero.ataljal.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import in.co.pelnero.ataljal.app.PublicPrefsManager;
import in.co.pelnero.ataljal.model.ExistingWellModel;
import in.co.pelnero.ataljal.model.GWMStations;
import in.co.pelnero.ataljal.model.GeotaggingModel;
import in.co.pelnero.ataljal.model.NewWellModel;
import in.co.pelnero.ataljal.model.WellInventoryModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an AppCompatActivity with a support action bar, because onCreateView casts
 * getActivity() to one to set the title.
 */
public class PublicViewMap extends Fragment implements LocationListener {

    /**
     * The map view needs onCreate, onResume, onPause, onDestroy and onLowMemory from this
     * fragment, and the lifecycle overrides below forward each of them.
     */
    MapView mapView;
    /**
     * Layer toggles. The listener on each box reads the other three boxes to decide which layers
     * to fetch again after the map is cleared.
     */
    CheckBox checkboxWellInventory, checkboxNewWell, checkboxExistingWell, checkboxgeoTagging;
    /**
     * Set only in onMapReady, so it stays null when the fragment opens offline; the checkbox
     * listeners return early while it is null.
     */
    GoogleMap gMap;
    /**
     * Holds the row most recently built while parsing existing wells, and then the tag of the last
     * tapped existing-well marker. The marker click handler opens a dialog only when this field is
     * non-null.
     */
    GWMStations gwmStations;
    /**
     * markerLatLng is overwritten for every parsed row of every layer and is read only straight
     * after being set.
     */
    LatLng latLng, markerLatLng;
    /**
     * Follows the same pattern as gwmStations, for the well-inventory layer.
     */
    WellInventoryModel wellInventoryModel;
    /**
     * Follows the same pattern as gwmStations, for the geotagged-structure layer.
     */
    private GeotaggingModel geotaggingModel;

    MyAppPrefsManager myAppPrefsManager;
    /**
     * A new queue is created each time the view is created. All four layer requests go through it,
     * and Volley delivers their replies on the main thread in whatever order the server answers.
     */
    RequestQueue requestQueue;
    /**
     * Shown only when the well-inventory box is ticked. Whichever response or error of any layer
     * arrives first while it is showing dismisses it.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog;
    /**
     * Supplies the area filters for every layer request. The values are read in getParams when
     * Volley builds the request body, not when a checkbox changes.
     */
    PublicPrefsManager publicPrefsManager;

    /**
     * Last known device position, written by getLocation, by onRequestPermissionsResult and by
     * mLocationCallback.
     */
    private double currentLatitude, currentLongitude;
    /**
     * Holds the water level last typed into an existing-well dialog and accepted by its update
     * button; it stays at "" until then.
     */
    private String waterLevelExistingData = "";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 100;

    /**
     * showExistingWellData binds these afresh each time it opens, so they point at the views of
     * the most recently built existing-well dialog. showNewInfoDialog also rebinds
     * textViewWaterLevel.
     */
    private TextView textViewDistrictExistingWell, textViewTypeOfWellExistingWell, textViewBlockExistingWell, textViewSiteNameExistingWell, textViewSourceExistingWell, textViewPre2019ExistingWell, textViewPost2019ExistingWell, textViewWellId, textViewLatitudeExistingWell, textViewLongitudeExistingWell, textViewStateExistingWell, textViewWaterLevel, textViewGPExistingWell;
    private FloatingActionButton floatingActionButtonFilter;
    FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Request code for the location permission prompt in getLocation, matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private ArrayList<String> stateArrayList, districtArrayList, blockArrayList, gramPanchayatArrayList;
    private String mapState = "", mapDistrict = "", mapBlock = "", mapGp = "";
    private Spinner spinnerState, spinnerDistrict, spinnerBlock, spinnerGramPanchayat, nodalOfficer;
    private TextView select, close;
    private Button buttonUpdateExistingWell;
    private EditText editTextWaterLevelExistingWell;
    private LinearLayout linearLayoutWaterLevelExistingWell;
    /**
     * Scratch coordinates for the current row, shared by all four parsers. Each parser sets and
     * reads them within a single row on the main thread, so rows from different layers never
     * interleave.
     */
    private double markerLatitude, markerLongitude;
    /**
     * Created in onCreateView, so unlike the other three tag fields it is never null before a
     * parse; getNewWellData then replaces it with each row it parses.
     */
    private NewWellModel newWellModel;
    private ExistingWellModel existingWellModel;


    /**
     * Builds the preference managers, the request queue and the progress dialog, starts the
     * MapView, and requests the map only if the device is online. It then wires the filter button
     * and the four layer checkboxes. No layer request is sent here; layers are fetched only from
     * the checkbox listeners.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_public_view_map, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Public view Map");

        // Both managers are built from the fragment's context, so this must run while the fragment
        // is attached.
        publicPrefsManager = new PublicPrefsManager(getContext());
        myAppPrefsManager = new MyAppPrefsManager(getContext());
        requestQueue = Volley.newRequestQueue(getContext());
        newWellModel = new NewWellModel();

        // The map view is looked up before mapView.onCreate is called with the saved state below.
        mapView = view.findViewById(R.id.mapViewUser);

        checkboxWellInventory = view.findViewById(R.id.checkboxWellInventory);
        checkboxNewWell = view.findViewById(R.id.checkboxNewWell);
        checkboxExistingWell = view.findViewById(R.id.checkboxExistingWell);
        checkboxgeoTagging = view.findViewById(R.id.checkboxgeoTagging);

        // Built once per view. setCanceledOnTouchOutside(false) stops a tap outside from closing
        // it, which leaves the network callbacks to close it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait..!!");
        progressDialog.setCanceledOnTouchOutside(false);

        // The saved state must be forwarded to the MapView before getMapAsync is called in
        // loadMap.
        mapView.onCreate(savedInstanceState);
        // Initialising Maps here lets BitmapDescriptorFactory, which getMarkerIcon uses, work when
        // the first marker is drawn. A failure is only printed and is not shown to the user.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map is requested only if a connection exists at creation. Offline, gMap stays null;
        // loadMap is called again only after a location permission grant.
        if (isNetworkAvailable()) {
            loadMap();
        } else {
            Toast.makeText(getContext(), "Inernet not available", Toast.LENGTH_SHORT).show();
        }

        floatingActionButtonFilter = view.findViewById(R.id.floatingActionButtonFilter);
        // The filter button shows a toast when offline and does nothing when a connection exists.
        floatingActionButtonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "Internet Not available!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All four listeners follow the same pattern: clear every marker, then refetch each layer
        // whose box is now checked, because clear removes the other layers as well. The changed
        // box already reports its new state, so isChecked equals checkboxExistingWell.isChecked().
        // For example, ticking Existing while New is ticked sends the existing-well request and
        // then the new-well request.
        checkboxExistingWell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Offline at open, or before the map is ready, there is no map to draw on yet.
                if (gMap == null) {
                    return;
                }
                // clear removes the markers of every layer, which is why the layers that are still
                // checked are requested again below.
                gMap.clear();
                // The toast appears on ticking and on unticking, even when no box stays checked
                // and no request goes out.
                Toast.makeText(getContext(), "Loading Please wait... ", Toast.LENGTH_LONG).show();
                if (isChecked) {
                    // This only queues the request; the markers appear later in the response
                    // callback.
                    getExistingWellData();
                    if (checkboxNewWell.isChecked()) {
                        getNewWellData();
                    }
                    if (checkboxWellInventory.isChecked()) {
                        getWellInventoryData();
                    }
                    if (checkboxgeoTagging.isChecked()) {
                        getgeotaggingData();
                    }
                } else {
                    if (checkboxNewWell.isChecked()) {
                        getNewWellData();
                    }
                    if (checkboxWellInventory.isChecked()) {
                        getWellInventoryData();
                    }
                    if (checkboxgeoTagging.isChecked()) {
                        getgeotaggingData();
                    }
                }
            }
        });

        // Same pattern as the existing-well listener, but the new-well layer is requested first
        // when ticked.
        checkboxNewWell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (gMap == null) {
                    return;
                }
                gMap.clear();
                Toast.makeText(getContext(), "Loading Please wait... ", Toast.LENGTH_LONG).show();
                if (isChecked) {
                    getNewWellData();
                    if (checkboxExistingWell.isChecked()) {
                        getExistingWellData();
                    }
                    if (checkboxWellInventory.isChecked()) {
                        getWellInventoryData();
                    }
                    if (checkboxgeoTagging.isChecked()) {
                        getgeotaggingData();
                    }
                } else {
                    if (checkboxExistingWell.isChecked()) {
                        getExistingWellData();
                    }
                    if (checkboxWellInventory.isChecked()) {
                        getWellInventoryData();
                    }
                    if (checkboxgeoTagging.isChecked()) {
                        getgeotaggingData();
                    }
                }
            }
        });

        // Same pattern, except that ticking this box also shows the progress dialog; the first
        // reply from any of the requests below dismisses it.
        checkboxWellInventory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (gMap == null) {
                    return;
                }
                gMap.clear();
                Toast.makeText(getContext(), "Loading Please wait... ", Toast.LENGTH_LONG).show();
                if (isChecked) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    getWellInventoryData();
                    if (checkboxExistingWell.isChecked()) {
                        getExistingWellData();
                    }
                    if (checkboxNewWell.isChecked()) {
                        getNewWellData();
                    }
                    if (checkboxgeoTagging.isChecked()) {
                        getgeotaggingData();
                    }
                } else {
                    if (checkboxExistingWell.isChecked()) {
                        getExistingWellData();
                    }
                    if (checkboxNewWell.isChecked()) {
                        getNewWellData();
                    }
                    if (checkboxgeoTagging.isChecked()) {
                        getgeotaggingData();
                    }
                }
            }
        });

        // Same pattern for the geotagged-structure layer, which is requested first when ticked.
        checkboxgeoTagging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (gMap == null) {
                    return;
                }
                gMap.clear();
                Toast.makeText(getContext(), "Loading Please wait... ", Toast.LENGTH_LONG).show();
                if (isChecked) {
                    getgeotaggingData();
                    if (checkboxWellInventory.isChecked()) {
                        getWellInventoryData();
                    }
                    if (checkboxExistingWell.isChecked()) {
                        getExistingWellData();
                    }
                    if (checkboxNewWell.isChecked()) {
                        getNewWellData();
                    }

                } else {
                    if (checkboxWellInventory.isChecked()) {
                        getWellInventoryData();
                    }
                    if (checkboxExistingWell.isChecked()) {
                        getExistingWellData();
                    }
                    if (checkboxNewWell.isChecked()) {
                        getNewWellData();
                    }
                }
            }
        });
        // The view returns with no layer drawn; the map itself appears asynchronously once
        // getMapAsync calls back.
        return view;
    }


    /**
     * Requests the map asynchronously. When it is ready, the callback stores it in gMap, turns on
     * the my-location layer if a permission allows it, enables zoom controls, moves the camera to
     * the last location and installs the marker-click dispatcher. onRequestPermissionsResult calls
     * this again, and each call replaces the listeners on the map.
     */
    private void loadMap() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                gMap = googleMap;
                // setMyLocationEnabled throws a SecurityException without a location permission,
                // so this check must come before it. Either coarse or fine is enough. Without
                // either, getLocation below asks for it, and the markers work all the same.
                if (ActivityCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gMap.setMyLocationEnabled(true);
                }
                gMap.getUiSettings().setZoomControlsEnabled(true);
                // getLocation may prompt for permission and then reads the last location; the
                // camera moves only if a fix exists.
                getLocation(googleMap);

                // The info-window click handler is empty, so tapping a window does nothing.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(@NonNull Marker marker) {

                    }
                });

                // Dispatches on the runtime class of the tag, which each parser attaches with
                // setTag right after addMarker. A marker with any other tag, or with none, matches
                // no branch.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        if (marker.getTag() instanceof WellInventoryModel) {

                            // This check passes once any row of this layer has been parsed,
                            // because the parser sets the field before it adds the first marker.
                            // The field is then overwritten with the tapped marker's object.
                            if (wellInventoryModel != null) {
                                wellInventoryModel = (WellInventoryModel) marker.getTag();
                                showWellInventoryInfoDialog(getContext(), wellInventoryModel);
                            }

                        } else if (marker.getTag() instanceof GeotaggingModel) {

                            if (geotaggingModel != null) {
                                geotaggingModel = (GeotaggingModel) marker.getTag();
                                showGeoTaggingInfoDialog(getContext(), geotaggingModel);
                            }

                        } else if (marker.getTag() instanceof GWMStations) {

                            if (gwmStations != null) {
                                gwmStations = (GWMStations) marker.getTag();
                                showExistingWellData(getContext(), gwmStations);
                            }

                        } else if (marker.getTag() instanceof NewWellModel) {

                            // newWellModel already has a value from onCreateView, so this branch
                            // opens the dialog for every new-well marker.
                            if (newWellModel != null) {
                                newWellModel = (NewWellModel) marker.getTag();
                                showNewInfoDialog(getContext(), newWellModel);
                            }
                        }
                        // Returning false keeps the map's default marker-click handling in
                        // addition to the dialog.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Inflates well_inventory_popup, copies each model getter into the text view of the same
     * field, and shows the dialog. With setCancelable(false), back presses and outside taps do not
     * dismiss it; only the close icon does.
     */
    public void showWellInventoryInfoDialog(Context context, WellInventoryModel wellInventoryModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.well_inventory_popup, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        ImageView close = dialogView.findViewById(R.id.close);

        ImageView image = dialogView.findViewById(R.id.imageView);
        TextView siteName = dialogView.findViewById(R.id.textViewSiteName);
        TextView state = dialogView.findViewById(R.id.textViewState);
        TextView district = dialogView.findViewById(R.id.textViewDistrict);
        TextView block = dialogView.findViewById(R.id.textViewBlock);
        TextView gramPanchayat = dialogView.findViewById(R.id.textViewGP);
        TextView latitude = dialogView.findViewById(R.id.textViewLatitude);
        TextView longitude = dialogView.findViewById(R.id.textViewLongitude);
        TextView ownerName = dialogView.findViewById(R.id.textViewOwnerName);
        TextView use = dialogView.findViewById(R.id.textViewUse);
        TextView locationDetails = dialogView.findViewById(R.id.textViewLocationDetails);
        TextView pumpInstalled = dialogView.findViewById(R.id.textViewPumpInstalled);
        TextView ElectricMeter = dialogView.findViewById(R.id.textViewElectricMeter);
        TextView measuringPoint = dialogView.findViewById(R.id.textViewMeasuringPoint);
        TextView wellWaterPotable = dialogView.findViewById(R.id.textViewWellWater);
        TextView wellDepth = dialogView.findViewById(R.id.textViewWellDepth);
        TextView wellDiameter = dialogView.findViewById(R.id.textViewWellDiameter);
        TextView waterLevelDepth = dialogView.findViewById(R.id.textViewWaterLevel);
        TextView village = dialogView.findViewById(R.id.textViewVillage);
        TextView wellType = dialogView.findViewById(R.id.textViewWellType);

        // Every value is shown as text. The coordinate strings are parsed doubles turned back into
        // text, so a server value of "23.50" shows as "23.5".
        siteName.setText(wellInventoryModel.getSiteName());
        state.setText(wellInventoryModel.getState());
        district.setText(wellInventoryModel.getDistrict());
        block.setText(wellInventoryModel.getBlock());
        gramPanchayat.setText(wellInventoryModel.getGramPanchayat());
        latitude.setText(wellInventoryModel.getLatitude());
        longitude.setText(wellInventoryModel.getLongitude());
        ownerName.setText(wellInventoryModel.getOwnerName());
        use.setText(wellInventoryModel.getUse());
        locationDetails.setText(wellInventoryModel.getLocationDetails());
        pumpInstalled.setText(wellInventoryModel.getPumpInstalled());
        ElectricMeter.setText(wellInventoryModel.getElectricMeterSelecteditem());
        measuringPoint.setText(wellInventoryModel.getMeasuringPoint());
        wellWaterPotable.setText(wellInventoryModel.getWellWaterPotable());
        wellDepth.setText(wellInventoryModel.getWellDepth());
        wellDiameter.setText(wellInventoryModel.getWellDiameter());
        waterLevelDepth.setText(wellInventoryModel.getWaterLevelDepth());
        village.setText(wellInventoryModel.getVillage());
        wellType.setText(wellInventoryModel.getWellType());

        // The close listener is attached after show, and it captures this dialog instance.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        // Only an exactly empty image string gets the placeholder drawable. Any other string,
        // including "null" from a JSON null, is passed to Glide to load.
        if (!wellInventoryModel.getImage().equals("")) {
            Glide.with(context)
                    .load(wellInventoryModel.getImage())
                    .into(image);
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_image));
        }

    }

    /**
     * Same pattern as the well-inventory dialog, using geo_tagging_popup. It adds two separately
     * loaded images and an optional row for the "others" text.
     */
    public void showGeoTaggingInfoDialog(Context context, GeotaggingModel geotaggingModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.geo_tagging_popup, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        LinearLayout linearLayout = dialogView.findViewById(R.id.linearOthers);
        ImageView close = dialogView.findViewById(R.id.close);

        TextView state = dialogView.findViewById(R.id.textViewState);
        TextView district = dialogView.findViewById(R.id.textViewDistrict);
        TextView block = dialogView.findViewById(R.id.textViewBlock);
        TextView gramPanchayat = dialogView.findViewById(R.id.textViewGP);
        TextView villageName = dialogView.findViewById(R.id.textViewVillage);
        TextView siteName = dialogView.findViewById(R.id.textViewSiteName);
        TextView latitude = dialogView.findViewById(R.id.textViewLatitude);
        TextView longitude = dialogView.findViewById(R.id.textViewLongitude);
        TextView typeOfStructure = dialogView.findViewById(R.id.textViewTypeOfStructure);
        TextView storageCapacity = dialogView.findViewById(R.id.textViewStorageCapacity);
        TextView noOfFillings = dialogView.findViewById(R.id.textViewNoOfFillings);
        TextView others = dialogView.findViewById(R.id.textViewOthers);


        state.setText(geotaggingModel.getState());
        district.setText(geotaggingModel.getDistrict());
        block.setText(geotaggingModel.getBlock());
        gramPanchayat.setText(geotaggingModel.getGramPanchayat());
        villageName.setText(geotaggingModel.getVillagename());
        siteName.setText(geotaggingModel.getSitename());
        latitude.setText(geotaggingModel.getLatitude());
        longitude.setText(geotaggingModel.getLongitude());
        typeOfStructure.setText(geotaggingModel.getTypeofStructure());
        storageCapacity.setText(geotaggingModel.getStorageCapacity());
        noOfFillings.setText(geotaggingModel.getNoOfFillings());

        ImageView imageView1 = dialogView.findViewById(R.id.image1);
        ImageView imageView2 = dialogView.findViewById((R.id.image2));

        // Models built by getgeotaggingData always have "others" set, because getString throws
        // rather than returning null. So the row is made visible for every marker from that layer,
        // and a JSON null shows as the text "null".
        if (geotaggingModel.getOthers() != null) {
            linearLayout.setVisibility(View.VISIBLE);
            others.setText(geotaggingModel.getOthers());
        }

        // Each image is checked on its own, so one slot can show a photo while the other shows the
        // placeholder; here even the placeholder is loaded through Glide.
        if (!geotaggingModel.getImage1().equals("")) {
            Glide.with(context)
                    .load(geotaggingModel.getImage1())
                    .into(imageView1);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_image)
                    .into(imageView1);
        }

        if (!geotaggingModel.getImage2().equals("")) {
            Glide.with(context)
                    .load(geotaggingModel.getImage2())
                    .into(imageView2);
        } else {

            Glide.with(context)
                    .load(R.drawable.ic_image)
                    .into(imageView2);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fills existing_well_popup from a GWMStations object and binds its views to the shared
     * fields, so the update button and the water-level toggle act on this dialog's views. Only the
     * close icon dismisses it.
     */
    private void showExistingWellData(Context context, GWMStations gwmStations) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.existing_well_popup, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView title = dialogView.findViewById(R.id.textViewTitle);

        int year = Calendar.getInstance().get(Calendar.YEAR);

        textViewWellId = dialogView.findViewById(R.id.textViewWellId);
        textViewLatitudeExistingWell = dialogView.findViewById(R.id.textViewLatitudeExistingWell);
        textViewLongitudeExistingWell = dialogView.findViewById(R.id.textViewLongitudeExistingWell);
        textViewStateExistingWell = dialogView.findViewById(R.id.textViewStateExistingWell);
        textViewDistrictExistingWell = dialogView.findViewById(R.id.textViewDistrictExistingWell);
        textViewBlockExistingWell = dialogView.findViewById(R.id.textViewBlockExistingWell);
        textViewSiteNameExistingWell = dialogView.findViewById(R.id.textViewSiteNameExistingWell);
        textViewSourceExistingWell = dialogView.findViewById(R.id.textViewSourceExistingWell);
        textViewPre2019ExistingWell = dialogView.findViewById(R.id.textViewPremonsoonExistingWell);
        textViewPost2019ExistingWell = dialogView.findViewById(R.id.textViewPostmonsoonExistingWell);
        editTextWaterLevelExistingWell = dialogView.findViewById(R.id.editTextWaterLevelExistingWell);
        textViewTypeOfWellExistingWell = dialogView.findViewById(R.id.textViewTypeOfWellExistingWell);
        ImageView existingImage = dialogView.findViewById(R.id.existingimage);

        buttonUpdateExistingWell = dialogView.findViewById(R.id.buttonUpdateExistingWell);
        linearLayoutWaterLevelExistingWell = dialogView.findViewById(R.id.linearLayoutWaterLevelExistingWell);
        textViewWaterLevel = dialogView.findViewById(R.id.textViewWateLevel);
        // A GONE view takes no clicks, so the toggle below fires only after this view is made
        // visible again.
        textViewWaterLevel.setVisibility(View.GONE);

        // The same layout serves new wells, and showNewInfoDialog sets a different title on it.
        title.setText("Existing Observation Well");
        textViewStateExistingWell.setText(gwmStations.getState());
        textViewDistrictExistingWell.setText(gwmStations.getDistrict());
        textViewTypeOfWellExistingWell.setText(gwmStations.getWelltype());
        textViewBlockExistingWell.setText(gwmStations.getBlock());
        textViewSiteNameExistingWell.setText(gwmStations.getSitename());
        textViewSourceExistingWell.setText(gwmStations.getSource());
        textViewPre2019ExistingWell.setText(gwmStations.getPre2019());
        textViewPost2019ExistingWell.setText(gwmStations.getPost2019());
        textViewWellId.setText(gwmStations.getWellId());
        textViewLatitudeExistingWell.setText(gwmStations.getLatitude());
        textViewLongitudeExistingWell.setText(gwmStations.getLongitude());
        // An empty image string gets the placeholder drawable; anything else goes to Glide.
        if (!gwmStations.getImage().equals("")) {
            Glide.with(context)
                    .load(gwmStations.getImage())
                    .into(existingImage);
        } else {
            existingImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_image));
        }
        ImageView close = dialogView.findViewById(R.id.close);

        // The button only stores the typed value in waterLevelExistingData. No request is sent and
        // the dialog stays open.
        buttonUpdateExistingWell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is only read while the entry row is visible. Empty input sets an error and
                // leaves waterLevelExistingData unchanged.
                if (linearLayoutWaterLevelExistingWell.getVisibility() == View.VISIBLE) {
                    if (!editTextWaterLevelExistingWell.getText().toString().equals("")) {
                        waterLevelExistingData = editTextWaterLevelExistingWell.getText().toString();
                        Log.d("llayout", "llyes");
                    } else {
                        editTextWaterLevelExistingWell.setError("Enter Water Level Data");
                        editTextWaterLevelExistingWell.requestFocus();
                    }
                } else {
                    Log.d("llayout", "llno");
                }
            }
        });

        // Flips the entry row between GONE and VISIBLE. Any state other than GONE, including
        // INVISIBLE, becomes GONE.
        textViewWaterLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linearLayoutWaterLevelExistingWell.getVisibility() == View.GONE) {
                    linearLayoutWaterLevelExistingWell.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutWaterLevelExistingWell.setVisibility(View.GONE);
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reuses existing_well_popup for a new well, retitles it and also fills the gram panchayat
     * view. The update button gets no listener here, so tapping it does nothing.
     */
    public void showNewInfoDialog(Context context, NewWellModel newWellModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.existing_well_popup, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        ImageView close = dialogView.findViewById(R.id.close);
        TextView title = dialogView.findViewById(R.id.textViewTitle);

        TextView wellId = dialogView.findViewById(R.id.textViewWellId);
        TextView latitude = dialogView.findViewById(R.id.textViewLatitudeExistingWell);
        TextView longitude = dialogView.findViewById(R.id.textViewLongitudeExistingWell);
        TextView state = dialogView.findViewById(R.id.textViewStateExistingWell);
        TextView district = dialogView.findViewById(R.id.textViewDistrictExistingWell);
        TextView block = dialogView.findViewById(R.id.textViewBlockExistingWell);
        TextView gramPanchayat = dialogView.findViewById(R.id.textViewGPExistingWell);
        TextView siteName = dialogView.findViewById(R.id.textViewSiteNameExistingWell);
        TextView wellType = dialogView.findViewById(R.id.textViewTypeOfWellExistingWell);
        TextView source = dialogView.findViewById(R.id.textViewSourceExistingWell);
        TextView pre2019 = dialogView.findViewById(R.id.textViewPremonsoonExistingWell);
        TextView post2019 = dialogView.findViewById(R.id.textViewPostmonsoonExistingWell);
        ImageView image = dialogView.findViewById(R.id.existingimage);

        int year = Calendar.getInstance().get(Calendar.YEAR);

        latitude.setText(newWellModel.getLatitude());
        longitude.setText(newWellModel.getLongitude());
        wellId.setText(newWellModel.getWellId());
        state.setText(newWellModel.getState());
        district.setText(newWellModel.getDistrict());
        block.setText(newWellModel.getBlock());
        gramPanchayat.setText(newWellModel.getGramPanchayat());
        // The site-name view shows getVillageName, which getNewWellData fills from the "sitename"
        // key.
        siteName.setText(newWellModel.getVillageName());
        wellType.setText(newWellModel.getWellType());
        source.setText(newWellModel.getSource());
        pre2019.setText(newWellModel.getPre2019());
        post2019.setText(newWellModel.getPost2019());

        if (!newWellModel.getImage().equals("")) {
            Glide.with(context)
                    .load(newWellModel.getImage())
                    .into(image);
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_image));
        }

        // Rebinds the shared field to this dialog's view and hides it, so no water-level entry is
        // offered for new wells.
        textViewWaterLevel = dialogView.findViewById(R.id.textViewWateLevel);
        textViewWaterLevel.setVisibility(View.GONE);

        title.setText("New Observation Well");

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Asks for fine location when neither fine nor coarse is granted, then reads the fused
     * provider's last location. On a non-null fix it stores both coordinates as text in
     * MyAppPrefsManager and animates the camera there at zoom 5. getLastLocation can succeed with
     * null when no fix is cached, and then nothing changes. The listener is scoped to the
     * activity, so it is removed when the activity stops.
     */
    @SuppressLint("MissingPermission")
    private void getLocation(GoogleMap googleMap) {
        // The permission request is asynchronous, so the code carries on to getLastLocation
        // whichever way the user answers.
        if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
        // The client is kept in a field so that onPause can call removeLocationUpdates on it.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(@NonNull Location location) {
                if (location != null) {
                    currentLatitude = location.getLatitude();
                    currentLongitude = location.getLongitude();
                    // Stored as String.valueOf text, so 12.9716 is saved as "12.9716".
                    myAppPrefsManager.setLatitude(String.valueOf(currentLatitude));
                    myAppPrefsManager.setLongitude(String.valueOf(currentLongitude));
                    LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                    // Zoom 5 gives a wide view; any layer reply that arrives later moves the
                    // camera again at zoom 10.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(loc).zoom(5).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
    }

    /**
     * Posts state, district and block, with no gram panchayat, and for each row of the returned
     * JSON array builds a GWMStations, adds a green-hued marker tagged with it and moves the
     * camera there. gMap is used without a null check, so the map must be ready before this is
     * called; the checkbox listeners ensure that.
     */
    public void getExistingWellData() {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://wells-api.example/getexistingwells.jsp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("kcrexisitngwell", response);
                try {
                    // Any JSONException stops the whole loop, including one from a row missing a
                    // key, since getString throws rather than returning a default, and so does a
                    // coordinate that is not a number. Markers added for earlier rows stay on the
                    // map, and the catch below only logs and closes the progress dialog.
                    JSONArray jsonArray = new JSONArray(response);
                    // Dismissed as soon as the body parses as an array, before any marker is
                    // added.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // An empty array only shows a toast, and the markers of other layers stay in
                    // place.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A new object is built for each row, so every marker keeps its own
                            // tag; after the loop the field holds the last row.
                            gwmStations = new GWMStations();

                            gwmStations.setState(jsonObject.getString("state"));
                            gwmStations.setDistrict(jsonObject.getString("district"));
                            gwmStations.setBlock(jsonObject.getString("block"));
                            gwmStations.setSitename(jsonObject.getString("sitename"));
                            gwmStations.setSource(jsonObject.getString("source"));
                            gwmStations.setWellId(jsonObject.getString("wellid"));
                            gwmStations.setWelltype(jsonObject.getString("typeofwell"));
                            // parseDouble ignores surrounding whitespace and accepts forms like
                            // "1e2", but an empty or non-numeric string throws
                            // NumberFormatException, which the catch below handles.
                            markerLatitude = Double.parseDouble(jsonObject.getString("latitude"));
                            markerLongitude = Double.parseDouble(jsonObject.getString("longitude"));
                            gwmStations.setPre2019(jsonObject.getString("pre2019"));
                            gwmStations.setPost2019(jsonObject.getString("post2019"));
                            gwmStations.setUid(jsonObject.getString("uid"));
                            gwmStations.setLatitude(String.valueOf(markerLatitude));
                            gwmStations.setLongitude(String.valueOf(markerLongitude));
                            gwmStations.setImage(jsonObject.getString("image"));

                            // LatLng clamps latitude to the range -90 to 90 and wraps longitude
                            // into -180 to 180, so a longitude of 190 plots at -170 while the
                            // stored text keeps 190.
                            markerLatLng = new LatLng(markerLatitude, markerLongitude);
                            // The marker gets an empty title and a default pin tinted by
                            // getMarkerIcon; the tag links the marker to its model for the click
                            // dispatcher.
                            gMap.addMarker(new MarkerOptions().position(markerLatLng).title("").icon(getMarkerIcon("#43a047"))).setTag(gwmStations);
                            // Each row starts a camera animation, and a new animation interrupts
                            // the running one, so the view settles at zoom 10 on the last row
                            // added.
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(markerLatLng).zoom(10).build();
                            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    } else {
                        Toast.makeText(getContext(), "The data not available for Existing wells!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    // An unparsable body, a missing key and a bad coordinate all end here; the
                    // exception is only printed and logged.
                    e.printStackTrace();
                    Log.d("kcr", "" + e.getLocalizedMessage());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("state", publicPrefsManager.getPublicstate());
                params.put("district", publicPrefsManager.getPublicdistrict());
                params.put("block", publicPrefsManager.getPublicblock());
                return params;
            }
        };
        // With a 60000 ms timeout, one retry and a multiplier of 1.0, the first attempt waits up
        // to 60 s. Volley then adds timeout × multiplier before retrying, so the retry waits up to
        // 120 s, and about three minutes can pass before the error listener runs.
        int timeOut = 60000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as getExistingWellData for new wells. It also posts the gram panchayat under
     * "grampanchayat", also reads "grampanchayat" from each row, and draws yellow-hued markers.
     */
    public void getNewWellData() {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://wells-api.example/getnewwells.jsp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("kcrnewwell", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Replaces the object set in onCreateView with a fresh one for each
                            // row.
                            newWellModel = new NewWellModel();

                            newWellModel.setState(jsonObject.getString("state"));
                            newWellModel.setWellId(jsonObject.getString("wellid"));
                            newWellModel.setState(jsonObject.getString("state"));
                            newWellModel.setVillageName(jsonObject.getString("sitename"));
                            newWellModel.setDistrict(jsonObject.getString("district"));
                            newWellModel.setBlock(jsonObject.getString("block"));
                            newWellModel.setSource(jsonObject.getString("source"));
                            newWellModel.setGramPanchayat(jsonObject.getString("grampanchayat"));
                            newWellModel.setWellType(jsonObject.getString("typeofwell"));
                            newWellModel.setWellId(jsonObject.getString("wellid"));
                            newWellModel.setPre2019(jsonObject.getString("pre2019"));
                            newWellModel.setPost2019(jsonObject.getString("post2019"));
                            newWellModel.setImage(jsonObject.getString("image"));
                            // Coordinates are parsed after the text fields, so a bad coordinate
                            // stops the loop with this row's model built but never placed on the
                            // map.
                            markerLatitude = Double.parseDouble(jsonObject.getString("latitude"));
                            markerLongitude = Double.parseDouble(jsonObject.getString("longitude"));

                            newWellModel.setLatitude(String.valueOf(markerLatitude));
                            newWellModel.setLongitude(String.valueOf(markerLongitude));

                            markerLatLng = new LatLng(markerLatitude, markerLongitude);
                            // The hue from "#fdd835" is about 49°, so these pins are yellow.
                            gMap.addMarker(new MarkerOptions().position(markerLatLng).title("").icon(getMarkerIcon("#fdd835"))).setTag(newWellModel);
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(markerLatLng).zoom(10).build();
                            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    } else {
                        Toast.makeText(getContext(), "The data not available for New wells!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.d("kcr", "" + e.getLocalizedMessage());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only this request sends the gram panchayat under the key "grampanchayat"; the
                // other layers use "gp" and "gpname".
                Map<String, String> params = new HashMap<>();
                params.put("state", publicPrefsManager.getPublicstate());
                params.put("district", publicPrefsManager.getPublicdistrict());
                params.put("block", publicPrefsManager.getPublicblock());
                params.put("grampanchayat", publicPrefsManager.getPublicgrampanchayat());
                return params;
            }
        };
        int timeOut = 60000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow for the well-inventory layer. It posts the gram panchayat under "gp", fills a
     * WellInventoryModel from about twenty keys and draws purple-hued markers.
     */
    public void getWellInventoryData() {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://wells-api.example/getwellinventory.jsp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("kcrwellinven", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Fresh object for each row, and it is assigned before the first
                            // marker exists, which is what lets the field check in the marker
                            // click handler pass.
                            wellInventoryModel = new WellInventoryModel();
                            wellInventoryModel.setState(jsonObject.getString("state"));
                            wellInventoryModel.setDistrict(jsonObject.getString("district"));
                            wellInventoryModel.setBlock(jsonObject.getString("block"));
                            // The coordinates are parsed before most text fields, so a bad value
                            // stops the row before those fields are read.
                            markerLatitude = Double.parseDouble(jsonObject.getString("latitude"));
                            markerLongitude = Double.parseDouble(jsonObject.getString("longitude"));
                            wellInventoryModel.setSiteName(jsonObject.getString("sitename"));
                            wellInventoryModel.setOwnerName(jsonObject.getString("ownername"));
                            wellInventoryModel.setUse(jsonObject.getString("use"));
                            wellInventoryModel.setGramPanchayat(jsonObject.getString("gp"));
                            wellInventoryModel.setLocationDetails(jsonObject.getString("locationdetails"));
                            wellInventoryModel.setPumpInstalled(jsonObject.getString("pumpinstalled"));
                            wellInventoryModel.setElectricMeterSelecteditem(jsonObject.getString("electricmeterselecteditem"));
                            wellInventoryModel.setMeasuringPoint(jsonObject.getString("measuringpoint"));
                            wellInventoryModel.setWellWaterPotable(jsonObject.getString("wellwaterpotable"));
                            wellInventoryModel.setWellDepth(jsonObject.getString("welldepth"));
                            wellInventoryModel.setWellDiameter(jsonObject.getString("welldiameter"));
                            wellInventoryModel.setWaterLevelDepth(jsonObject.getString("waterleveldepth"));
                            wellInventoryModel.setVillage(jsonObject.getString("village"));
                            wellInventoryModel.setWellType(jsonObject.getString("welltype"));
                            wellInventoryModel.setLatitude(String.valueOf(markerLatitude));
                            wellInventoryModel.setLongitude(String.valueOf(markerLongitude));
                            wellInventoryModel.setImage(jsonObject.getString("image"));

                            markerLatLng = new LatLng(markerLatitude, markerLongitude);
                            gMap.addMarker(new MarkerOptions().position(markerLatLng).title("").icon(getMarkerIcon("#5e35b1"))).setTag(wellInventoryModel);
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(markerLatLng).zoom(10).build();
                            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    } else {
                        Toast.makeText(getContext(), "The data not available for Well Inventory!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.d("kcr", "" + e.getLocalizedMessage());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This request sends the gram panchayat under the key "gp".
                Map<String, String> params = new HashMap<>();
                params.put("state", publicPrefsManager.getPublicstate());
                params.put("district", publicPrefsManager.getPublicdistrict());
                params.put("block", publicPrefsManager.getPublicblock());
                params.put("gp", publicPrefsManager.getPublicgrampanchayat());
                return params;
            }
        };
        int timeOut = 60000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0f));
        requestQueue.add(stringRequest);

    }

    /**
     * Same flow for geotagged structures. It posts the gram panchayat under "gpname", reads two
     * image keys and "others", and draws pink-hued markers.
     */
    public void getgeotaggingData() {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://wells-api.example/getgeotagging.jsp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("kcr", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            geotaggingModel = new GeotaggingModel();
                            // The coordinates are read first, so a row with a bad latitude or
                            // longitude throws before any of its fields are copied.
                            markerLatitude = Double.parseDouble(jsonObject.getString("latitude"));
                            markerLongitude = Double.parseDouble(jsonObject.getString("longitude"));
                            geotaggingModel.setState(jsonObject.getString("state"));
                            geotaggingModel.setDistrict(jsonObject.getString("district"));
                            geotaggingModel.setBlock(jsonObject.getString("block"));
                            geotaggingModel.setGramPanchayat(jsonObject.getString("gp"));
                            geotaggingModel.setVillagename(jsonObject.getString("village"));
                            geotaggingModel.setSitename(jsonObject.getString("sitename"));
                            geotaggingModel.setTypeofStructure(jsonObject.getString("typeofstructure"));
                            geotaggingModel.setStorageCapacity(jsonObject.getString("storagecapacity"));
                            geotaggingModel.setNoOfFillings(jsonObject.getString("nooffillings"));
                            geotaggingModel.setLatitude(String.valueOf(markerLatitude));
                            geotaggingModel.setLongitude(String.valueOf(markerLongitude));
                            geotaggingModel.setImage1(jsonObject.getString("image1"));
                            geotaggingModel.setImage2(jsonObject.getString("image2"));
                            // getString never returns null, so every model from this parser has
                            // "others" set, which the dialog uses to show its row.
                            geotaggingModel.setOthers(jsonObject.getString("others"));

                            markerLatLng = new LatLng(markerLatitude, markerLongitude);
                            gMap.addMarker(new MarkerOptions().position(markerLatLng).title("").icon(getMarkerIcon("#d81b60"))).setTag(geotaggingModel);
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(markerLatLng).zoom(10).build();
                            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    } else {
                        Toast.makeText(getContext(), "The data not available for Geo Tagging Structures!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.d("kcr", "" + e.getLocalizedMessage());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This request sends the gram panchayat under the key "gpname".
                Map<String, String> params = new HashMap<>();
                params.put("state", publicPrefsManager.getPublicstate());
                params.put("district", publicPrefsManager.getPublicdistrict());
                params.put("block", publicPrefsManager.getPublicblock());
                params.put("gpname", publicPrefsManager.getPublicgrampanchayat());
                return params;
            }
        };
        int timeOut = 60000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0f));
        requestQueue.add(stringRequest);

    }


    /**
     * Acts only on PERMISSION_REQUEST_CODE and checks only the first result, which is the
     * fine-location entry requested in getLocation. On a grant it runs the settings check, reloads
     * the map and saves the network provider's last fix. On a denial it offers a way to the app's
     * settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Android delivers empty results when a request is interrupted, and that case
                // takes the denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs asynchronously, and on success it calls getLocation with the current
                    // gMap.
                    displayLocationSettingsRequest(getActivity());
                    // A second getMapAsync registers a new ready callback, so the my-location
                    // layer is turned on now that a permission exists, and getLocation runs again.
                    loadMap();
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // getLastKnownLocation throws a SecurityException without a location
                    // permission, which is why this check comes first.
                    if (ActivityCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // This fix can be null. It is only stored in preferences and does not move the
                    // camera.
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        currentLatitude = location.getLatitude();
                        currentLongitude = location.getLongitude();
                        myAppPrefsManager.setLatitude(String.valueOf(currentLatitude));
                        myAppPrefsManager.setLongitude(String.valueOf(currentLongitude));
                    }

                } else {
                    // Not cancelable and with only a positive button, this dialog stays up until
                    // SETTINGS is tapped.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Change Permissions in Settings");
                    builder.setMessage("\n" +
                            "Click SETTINGS to Manually Set\n" +
                            "Permissions to Access Location").setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Take the user to the settings
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",
                                    getActivity().getPackageName(), null));
                            // onActivityResult matches only REQUEST_CHECK_LOCATION_SETTINGS, so
                            // coming back from this screen with code 1000 triggers nothing in this
                            // class.
                            startActivityForResult(intent, 1000);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
        }
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request with a 10 s
     * interval and a 5 s fastest interval. setAlwaysShow(true) marks location as required for the
     * system prompt. If the settings are met, getLocation runs; if they can be fixed, the system
     * dialog is shown.
     */
    private void displayLocationSettingsRequest(Context context) {
        // The client is built and connected here just for this one settings check, and
        // disconnected once it has answered.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // DONUT is API level 4, so this test passes on every level this AndroidX app runs on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    // The client served this one check only.
                    googleApiClient.disconnect();
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // getLocation receives the current gMap and uses it only inside its
                        // success callback.
                        case LocationSettingsStatusCodes.SUCCESS:
                            getLocation(gMap);
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Shows the system dialog, and the user's answer comes back with
                                // REQUEST_CHECK_LOCATION_SETTINGS as the request code.
                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        // The settings cannot be fixed from a dialog, so nothing is done.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Handles only the settings-resolution code. RESULT_OK retries getLocation, RESULT_CANCELED
     * shows a toast, and any other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    getLocation(gMap);
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getContext(), "Please Enable Location", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * The four LocationListener callbacks do nothing. Positions in this class come from
     * getLastLocation, getLastKnownLocation and mLocationCallback.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(@NonNull String s) {

    }

    @Override
    public void onProviderDisabled(@NonNull String s) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must be resumed along with the fragment or it stops rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // The client stays null until getLocation has run, hence the check. removeLocationUpdates
        // takes the same callback object that any updates would have been registered with.
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources together with the fragment.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Reports a connection only when a default network exists and reports itself connected. It is
     * queried on each call, so it reflects the state at that moment, and it needs the fragment to
     * be attached to an activity.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Turns a hex colour into the hue of a default map pin. For "#43a047", red 67, green 160 and
     * blue 71 give max 160, min 67 and delta 93, so hue = 60 × ((71 − 67) / 93 + 2) ≈ 122.6°, a
     * green pin. Saturation and value are discarded. Color.parseColor throws on an unknown string,
     * and every caller here passes a fixed literal.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Copies each reported location into the current coordinates in list order, so the last entry
     * of a batch wins. It updates neither the preferences nor the camera.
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
}
