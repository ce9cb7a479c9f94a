/*
 * Shows the saved user email and region in editable fields, writes them back on Save, and opens
 * each other screen into the activity's container. The fields are filled from MyAppPrefsManager
 * when the view is built. Save writes to MyAppPrefsManager and copies the four region parts into
 * PublicPrefsManager. Every screen opened here goes on the back stack, so Back lands on this
 * dashboard again.
 */
package in.co.pelnero.ataljal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.co.pelnero.ataljal.R;
import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.app.PublicPrefsManager;
import in.co.pelnero.ataljal.constant.ConstantValues;

/**
 * The home screen: the user's email and region, which every other screen reads from the
 * settings, and one button for each screen.
 */
public class DashBoardFragment extends Fragment {

    /**
     * Created in onCreateView. saveRegion relies on it being set, which holds because only the
     * Save button, which exists only once the view is built, reaches it.
     */
    private MyAppPrefsManager myAppPrefsManager;
    private PublicPrefsManager publicPrefsManager;
    private EditText editTextEmail, editTextState, editTextDistrict, editTextBlock, editTextGramPanchayat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);

        myAppPrefsManager = new MyAppPrefsManager(getContext());
        publicPrefsManager = new PublicPrefsManager(getContext());

        editTextEmail = view.findViewById(R.id.editTextEmail);
        editTextState = view.findViewById(R.id.editTextState);
        editTextDistrict = view.findViewById(R.id.editTextDistrict);
        editTextBlock = view.findViewById(R.id.editTextBlock);
        editTextGramPanchayat = view.findViewById(R.id.editTextGramPanchayat);

        editTextEmail.setText(myAppPrefsManager.getUserEmail());
        editTextState.setText(myAppPrefsManager.getState());
        editTextDistrict.setText(myAppPrefsManager.getDistrict());
        editTextBlock.setText(myAppPrefsManager.getBlock());
        editTextGramPanchayat.setText(myAppPrefsManager.getGrampanchayat());

        view.findViewById(R.id.buttonSave).setOnClickListener(v -> saveRegion());
        // Each tap builds a new fragment, so a screen opened twice starts fresh instead of reusing
        // an instance.
        view.findViewById(R.id.buttonGWM).setOnClickListener(v -> open(new GroundWaterMonitoringStations()));
        view.findViewById(R.id.buttonPublicMap).setOnClickListener(v -> open(new PublicViewMap()));
        // Opened with no arguments, unlike from SocialMonitoringAdapter, which passes a record in
        // a Bundle.
        view.findViewById(R.id.buttonSocialMonitoring).setOnClickListener(v -> open(new SocialMonitoring()));
        view.findViewById(R.id.buttonSocialEdit).setOnClickListener(v -> open(new SocialEdit()));
        view.findViewById(R.id.buttonRainfall).setOnClickListener(v -> open(new RainFallEdit()));
        return view;
    }

    /**
     * Runs on every resume, including the return from a screen popped off the back stack, so the
     * action bar title is set back to the app header each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(ConstantValues.APP_HEADER);
    }

    /**
     * Trims every field before storing, so " North " is saved as "North" and a blank field is
     * saved as an empty string. Nothing is validated or rejected.
     */
    private void saveRegion() {
        String state = editTextState.getText().toString().trim();
        String district = editTextDistrict.getText().toString().trim();
        String block = editTextBlock.getText().toString().trim();
        String gp = editTextGramPanchayat.getText().toString().trim();
        // The email goes only to MyAppPrefsManager; PublicPrefsManager receives just the region.
        myAppPrefsManager.setUserEmail(editTextEmail.getText().toString().trim());
        myAppPrefsManager.setState(state);
        myAppPrefsManager.setDistrict(district);
        myAppPrefsManager.setBlock(block);
        myAppPrefsManager.setGrampanchayat(gp);
        // The public map filters by its own copy of the region.
        publicPrefsManager.setPublicstate(state);
        publicPrefsManager.setPublicdistrict(district);
        publicPrefsManager.setPublicblock(block);
        publicPrefsManager.setPublicgrampanchayat(gp);
        Toast.makeText(getContext(), "Saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces whatever fills R.id.container and records the change on the back stack, so Back
     * restores the dashboard.
     */
    private void open(Fragment fragment) {
        getParentFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
