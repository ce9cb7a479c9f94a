package in.co.pelnero.ataljal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the user's steps, the device's parts and the server stand-in's records. */
final class AppTestSupport {

    /**
     * Entered by startWithRegion; tests compare prefilled form fields and posted records against
     * these values.
     */
    static final String STATE = "Karnataka", DISTRICT = "Kolar", BLOCK = "Mulbagal", GP = "Avani";
    static final String EMAIL = "officer@example.org";

    private AppTestSupport() {
    }

    /** Starts the app and enters the seeded region on the dashboard. */
    static MainActivity startWithRegion() throws Exception {
        // Reset comes first so records left by an earlier test cannot satisfy a later record
        // lookup.
        resetServer();
        // Each test gets new storage folders; FileProvider keeps the first test's for the process.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened for reflection and read with get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() drives the activity through create, start and resume, so the dashboard's views
        // exist before typing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity.findViewById(R.id.editTextEmail), EMAIL);
        type(activity.findViewById(R.id.editTextState), STATE);
        type(activity.findViewById(R.id.editTextDistrict), DISTRICT);
        type(activity.findViewById(R.id.editTextBlock), BLOCK);
        type(activity.findViewById(R.id.editTextGramPanchayat), GP);
        // click idles the looper, so the save handler has finished when the activity is returned.
        click(activity.findViewById(R.id.buttonSave));
        return activity;
    }

    static void type(View editText, String text) {
        ((EditText) editText).setText(text);
        // Idling after setText lets text watchers and any work they post run before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run until the condition holds, for at most 30 seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time because the awaited work runs on real background
        // threads, not only on the paused main looper.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // The looper is idled before each check so main-thread callbacks posted by background
            // work are delivered; the condition is therefore checked at least once even if it
            // already holds.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // 50 ms pauses give background threads time to progress, about 600 rounds within
                // the 30 seconds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The device: location granted, with a GPS fix. */
    static void grantLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so a check for either permission passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix is stored as the GPS provider's last known location on the shadowed
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Camera only: from Android 10 on, the photos go to the app's own folder, which needs no storage permission. */
    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The device without a network. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityReceiver.isConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Plays the camera app: writes a JPEG to the file the app asked for and returns RESULT_OK. */
    static void takePhoto(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each
        // photo consumes one started camera request; any other action fails the assertion.
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written through the content resolver to the output URI the app itself passed
        // to the camera.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(jpeg());
        }
        // The result carries no data Intent, so the app has to read the photo from the output file
        // it supplied.
        shadow.receiveResult(intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An 8×8 image of type TYPE_INT_RGB starts all black; ImageIO encodes it as a small valid
        // JPEG.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        return bytes.toByteArray();
    }

    /** Fills the new-well form completely: source Government, type Dug Well. */
    static void fillNewWellForm(Dialog form, String wellNo, String site) {
        type(form.findViewById(R.id.editTextWellNo), wellNo);
        type(form.findViewById(R.id.editTextSiteNameNewWell), site);
        ((Spinner) form.findViewById(R.id.spinnerSourceNewWell)).setSelection(1);
        type(form.findViewById(R.id.editTextWaterLevelNewWell), "9.0");
        ((Spinner) form.findViewById(R.id.spinnerTypeOfWellNewWell)).setSelection(1);
        // One idle after both spinner changes lets their selection listeners run.
        ShadowLooper.idleMainLooper();
    }

    /** Fills the social monitoring form: 4 + 5 + 1 attendees at a Gram Sabha. */
    static void fillMeeting(Activity activity, String location) {
        type(activity.findViewById(R.id.editTextLocation), location);
        type(activity.findViewById(R.id.editTextMale), "4");
        type(activity.findViewById(R.id.editTextFemale), "5");
        type(activity.findViewById(R.id.editTextOthergender), "1");
        ((Spinner) activity.findViewById(R.id.spinnerEvent)).setSelection(1);
        ShadowLooper.idleMainLooper();
    }

    /** Picks the minutes through the "Minutes of Meeting" button: 0 gallery, 1 document. */
    static void pickMinutes(Activity activity, int choice, Uri picked) {
        click(activity.findViewById(R.id.buttonMOM));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returns without waiting; any copying the app does with the picked file happens later,
        // which is why pickPdfMinutes waits on the file name label.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Plays the document picker with a PDF and waits until PickiT has copied it. */
    static void pickPdfMinutes(Activity activity) throws Exception {
        pickPdfMinutes(activity, "minutes.pdf");
    }

    static void pickPdfMinutes(Activity activity, String name) throws Exception {
        // FileProvider.getUriForFile below throws unless the file lies under a root configured for
        // that authority, so the file is placed in the app's external Pictures folder.
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // Only the header marks it as a PDF; the rest is plain text, enough for code that goes by
        // type or name.
        Files.write(pdf.toPath(), "%PDF-1.4 minutes of the gram sabha".getBytes(StandardCharsets.US_ASCII));
        pickMinutes(activity, 1, FileProvider.getUriForFile(activity, "in.co.pelnero.ataljal.fileprovider", pdf));
        TextView momName = activity.findViewById(R.id.textViewMOMFileName);
        // The label ending with the file name is the sign that the copy has finished; a name that
        // is a suffix of another name would match early.
        waitFor("the minutes file", () -> momName.getText().toString().endsWith(name));
    }

    /** The map stand-in's marker views. */
    static List<View> pins(ViewGroup map) {
        List<View> pins = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() != null) {
                pins.add(map.getChildAt(i));
            }
        }
        return pins;
    }

    /** A table the server stand-in keeps (wells, readings, rainfall, social, wellinventory, geotagging, userlog, uploads). */
    static List<JSONObject> records(String table) {
        try {
            JSONArray rows = new JSONArray(server("GET", "/_records/" + table, null));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                list.add(rows.getJSONObject(i));
            }
            return list;
        } catch (Exception e) {
            // Any failure, including a malformed response, fails the calling test.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first row whose field equals value, or null. optString yields "" for a missing
     * field, so searching for "" also matches rows without the field.
     */
    static JSONObject record(String table, String key, String value) {
        for (JSONObject row : records(table)) {
            if (value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    static void resetServer() {
        server("POST", "/_reset", null);
    }

    /** A record another user sent: a form post to one of the server's pages. */
    static void post(String page, String form) {
        server("POST", page, form);
    }

    private static String server(String method, String path, String form) {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://mobileapi.example" + path).openConnection();
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                // The form is sent as raw UTF-8 bytes, and setting DoOutput makes the request
                // carry a body.
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an error status, so a 4xx or 5xx reply fails the test
            // through the catch below.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError("server stand-in: " + e, e);
        }
    }
}
