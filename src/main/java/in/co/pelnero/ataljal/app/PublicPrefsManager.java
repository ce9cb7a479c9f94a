/*
 * Keeps a public first-launch flag and the chosen public state, district, block and grampanchayat
 * in a separate SharedPreferences file, ataljal_public. Like MyAppPrefsManager, it opens one
 * editor in the constructor and commits after each put. Because the file is different,
 * MyAppPrefsManager.clearSession leaves these values in place.
 */
package in.co.pelnero.ataljal.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicPrefsManager {


    private static final String PREF_NAME = "ataljal_public";
    private static final String IS_FIRST_TIME_PUBLIC_LAUNCH = "IsFirstTimePublicLaunch";
    private static final String PUBLICSTATE = "publicstate";
    private static final String PUBLICDISTRICT = "publicdistrict";
    private static final String PUBLICBLOCK = "publicblock";
    private static final String PUBLICGRAMPANCHAYAT = "publicgrampanchayat";


    private SharedPreferences sharedPreferences;
    /**
     * Shared by every setter. Each commit writes whatever is pending in it, which here is only the
     * single put just made.
     */
    private SharedPreferences.Editor prefsEditor;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public PublicPrefsManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.prefsEditor = sharedPreferences.edit();
    }

    public void setFirstTimePublicLaunch(boolean isFirstTimePublicLaunch) {
        prefsEditor.putBoolean(IS_FIRST_TIME_PUBLIC_LAUNCH, isFirstTimePublicLaunch);
        prefsEditor.commit();
    }

    public boolean isFirstTimePublicLaunch() {
        // Reads true until setFirstTimePublicLaunch(false) is committed, so a fresh install starts
        // in the first-launch state.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_PUBLIC_LAUNCH, true);
    }

    public void setPublicstate(String publicstate) {
        prefsEditor.putString(PUBLICSTATE, publicstate);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getPublicstate() {
        // An empty string means no public state has been stored. The district, block and
        // grampanchayat getters use the same empty default.
        return sharedPreferences.getString(PUBLICSTATE, "");
    }

    public void setPublicdistrict(String publicdistrict) {
        prefsEditor.putString(PUBLICDISTRICT, publicdistrict);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getPublicdistrict() {
        return sharedPreferences.getString(PUBLICDISTRICT, "");
    }
    public void setPublicblock(String publicblock) {
        prefsEditor.putString(PUBLICBLOCK, publicblock);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getPublicblock() {
        return sharedPreferences.getString(PUBLICBLOCK, "");
    }
    public void setPublicgrampanchayat(String publicgrampanchayat) {
        prefsEditor.putString(PUBLICGRAMPANCHAYAT, publicgrampanchayat);
        prefsEditor.commit();
    }

    public String getPublicgrampanchayat() {
        return sharedPreferences.getString(PUBLICGRAMPANCHAYAT, "");
    }
}
