/*
 * Stores user session and profile values in the private SharedPreferences file named ataljal, one
 * key per value. Each instance opens the file and a single editor in its constructor. Every setter
 * puts its value and commits synchronously, and every getter falls back to a fixed default when
 * the key is absent. Android caches preferences per file name within a process, so separate
 * instances built from any Context see the same data. clearSession wipes the whole file, which
 * sends every getter back to its default.
 */
package in.co.pelnero.ataljal.app;

import android.content.Context;
import android.content.SharedPreferences;

public class MyAppPrefsManager {

    private static final String USER_NAME = "user_name";
    private static final String USER_MOBILE = "user_mobile";
    private static final String PREF_NAME = "ataljal";

    private static final String LANGUAGE = "language";
    private static final String USER_ID = "user_id";
    private static final String USER_EMAIL = "user_email";
    /**
     * Lowercase key for the stored integer. setValue's parameter shadows it, which is why that
     * setter names it as MyAppPrefsManager.value.
     */
    private static final String value = "value";
    private static final String USER_IMAGE = "user_image";
    private static final String KEY_FCM_USER_KEY = "fcm_key";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String USER_LANGUAGE_CODE = "language_Code";
    private static final String IS_USER_LOGGED_IN = "isLogged_in";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String CATEGORY = "category";
    private static final String STATE = "state";
    private static final String DISTRICT = "district";
    private static final String BLOCK = "block";
    private static final String GRAMPANCHAYAT = "grampanchayat";
    private static final String VILLAGE = "village";
    private static final String USERTYPE = "usertype";
    private static final String TAHSIL = "tahsil";
    private static final String IS_FIRST_TIME_PERMISSION = "IsFirstTimePermission";
    private static final String KEY_ShowCaseView = "isFirstTimeShowCase";
    private static final String DEVICE_ID = "device_id";
    /**
     * Unlike most keys here, it is package-private, so other classes in this package can use the
     * same key string.
     */
    static final String LAST_LOGIN = "lastlogin";

