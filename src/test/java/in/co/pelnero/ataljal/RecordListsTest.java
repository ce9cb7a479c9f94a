/*
 * Tests the list screens that load the region's records from the server. Social monitoring records
 * open in the meeting form for editing, and rainfall records are tried both for the region and for
 * a region with none. row() turns a list item into one "title | details" string, so each assertion
 * compares a single line of text. One test also leaves each list at once and checks that a late
 * answer leaves the app on the dashboard.
 */
package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.pelnero.ataljal.fragment.DashBoardFragment;
import in.co.pelnero.ataljal.fragment.SocialEdit;
import in.co.pelnero.ataljal.fragment.SocialMonitoring;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The region's social monitoring records, editing one, and the rainfall records. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {

    /**
     * Only works for positions that already have a bound view holder; for others
     * findViewHolderForAdapterPosition returns null and the next call throws. For example, the
     * title "Gram Sabha - 15-06-2026" and the details "Avani Community Hall  Attendees: 12" give
     * the string asserted in the first test.
     */
    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.textViewTitle)).getText() + " | "
                + ((TextView) item.findViewById(R.id.textViewDetails)).getText();
    }

    @Test
    public void socialRecordOpensInTheFormAndItsChangeShowsInTheList() throws Exception {
        grantCamera();
        MainActivity activity = startWithRegion();
        // Keeps the server id of the record about to be edited, so the save can later be shown to
        // have updated that record rather than added a new one.
        String id = record("social", "location", "Avani Community Hall").optString("id");
        click(activity.findViewById(R.id.buttonSocialEdit));
        RecyclerView list = activity.findViewById(R.id.recyclerViewEditSocialMonitoring);
        waitFor("the records", () -> list.getChildCount() == 2);
        assertEquals("Gram Sabha - 15-06-2026 | Avani Community Hall  Attendees: 12", row(list, 0));

        // Tapping the first row switches the container to the meeting form, filled from that
        // record's fields as the next asserts show.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SocialMonitoring);
        TextView location = activity.findViewById(R.id.editTextLocation);
        assertEquals("Avani Community Hall", location.getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(R.id.editTextMale)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.editTextNoOfAttendees)).getText().toString());
        type(location, "Avani Temple Hall");
        // A new minutes file is picked before saving; the stored name is later expected to end
        // with an underscore and this file's name.
        pickPdfMinutes(activity, "june-minutes.pdf");
        click(activity.findViewById(R.id.buttonSave));

        waitFor("the update", () -> record("social", "location", "Avani Temple Hall") != null);
        JSONObject updated = record("social", "location", "Avani Temple Hall");
        assertEquals(id, updated.optString("id"));
        // the meeting keeps its day, and the newly picked minutes replace the old ones
        assertEquals("15-06-2026", updated.optString("date"));
        assertTrue(updated.optString("minutesofmeeting"), updated.optString("minutesofmeeting").endsWith("_june-minutes.pdf"));
        // Still two records on the server, so the save changed one record instead of inserting a
        // second.
        assertEquals(2, records("social").size());
        // The RecyclerView is looked up again by id rather than reusing list, because the list
        // screen is shown anew after the form.
        waitFor("the list again, changed", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SocialEdit
                && ((RecyclerView) activity.findViewById(R.id.recyclerViewEditSocialMonitoring)).getChildCount() == 2);
        assertTrue(row(activity.findViewById(R.id.recyclerViewEditSocialMonitoring), 0).contains("Avani Temple Hall"));
    }

    /** Leaving a list before its answer arrives: the answer is dropped, the app goes on. */
    @Test
    public void leavingAListBeforeItsAnswerArrivesIsHarmless() throws Exception {
        MainActivity activity = startWithRegion();
        // Switches the gram panchayat to Nangali and saves it, as the empty-rainfall test does, so
        // the lists opened next belong to that region.
        type(activity.findViewById(R.id.editTextGramPanchayat), "Nangali");
        click(activity.findViewById(R.id.buttonSave));
        for (int button : new int[]{R.id.buttonRainfall, R.id.buttonSocialEdit}) {
            click(activity.findViewById(button));
            // The list is popped straight after the click, before its request can answer.
            activity.getSupportFragmentManager().popBackStackImmediate();
            // Two seconds of real time let the answer come back; idling the main looper then runs
            // any callback it posted while the dashboard is already showing.
            Thread.sleep(2000);
            ShadowLooper.idleMainLooper();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardFragment);
        }
    }

    @Test
    public void rainfallListShowsTheRegionsRecords() throws Exception {
        MainActivity activity = startWithRegion();
        click(activity.findViewById(R.id.buttonRainfall));
        RecyclerView list = activity.findViewById(R.id.recyclerViewRainfall);
        // The adapter check comes first because getChildCount is 0 both before an adapter is set
        // and for an empty answer.
        waitFor("the records", () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Avani Panchayat Office (RG-Avani-1) | 01-07-2026  Rainfall: 12.5 mm", row(list, 0));
        // The empty-state text stays hidden when the records arrive.
        assertEquals(View.GONE, activity.findViewById(R.id.text).getVisibility());
    }

    @Test
    public void rainfallListOfARegionWithoutRecordsSaysSo() throws Exception {
        MainActivity activity = startWithRegion();
        type(activity.findViewById(R.id.editTextGramPanchayat), "Nangali");
        click(activity.findViewById(R.id.buttonSave));
        click(activity.findViewById(R.id.buttonRainfall));
        View text = activity.findViewById(R.id.text);
        // An empty answer adds no rows to wait for, so the wait is on the empty-state view
        // becoming visible.
        waitFor("the empty answer", () -> text.getVisibility() == View.VISIBLE);
        assertEquals("Data not available", ((TextView) text).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerViewRainfall)).getChildCount());
    }
}
