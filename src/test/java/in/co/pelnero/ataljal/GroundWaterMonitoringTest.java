package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.database.DbHelper;
import in.co.pelnero.ataljal.model.GWMStations;
import in.co.pelnero.ataljal.model.NewWellModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The block's wells on the map, their popups, a reading and a new well, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class GroundWaterMonitoringTest {

    /**
     * Set by openMap, or by tests that open the map themselves; map is the map view whose children
     * are the pins.
     */
    private MainActivity activity;
    private ViewGroup map;

    private void openMap() throws Exception {
        // The fix is granted before launch so the app has both permission and location when the
        // map opens; 13.1650 later appears as the string "13.165".
        grantLocation(13.1650, 78.3925);
        activity = startWithRegion();
        click(activity.findViewById(R.id.buttonGWM));
        map = activity.findViewById(R.id.map);
        // the block's four wells and the current location
        waitFor("markers", () -> pins(map).size() == 5);
    }

    /**
     * Scans every pin and keeps the last match; the current-location pin is skipped because its
     * tag is not a GWMStations. A missing well fails with its id as the message.
     */
    private View pin(String wellId) {
        View found = null;
        for (View pin : pins(map)) {
            Object tag = ((Marker) pin.getTag()).getTag();
            if (tag instanceof GWMStations && ((GWMStations) tag).getWellId().equals(wellId)) {
                found = pin;
            }
        }
        assertNotNull(wellId, found);
        return found;
    }

    private static float hue(View pin) {
        return ((Marker) pin.getTag()).getHue();
    }

    @Test
    public void mapShowsTheBlocksWellsByKindAndTheCurrentLocation() throws Exception {
        openMap();
        // Existing wells 001 and 003 share one hue and the new well N01 another, each within 0.5
        // of the expected value.
        assertEquals(122.6f, hue(pin("KA-MB-001")), 0.5f);
        assertEquals(122.6f, hue(pin("KA-MB-003")), 0.5f);
        assertEquals(64.2f, hue(pin("KA-MB-N01")), 0.5f);
        int here = 0;
        for (View pin : pins(map)) {
            // The current-location pin is found by its title; exactly one must exist, placed at
            // the granted latitude.
            if ("current location".equals(((Marker) pin.getTag()).getTitle())) {
                here++;
                assertEquals(13.1650, ((Marker) pin.getTag()).getPosition().latitude, 1e-9);
            }
        }
        assertEquals(1, here);
        // The latitude is stored as the string of the double, 13.1650 becoming "13.165".
        assertEquals("13.165", new MyAppPrefsManager(activity).getLatitude());
    }

    @Test
    public void withoutLocationPermissionTheWellsStillLoadAndTheAppAsksForIt() throws Exception {
        // No grantLocation here, so only the four wells appear and no current-location pin.
        activity = startWithRegion();
        click(activity.findViewById(R.id.buttonGWM));
        map = activity.findViewById(R.id.map);
        waitFor("the block's wells", () -> pins(map).size() == 4);
        // The last permission request must include fine location.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        click(pin("KA-MB-001"));
        assertEquals("KA-MB-001", text(ShadowDialog.getLatestDialog(), R.id.textViewWellId));
    }

    @Test
    public void tappingAWellOpensThePopupOfItsKind() throws Exception {
        openMap();
        click(pin("KA-MB-001"));
        Dialog existing = ShadowDialog.getLatestDialog();
        // Only the existing-well popup has a title view; the new-well popup checked below lacks it
        // but reuses the same site and type ids.
        assertNotNull(existing.findViewById(R.id.textViewTitle));
        assertEquals("KA-MB-001", text(existing, R.id.textViewWellId));
        assertEquals("Avani Temple", text(existing, R.id.textViewSiteNameExistingWell));
        assertEquals("7.45", text(existing, R.id.textViewPremonsoonExistingWell));
        click(existing.findViewById(R.id.close));

        click(pin("KA-MB-N01"));
        Dialog newWell = ShadowDialog.getLatestDialog();
        assertNull(newWell.findViewById(R.id.textViewTitle));
        assertEquals("Avani Farm", text(newWell, R.id.textViewSiteNameExistingWell));
        assertEquals("Tube Well", text(newWell, R.id.textViewTypeOfWellExistingWell));
    }

    @Test
    public void readingWithPhotoUploadsItFirstAndReloadsTheMarkers() throws Exception {
        grantCamera();
        openMap();
        click(pin("KA-MB-002"));
        Dialog popup = ShadowDialog.getLatestDialog();
        // Tapping the water-level label opens the reading section; the camera button is used after
        // that.
        click(popup.findViewById(R.id.textViewWateLevel));
        click(popup.findViewById(R.id.image));
        takePhoto(activity);
        type(popup.findViewById(R.id.editTextWaterLevelExistingWell), "8.25");
        click(popup.findViewById(R.id.buttonUpdateExistingWell));

        waitFor("the reading", () -> record("readings", "wellid", "KA-MB-002") != null);
        JSONObject reading = record("readings", "wellid", "KA-MB-002");
        assertEquals("8.25", reading.optString("groundwaterlevel"));
        assertEquals(EMAIL, reading.optString("email"));
        String image = reading.optString("image");
        // The photo is uploaded before the reading is posted, and the same uploaded path is also
        // stored on the well's record.
        assertTrue(image, image.startsWith("https://upload.example/files/"));
        assertEquals(image, record("wells", "wellid", "KA-MB-002").optString("image"));
        // Reloading shows up as the pin count reaching 9, up from the 5 openMap waited for.
        waitFor("popup closed and markers reloaded", () -> !popup.isShowing() && pins(map).size() == 9);

        // the next well's reading, without a photo of its own, goes without one
        click(pin("KA-MB-001"));
        Dialog next = ShadowDialog.getLatestDialog();
        click(next.findViewById(R.id.textViewWateLevel));
        type(next.findViewById(R.id.editTextWaterLevelExistingWell), "6.0");
        click(next.findViewById(R.id.buttonUpdateExistingWell));
        waitFor("the second reading", () -> record("readings", "wellid", "KA-MB-001") != null);
        // An empty image and a single upload show the previous well's photo was not reused.
        assertEquals("", record("readings", "wellid", "KA-MB-001").optString("image"));
        assertEquals(1, records("uploads").size());
    }

    @Test
    public void readingNeedsTheOpenSectionAndALevelAndGoesWithoutPhotoWhenNoneWasTaken() throws Exception {
        openMap();
        click(pin("KA-MB-001"));
        Dialog popup = ShadowDialog.getLatestDialog();
        // With the reading section still closed, this save posts nothing and sets no error.
        click(popup.findViewById(R.id.buttonUpdateExistingWell));
        click(popup.findViewById(R.id.textViewWateLevel));
        click(popup.findViewById(R.id.buttonUpdateExistingWell));
        // Once the section is open, an empty level is rejected with an error on the field and
        // nothing is posted.
        assertEquals("Enter Water Level Data", ((TextView) popup.findViewById(R.id.editTextWaterLevelExistingWell)).getError().toString());
        assertTrue(records("readings").isEmpty());

        type(popup.findViewById(R.id.editTextWaterLevelExistingWell), "6.5");
        click(popup.findViewById(R.id.buttonUpdateExistingWell));
        waitFor("the reading", () -> record("readings", "wellid", "KA-MB-001") != null);
        assertEquals("6.5", record("readings", "wellid", "KA-MB-001").optString("groundwaterlevel"));
        assertEquals("", record("readings", "wellid", "KA-MB-001").optString("image"));
        // Without a photo, the reading is posted with an empty image and no upload is made.
        assertTrue(records("uploads").isEmpty());
        waitFor("popup closed", () -> !popup.isShowing());
    }

    @Test
    public void newWellFormChecksInFormOrderThenRegistersTheWell() throws Exception {
        openMap();
        click(activity.findViewById(R.id.floatingActionButtonFilter));
        Dialog form = ShadowDialog.getLatestDialog();
        // The form is prefilled with the location's latitude and the saved block and Gram
        // Panchayat.
        assertEquals("13.165", text(form, R.id.editTextLatitudeNewWell));
        assertEquals(BLOCK, text(form, R.id.editTextBlockNewWell));
        assertEquals(GP, text(form, R.id.editTextGPNewWell));

        View save = form.findViewById(R.id.buttonSaveNewWell);
        // Each save stops at the first missing field in form order: text fields get an error and
        // unset spinners a toast, until all five are filled.
        click(save);
        assertEquals("Enter Well No..", error(form, R.id.editTextWellNo));
        type(form.findViewById(R.id.editTextWellNo), "KA-MB-N77");
        click(save);
        assertEquals("Enter Site/Village Name..", error(form, R.id.editTextSiteNameNewWell));
        type(form.findViewById(R.id.editTextSiteNameNewWell), "Avani Orchard");
        click(save);
        assertEquals("Select Ownership Type", ShadowToast.getTextOfLatestToast());
        // Position 2 of the source spinner is recorded as Private, as asserted below.
        select(form, R.id.spinnerSourceNewWell, 2);
        click(save);
        assertEquals("Enter Water Level..", error(form, R.id.editTextWaterLevelNewWell));
        type(form.findViewById(R.id.editTextWaterLevelNewWell), "11.4");
        click(save);
        assertEquals("Select Type of Well", ShadowToast.getTextOfLatestToast());
        // Nothing is posted while any check still fails.
        assertNull(record("wells", "wellid", "KA-MB-N77"));
        // Position 2 of the well-type spinner is recorded as Bore Well.
        select(form, R.id.spinnerTypeOfWellNewWell, 2);
        click(save);

        waitFor("the new well", () -> record("wells", "wellid", "KA-MB-N77") != null);
        JSONObject well = record("wells", "wellid", "KA-MB-N77");
        assertEquals("Avani Orchard", well.optString("sitename"));
        assertEquals("Private", well.optString("source"));
        assertEquals("Bore Well", well.optString("typeofwell"));
        assertEquals("13.165", well.optString("latitude"));
        // A well registered through this form is stored with the well field set to "new".
        assertEquals("new", well.optString("well"));
        assertEquals("11.4", record("readings", "wellid", "KA-MB-N77").optString("groundwaterlevel"));
        // hasPin is used instead of pin because pin would fail before the marker appears.
        waitFor("form closed and the new well on the map", () -> !form.isShowing() && hasPin("KA-MB-N77"));
    }

    @Test
    public void newWellWithPhotoIsRegisteredWithTheUploadedPath() throws Exception {
        grantCamera();
        openMap();
        click(activity.findViewById(R.id.floatingActionButtonFilter));
        Dialog form = ShadowDialog.getLatestDialog();
        fillNewWellForm(form, "KA-MB-N78", "Avani Grove");
        click(form.findViewById(R.id.imageNewWell));
        takePhoto(activity);
        click(form.findViewById(R.id.buttonSaveNewWell));

        waitFor("the new well", () -> record("wells", "wellid", "KA-MB-N78") != null);
        String image = record("wells", "wellid", "KA-MB-N78").optString("image");
        assertTrue(image, image.startsWith("https://upload.example/files/"));
        // The new well's photo goes through the imageupload endpoint, as the first recorded
        // upload.
        assertEquals("imageupload", records("uploads").get(0).optString("endpoint"));
        waitFor("form closed", () -> !form.isShowing());

        // the next new well, without a photo of its own, goes without one
        click(activity.findViewById(R.id.floatingActionButtonFilter));
        Dialog next = ShadowDialog.getLatestDialog();
        fillNewWellForm(next, "KA-MB-N80", "Avani Lane");
        click(next.findViewById(R.id.buttonSaveNewWell));
        waitFor("the second new well", () -> record("wells", "wellid", "KA-MB-N80") != null);
        assertEquals("", record("wells", "wellid", "KA-MB-N80").optString("image"));
        // The second new well adds no upload, so the count stays at 1.
        assertEquals(1, records("uploads").size());
    }

    @Test
    public void newWellOfflineIsQueuedInTheLocalDatabase() throws Exception {
        activity = startWithRegion();
        // The network is cut after the region is saved, so only the map screen and later steps see
        // it offline.
        goOffline();
        click(activity.findViewById(R.id.buttonGWM));
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.floatingActionButtonFilter));
        Dialog form = ShadowDialog.getLatestDialog();
        fillNewWellForm(form, "KA-MB-N79", "Avani Ridge");
        click(form.findViewById(R.id.buttonSaveNewWell));

        // Offline, the save closes the form and reports queuing instead of posting.
        assertEquals("Data saved in offline mode and will sync with server once online", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        // The well is queued in the local database with the saved Gram Panchayat and an empty
        // image, and nothing reaches the server.
        List<NewWellModel> queued = new DbHelper(activity).getNewWellList();
        assertEquals(1, queued.size());
        assertEquals("KA-MB-N79", queued.get(0).getWellNo());
        assertEquals("Avani Ridge", queued.get(0).getVillageName());
        assertEquals(GP, queued.get(0).getGramPanchayat());
        assertEquals("", queued.get(0).getImage());
        assertNull(record("wells", "wellid", "KA-MB-N79"));
    }

    /**
     * Same match as pin, but returns false instead of failing, so it can be polled by waitFor.
     */
    private boolean hasPin(String wellId) {
        for (View pin : pins(map)) {
            Object tag = ((Marker) pin.getTag()).getTag();
            if (tag instanceof GWMStations && ((GWMStations) tag).getWellId().equals(wellId)) {
                return true;
            }
        }
        return false;
    }

    private static void select(Dialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection listener run before the next click.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field has no error, so assertions can compare it directly with the
     * expected text.
     */
    private static String error(Dialog dialog, int id) {
        CharSequence error = ((TextView) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
