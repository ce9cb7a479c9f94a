package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.co.pelnero.ataljal.database.DbHelper;
import in.co.pelnero.ataljal.model.GeotaggingModel;
import in.co.pelnero.ataljal.model.NewWellModel;
import in.co.pelnero.ataljal.model.RainfallModel;
import in.co.pelnero.ataljal.model.WellInventoryModel;
import in.co.pelnero.ataljal.services.NetworkSchedulerService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J13: the sync job sends every queued row once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private MainActivity activity;
    private DbHelper db;

    /** Starts the job the way JobScheduler does, then the network comes up. */
    private void runJobAndComeOnline() {
        NetworkSchedulerService service = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        service.onStartJob(null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private String photo(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), jpeg());
        return file.getAbsolutePath();
    }

    @Test
    public void queuedRowsOfEveryKindAreSentWithTheirFilesWhenTheNetworkComesBack() throws Exception {
        grantCamera();
        activity = startWithRegion();
        db = new DbHelper(activity);
        goOffline();

        click(activity.findViewById(R.id.buttonGWM));
        click(activity.findViewById(R.id.floatingActionButtonFilter));
        Dialog form = ShadowDialog.getLatestDialog();
        fillNewWellForm(form, "KA-MB-N90", "Avani Lake");
        click(form.findViewById(R.id.imageNewWell));
        takePhoto(activity);
        click(form.findViewById(R.id.buttonSaveNewWell));
        activity.getSupportFragmentManager().popBackStackImmediate();

        click(activity.findViewById(R.id.buttonSocialMonitoring));
        fillMeeting(activity, "Avani Panchayat Bhavan");
        pickPdfMinutes(activity);
        click(activity.findViewById(R.id.buttonSave));

        // the kinds that have no form in the app, queued as its other code would
        assertTrue(db.insertWellInventory(queued(WellInventoryModel.class, "WellNo", "WI-90", "SiteName", "Avani West", "Datetime", "12-12-2026 10:00:00 AM",
                "Image", photo("inventory.jpg"), "ImageName", "inventory.jpg")));
        assertTrue(db.insertGeoTagging(queued(GeotaggingModel.class, "Sitename", "Avani Percolation Tank",
                "TypeofStructure", "Percolation Tank", "Latitude", "13.1611", "Longitude", "78.3870", "Image1", photo("tank.jpg"), "ImageName1", "tank.jpg")));
        assertTrue(db.insertRainfall(queued(RainfallModel.class, "Sitename", "Avani Gauge Site", "RainGauge", "RG-Avani-2",
                "Rainfall", "21.0", "Image1", photo("gauge1.jpg"), "Image2", photo("gauge2.jpg"))));
        assertEquals(1, db.getNewWellList().size());
        assertEquals(1, db.getSocialMonitoringList().size());

        runJobAndComeOnline();
        waitFor("every queued row sent and deleted", () -> db.getNewWellList().isEmpty() && db.getSocialMonitoringList().isEmpty()
                && db.getWellInventoryList().isEmpty() && db.getGeoTaggingList().isEmpty() && db.getRainfallList().isEmpty());

        assertUploaded(record("wells", "wellid", "KA-MB-N90").optString("image"));
        JSONObject meeting = record("social", "location", "Avani Panchayat Bhavan");
        assertTrue(meeting.optString("minutesofmeeting"), meeting.optString("minutesofmeeting").endsWith("_minutes.pdf"));
        assertUploaded(record("wellinventory", "wellno", "WI-90").optString("image"));
        assertUploaded(record("geotagging", "sitename", "Avani Percolation Tank").optString("image1"));
        JSONObject rainfall = record("rainfall", "sitename", "Avani Gauge Site");
        assertUploaded(rainfall.optString("image1"));
        assertUploaded(rainfall.optString("image2"));
        waitFor("the user log", () -> record("userlog", "action", "Rainfall") != null);
    }

    /**
     * A row as the app's forms queue it: the region, the date and the user's email, every other
     * field "" unless given as name/value pairs; the key stays null so that SQLite assigns it.
     */
    private static <T> T queued(Class<T> type, String... values) throws Exception {
        T model = type.getDeclaredConstructor().newInstance();
        for (Method setter : type.getMethods()) {
            if (setter.getName().startsWith("set") && !setter.getName().toLowerCase().endsWith("id")) {
                setter.invoke(model, "");
            }
        }
        String[] common = {"State", STATE, "District", DISTRICT, "Block", BLOCK, "GramPanchayat", GP, "Date", "12-12-2026", "Email", EMAIL};
        for (String[] pairs : new String[][]{common, values}) {
            for (int i = 0; i < pairs.length; i += 2) {
                try {
                    type.getMethod("set" + pairs[i], String.class).invoke(model, pairs[i + 1]);
                } catch (NoSuchMethodException e) {
                    // not a field of this kind of row
                }
            }
        }
        return model;
    }

    private static void assertUploaded(String path) {
        assertTrue(path, path.startsWith("https://upload.example/files/"));
    }

    @Test
    public void rowsTheServerRefusesStayQueued() throws Exception {
        activity = startWithRegion();
        db = new DbHelper(activity);
        assertTrue(db.insertNewWell(queued(NewWellModel.class, "WellNo", "")));
        File pdf = new File(activity.getCacheDir(), "not-a-photo.jpg");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        assertTrue(db.insertWellInventory(queued(WellInventoryModel.class, "WellNo", "WI-91",
                "Image", pdf.getAbsolutePath(), "ImageName", "not-a-photo.jpg")));

        runJobAndComeOnline();
        waitFor("both refusals", () -> record("userlog", "status", "Data Insertion Unsuccessful") != null
                && record("userlog", "status", "Image Upload not-a-photo.jpg Unsuccessful") != null);
        assertEquals(1, db.getNewWellList().size());
        assertEquals(1, db.getWellInventoryList().size());
        assertNull(record("wellinventory", "wellno", "WI-91"));
    }
}