    private SharedPreferences sharedPreferences;
    /**
     * One editor is reused by every setter. A put stays pending in it until the next commit, so
     * each setter commits straight away to leave nothing waiting between calls.
     */
    private SharedPreferences.Editor prefsEditor;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public MyAppPrefsManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.prefsEditor = sharedPreferences.edit();
    }

    public void setUserMobile(String userMobile) {
        prefsEditor.putString(USER_MOBILE, userMobile);
        // commit writes to disk on the calling thread and returns a boolean, which these setters
        // ignore.
        prefsEditor.commit();
    }

    public String getUserMobile() {
        return sharedPreferences.getString(USER_MOBILE, "");
    }

    public void setLanguage(String language) {
        prefsEditor.putString(LANGUAGE, language);
        prefsEditor.commit();
    }

    public String getLanguage() {
        return sharedPreferences.getString(LANGUAGE, "");
    }
    public void setUserName(String userName) {
        prefsEditor.putString(USER_NAME, userName);
        prefsEditor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, "");
    }

    public void setUserId(String userId) {
        prefsEditor.putString(USER_ID, userId);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getUserId() {
        return sharedPreferences.getString(USER_ID, "");
    }

    public void setUserEmail(String userEmail) {
        prefsEditor.putString(USER_EMAIL, userEmail);
        prefsEditor.commit();
    }

    public String getUserEmail() {
        return sharedPreferences.getString(USER_EMAIL, "");
    }

    public void setResult(Context ctx, String result) {
        prefsEditor.putString(RESULT, result);
        prefsEditor.commit();
    }

    public String getResult() {
        return sharedPreferences.getString(RESULT, "");
    }

    public int getValue() {
        // Returns 0 when nothing is stored, so an unset value cannot be told apart from a stored
        // zero.
        return sharedPreferences.getInt(value, 0);
    }

    public void setValue(int value) {
        prefsEditor.putInt(MyAppPrefsManager.value, value);
        prefsEditor.commit();
    }


    public void setUserImage(String userImage) {
        prefsEditor.putString(USER_IMAGE, userImage);
        prefsEditor.commit();
    }

    public String getUserImage() {
        return sharedPreferences.getString(USER_IMAGE, "");
    }

    public String getKeyFcmUserKey() {
        // Unlike the other string getters, this defaults to null, so callers must check for null
        // before using the key.
        return sharedPreferences.getString(KEY_FCM_USER_KEY, null);
    }


    public void setKeyFcmUserKey(String keyFcmUserKey) {
        prefsEditor.putString(KEY_FCM_USER_KEY, keyFcmUserKey);
        prefsEditor.commit();
    }

    public void setLatitude(String latitude) {
        prefsEditor.putString(LATITUDE, latitude);
        prefsEditor.commit();
    }

    public String getLatitude() {
        // Coordinates are kept as strings and default to the text 0, so Double.parseDouble on an
        // unset value gives 0.0 rather than throwing.
        return sharedPreferences.getString(LATITUDE, "0");
    }

    public void setLongitude(String longitude) {
        prefsEditor.putString(LONGITUDE, longitude);
        prefsEditor.commit();
    }

    public String getLongitude() {
        return sharedPreferences.getString(LONGITUDE, "0");
    }

    public void setUserLanguageCode(String langCode) {
        prefsEditor.putString(USER_LANGUAGE_CODE, langCode);
        prefsEditor.commit();
    }

    public String getUserLanguageCode() {
        // Defaults to en, independently of the LANGUAGE key. After clearSession this reads en
        // while getLanguage reads an empty string.
        return sharedPreferences.getString(USER_LANGUAGE_CODE, "en");
    }

    public void setUserLoggedIn(boolean isUserLoggedIn) {
        prefsEditor.putBoolean(IS_USER_LOGGED_IN, isUserLoggedIn);
        prefsEditor.commit();
    }

    public boolean isUserLoggedIn() {
        return sharedPreferences.getBoolean(IS_USER_LOGGED_IN, false);
    }

    public void setFirstTimeLaunch(boolean isFirstTimeLaunch) {
        prefsEditor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTimeLaunch);
        prefsEditor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so the first read on a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is committed.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setCategory(String category) {
        prefsEditor.putString(CATEGORY, category);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getCategory() {
        // Unlike the other location fields, which default to an empty string, this defaults to
        // national.
        return sharedPreferences.getString(CATEGORY, "national");
    }

    public void setState(String state) {
        prefsEditor.putString(STATE, state);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getState() {
        return sharedPreferences.getString(STATE, "");
    }

    public void setDistrict(String district) {
        prefsEditor.putString(DISTRICT, district);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getDistrict() {
        return sharedPreferences.getString(DISTRICT, "");
    }

    public void setBlock(String block) {
        prefsEditor.putString(BLOCK, block);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public String getBlock() {
        return sharedPreferences.getString(BLOCK, "");
    }

    public void setGrampanchayat(String grampanchayat) {
        prefsEditor.putString(GRAMPANCHAYAT, grampanchayat);
        prefsEditor.commit();
    }

    public String getGrampanchayat() {
        return sharedPreferences.getString(GRAMPANCHAYAT, "");
    }

    public void setVillage(String village) {
        prefsEditor.putString(VILLAGE, village);
        prefsEditor.commit();
    }

    public String getVillage() {
        return sharedPreferences.getString(VILLAGE, "");
    }

    public void setTahsil(String tahsil) {
        prefsEditor.putString(TAHSIL, tahsil);
        prefsEditor.commit();
    }

    public String getTahsil() {
        return sharedPreferences.getString(TAHSIL, "");
    }

    public void setUsertype(String usertype) {
        prefsEditor.putString(USERTYPE, usertype);
        prefsEditor.commit();
    }

    public String getUsertype() {
        return sharedPreferences.getString(USERTYPE, "");
    }

    public void setIsFirstTimePermission(boolean isFirstTimePermission) {
        prefsEditor.putBoolean(IS_FIRST_TIME_PERMISSION, isFirstTimePermission);
        prefsEditor.commit();
    }

    public boolean isFirstTimePermission() {
        // Also defaults to true, as does getShowCaseView below, so both flags read as first time
        // until explicitly set to false.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_PERMISSION, true);
    }

    public boolean getShowCaseView() {
        return sharedPreferences.getBoolean(KEY_ShowCaseView, true);
    }

    public void setShowCaseView(boolean isFirstTimeLaunch) {
        prefsEditor.putBoolean(KEY_ShowCaseView, isFirstTimeLaunch);
        prefsEditor.commit();
    }

    public void setDeviceId(String deviceId) {
        prefsEditor.putString(DEVICE_ID, deviceId);
        prefsEditor.commit();
    }

    public String getDeviceId() {
        return sharedPreferences.getString(DEVICE_ID, "");
    }

    public void setLastLogin(String lastLogin) {
        prefsEditor.putString(MyAppPrefsManager.LAST_LOGIN, lastLogin);
        prefsEditor.commit();
    }

    public String getLastLogin() {
        return sharedPreferences.getString(MyAppPrefsManager.LAST_LOGIN, "");
    }

    public void clearSession() {
        // clear removes every key in the ataljal file, not just the login fields. Afterwards
        // isFirstTimeLaunch returns true, getUserLanguageCode returns en and getCategory returns
        // national again. PublicPrefsManager's file is left untouched.
        prefsEditor.clear();
        prefsEditor.commit();
    }

     /**
      * Package-private key used by setResult and getResult. It is declared last but usable above
      * because static constants are set when the class is initialized, before any instance method
      * runs.
      */
     static final String RESULT = "result";
}
