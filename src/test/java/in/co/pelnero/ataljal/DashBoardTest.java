/*
 * Robolectric test of the dashboard. It checks that launch shows DashBoardFragment and schedules a
 * job for NetworkSchedulerService on any network, then saves a region and reads it back from both
 * preference stores. Finally it opens each screen from its button, returning to the dashboard by
 * popping the back stack each time.
 */
package in.co.pelnero.ataljal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.app.PublicPrefsManager;
import in.co.pelnero.ataljal.fragment.DashBoardFragment;
import in.co.pelnero.ataljal.fragment.GroundWaterMonitoringStations;
import in.co.pelnero.ataljal.fragment.PublicViewMap;
import in.co.pelnero.ataljal.fragment.RainFallEdit;
import in.co.pelnero.ataljal.fragment.SocialEdit;
import in.co.pelnero.ataljal.fragment.SocialMonitoring;
import in.co.pelnero.ataljal.services.NetworkSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app opens on the dashboard, which saves the region and opens every screen; the sync job is scheduled. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    @Test
    public void dashboardSavesRegionAndOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(activity) instanceof DashBoardFragment);
        // get(0) requires at least one pending job and checks only the first one.
        JobInfo job = activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(new ComponentName(activity, NetworkSchedulerService.class), job.getService());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        ((EditText) activity.findViewById(R.id.editTextEmail)).setText("officer@example.org");
        ((EditText) activity.findViewById(R.id.editTextState)).setText("Karnataka");
        ((EditText) activity.findViewById(R.id.editTextDistrict)).setText("Kolar");
        ((EditText) activity.findViewById(R.id.editTextBlock)).setText("Mulbagal");
        ((EditText) activity.findViewById(R.id.editTextGramPanchayat)).setText("Avani");
        // Unlike the AppTestSupport helpers, nothing here idles the looper, so the assertions
        // below rely on the save handler writing preferences synchronously within the click.
        activity.findViewById(R.id.buttonSave).performClick();

        MyAppPrefsManager prefs = new MyAppPrefsManager(activity);
        assertEquals("officer@example.org", prefs.getUserEmail());
        assertEquals("Karnataka", prefs.getState());
        assertEquals("Kolar", prefs.getDistrict());
        assertEquals("Mulbagal", prefs.getBlock());
        assertEquals("Avani", prefs.getGrampanchayat());
        // The block is written to the public preferences as well as to the user's.
        assertEquals("Mulbagal", new PublicPrefsManager(activity).getPublicblock());

        // The arrays are parallel: button i must open a fragment of type screens[i].
        int[] buttons = {R.id.buttonGWM, R.id.buttonPublicMap, R.id.buttonSocialMonitoring, R.id.buttonSocialEdit, R.id.buttonRainfall};
        Class<?>[] screens = {GroundWaterMonitoringStations.class, PublicViewMap.class, SocialMonitoring.class, SocialEdit.class, RainFallEdit.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(screens[i].isInstance(current(activity)));
            // The pop returns to the dashboard only if the screen was added to the back stack;
            // otherwise the dashboard assertion below fails.
            activity.getSupportFragmentManager().popBackStackImmediate();
            ShadowLooper.idleMainLooper();
            assertTrue(current(activity) instanceof DashBoardFragment);
        }
    }

    /**
     * The fragment currently shown in the activity's container.
     */
    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
