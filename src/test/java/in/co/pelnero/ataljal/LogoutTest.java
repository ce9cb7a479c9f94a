/*
 * Checks that an idle session ends. The test opens the rainfall screen with a region set and
 * confirms that the block is stored in preferences. It then lets about a minute pass and expects
 * three things: the dashboard is back, the block and email are cleared, and the back stack is
 * empty.
 */
package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.fragment.DashBoardFragment;
import in.co.pelnero.ataljal.fragment.RainFallEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A minute without interaction ends the session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void aMinuteWithoutInteractionClearsTheSessionAndShowsTheDashboard() throws Exception {
        MainActivity activity = startWithRegion();
        click(activity.findViewById(R.id.buttonRainfall));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RainFallEdit);
        MyAppPrefsManager prefs = new MyAppPrefsManager(activity);
        assertEquals(BLOCK, prefs.getBlock());

        // The sleep covers 55 of the 60 seconds outright. The rest of the minute passes inside
        // waitFor, whose condition only holds once the dashboard has replaced the rainfall screen.
        Thread.sleep(55_000);
        waitFor("the logout", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardFragment);
        assertEquals("", prefs.getBlock());
        assertEquals("", prefs.getUserEmail());
        // Zero entries means the rainfall screen pushed by the click was popped, not just left
        // under the dashboard.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
