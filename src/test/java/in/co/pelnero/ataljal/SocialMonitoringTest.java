/*
 * Exercises the social monitoring meeting form, opened from the dashboard. Online saves are
 * checked on the server side: the photo and the minutes are uploaded, each to its own endpoint and
 * in a fixed order, and the record that follows holds their URLs or names. Offline saves land in
 * the local queue table instead, and the server keeps its two existing records. Other tests walk
 * the form's checks one error at a time, then the location settings dialog, then minutes picked as
 * a gallery image. The shared activity field is set by openForm() or by the test itself before any
 * view is looked up.
 */
package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.database.DbHelper;
import in.co.pelnero.ataljal.fragment.DashBoardFragment;
import in.co.pelnero.ataljal.model.SocialMonitoringModel;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A social monitoring meeting with its photo and minutes file, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class SocialMonitoringTest {

    private MainActivity activity;

    /**
     * Location and camera are granted before the activity starts, so both are already in place
     * when the form opens.
     */
    private void openForm() throws Exception {
        grantLocation(13.1650, 78.3925);
        grantCamera();
        activity = startWithRegion();
        click(activity.findViewById(R.id.buttonSocialMonitoring));
    }

    @Test
    public void meetingWithPhotoAndPdfMinutesUploadsBothThenInserts() throws Exception {
        openForm();
        fillMeeting(activity, "Avani Panchayat Bhavan");
        // The photo is taken through image1; it becomes the imageupload entry expected before the
        // PDF's pdfupload.
        click(activity.findViewById(R.id.image1));
        takePhoto(activity);
        pickPdfMinutes(activity);

        click(activity.findViewById(R.id.buttonSave));
        waitFor("the record", () -> record("social", "location", "Avani Panchayat Bhavan") != null);
        JSONObject meeting = record("social", "location", "Avani Panchayat Bhavan");
        assertEquals("10", meeting.optString("numberofattendees"));
        assertEquals("Gram Sabha", meeting.optString("event"));
        // The image field holds the URL of the uploaded photo rather than a local path.
        assertTrue(meeting.optString("image"), meeting.optString("image").startsWith("https://upload.example/files/"));
        assertTrue(meeting.optString("minutesofmeeting"), meeting.optString("minutesofmeeting").endsWith("_minutes.pdf"));
        // Upload order is fixed: the photo is at index 0 and the minutes PDF at index 1.
        assertEquals("imageupload", records("uploads").get(0).optString("endpoint"));
        assertEquals("pdfupload", records("uploads").get(1).optString("endpoint"));
        waitFor("back on the dashboard", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardFragment);
    }

    @Test
    public void countsFillTheTotalAndEachCheckRefusesWithItsMessage() throws Exception {
        openForm();
        TextView attendees = activity.findViewById(R.id.editTextNoOfAttendees);
        click(activity.findViewById(R.id.buttonSave));
        // With nothing filled in, the first check to fail is the location, shown as a field error
        // rather than a toast.
        assertEquals("Enter Location Details", ((TextView) activity.findViewById(R.id.editTextLocation)).getError().toString());
        type(activity.findViewById(R.id.editTextLocation), "Avani School");
        type(activity.findViewById(R.id.editTextMale), "4");
        type(activity.findViewById(R.id.editTextOthergender), "2");
        // The attendees field is filled from the counts: 4 male plus 2 other gives 6.
        assertEquals("6", attendees.getText().toString());

        // Typing 7 over the computed 6 makes the total disagree with the counts, so the save is
        // refused with the matching toast.
        type(attendees, "7");
        click(activity.findViewById(R.id.buttonSave));
        assertEquals("No. of attendees should match with male/female/others participants", ShadowToast.getTextOfLatestToast());
        type(activity.findViewById(R.id.editTextFemale), "1");
        // Adding 1 female gives 4 + 1 + 2 = 7, so the counts and the total agree again.
        assertEquals("7", attendees.getText().toString());
        click(activity.findViewById(R.id.buttonSave));
        assertEquals("Please Select Event", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinnerEvent)).setSelection(5);
        // Idling lets the spinner's selection take effect before the save. Position 5 is the entry
        // that asks for another event name, as the next toast shows.
        ShadowLooper.idleMainLooper();
        click(activity.findViewById(R.id.buttonSave));
        assertEquals("Enter Other Event Name", ShadowToast.getTextOfLatestToast());
        type(activity.findViewById(R.id.editTextOthers), "Well recharge drive");
        click(activity.findViewById(R.id.buttonSave));
        // With the event named, the only check left is the minutes file, and none has been picked
        // yet.
        assertEquals("Please upload valid file For MOM", ShadowToast.getTextOfLatestToast());

        // a PDF whose name the upload cannot type: refused, and the waiting dialog goes away
        pickPdfMinutes(activity, "officer's minutes.pdf");
        click(activity.findViewById(R.id.buttonSave));
        assertEquals("Please upload valid file For MOM", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No upload was recorded and the server still has only its two social records, so the
        // refused save sent nothing.
        assertTrue(records("uploads").isEmpty());
        assertEquals(2, records("social").size());
    }

    /** With location off, the form offers the settings dialog; once accepted, the new position is read. */
    @Test
    public void acceptingTheLocationSettingsDialogReadsThePosition() throws Exception {
        grantLocation(13.1650, 78.3925);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so the form finds location disabled and starts the
        // settings resolution, which the shadow records as an intent sender request.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity = startWithRegion();
        click(activity.findViewById(R.id.buttonSocialMonitoring));
        ShadowActivity.IntentSenderRequest settings = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull(settings);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A second position is granted before the result comes back. The latitude read afterwards,
        // 13.1712 rather than the first 13.1650, can therefore only come from a reading made after
        // acceptance.
        grantLocation(13.1712, 78.4015);
        // Delivers RESULT_OK with the settings request's own code, as if the user had accepted the
        // dialog.
        shadowOf(activity).callOnActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("13.1712", new MyAppPrefsManager(activity).getLatitude());
    }

    @Test
    public void galleryImageAsMinutesGoesToTheImageUploadWithoutAPhoto() throws Exception {
        openForm();
        fillMeeting(activity, "Avani Panchayat Bhavan");
        // The JPEG goes into MediaStore with an image MIME type, so the picked minutes come from a
        // content URI of a gallery image rather than a PDF.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "minutes.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        assertNotNull(image);
        try (OutputStream out = activity.getContentResolver().openOutputStream(image)) {
            out.write(jpeg());
        }
        // Idling the looper after the pick lets its result be handled before the save is clicked.
        pickMinutes(activity, 0, image);
        ShadowLooper.idleMainLooper();

        click(activity.findViewById(R.id.buttonSave));
        waitFor("the record", () -> record("social", "location", "Avani Panchayat Bhavan") != null);
        JSONObject meeting = record("social", "location", "Avani Panchayat Bhavan");
        // No photo was taken, so image stays empty, and the single upload is the minutes image
        // sent to imageupload.
        assertEquals("", meeting.optString("image"));
        assertTrue(meeting.optString("minutesofmeeting"), meeting.optString("minutesofmeeting").endsWith(".jpg"));
        assertEquals(1, records("uploads").size());
        assertEquals("imageupload", records("uploads").get(0).optString("endpoint"));
    }

    @Test
    public void meetingOfflineIsQueuedInTheLocalDatabase() throws Exception {
        openForm();
        // Going offline after the form has opened makes the save take the local-queue path.
        goOffline();
        fillMeeting(activity, "Avani Panchayat Bhavan");
        pickPdfMinutes(activity);
        click(activity.findViewById(R.id.buttonSave));

        assertEquals("Data saved in offline mode and will sync with server once online", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardFragment);
        // A fresh DbHelper reads the queue table the form wrote to; exactly one row means the save
        // was queued once.
        List<SocialMonitoringModel> queued = new DbHelper(activity).getSocialMonitoringList();
        assertEquals(1, queued.size());
        assertEquals("Avani Panchayat Bhavan", queued.get(0).getLocation());
        assertEquals("10", queued.get(0).getNoOfAttendees());
        // The queued minutes keep a local path ending in the picked file's name, for the sync job
        // to upload later.
        assertTrue(queued.get(0).getMom(), queued.get(0).getMom().endsWith("minutes.pdf"));
        // The server still has only its two records, so nothing was sent.
        assertEquals(2, records("social").size());
    }
}
