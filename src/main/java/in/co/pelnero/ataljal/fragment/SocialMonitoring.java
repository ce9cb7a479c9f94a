/*
 * Collects one community-meeting record (date, place, coordinates, gender counts that must sum to
 * the attendee total, an event type, a photo and a minutes file) and either stores it offline or
 * sends it to the server. onCreateView builds the form, prefills it from the arguments when a
 * record is edited, and validates on Save before submit runs. Online, each upload's success
 * callback starts the next step: photo, then minutes file, then an insert or update post. Camera,
 * gallery, document and location answers come back through onActivityResult and
 * onRequestPermissionsResult, keyed by request codes and the imageCode marker.
 */
package in.co.pelnero.ataljal.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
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
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;

import in.co.pelnero.ataljal.R;
import in.co.pelnero.ataljal.api.Resource;
import in.co.pelnero.ataljal.api.Status;
import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.database.DbHelper;
import in.co.pelnero.ataljal.model.SocialMonitoringModel;
import in.co.pelnero.ataljal.myviewmodel.UploadImgViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialMonitoring extends Fragment implements PickiTCallbacks {
    /**
     * Turns a content Uri from the document picker into a readable file path. It reports back
     * through the four PickiT callback methods at the end of this class, and the last of them sets
     * filepathMOM.
     */
    PickiT pickiT;
    private static final int REQUEST_CAMERA_PERMISSION = 200;

    // variable declarations
    private Button buttonSave, buttonMOM;
    private EditText editTextMale, editTextOthers, editTextFeMale, editTextOtherGender;
    private Spinner spinnerEvent;
    private DbHelper dbHelper;
    private SocialMonitoringModel socialMonitoringModel;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    private LinearLayout linearOthers;
    private int mYear, mMonth, mDay;
    private MyAppPrefsManager myAppPrefsManager;
    /**
     * editTextNoOfAttendees is a TextView here, not an EditText. The three count watchers write
     * the sum into it, and Save reads it and compares it with the total it recomputes.
     */
    private TextView textViewPhotographsFileName,textViewMOMFileName,tvlatitude,tvlongitude,textViewDate,editTextNoOfAttendees;
    private ImageView imageview;
    /**
     * imagePath is the local path of the photo taken with the camera, set when request code 4
     * returns OK; a non-empty value makes submit upload the photo first. serverImagePath is the
     * path the server returned for that photo, or the "image" argument in edit mode, and it is
     * what gets posted as "image".
     */
    private String imagePath="",serverImagePath="";
    /**
     * Local path of a newly chosen minutes file, set from the gallery result or by
     * PickiTonCompleteListener; empty means no new file was picked. submit tests it for known
     * extensions, and the upload chain reads it to choose the endpoint.
     */
    private String filepathMOM="";
    /**
     * Bare file names used in the user-log messages and stored in the offline model. They are cut
     * from the full paths in onActivityResult, saveImage and PickiTonCompleteListener.
     */
    private String photo_filename="";
    private String mom_filename ="";
    /**
     * Server path of the minutes file, filled by a successful minutes upload or, when editing,
     * from the "mom" argument. A non-empty value lets submit accept the form without a new minutes
     * file, and it is posted as "minutesofmeeting".
     */
    private String serverFilePathMom ="";
    private ArrayAdapter eventAdapter;
    /**
     * Text of the selected spinner item, kept current by the spinner listener. Save rejects
     * "Select Event" and asks for a name when it is "Others". It starts empty and stays empty
     * until the listener first fires.
     */
    private String eventSelectedItem ="";
    private EditText editTextLocation;
    /**
     * These are recomputed on each Save click from the three count fields, with an empty field
     * counting as 0. total becomes the attendee count stored in the model and posted.
     */
    private int total = 0;
    private int male = 0;
    private int female = 0;
    private int otherGender = 0;
    UploadImgViewModel viewModel;
    String[] permissions= new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION };
    private static final int PERMISSION_REQUEST_CODE = 1003;
    /**
     * All three strings come from one timestamp taken in onCreateView, so they hold the time the
     * form was opened, not the time of saving. formattedDate is posted as "date" for new records,
     * savedate as "datetime", and logDate goes into every user-log entry.
     */
    String formattedDate="";
    String logDate="";
    String savedate="";
    Geocoder geocoder;
    private String addressLocation="";
    private String imageCode="";
    /**
     * Absolute path of the temp file handed to the camera. onActivityResult reads the photo back
     * from here when request code 4 returns, so it has to be set before the camera intent starts.
     */
    private String currentPhotoPath;
    /**
     * Holds the last camera photo after any EXIF rotation; it is used only to fill the image view.
     */
    Bitmap bitmap;
    public static boolean isKitKat = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    Date currentDate; SimpleDateFormat dateFormat;
    SimpleDateFormat saveDateFormat;

    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Filled from the fused provider's last known location in getLocation and copied into the
     * preferences as strings; nothing else in this class reads them.
     */
    double loclatitude=0.0;
    double locLongitude=0.0;
    /**
     * The same code tags both the location permission request and the location-settings
     * resolution, so onRequestPermissionsResult and onActivityResult each test for it.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1002;
    SimpleDateFormat logDateFormat;
    /**
     * REQUEST_CODE_ASK_PERMISSIONS and STORAGE both equal 1234. GALLERY (123) is the request code
     * of the gallery pick and selects the branch in onActivityResult that takes the chosen image
     * as the minutes file.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1234;
    private final int GALLERY = 123;
    private final int STORAGE = 1234;
    /**
     * Values of the record being edited, copied from the fragment arguments. A non-empty id puts
     * submit and the upload callbacks on the update path; with no arguments id stays empty and a
     * new record is inserted.
     */
    private String date="", image="", attendees="", mom="", gp="", district="", block="", location="", state="", id="";
    /**
     * others holds the name typed for an "Others" event. The spinner listener clears it for any
     * other event, so only "Others" posts a non-empty "otherevent".
     */
    private String femalebundle="", event="", malebundle="", othersbundle="", email="", others="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_participation, container, false);

        // The view model is scoped to this fragment. Each upload method observes the LiveData it
        // returns with the view's lifecycle owner, so those observers are dropped when the view is
        // destroyed.
        viewModel = new ViewModelProvider(this).get(UploadImgViewModel.class);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.actionSocialMonitoring));
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
            isKitKat = true;

        // initialize objects
        progressDialog = new ProgressDialog(getContext());
        // PickiT gets this fragment as its callback target, which is why the class implements
        // PickiTCallbacks.
        pickiT = new PickiT(getContext(), this, getActivity());
        // This dialog is shared: submit shows it, and the upload and post callbacks dismiss it.
        // PickiTonUriReturned replaces the field with a new dialog, so later dismiss calls act on
        // whichever instance the field holds at that moment.
        progressDialog.setTitle("Please Wait...");
        progressDialog.setMessage("While inserting Data...");
        progressDialog.setCancelable(false);
        // One queue serves the insert, update and user-log posts.
        requestQueue = Volley.newRequestQueue(getContext());
        myAppPrefsManager = new MyAppPrefsManager(getContext());
        dbHelper = new DbHelper(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();
        socialMonitoringModel = new SocialMonitoringModel();
        // initialize view elements
        textViewDate = view.findViewById(R.id.textViewDate);
        editTextLocation = view.findViewById(R.id.editTextLocation);
        textViewPhotographsFileName = view.findViewById(R.id.textViewPhotographsFileName);
        textViewMOMFileName = view.findViewById(R.id.textViewMOMFileName);
        editTextNoOfAttendees = view.findViewById(R.id.editTextNoOfAttendees);
        spinnerEvent = view.findViewById(R.id.spinnerEvent);
        tvlatitude = view.findViewById(R.id.latitude);
        tvlongitude = view.findViewById(R.id.longitude);
        editTextMale = view.findViewById(R.id.editTextMale);
        editTextFeMale = view.findViewById(R.id.editTextFemale);
        editTextOtherGender = view.findViewById(R.id.editTextOthergender);
        editTextOthers = view.findViewById(R.id.editTextOthers);
        buttonMOM = view.findViewById(R.id.buttonMOM);
        linearOthers = view.findViewById(R.id.linearOthers);
        buttonSave = view.findViewById(R.id.buttonSave);
        imageview=view.findViewById(R.id.image1);
        // The coordinates shown come from the preferences. A new record posts these text values,
        // while updateData posts the preference values directly.
        tvlatitude.setText(myAppPrefsManager.getLatitude());
        tvlongitude.setText(myAppPrefsManager.getLongitude());

        // Runs before the arguments are read, so in edit mode the stored location overwrites the
        // geocoded one further down.
        getAddress();


        // getDropDownView returns getView, so the open list uses the same row layout and text view
        // as the closed spinner.
        eventAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_dd_item, R.id.simple_spinner_dropdown, getResources().getStringArray(R.array.event)) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView( position, convertView, parent);
            }
        };
        spinnerEvent.setAdapter(eventAdapter);

        // set date in textview
        currentDate = Calendar.getInstance().getTime();

        // "hh" is the 12-hour clock and "a" the AM/PM marker, so 14:05:09 prints as "02:05:09 PM";
        // the toUpperCase calls below keep the marker upper-case. Locale.ENGLISH fixes the digits
        // and marker text whatever the device language is.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        saveDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
        logDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

        formattedDate = dateFormat.format(currentDate).toUpperCase();
        savedate = saveDateFormat.format(currentDate).toUpperCase();
        logDate = logDateFormat.format(currentDate).toUpperCase();

        textViewDate.setText(formattedDate);


        // Arguments mean an existing record is being edited. Every field is prefilled from them,
        // and the server paths of the stored photo and minutes file are kept so that an update can
        // reuse them.
        Bundle args = getArguments();
        if(args!=null) {
            date = args.getString("date");
            image = args.getString("image");
            attendees = args.getString("attendees");
            mom = args.getString("mom");
            gp = args.getString("gp");
            district = args.getString("district");
            block = args.getString("block");
            location = args.getString("location");
            state = args.getString("state");
            id = args.getString("id");
            femalebundle = args.getString("female");
            event = args.getString("event");
            malebundle = args.getString("male");
            othersbundle = args.getString("others");
            email = args.getString("email");

            textViewDate.setText(date);
            editTextLocation.setText(location);

            Log.e("tag_loc",location);

            // ArrayAdapter.getPosition returns the index of the matching string, or -1 when the
            // stored event is not in the event array.
            int eventSelection = eventAdapter.getPosition(event);

            // Shows the free-text row only for "Others" and fills it from the "otherevent"
            // argument.
            if (event.equals("Others")) {
                linearOthers.setVisibility(View.VISIBLE);
                editTextOthers.setText(getArguments().getString("otherevent"));
            } else {
                linearOthers.setVisibility(View.GONE);
            }

            tvlatitude.setText(args.getString("latitude"));
            tvlongitude.setText(args.getString("longitude"));
            spinnerEvent.setSelection(eventSelection);
            editTextMale.setText(malebundle);
            editTextFeMale.setText(femalebundle);
            editTextOtherGender.setText(othersbundle);
            editTextNoOfAttendees.setText(attendees);

            // Seeding serverFilePathMom lets submit pass its minutes-file check on an edit where
            // no new file is chosen.
            if (mom!=null) {
                serverFilePathMom = mom;
                textViewMOMFileName.setText(mom);
            }

            // An empty "image" argument means the record has no photo, so a placeholder icon is
            // shown and serverImagePath stays empty.
            if (!image.equals("")) {
                Glide.with(getActivity()).load(image).into(imageview);
                serverImagePath = image;
            } else {
                imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_image));
            }

        }

        // The three watchers are identical. Each rereads all three count fields, treats an empty
        // one as 0 and writes the sum, or clears the total when all three are empty. For example,
        // 5 male, an empty female field and 2 other give 7. The local total shadows the field of
        // the same name, which changes only on Save.
        editTextMale.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(editTextMale.getText().toString().trim()) && TextUtils.isEmpty(editTextFeMale.getText().toString().trim()) && TextUtils.isEmpty(editTextOtherGender.getText().toString().trim())) {
                    editTextNoOfAttendees.setText("");
                } else {
                    int iMale = TextUtils.isEmpty(editTextMale.getText().toString().trim()) ? 0 : Integer.parseInt(editTextMale.getText().toString().trim());
                    int iFe = TextUtils.isEmpty(editTextFeMale.getText().toString().trim()) ? 0 : Integer.parseInt(editTextFeMale.getText().toString().trim());
                    int iOther = TextUtils.isEmpty(editTextOtherGender.getText().toString().trim()) ? 0 : Integer.parseInt(editTextOtherGender.getText().toString().trim());

                    int total = iMale + iFe + iOther;
                    editTextNoOfAttendees.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same computation as the male watcher, triggered by edits to the female count.
        editTextFeMale.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(editTextMale.getText().toString().trim()) && TextUtils.isEmpty(editTextFeMale.getText().toString().trim()) && TextUtils.isEmpty(editTextOtherGender.getText().toString().trim())) {
                    editTextNoOfAttendees.setText("");
                } else {
                    int iMale = TextUtils.isEmpty(editTextMale.getText().toString().trim()) ? 0 : Integer.parseInt(editTextMale.getText().toString().trim());
                    int iFe = TextUtils.isEmpty(editTextFeMale.getText().toString().trim()) ? 0 : Integer.parseInt(editTextFeMale.getText().toString().trim());
                    int iOther = TextUtils.isEmpty(editTextOtherGender.getText().toString().trim()) ? 0 : Integer.parseInt(editTextOtherGender.getText().toString().trim());

                    int total = iMale + iFe + iOther;

                    editTextNoOfAttendees.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same computation again, triggered by edits to the other-gender count.
        editTextOtherGender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(editTextMale.getText().toString().trim()) && TextUtils.isEmpty(editTextFeMale.getText().toString().trim()) && TextUtils.isEmpty(editTextOtherGender.getText().toString().trim())) {
                    editTextNoOfAttendees.setText("");
                } else {
                    int iMale = TextUtils.isEmpty(editTextMale.getText().toString().trim()) ? 0 : Integer.parseInt(editTextMale.getText().toString().trim());
                    int iFe = TextUtils.isEmpty(editTextFeMale.getText().toString().trim()) ? 0 : Integer.parseInt(editTextFeMale.getText().toString().trim());
                    int iOther = TextUtils.isEmpty(editTextOtherGender.getText().toString().trim()) ? 0 : Integer.parseInt(editTextOtherGender.getText().toString().trim());

                    int total = iMale + iFe + iOther;

                    editTextNoOfAttendees.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Keeps eventSelectedItem in step with the spinner and shows the free-text row only while
        // "Others" is chosen.
        spinnerEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                eventSelectedItem = spinnerEvent.getSelectedItem().toString();

                if (eventSelectedItem.equals("Others")) {
                    linearOthers.setVisibility(View.VISIBLE);
                } else {
                    linearOthers.setVisibility(View.GONE);
                    // Clearing others here makes a record switched away from "Others" post an
                    // empty other-event name.
                    others = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // The minutes button offers a gallery image or a document; both choices end up in
        // filepathMOM.
        buttonMOM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

    // Tapping the image starts the camera. The photo goes into a fresh temp file in the app's own
    // external Pictures folder, handed out through the FileProvider, and request code 4 brings the
    // result back to onActivityResult.
    imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When camera or storage access is missing, this check fires a request with code
                // 101 and returns false. onRequestPermissionsResult then starts the picker chosen
                // by imageCode.
                // "1" marks the camera path, "2" the gallery and "3" the document picker.
                // onRequestPermissionsResult and saveImage branch on these values, so it is set
                // before the check.
                imageCode = "1";
                if (checkAndRequestPermissionsforGallery(getActivity()))
                {

                    // The name prefix is "atal" plus the current milliseconds; createTempFile adds
                    // its own random part between the prefix and the ".jpg" suffix.
                    String imgname= "atal" + new Date().getTime();
                    File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    try {
                        File image = File.createTempFile(imgname,".jpg", storageDir);

                        // keep the path so the captured photo can be read in onActivityResult
                        currentPhotoPath = image.getAbsolutePath();
                        // hand the temp file to the camera app through the content provider
                        Uri photoURI = FileProvider.getUriForFile(getActivity(),
                                "in.co.pelnero.ataljal.fileprovider",
                                image);

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 4);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Save copies the three counts into the model as text, where empty stays empty, and into
        // ints, where empty becomes 0. It then runs the checks below in order; the first failing
        // check shows its message and nothing is sent.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // store all data into model
                if (!editTextMale.getText().toString().trim().equals("")) {
                    socialMonitoringModel.setMaleParticipants(editTextMale.getText().toString().trim());
                    male = Integer.parseInt(editTextMale.getText().toString().trim());
                } else {
                    socialMonitoringModel.setMaleParticipants("");
                    male = 0;
                }

                if (!editTextFeMale.getText().toString().trim().equals("")) {
                    socialMonitoringModel.setFemaleParticipants(editTextFeMale.getText().toString().trim());
                    female = Integer.parseInt(editTextFeMale.getText().toString().trim());
                } else {
                    socialMonitoringModel.setFemaleParticipants("");
                    female = 0;
                }

                if (!editTextOtherGender.getText().toString().trim().equals("")) {
                    otherGender = Integer.parseInt(editTextOtherGender.getText().toString().trim());
                    socialMonitoringModel.setOtherParticipants(editTextOtherGender.getText().toString().trim());
                } else {
                    socialMonitoringModel.setOtherParticipants("");
                    otherGender = 0;
                }

                // For example, 5 male, 3 female and an empty other field give 5 + 3 + 0 = 8.
                total = male + female + otherGender;

                // Category, state, district, block and gram panchayat come from the preferences,
                // not from this form. An empty category gives the message about connecting and
                // choosing a nodal officer.
                if (!myAppPrefsManager.getCategory().equals("")) {
                   if (!myAppPrefsManager.getState().equals("")) {
                       if (!myAppPrefsManager.getDistrict().equals("")) {
                           if (!myAppPrefsManager.getBlock().equals("")) {
                               if (!myAppPrefsManager.getGrampanchayat().equals("")) {
                                   if (!textViewDate.getText().toString().equals("")) {
                                       if (!editTextLocation.getText().toString().trim().equals("")) {
                                           if (!editTextNoOfAttendees.getText().toString().trim().equals("")) {
                                               // At least one of the three counts must be filled
                                               // in.
                                               if (!editTextMale.getText().toString().trim().equals("") || !editTextFeMale.getText().toString().trim().equals("") || !editTextOtherGender.getText().toString().trim().equals("")) {
                                                   // The attendee field is parsed without trimming and
                                                   // compared with the sum just computed; with 5 and 3
                                                   // it must read "8".
                                                   if (total == Integer.parseInt(editTextNoOfAttendees.getText().toString())) {
                                                       if (!eventSelectedItem.equals("Select Event")) {

                                                           // For "Others" a non-empty event name is required
                                                           // and stored in others before submit. For any other
                                                           // event, others keeps the empty value the spinner
                                                           // listener gave it.
                                                           if (eventSelectedItem.equals("Others")) {
                                                               if (!editTextOthers.getText().toString().trim().equals("")) {
                                                                   others = editTextOthers.getText().toString().trim();
                                                                   submit();
                                                               } else {
                                                                   Toast.makeText(getContext(), "Enter Other Event Name", Toast.LENGTH_SHORT).show();
                                                               }
                                                           } else {
                                                               submit();
                                                           }
                                                       } else {
                                                           Toast.makeText(getContext(), "Please Select Event", Toast.LENGTH_SHORT).show();
                                                       }
                                                   } else {
                                                       Toast.makeText(getContext(), "No. of attendees should match with male/female/others participants", Toast.LENGTH_SHORT).show();
                                                   }
                                               } else {
                                                   Toast.makeText(getContext(), "Enter Male /Female /Other Participants", Toast.LENGTH_SHORT).show();
                                               }
                                           } else {
                                               editTextNoOfAttendees.setError("Enter No of Attendees");
                                               editTextNoOfAttendees.requestFocus();
                                           }
                                       } else {
                                           editTextLocation.setError("Enter Location Details");
                                           editTextLocation.requestFocus();
                                       }
                                   } else {
                                       Toast.makeText(getContext(), "Select Date", Toast.LENGTH_SHORT).show();
                                   }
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
               } else {
                   Toast.makeText(getContext(), "Connect Internet and select nodal officer", Toast.LENGTH_SHORT).show();
               }
            }
        });

        return view;
    }

    private void submit() {


        // The minutes check passes when the local path contains one of the four extensions
        // anywhere in its text, or when a server path for the minutes file is already known. A
        // path of "Not found" from getImagePath fails it, and so does an empty path on a new
        // record.
        if (filepathMOM.contains(".pdf") || filepathMOM.contains(".docx") || filepathMOM.contains(".jpeg") || filepathMOM.contains(".jpg") || !serverFilePathMom.equals("")) {
            // The model is filled on both paths. Offline, DbHelper saves it whole; online, its
            // getters feed insertCommunityParticipation and updateData.
            socialMonitoringModel.setState(myAppPrefsManager.getState());
            socialMonitoringModel.setDistrict(myAppPrefsManager.getDistrict());
            socialMonitoringModel.setBlock(myAppPrefsManager.getBlock());
            socialMonitoringModel.setGrampanchayat(myAppPrefsManager.getGrampanchayat());
            socialMonitoringModel.setDate(textViewDate.getText().toString());
            socialMonitoringModel.setLocation(editTextLocation.getText().toString().trim());
            socialMonitoringModel.setLatitude(tvlatitude.getText().toString());
            socialMonitoringModel.setLongitude(tvlongitude.getText().toString());
            socialMonitoringModel.setNoOfAttendees(String.valueOf(total));
            socialMonitoringModel.setEvent(eventSelectedItem);
            socialMonitoringModel.setMom(filepathMOM);
            socialMonitoringModel.setImagePath(imagePath);
            socialMonitoringModel.setEmail(myAppPrefsManager.getUserEmail());
            socialMonitoringModel.setMomFilename(mom_filename);
            socialMonitoringModel.setImageFilename(photo_filename);
            socialMonitoringModel.setDatetime(savedate);
            socialMonitoringModel.setOtherEvent(others);

            // isNetworkAvailable only checks for a connected active network; it does not contact
            // the server.
            if (isNetworkAvailable()) {

                if (!id.equals("") && filepathMOM.equals("")) {
                    if (progressDialog!=null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    // In edit mode with no new MOM file, a new photo goes through insertImage,
                    // which then calls updateData. Without a new photo, updateData is sent at once
                    // with serverFilePathMom and serverImagePath as they stand. An edit with a new
                    // MOM file takes the upload chain below.
                    if (!imagePath.equals("")) {
                        insertImage();
                    } else {
                        updateData(id,socialMonitoringModel.getLocation(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(),
                                socialMonitoringModel.getEvent(),serverImagePath,savedate,others);
                    }



                } else {

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

                    // New records, and edits with a new MOM file, upload in this order: photo, then
                    // MOM file, then insertCommunityParticipation, or updateData for an edit. Each
                    // step starts the next from its own success callback, so a failed upload ends
                    // the chain and nothing is sent.
                    if (!imagePath.equals("")) {
                        insertImage();
                    } else if (!filepathMOM.equals("")) {
                        // The extension is taken from the string form of the file Uri, so a path
                        // ending in ".pdf" gives "pdf", which selects insertPdfFileMOM.
                        File momFile = new File(filepathMOM);
                        Uri selectedFileUri = Uri.fromFile(momFile);
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedFileUri.toString());
                        if (fileExtension.equals("pdf")) {
                            insertPdfFileMOM();
                        } else if (fileExtension.equals("docx")) {
                            insertWordFileMOM();
                        } else if (fileExtension.equals("jpeg") || fileExtension.equals("jpg")) {
                            insertImageMOM();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Please upload valid file For MOM", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            } else {

                // Offline, the dialog covers only the database write. The record is stored with
                // its local file paths and no server paths.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                Log.d("kcr", String.valueOf(socialMonitoringModel));

                // On success, popBackStack closes this form and returns to the previous back-stack
                // entry; on failure the form stays open with its input.
                if (dbHelper.insertSocialMonitoring(socialMonitoringModel)) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Data saved in offline mode and will sync with server once online", Toast.LENGTH_SHORT).show();
                    fragment = new DashBoardFragment();
                    fragmentManager.beginTransaction().remove(fragment).commit();
                    fragmentManager.popBackStack();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(), "Please upload valid file For MOM", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the permission and location-settings checks repeat each time
        // the form returns to the foreground.
        checkLocationPermission();
    }

    /**
     * Without fine location, it asks when Android suggests a rationale, or on the very first try,
     * which the preferences remember; otherwise it goes straight to the settings check. With the
     * permission held, only the settings check runs.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                askPermission();
            } else {
                if (myAppPrefsManager.isFirstTimePermission()) {
                    myAppPrefsManager.setIsFirstTimePermission(false);
                    askPermission();
                } else {
                    displayLocationSettingsRequest(getActivity());
                }
            }
        } else {
            displayLocationSettingsRequest(getActivity());
        }
    }

    /**
     * Asks only for fine location, tagged with the code that onRequestPermissionsResult tests.
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }

    /**
     * Checks whether the device's location settings meet a high-accuracy request. When they do not
     * and Android can resolve it, the system dialog is shown and its answer comes to
     * onActivityResult. When the settings already meet the request, nothing further runs here.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();

        // 10000 ms interval and 5000 ms fastest; these values only describe the request being
        // checked, since no location updates are requested anywhere in this class.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Marks location as required for the app to continue, which changes the wording and
        // buttons of the settings dialog.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(getActivity().getApplicationContext())
                .checkLocationSettings(builder.build());
        result.addOnCompleteListener(task -> {
            // The client served this one check only.
            googleApiClient.disconnect();
            try {
                task.getResult(ApiException.class);
            } catch (ApiException e) {

                // Only RESOLUTION_REQUIRED is handled; other status codes, such as settings that
                // cannot be changed, end without any message.
                switch (e.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {

                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            // Started from this fragment, so the user's answer comes back to its
                            // onActivityResult with LOCATION_PERMISSION_REQUEST_CODE.
                            startIntentSenderForResult(resolvableApiException.getResolution().getIntentSender(), LOCATION_PERMISSION_REQUEST_CODE, null, 0, 0, 0, null);

                        } catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();

                        }
                        break;
                }
            }
        });
    }

    /**
     * The switch handles codes 200 and 1234 and passes any other code to the base class. After it,
     * separate checks handle 101 from the picker permission helper and the location code, so for
     * 101 the base call runs first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 200: a denial of the first permission closes the activity, and a grant starts
            // the picker chosen by imageCode, the same way as the 101 block below.
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(getContext(), "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else if (imageCode.equals("1")) {

                    // This check now finds the permissions held and returns true, so the camera
                    // intent goes out with a fresh temp file.
                    if (checkAndRequestPermissionsforGallery(getActivity())) {

                        String imgname= "atal" + new Date().getTime();
                        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        try {
                            File image = File.createTempFile(imgname,".jpg", storageDir);

                            currentPhotoPath = image.getAbsolutePath();
                            Uri photoURI = FileProvider.getUriForFile(getActivity(), "in.co.pelnero.ataljal.fileprovider", image);

                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 4);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (imageCode.equals("2")) {
                    choosePhotoFromGallary();
                } else if (imageCode.equals("3")) {
                    // The MIME type limits the document picker to PDF files, and its result
                    // returns with request code 556, where PickiT turns the Uri into a path.
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 556);
                }
                break;

            case REQUEST_CODE_ASK_PERMISSIONS:

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getContext(), "Permission Denied",Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        // Code 101 comes from checkAndRequestPermissionsforGallery. Grants are checked again here:
        // if camera or, below Android 10, write-storage access is still missing, the activity
        // finishes. Otherwise the picker recorded in imageCode is started.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "you can't use this app without Camera permission", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "you can't use this app without Storage permission", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                if (imageCode.equals("1")) {

                    if (checkAndRequestPermissionsforGallery(getActivity())) {


                        String imgname= "atal" + new Date().getTime();
                        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        try {
                            File image = File.createTempFile(imgname,".jpg", storageDir);

                            currentPhotoPath = image.getAbsolutePath();
                            Uri photoURI = FileProvider.getUriForFile(getActivity(), "in.co.pelnero.ataljal.fileprovider", image);

                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 4);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (imageCode.equals("2")) {
                    choosePhotoFromGallary();
                } else if (imageCode.equals("3")) {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 556);
                }
            }
        }

        // Location answer: a grant is only logged. A denial asks again while Android still
        // recommends showing a rationale, and otherwise is only logged.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.d("asd","zxc1");
            }
            else if(grantResults[0] == PackageManager.PERMISSION_DENIED){

                if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Log.d("asd","zxc11");
                    askPermission();
                }else{
                    Log.d("asd","zxc111");
                }

            }
        }
    }

    /**
     * Reverse-geocodes the saved coordinates into the location field. Only the first match is
     * used; an IOException from the geocoder, or no match at all, leaves the field unchanged.
     */
    public void getAddress() {
        geocoder = new Geocoder(getContext(), Locale.ENGLISH);
        try {
            List<Address> list = geocoder.getFromLocation(Double.parseDouble(myAppPrefsManager.getLatitude()), Double.parseDouble(myAppPrefsManager.getLongitude()), 1);
            Address address = list.get(0);
            addressLocation = address.getAddressLine(0);
            editTextLocation.setText(addressLocation);
            Log.d("kcr", "lat " + myAppPrefsManager.getLatitude() + ":" + myAppPrefsManager.getLongitude());
            Log.d("kcr", addressLocation);
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Gallery result for the minutes file. The Uri is opened and decoded, then its file path is
       // looked up through MediaStore, and the bare name is cut from that path.
       if (requestCode == GALLERY) {
            if (data != null) {
                    Uri selectedImage = data.getData();
                try {
                    // An unreadable Uri throws when opened and lands in the catch below, which
                    // shows "Failed!" before any path is stored.
                    InputStream momStream = getActivity().getContentResolver().openInputStream(selectedImage);
                    Bitmap bitmap = BitmapFactory.decodeStream(momStream);
                    momStream.close();
                    // getImagePath returns the MediaStore DATA path or "Not found". "Not found"
                    // stays in filepathMOM, and submit's extension check then rejects the form.
                    filepathMOM = getImagePath(getActivity().getApplicationContext(), selectedImage);
                    textViewMOMFileName.setText(filepathMOM);
                    Log.d("kcr", "" + filepathMOM);

                    // From API 26 the name comes from java.nio Path. Below that, the text after
                    // the first "/" is kept, so "/storage/x/a.jpg" gives "storage/x/a.jpg".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Path path = Paths.get(filepathMOM);
                        mom_filename = path.getFileName().toString();
                    } else {
                        mom_filename = filepathMOM.substring(filepathMOM.indexOf("/") + 1);
                    }
                    Log.d("kcr", "" + mom_filename);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kcr", e.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Camera result: on OK, the file at currentPhotoPath becomes imagePath, the photo to
        // upload, and a decoded copy is shown.
        if (requestCode==4) {
            if (resultCode==Activity.RESULT_OK) {

                File imgFile = new  File(currentPhotoPath);

                imagePath = imgFile.getAbsolutePath();
                bitmap = BitmapFactory.decodeFile(currentPhotoPath);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if(bitmap!=null)
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                    // rotate the photo according to its EXIF orientation
                    ExifInterface exifInterface=null;
                    try {
                        exifInterface = new ExifInterface(imagePath);
                        int orientation=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
                        Log.d("EXIF", "Exif: "+orientation);
                        Matrix matrix= new Matrix();
                        if (orientation== ExifInterface.ORIENTATION_ROTATE_90)
                        {
                            matrix.postRotate(90);
                            Log.d("EXIF", "Exif: "+orientation);
                        }
                        else if (orientation==ExifInterface.ORIENTATION_ROTATE_180)
                        {
                            matrix.postRotate(180);
                            Log.d("EXIF", "Exif: "+orientation);
                        }
                        else if (orientation==ExifInterface.ORIENTATION_ROTATE_270)
                        {
                            matrix.postRotate(270);
                            Log.d("EXIF", "Exif: "+orientation);
                        }
                        // Only the displayed bitmap is rotated. The file at imagePath stays as the
                        // camera wrote it, and that file is what insertImage uploads. With no
                        // rotation tag the matrix is the identity, so the copy is unrotated.
                        bitmap= Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix, true);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    imageview.setImageBitmap(bitmap);
                    }


                    // Same name rule as for the minutes file; from API 26 File.getName gives the
                    // last part of the path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        photo_filename = imgFile.getName();
                    } else {
                        photo_filename = imagePath.substring(imagePath.indexOf("/") + 1);
                    }
                }

            // A cancelled capture shows a toast and leaves imagePath as it was.
            if (resultCode==Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Camera Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 556) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("kcrMOMURI", "" + data.getData());

                // getPath reports through the PickiT callbacks, and PickiTonCompleteListener sets
                // filepathMOM and the label. The check below reads filepathMOM as it stands when
                // this call returns.
                pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);


                Log.d("KcrMomFilepath", "" + filepathMOM);

                if (filepathMOM != null && !filepathMOM.equals("")) {
                    Log.d("kcrMOM", "" + filepathMOM);
                    textViewMOMFileName.setText(filepathMOM);
                } else {
                    Log.d("kcrMOM", "null");
                }
            }
            if (resultCode==Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "File Upload Cancelled", Toast.LENGTH_SHORT).show();
            }

        }


        // Answer from the location-settings dialog: acceptance reads the last location. Refusal
        // shows a toast and runs the same settings check again.
        if(requestCode == LOCATION_PERMISSION_REQUEST_CODE) {

            switch (resultCode){

                case Activity.RESULT_OK:
                    getLocation();
                    break;

                case Activity.RESULT_CANCELED:
                    Toast.makeText(getContext(), "Please Enable Location", Toast.LENGTH_SHORT).show();

                    displayLocationSettingsRequest(getContext());
                    break;
                default:

                    break;
            }

        }
    }




    /**
     * When neither location permission is held, fine location is requested with code 1003, and the
     * method still goes on to ask for the last location. That location can be null, for example
     * when no fix has been cached, and then the preferences keep their old values.
     */
    private void getLocation() {

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity().getApplicationContext());
        mFusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(getActivity(), location -> {
                    // Only the preferences are updated. The latitude and longitude text views keep
                    // what they showed when the form opened, and getAddress is not run again.
                    if (location != null) {
                        loclatitude = location.getLatitude();
                        locLongitude = location.getLongitude();

                         myAppPrefsManager.setLatitude(String.valueOf(loclatitude));
                        myAppPrefsManager.setLongitude(String.valueOf(locLongitude));
                    }
                });
    }




    /**
     * Looks up the file path of a content Uri through the MediaStore DATA column, reading only the
     * first row. "Not found" stands for no cursor, no rows or a null value.
     */
    public String getImagePath(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Log.d("kcrMOMProj", "" + proj.length);
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        Log.d("kcrMOMCursor", "" + cursor.toString());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        if (result == null) {
            result = "Not found";
        }
        return result;
    }

    /**
     * Uploads the captured photo as a multipart part named "inputfile" and observes the result,
     * ignoring LOADING states. On success it uploads the minutes file by its extension if one was
     * chosen, or else posts the record: an update when id is set, an insert otherwise.
     */
    private void insertImage() {
        File imgFile= new File(imagePath);
        Log.e("TAG",imgFile.getName());
        Log.e("TAG",imgFile.getPath());
        Log.e("TAG",imgFile.getAbsolutePath());
        MultipartBody.Part body = MultipartBody.Part.createFormData("inputfile", imgFile.getName(), RequestBody.create(imgFile,MediaType.parse("image/*")));

        viewModel.saveImageFileApi(body).observe(getViewLifecycleOwner(), new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> stringResource) {
                if (stringResource!=null)
                {
                    if (stringResource.status== Status.SUCCESS)
                    {
                        // The step goes on only when data is non-null, but the path itself is read
                        // from message, not from data.
                        if (stringResource.data!=null) {
                            Log.e("TAG_path", stringResource.message);

                            // The uploaded photo's path replaces any edit-mode path before the
                            // next step reads serverImagePath.
                            serverImagePath = stringResource.message;

                            // Every upload outcome is also posted to the user log, stamped with
                            // the time the form was opened.
                            insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Image Upload " +photo_filename +" Successful");

                            Log.d("kcr", "" +  serverImagePath);

                            // The minutes extension is checked here by the same rule as in submit.
                            if (!filepathMOM.equals("")) {
                                File momFile = new File(filepathMOM);
                                Uri selectedFileUri=Uri.fromFile(momFile);
                                String fileExtension=MimeTypeMap.getFileExtensionFromUrl(selectedFileUri.toString());

                                if (fileExtension.equals("pdf")) {

                                    insertPdfFileMOM();

                                } else if (fileExtension.equals("docx")) {

                                    insertWordFileMOM();

                                } else if (fileExtension.equals("jpeg") || fileExtension.equals("jpg")) {

                                    insertImageMOM();

                                } else {
                                    Toast.makeText(getContext(), "Please upload valid file For MOM", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                if(!id.equals("")) {

                                    updateData(id,socialMonitoringModel.getLocation(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(),
                                            socialMonitoringModel.getEvent(), serverImagePath, savedate, others);
                                } else {
                                    insertCommunityParticipation(editTextLocation.getText().toString(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(),
                                            serverImagePath, savedate, others);
                                }
                            }
                        }

                        // The dialog is dismissed here even when the chain continues, so the
                        // following upload or post runs with no dialog on screen.
                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                    else if (stringResource.status!=Status.LOADING)
                    {
                        // Any status other than loading or success stops the chain: the message is
                        // shown and nothing further is uploaded or posted.
                        Log.e("TAG",stringResource.message);
                        Toast.makeText(requireContext(), stringResource.message, Toast.LENGTH_SHORT).show();

                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Image Upload " +photo_filename +" Unsuccessful");

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    //api call for pdf
    private void insertPdfFileMOM() {
        File momFile= new File(filepathMOM);
        Log.e("TAG",momFile.getName());
        Log.e("TAG",momFile.getPath());
        Log.e("TAG",momFile.getAbsolutePath());
        MultipartBody.Part body = MultipartBody.Part.createFormData("inputfile", momFile.getName(), RequestBody.create(momFile,MediaType.parse("image/*")));

        viewModel.savePdfFileApi(body).observe(getViewLifecycleOwner(), new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> stringResource) {
                if (stringResource!=null)
                {
                    if (stringResource.status== Status.SUCCESS)
                    {
                        if (stringResource.data!=null) {
                            Log.e("TAG_path", stringResource.message);

                            serverFilePathMom = stringResource.message;

                            insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Pdf file Upload " +mom_filename +" Successful");

                            Log.d("kcr", "" +  serverFilePathMom);

                            // By this point serverImagePath holds the new photo's path from
                            // insertImage, the edit-mode path, or an empty string when there is no
                            // photo.
                            if (!id.equals("")) {

                                updateData(id,socialMonitoringModel.getLocation(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(),
                                        socialMonitoringModel.getEvent(), serverImagePath, savedate, others);
                            } else {
                                insertCommunityParticipation(editTextLocation.getText().toString(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(),
                                        serverImagePath, savedate, others);
                            }
                        }

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                    else if (stringResource.status!=Status.LOADING)
                    {
                        Log.e("TAG",stringResource.message);
                        Toast.makeText(requireContext(), stringResource.message, Toast.LENGTH_SHORT).show();

                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Pdf file Upload " +mom_filename +" Unsuccessful");

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }


    //api call for doc
    private void insertWordFileMOM() {
        // Same flow as insertPdfFileMOM, through the Word-file endpoint, for files whose extension
        // is "docx".
        File momFile= new File(filepathMOM);
        Log.e("TAG",momFile.getName());
        Log.e("TAG",momFile.getPath());
        Log.e("TAG",momFile.getAbsolutePath());
        MultipartBody.Part body = MultipartBody.Part.createFormData("inputfile", momFile.getName(), RequestBody.create(momFile,MediaType.parse("image/*")));

        viewModel.saveWordFileApi(body).observe(getViewLifecycleOwner(), new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> stringResource) {
                if (stringResource!=null)
                {
                    if (stringResource.status== Status.SUCCESS)
                    {
                        if (stringResource.data!=null) {
                            Log.e("TAG_path", stringResource.message);

                            serverFilePathMom = stringResource.message;

                            insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Word file Upload " +mom_filename +" Successful");

                            Log.d("kcr", "" +  serverFilePathMom);

                            if (!id.equals("")) {

                                updateData(id,socialMonitoringModel.getLocation(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(),
                                        socialMonitoringModel.getEvent(), serverImagePath, savedate, others);
                            } else {
                                insertCommunityParticipation(editTextLocation.getText().toString(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(),
                                        serverImagePath, savedate, others);
                            }
                        }

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                    else if (stringResource.status!=Status.LOADING)
                    {
                        Log.e("TAG",stringResource.message);
                        Toast.makeText(requireContext(), stringResource.message, Toast.LENGTH_SHORT).show();

                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Word file Upload " +mom_filename +" Unsuccessful");

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }


    /**
     * Same flow for a jpg or jpeg minutes file, sent through the same image endpoint as the photo.
     * The returned path is stored as the minutes path, not the photo path.
     */
    private void insertImageMOM() {
        File imgFile= new File(filepathMOM);
        Log.e("TAG",imgFile.getName());
        Log.e("TAG",imgFile.getPath());
        Log.e("TAG",imgFile.getAbsolutePath());
        MultipartBody.Part body = MultipartBody.Part.createFormData("inputfile", imgFile.getName(), RequestBody.create(imgFile,MediaType.parse("image/*")));

        viewModel.saveImageFileApi(body).observe(getViewLifecycleOwner(), new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> stringResource) {
                if (stringResource!=null)
                {
                    if (stringResource.status== Status.SUCCESS)
                    {
                        if (stringResource.data!=null) {
                            Log.e("TAG_path", stringResource.message);

                            serverFilePathMom = stringResource.message;

                            insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Image Upload " +mom_filename +" Successful");

                            Log.d("kcr", "" +  serverFilePathMom);

                            if (!id.equals("")) {

                                updateData(id,socialMonitoringModel.getLocation(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(),
                                        socialMonitoringModel.getEvent(), serverImagePath, savedate, others);
                            } else {
                                insertCommunityParticipation(editTextLocation.getText().toString(), socialMonitoringModel.getMaleParticipants(), socialMonitoringModel.getFemaleParticipants(), socialMonitoringModel.getOtherParticipants(), serverFilePathMom, socialMonitoringModel.getNoOfAttendees(), socialMonitoringModel.getEvent(),
                                        serverImagePath, savedate, others);
                            }
                        }

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                    else if (stringResource.status!=Status.LOADING)
                    {
                        Log.e("TAG",stringResource.message);
                        Toast.makeText(requireContext(), stringResource.message, Toast.LENGTH_SHORT).show();

                        insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Image Upload " +mom_filename +" Unsuccessful");

                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a new record as form fields and closes the form on a "success" status. Counts, event,
     * file paths and timestamp come from the arguments. State, district, block, panchayat and
     * email are read from the preferences when Volley builds the request body.
     */
    public void insertCommunityParticipation(final String location, final String male, final String female, final String others, final String mom, final String attendees, final String event, final String imagePath, final String datetime, final String otherEvent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://mobileapi.example/insertsocialmonitoring.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("kcr", response);

                        try {
                            // The reply must be a JSON object with a "status" string; any other
                            // status value is shown as a toast.
                            JSONObject jsonObject = new JSONObject(response);

                            // Only the status "success" counts: the form closes and a log entry is
                            // posted. Any other status is shown, and the form stays open.
                            if (jsonObject.getString("status").equals("success")) {

                                progressDialog.dismiss();

                                insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Data Inserted Successfully");

                                Toast.makeText(getContext(), "Data Saved Successfully", Toast.LENGTH_SHORT).show();

                                fragment = new DashBoardFragment();
                                fragmentManager.beginTransaction().remove(fragment).commit();
                                fragmentManager.popBackStack();

                            } else {
                                Log.d("kcr",jsonObject.getString("status"));
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON, or has no "status" key, only closes the
                            // dialog, and the form stays open.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Log.d("kcr",e.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog and logs. No toast is shown and
                // the form stays filled, so Save can be pressed again.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                Log.d("kcr",""+error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("state", myAppPrefsManager.getState());
                params.put("district", myAppPrefsManager.getDistrict());
                params.put("block", myAppPrefsManager.getBlock());
                params.put("grampanchayat", myAppPrefsManager.getGrampanchayat());
                params.put("location", location);
                // New records post the date formatted when the form opened, not the text of the
                // date field.
                params.put("date", formattedDate);
                params.put("numberofattendees", attendees);
                params.put("male", male);
                params.put("female", female);
                params.put("others", others);
                params.put("event", event);
                params.put("minutesofmeeting", mom);
                params.put("image", imagePath);
                // An insert posts the coordinates shown on screen; updateData posts the preference
                // values instead.
                params.put("latitude",tvlatitude.getText().toString());
                params.put("longitude",tvlongitude.getText().toString());
                params.put("email", myAppPrefsManager.getUserEmail());
                params.put("datetime",datetime);
                params.put("otherevent", otherEvent);


                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Posts an edited record with its id. The fields match the insert post, except that "date"
     * comes from the model and the coordinates from the preferences. A non-success status is shown
     * and logged as a failed update, and the form stays open.
     */
    public void updateData( final String id, final String location, final String male, final String female, final String others, final String mom, final String attendees, final String event,final String imagePath,final String datetime, final String otherEvent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://mobileapi.example/updatesocialmonitoring.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("kcr", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("success")) {

                                progressDialog.dismiss();

                                insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Data updated Successfully");

                                Toast.makeText(getContext(), "Data Saved Successfully", Toast.LENGTH_SHORT).show();

                                fragment = new DashBoardFragment();
                                fragmentManager.beginTransaction().remove(fragment).commit();
                                fragmentManager.popBackStack();

                            } else {
                                Log.d("kcr",jsonObject.getString("status"));
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                                insertUserLog(myAppPrefsManager.getUserEmail(), getIpAddress(), logDate, "Social Monitoring", "Data update failed");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Log.d("kcr",e.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log.d("kcr",""+error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("id", id);
                params.put("state", myAppPrefsManager.getState());
                params.put("district", myAppPrefsManager.getDistrict());
                params.put("block", myAppPrefsManager.getBlock());
                params.put("grampanchayat", myAppPrefsManager.getGrampanchayat());
                params.put("location", location);
                // The meeting's own date, from the form; an edit keeps it.
                params.put("date", socialMonitoringModel.getDate());
                params.put("numberofattendees", attendees);
                params.put("male", male);
                params.put("female", female);
                params.put("others", others);
                params.put("event", event);
                params.put("minutesofmeeting", mom);
                params.put("image", imagePath);
                // These preference values can differ from the text views when getLocation has
                // stored a newer fix after the form opened.
                params.put("latitude", myAppPrefsManager.getLatitude());
                params.put("longitude", myAppPrefsManager.getLongitude());
                params.put("email", myAppPrefsManager.getUserEmail());
                params.put("datetime", datetime);
                params.put("otherevent", otherEvent);

                return params;
            }


        };

        requestQueue.add(stringRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Offers two choices: a gallery image (imageCode "2") or a PDF document (imageCode "3"). Each
     * checks camera and storage permissions first. When the check has to ask,
     * onRequestPermissionsResult starts the same picker once the user answers.
     */
    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Select document from storage",

        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // getContext() here is the hosting activity, which the cast inside the
                            // permission helper requires.
                            case 0:
                                imageCode = "2";
                                if (checkAndRequestPermissionsforGallery(getContext())) {
                                    choosePhotoFromGallary();
                                }
                                break;
                            case 1:
                                imageCode = "3";
                                if (checkAndRequestPermissionsforGallery(getContext())) {
                                Intent intent = new Intent();
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("application/pdf");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(intent, 556);
                            }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Checks the permissions once more, then opens the system gallery. The chosen image comes back
     * with request code GALLERY as the minutes file.
     */
    private void choosePhotoFromGallary() {

        if (checkAndRequestPermissionsforGallery(getActivity())) {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Start the Intent
            startActivityForResult(intent, GALLERY);

        }
    }

    /**
     * Returns true only when CAMERA and, below Android 10, WRITE_EXTERNAL_STORAGE are held.
     * Otherwise it requests the missing ones with code 101 and returns false, and the retry
     * happens in onRequestPermissionsResult. context is cast to Activity.
     */
    private static boolean checkAndRequestPermissionsforGallery(final Context context) {

        int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // check the camera permission
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // From Android 10 on, photos go to the app's own folder and picked files come through
        // their Uri, which needs no storage permission; from Android 13 on, that permission is
        // never granted.
        if (storagePermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Permissions required for app to function
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded
                    .toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }
        return true;
    }


    /**
     * Writes the bitmap as a full-quality JPEG into an "AtalJal" folder under the shared Pictures
     * directory, named "ataljal_" plus the current milliseconds, and asks the media scanner to
     * index it. Returns the file path, or an empty string when writing fails.
     */
    public  String saveImage(Bitmap myBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File atalJalDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AtalJal");
        // have the object build the directory structure, if needed.
        if (!atalJalDirectory.exists()) {

            atalJalDirectory.mkdirs();
        }
        try {
            File f = new File(atalJalDirectory, "ataljal_"+Calendar.getInstance().getTimeInMillis()+".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("kcr", "File Saved::--->" + f.getAbsolutePath());

            // Only the camera marker makes the saved file the photo to upload; for the other
            // markers the path is just returned.
            if (imageCode.equals("1")) {
                imagePath = f.getAbsolutePath();
                textViewPhotographsFileName.setText(imagePath);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    Path p = Paths.get(imagePath);
                    photo_filename = p.getFileName().toString();
                }else{
                    photo_filename = imagePath.substring(imagePath.indexOf("/")+1);
                }
                Log.d("kcr", "" + photo_filename);
            }
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }


    /**
     * A new non-cancellable dialog replaces the shared progressDialog field, so the dismiss calls
     * elsewhere act on this one from now on.
     */
    @Override
    public void PickiTonUriReturned() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Waiting to receive file...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Cancels whatever dialog the shared field holds, if it is showing.
     */
    @Override
    public void PickiTonStartListener() {
        if (progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void PickiTonProgressUpdate(int progress) {
        progressDialog.setProgress(progress);
    }

    /**
     * Receives the resolved path. The three source flags only change the log text; wasSuccessful
     * alone decides whether the path becomes the new minutes file and is shown.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        if (wasDriveFile) {
            Log.d("kcr", "wasDriveFile " + path);
        } else if (wasUnknownProvider) {
            Log.d("kcr", "wasUnknownProvider " + path);
        } else {
            Log.d("kcr", "else " + path);
        }

        if (wasSuccessful) {
            filepathMOM=path;
            textViewMOMFileName.setText(filepathMOM);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Path p = Paths.get(filepathMOM);
                mom_filename = p.getFileName().toString();
            }else{
                // Same name rule as in onActivityResult; below API 26 the text after the first "/"
                // is kept.
                mom_filename = filepathMOM.substring(filepathMOM.indexOf("/")+1);
            }

            Log.d("kcr", mom_filename);

        } else {
            Log.d("kcr", ""+path);
        }
    }

    /**
     * Posts one audit entry (email, device IP text, time, action, outcome) and only logs the
     * reply. Its failure paths still dismiss the shared dialog, although this request runs beside
     * the main upload chain.
     */
    protected void insertUserLog(final String email, final String ipaddress, final String datetime, final String action, final String status) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://mobileapi.example/userlog.jsp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("kcr", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Any status other than "success" is ignored without a message.
                            if (jsonObject.getString("status").equals("success")) {

                                Log.d("kcr",""+ jsonObject.getString("status"));


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("asdf",""+ e.getMessage());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("asdf","volleyerror");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("email", email);
                params.put("ipaddress", ipaddress);
                params.put("datetime", datetime);
                params.put("action", action);
                params.put("status", status);

                return params;
            }

        };

        // 60000 ms timeout, one retry, multiplier 1.0. Volley grows the timeout by timeout ×
        // multiplier on each retry, so the second attempt waits 120000 ms.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(60000,
                        1, 1.0f));

        requestQueue.add(stringRequest);
    }


    // concatenates the site-local addresses of all network interfaces
    private String getIpAddress() {

        // Site-local means the private address ranges. Matching addresses are appended with no
        // separator, so two addresses run together in one string. On a SocketException the
        // exception text is appended, and that text is posted as the IP address.
        String ipAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (addr.isSiteLocalAddress()) {
                        ipAddress = ipAddress + addr.getHostAddress();
                    }

                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
            ipAddress = ipAddress + "Something Wrong! " + ex.toString() + "\n";
        }

        return ipAddress;
    }
}
