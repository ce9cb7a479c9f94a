/*
 * Queues rows of five kinds in the local database, starts NetworkSchedulerService the way
 * JobScheduler does, simulates the network coming back, and checks what reaches the server.
 * runJobAndComeOnline() is the shared trigger. It creates the service, calls onStartJob, marks
 * Wi-Fi connected and sends a connectivity broadcast. Rows come either from real forms filled
 * while offline or from queued(), which builds model objects by reflection. The tests then wait
 * until the queue tables are empty and read the server's records to check each stored file URL or
 * name, that no row is sent twice, and that refused rows stay queued.
 */
package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import in.co.pelnero.ataljal.model.SocialMonitoringModel;
import in.co.pelnero.ataljal.model.WellInventoryModel;
import in.co.pelnero.ataljal.services.NetworkSchedulerService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The sync job sends every queued row once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    /**
     * Set at the start of each test; photo(), meeting() and runJobAndComeOnline() all read it.
     */
    private MainActivity activity;
    private DbHelper db;

    /** Starts the job the way JobScheduler does, then the network comes up. */
    private void runJobAndComeOnline() {
        // onStartJob is called with null in place of JobParameters, and every test here relies on
        // the job starting without them.
        NetworkSchedulerService service = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        service.onStartJob(null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is only switched on after the job has started, so the change and its
        // broadcast happen while the job is running.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Writes the bytes from jpeg() to a cache file and returns its absolute path, which queued
     * rows carry as their photo.
     */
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
        // Offline from here on, so both forms below queue their rows instead of sending them.
        goOffline();

        click(activity.findViewById(R.id.buttonGWM));
        click(activity.findViewById(R.id.floatingActionButtonFilter));
        Dialog form = ShadowDialog.getLatestDialog();
        // The new-well form is a dialog opened from the GWM screen's filter button; its photo is
        // taken before saving.
        fillNewWellForm(form, "KA-MB-N90", "Avani Lake");
        click(form.findViewById(R.id.imageNewWell));
        takePhoto(activity);
        click(form.findViewById(R.id.buttonSaveNewWell));
        // Popping returns to the dashboard so that the social monitoring button can be clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();

        click(activity.findViewById(R.id.buttonSocialMonitoring));
        fillMeeting(activity, "Avani Panchayat Bhavan");
        pickPdfMinutes(activity);
        click(activity.findViewById(R.id.buttonSave));

        // the kinds that have no form in the app, queued as its other code would
        assertTrue(db.insertWellInventory(queued(WellInventoryModel.class, "WellNo", "WI-90", "SiteName", "Avani West", "Datetime", "12-12-2026 10:00:00 AM",
                "OwnerName", "M. Naik", "Image", photo("inventory.jpg"), "ImageName", "inventory.jpg")));
        assertTrue(db.insertGeoTagging(queued(GeotaggingModel.class, "Sitename", "Avani Percolation Tank",
                "TypeofStructure", "Percolation Tank", "Latitude", "13.1611", "Longitude", "78.3870", "Image1", photo("tank.jpg"), "ImageName1", "tank.jpg")));
        assertTrue(db.insertRainfall(queued(RainfallModel.class, "Sitename", "Avani Gauge Site", "RainGauge", "RG-Avani-2",
                "Rainfall", "21.0", "Image1", photo("gauge1.jpg"), "Image2", photo("gauge2.jpg"))));
        // One queued row from each of the two forms shows that both queued their rows rather than
        // sending them.
        assertEquals(1, db.getNewWellList().size());
        assertEquals(1, db.getSocialMonitoringList().size());

        runJobAndComeOnline();
        // The wait ends only when all five queue tables are empty, each row having been sent and
        // deleted.
        waitFor("every queued row sent and deleted", () -> db.getNewWellList().isEmpty() && db.getSocialMonitoringList().isEmpty()
                && db.getWellInventoryList().isEmpty() && db.getGeoTaggingList().isEmpty() && db.getRainfallList().isEmpty());

        // Each photo field on the server holds an upload URL rather than the local path that was
        // queued.
        assertUploaded(record("wells", "wellid", "KA-MB-N90").optString("image"));
        JSONObject meeting = record("social", "location", "Avani Panchayat Bhavan");
        assertTrue(meeting.optString("minutesofmeeting"), meeting.optString("minutesofmeeting").endsWith("_minutes.pdf"));
        assertUploaded(record("wellinventory", "wellno", "WI-90").optString("image"));
        assertUploaded(record("geotagging", "sitename", "Avani Percolation Tank").optString("image1"));
        JSONObject rainfall = record("rainfall", "sitename", "Avani Gauge Site");
        assertUploaded(rainfall.optString("image1"));
        assertUploaded(rainfall.optString("image2"));
        // The rainfall user-log entry is awaited on its own, since an empty queue does not by
        // itself show that it was written.
        waitFor("the user log", () -> record("userlog", "action", "Rainfall") != null);
        // the owner's name stays out of the system log, on the way in and on the way out
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every captured log message is scanned for the owner name queued with the inventory
            // row.
            assertFalse(item.msg, item.msg.contains("M. Naik"));
        }
    }

    /**
     * Each row is sent once, with its own files and no other row's, whatever order the answers
     * come in and however many passes the job makes.
     */
    @Test
    public void eachQueuedRowIsSentOnceWithItsOwnFiles() throws Exception {
        activity = startWithRegion();
        db = new DbHelper(activity);
        // the first row is sent and deleted while the second one's large photo is still uploading
        assertTrue(db.insertWellInventory(inventory("WI-A", "")));
        String large = photo("b.jpg");
        // The JPEG bytes come first, so the file still starts as an image; the 3,000,000 appended
        // zero bytes only make it large.
        Files.write(Paths.get(large), new byte[3_000_000], StandardOpenOption.APPEND);
        assertTrue(db.insertWellInventory(inventory("WI-B", large)));
        // rainfall rows with both photos, with the first only, with the second only
        for (int n = 1; n <= 4; n++) {
            // With these conditions, n = 1 and 2 get both photos. For n = 3, Image2 is empty
            // because n != 3 fails. For n = 4, Image1 is empty because n < 4 fails.
            assertTrue(db.insertRainfall(queued(RainfallModel.class, "Sitename", "Avani Gauge " + n, "RainGauge", "RG-" + n, "Rainfall", n + ".5",
                    "Image1", n < 4 ? photo("r" + n + "a.jpg") : "", "Image2", n != 3 ? photo("r" + n + "b.jpg") : "")));
        }
        assertTrue(db.insertGeoTagging(tank("Avani Tank", photo("g1a.jpg"), photo("g1b.jpg"))));
        // two wells saved with the same photo file
        String shared = photo("shared.jpg");
        // Both wells point at the same file path; later checks expect exactly one server record
        // for each well.
        assertTrue(db.insertNewWell(well("N-1", shared)));
        assertTrue(db.insertNewWell(well("N-2", shared)));
        assertTrue(db.insertSocialMonitoring(meeting("Avani Library", photo("s1.jpg"), "minutes.pdf")));

        runJobAndComeOnline();
        // The first pass must empty every queue table before the next rows are added.
        waitFor("the first pass", this::queueEmpty);

        // the next connectivity change, in the same job: rows without photos
        assertTrue(db.insertWellInventory(inventory("WI-C", "")));
        assertTrue(db.insertGeoTagging(tank("Avani Pond", "", "")));
        // minutes photographed as a .jpeg, as the form allows
        assertTrue(db.insertSocialMonitoring(meeting("Avani Temple", "", "minutes.jpeg")));
        // A second broadcast, without starting the service again, drives the second pass in the
        // same job.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the second pass", this::queueEmpty);

        // WI-A was queued without a photo and keeps an empty image on the server.
        assertEquals("", record("wellinventory", "wellno", "WI-A").optString("image"));
        // WI-B's stored name ends in _b.jpg, its own file, even though WI-A finished first.
        assertTrue(record("wellinventory", "wellno", "WI-B").optString("image").endsWith("_b.jpg"));
        for (int n = 1; n <= 4; n++) {
            JSONObject rainfall = record("rainfall", "raingauge", "RG-" + n);
            // For n < 4, image1 ends in _r<n>a.jpg, otherwise it is empty. For n != 3, image2 ends
            // in _r<n>b.jpg, otherwise it is empty. So RG-3 has only image1 and RG-4 only image2.
            assertTrue(rainfall.optString("image1"), n < 4 ? rainfall.optString("image1").endsWith("_r" + n + "a.jpg") : rainfall.optString("image1").isEmpty());
            assertTrue(rainfall.optString("image2"), n != 3 ? rainfall.optString("image2").endsWith("_r" + n + "b.jpg") : rainfall.optString("image2").isEmpty());
        }
        assertTrue(record("geotagging", "sitename", "Avani Tank").optString("image2").endsWith("_g1b.jpg"));
        // Exactly one record per well, even though both wells were queued with the same photo.
        assertEquals(1, count("wells", "wellid", "N-1"));
        assertEquals(1, count("wells", "wellid", "N-2"));
        assertTrue(record("social", "location", "Avani Library").optString("image").endsWith("_s1.jpg"));
        assertEquals("", record("wellinventory", "wellno", "WI-C").optString("image"));
        assertEquals("", record("geotagging", "sitename", "Avani Pond").optString("image1"));
        assertEquals("", record("geotagging", "sitename", "Avani Pond").optString("image2"));
        assertEquals("", record("social", "location", "Avani Temple").optString("image"));
        // Minutes given as a .jpeg are sent and stored under their own name.
        assertTrue(record("social", "location", "Avani Temple").optString("minutesofmeeting").endsWith("_minutes.jpeg"));
    }

    @Test
    public void aConnectivityChangeWhileRowsAreInFlightSendsNoRowTwice() throws Exception {
        activity = startWithRegion();
        db = new DbHelper(activity);
        // A single row without a photo; the broadcast straight after runJobAndComeOnline makes a
        // second connectivity change while that row is being sent.
        assertTrue(db.insertNewWell(well("N-3", "")));
        runJobAndComeOnline();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wait also covers the GWM Stations user-log entry, so the count below runs only after
        // the send has been logged.
        waitFor("the row sent and logged", () -> db.getNewWellList().isEmpty() && record("userlog", "action", "GWM Stations") != null);
        assertEquals(1, count("wells", "wellid", "N-3"));
    }

    private boolean queueEmpty() {
        return db.getNewWellList().isEmpty() && db.getSocialMonitoringList().isEmpty() && db.getWellInventoryList().isEmpty()
                && db.getGeoTaggingList().isEmpty() && db.getRainfallList().isEmpty();
    }

    /**
     * Counts the table's server records whose key field equals value. optString turns a missing
     * key into "", which never matches a non-empty value.
     */
    private static long count(String table, String key, String value) {
        return records(table).stream().filter(row -> value.equals(row.optString(key))).count();
    }

    private static WellInventoryModel inventory(String wellNo, String image) throws Exception {
        // The site name is derived from the well number; for example, WI-A gives "Avani WI-A".
        return queued(WellInventoryModel.class, "WellNo", wellNo, "SiteName", "Avani " + wellNo, "Datetime", "12-12-2026 10:00:00 AM", "Image", image);
    }

    private static GeotaggingModel tank(String site, String image1, String image2) throws Exception {
        return queued(GeotaggingModel.class, "Sitename", site, "TypeofStructure", "Percolation Tank", "Latitude", "13.1611", "Longitude", "78.3870",
                "Image1", image1, "Image2", image2);
    }

    private static NewWellModel well(String wellNo, String image) throws Exception {
        return queued(NewWellModel.class, "WellNo", wellNo, "Year", "2026", "Month", "december", "Latitude", "13.165", "Longitude", "78.3925",
                "VillageName", "Avani " + wellNo, "WellType", "Dug Well", "Source", "Government", "WaterLevel", "9.0",
                "Datetime", "12-12-2026 10:00:00 AM", "Image", image);
    }

    /** A meeting with its minutes, a PDF or a photo by the name's extension. */
    private SocialMonitoringModel meeting(String location, String photo, String minutes) throws Exception {
        // The minutes file is written under the given name: a .pdf name gets a short PDF header
        // text, and any other name gets the JPEG bytes, so content matches extension.
        File file = new File(activity.getCacheDir(), minutes);
        Files.write(file.toPath(), minutes.endsWith(".pdf") ? "%PDF-1.4 minutes".getBytes() : jpeg());
        // MaleParticipants equals NoOfAttendees at 10, so the counts agree with the total.
        return queued(SocialMonitoringModel.class, "Grampanchayat", GP, "Location", location, "NoOfAttendees", "10", "MaleParticipants", "10",
                "Event", "Gram Sabha", "Mom", file.getAbsolutePath(), "MomFilename", minutes, "ImagePath", photo,
                "Datetime", "12-12-2026 10:00:00 AM");
    }

    /**
     * A row as the app's forms queue it: the region, the date and the user's email, every other
     * field "" unless given as name/value pairs; the key stays null so that SQLite assigns it.
     */
    private static <T> T queued(Class<T> type, String... values) throws Exception {
        // Needs an accessible no-argument constructor; newInstance throws otherwise.
        T model = type.getDeclaredConstructor().newInstance();
        for (Method setter : type.getMethods()) {
            // Every public setter whose lower-cased name does not end in "id" is called with "".
            // Each such setter must take a single String, or invoke throws.
            if (setter.getName().startsWith("set") && !setter.getName().toLowerCase().endsWith("id")) {
                setter.invoke(model, "");
            }
        }
        // Common pairs are applied first and the caller's pairs second, so a caller's value
        // overrides a common field of the same name.
        String[] common = {"State", STATE, "District", DISTRICT, "Block", BLOCK, "GramPanchayat", GP, "Date", "12-12-2026", "Email", EMAIL};
        for (String[] pairs : new String[][]{common, values}) {
            // Pairs are read two at a time, so values needs an even length; an odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < pairs.length; i += 2) {
                try {
                    // Only a one-String setter matches. A name the model lacks is skipped by the
                    // catch below, which lets the common fields be offered to every kind.
                    type.getMethod("set" + pairs[i], String.class).invoke(model, pairs[i + 1]);
                } catch (NoSuchMethodException e) {
                    // not a field of this kind of row
                }
            }
        }
        return model;
    }

    private static void assertUploaded(String path) {
        // Uploaded files are recognised by the upload service's URL prefix.
        assertTrue(path, path.startsWith("https://upload.example/files/"));
    }

    @Test
    public void rowsTheServerRefusesStayQueued() throws Exception {
        activity = startWithRegion();
        db = new DbHelper(activity);
        // A new well with an empty WellNo, and an inventory row whose .jpg file holds PDF bytes:
        // the server should refuse one insert and one upload.
        assertTrue(db.insertNewWell(queued(NewWellModel.class, "WellNo", "")));
        File pdf = new File(activity.getCacheDir(), "not-a-photo.jpg");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        assertTrue(db.insertWellInventory(queued(WellInventoryModel.class, "WellNo", "WI-91",
                "Image", pdf.getAbsolutePath(), "ImageName", "not-a-photo.jpg")));

        runJobAndComeOnline();
        // The user log carries one failure status for each refusal, and the upload failure names
        // its file.
        waitFor("both refusals", () -> record("userlog", "status", "Data Insertion Unsuccessful") != null
                && record("userlog", "status", "Image Upload not-a-photo.jpg Unsuccessful") != null);
        // Both rows are still queued, and the refused photo kept the inventory row off the server.
        assertEquals(1, db.getNewWellList().size());
        assertEquals(1, db.getWellInventoryList().size());
        assertNull(record("wellinventory", "wellno", "WI-91"));
    }
}
