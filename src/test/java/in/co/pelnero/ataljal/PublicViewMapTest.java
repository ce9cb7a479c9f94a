/*
 * Drives the public map screen through its four marker layers. The first test ticks each layer's
 * checkbox in turn and waits for the running pin count. It then taps a pin of that layer's model
 * type through open() and reads the fields of the dialog it shows; unticking a layer takes its
 * pins away again. The second test starts offline, where a tick shows no pins, then comes online
 * to see the location permission request and the layers still loading. The map field is written by
 * each test and read by open(), so it must be set before open() is called.
 */
package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import in.co.pelnero.ataljal.model.GWMStations;
import in.co.pelnero.ataljal.model.GeotaggingModel;
import in.co.pelnero.ataljal.model.NewWellModel;
import in.co.pelnero.ataljal.model.WellInventoryModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Each layer of the public map loads for the region, and each kind of marker opens its dialog. */
@RunWith(RobolectricTestRunner.class)
public class PublicViewMapTest {

    private ViewGroup map;

    @Test
    public void eachLayerLoadsAndEachMarkerOpensItsInfo() throws Exception {
        grantLocation(13.1650, 78.3925);
        MainActivity activity = startWithRegion();
        // a structure sent by another user with its position typed as text: the layer stops there
        post("/insertgeotagging.jsp", "statename=" + STATE + "&districtname=" + DISTRICT + "&blockname=" + BLOCK + "&gpname=" + GP
                + "&sitename=Avani+Well&latitude=13.16+N&longitude=78.39+E&typeofstructure=Recharge+Well&date=07-04-2026");
        click(activity.findViewById(R.id.buttonPublicMap));
        map = activity.findViewById(R.id.mapViewUser);

        click(activity.findViewById(R.id.checkboxExistingWell));
        // Pin counts build up layer by layer: 3 existing wells, then 1 new well (4), then 2
        // inventory entries (6), then 2 geotagged structures (8). Unticking the existing wells
        // later leaves 8 − 3 = 5.
        waitFor("existing wells", () -> pins(map).size() == 3);
        Dialog dialog = open(GWMStations.class);
        assertEquals("Existing Observation Well", text(dialog, R.id.textViewTitle));
        assertEquals("Government", text(dialog, R.id.textViewSourceExistingWell));

        click(activity.findViewById(R.id.checkboxNewWell));
        waitFor("new wells too", () -> pins(map).size() == 4);
        dialog = open(NewWellModel.class);
        assertEquals("New Observation Well", text(dialog, R.id.textViewTitle));
        assertEquals("KA-MB-N01", text(dialog, R.id.textViewWellId));
        assertEquals("Avani Farm", text(dialog, R.id.textViewSiteNameExistingWell));

        click(activity.findViewById(R.id.checkboxWellInventory));
        waitFor("well inventory too", () -> pins(map).size() == 6);
        dialog = open(WellInventoryModel.class);
        assertEquals(GP, text(dialog, R.id.textViewGP));
        assertEquals("Irrigation", text(dialog, R.id.textViewUse));

        click(activity.findViewById(R.id.checkboxgeoTagging));
        waitFor("geotagging too", () -> pins(map).size() == 8);
        dialog = open(GeotaggingModel.class);
        assertEquals("Check Dam", text(dialog, R.id.textViewTypeOfStructure));
        assertEquals("Desilted in 2025", text(dialog, R.id.textViewOthers));
        // Visibility is checked as well as text, since a filled text view inside a hidden row
        // would still pass the text assertion above.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearOthers).getVisibility());

        click(activity.findViewById(R.id.checkboxExistingWell));
        waitFor("existing wells gone", () -> pins(map).size() == 5);
    }

    /** Without location permission the map asks for it, and its layers and markers still work. */
    @Test
    public void layersWorkWithoutLocationAndATickBeforeTheMapIsThereIsHarmless() throws Exception {
        MainActivity activity = startWithRegion();
        goOffline();
        click(activity.findViewById(R.id.buttonPublicMap));
        click(activity.findViewById(R.id.checkboxExistingWell));
        // This tick comes while offline and before anything can load; the test only needs it to
        // leave the map with no pins and the screen still working.
        assertEquals(0, pins(activity.findViewById(R.id.mapViewUser)).size());
        // Popping the map returns to the dashboard, so the next click on the public map button
        // opens the screen again once the network is set.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Sets a connected Wi-Fi network as the active one in Robolectric's ConnectivityManager
        // shadow, so the app sees a network from here on.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(activity.findViewById(R.id.buttonPublicMap));
        // This test granted no location, so opening the map must have asked for fine location; the
        // last requested permissions are read from the activity's shadow.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        map = activity.findViewById(R.id.mapViewUser);
        click(activity.findViewById(R.id.checkboxExistingWell));
        waitFor("existing wells", () -> pins(map).size() == 3);
        assertEquals("Existing Observation Well", text(open(GWMStations.class), R.id.textViewTitle));
    }

    /** Taps the first marker whose tag is of the given kind and returns the dialog it opens. */
    private Dialog open(Class<?> kind) {
        // Each pin view carries a map Marker as its view tag, and that marker's own tag holds the
        // model object, so matching the model's class picks the layer. Only the first match is
        // tapped, and the newest dialog is taken as the one it opened.
        for (View pin : pins(map)) {
            if (kind.isInstance(((Marker) pin.getTag()).getTag())) {
                click(pin);
                return ShadowDialog.getLatestDialog();
            }
        }
        // Reaching here means no pin of that kind is on the map; the test fails with the kind's
        // class in the message.
        throw new AssertionError("no marker of " + kind);
    }

    /**
     * The view at id must be a TextView, or the cast throws ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
