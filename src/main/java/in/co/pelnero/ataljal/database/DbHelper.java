/*
 * Keeps field survey records of five kinds (well inventory, geotagged structures, rainfall
 * readings, social monitoring meetings and new wells) in a local SQLCipher-encrypted database,
 * with one table per kind. Each table has an insert, a read-all list and a delete by key. The
 * constructor reads or creates a per-install passphrase before any table method runs. Each table
 * method then opens the file with that passphrase through getReadableDatabase, or opens it
 * directly if that handle is closed, and keeps the handle in the static dbase field that all
 * helpers share. onCreate builds the five tables from the static CREATE builders, and onUpgrade
 * drops and rebuilds them.
 */
package in.co.pelnero.ataljal.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import in.co.pelnero.ataljal.model.GeotaggingModel;
import in.co.pelnero.ataljal.model.NewWellModel;
import in.co.pelnero.ataljal.model.RainfallModel;
import in.co.pelnero.ataljal.model.SocialMonitoringModel;
import in.co.pelnero.ataljal.model.WellInventoryModel;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Subclasses the SQLCipher open helper, whose getReadableDatabase and getWritableDatabase take a
 * passphrase. onCreate or onUpgrade run inside the first open that needs them.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the helper call onUpgrade on the next open of an existing file, which
     * drops all five tables with every row in them before recreating them.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name under the app's databases directory. The constructor and databaseKey both resolve
     * the full path from it, so the rekey step and the helper work on the same file.
     */
    private static final String DATABASE_NAME = "ataljal";
    private static Context context;
    /**
     * Set only by getInstance. Helpers built directly with the constructor are separate objects,
     * but they still share the static dbase slot.
     */
    private static DbHelper instance;
    /**
     * Static, so one slot is shared by every helper and thread. It is overwritten by onCreate,
     * getInstance and each table method, so it holds whichever handle was assigned last, and that
     * handle may already have been closed by an insert or list call.
     */
    public static SQLiteDatabase dbase;

    /**
     * These table names are reused by the CREATE builders, the DROP statements in onUpgrade and
     * every query, so renaming one here changes them together. An existing file keeps its old
     * tables until onUpgrade runs, because onCreate only runs on a file with no schema yet.
     */
    public static final String Table_WellInventory = "wellinventory";
    public static final String Table_GeoTagging = "geotagging";
    public static final String Table_Rainfall = "rainfall";
    public static final String Table_SocialMonitoring = "socialmonitoring";
    public static final String Table_NewWell = "newwell";

    public static boolean enableSQLCipher = true;
    /**
     * Absolute path of the database file, set in the constructor. The fallback openDatabase calls
     * in each table method use it to open the file without going through the helper.
     */
    String DB_Path;
    /**
     * This install's database key: made at random on first use and kept in the app's private
     * settings, so it is not in the app package.
     */
    private final String dbKey;
    /**
     * The one key every install had before keys were made per install. It only opens such an
     * older database once, to rekey it.
     */
    private static final String BUILT_IN_KEY = "YOUR_DB_PASSWORD";

    /**
     * Builds the helper without opening the database. Opening happens lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DB_Path = context.getDatabasePath(DATABASE_NAME).getPath();
        // Must finish before any table method runs, because each one opens the file with dbKey.
        // Any rekey of an older file therefore completes first. databaseKey is static and
        // synchronized, so two helpers built at once cannot both generate and save a key.
        dbKey = databaseKey(context);
    }

    /**
     * Reads this install's key, or makes it on first use. A database an older version wrote with
     * the built-in key is then rekeyed to the new key, so its queued rows stay readable.
     */
    private static synchronized String databaseKey(Context context) {
        // Private preferences file that holds only the passphrase, under the name key. A null read
        // means first use on this install. It can also mean the preferences were cleared while the
        // database file remained, and both cases take the branch below.
        SharedPreferences keys = context.getSharedPreferences("ataljal_db", Context.MODE_PRIVATE);
        String key = keys.getString("key", null);
        if (key == null) {
            // 32 bytes from SecureRandom become a 44-character passphrase: eleven 4-character
            // Base64 groups, the last padded with one =. NO_WRAP keeps out line breaks, so the
            // stored string and the string handed to SQLCipher are identical.
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            key = Base64.encodeToString(random, Base64.NO_WRAP);
            // A file already at the database path while no key is saved is taken to be one written
            // under the built-in key. On a fresh install there is no file, the rekey is skipped,
            // and the helper later creates the file under the new key.
            File file = context.getDatabasePath(DATABASE_NAME);
            if (file.exists()) {
                // Opened read-write and outside the helper, because changePassword re-encrypts the
                // whole file under the new key.
                SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), BUILT_IN_KEY, null, SQLiteDatabase.OPEN_READWRITE);
                old.changePassword(key);
                // Closed before the helper opens the same file with the new key, so no handle
                // under the old key stays open.
                old.close();
            }
            // Saved only after the rekey returns. If opening or rekeying throws, the exception
            // leaves this method before the save, so the next helper retries the rekey with the
            // built-in key. commit writes synchronously, so the key is on disk before the file is
            // used under it.
            keys.edit().putString("key", key).commit();
        }
        return key;
    }

    /**
     * The helper calls this only for a file with no schema version yet, meaning a newly made
     * database. The handle it is given is also recorded in dbase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        dbase = db;
        // The five tables hold no references to each other, so their creation order does not
        // matter.
        db.execSQL(wellInventory());
        db.execSQL(geoTagging());
        db.execSQL(rainfall());
        db.execSQL(socialMonitoring());
        db.execSQL(newWell());
    }

    /**
     * Runs when an existing file's stored version is below DATABASE_VERSION. No data is carried
     * over: all five tables are dropped and rebuilt through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed even when that table is absent from the file.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Table_WellInventory);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Table_GeoTagging);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Table_Rainfall);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Table_SocialMonitoring);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Table_NewWell);
        onCreate(sqLiteDatabase);
    }

    /**
     * Creates the shared helper on the first call and opens it writable with pwd. Later calls
     * ignore both arguments and return the same object. The table methods reopen with the helper's
     * own dbKey rather than pwd. Being static and synchronized, it stops two threads from both
     * creating an instance.
     */
    public synchronized static DbHelper getInstance(Context context, String pwd) {
        if (instance == null) {
            instance = new DbHelper(context);
            dbase = instance.getWritableDatabase(pwd);
        }
        return instance;
    }

    //Well Inventory Ops
    public boolean insertWellInventory(WellInventoryModel wellInventoryModel) {
        boolean didSucceed;
        // The helper reuses its cached handle if it is open, or otherwise opens the file with
        // dbKey, running onCreate or onUpgrade when needed. The insert below writes through the
        // handle returned here.
        dbase = this.getReadableDatabase(dbKey);
        // Fallback when the returned handle reports closed: the file at DB_Path is opened
        // directly, read-write, with the same key, skipping the helper's create and upgrade steps.
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        ContentValues initialValue = new ContentValues();
        // The caller's id fills the INTEGER PRIMARY KEY AUTOINCREMENT column. A null id lets
        // SQLite assign the next key, while an id already in the table breaks the key's uniqueness
        // and the row is refused.
        initialValue.put("id", wellInventoryModel.getWellInId());
        initialValue.put("wellno", wellInventoryModel.getWellNo());
        initialValue.put("date", wellInventoryModel.getDate());
        initialValue.put("state", wellInventoryModel.getState());
        initialValue.put("district", wellInventoryModel.getDistrict());
        initialValue.put("block", wellInventoryModel.getBlock());
        initialValue.put("grampanchayat", wellInventoryModel.getGramPanchayat());
        initialValue.put("village", wellInventoryModel.getVillage());
        initialValue.put("sitename", wellInventoryModel.getSiteName());
        initialValue.put("locationdetails", wellInventoryModel.getLocationDetails());
        initialValue.put("ownername", wellInventoryModel.getOwnerName());
        initialValue.put("latitude", wellInventoryModel.getLatitude());
        initialValue.put("longitude", wellInventoryModel.getLongitude());
        initialValue.put("welldiameter", wellInventoryModel.getWellDiameter());
        initialValue.put("welldepth", wellInventoryModel.getWellDepth());
        initialValue.put("measuringpoint", wellInventoryModel.getMeasuringPoint());
        initialValue.put("welltype", wellInventoryModel.getWellType());
        initialValue.put("wellwaterpotable", wellInventoryModel.getWellWaterPotable());
        initialValue.put("waterleveldepth", wellInventoryModel.getWaterLevelDepth());
        initialValue.put("use", wellInventoryModel.getUse());
        initialValue.put("pumpinstalled", wellInventoryModel.getPumpInstalled());
        initialValue.put("electricmeterselecteditem", wellInventoryModel.getElectricMeterSelecteditem());
        initialValue.put("datetime", wellInventoryModel.getDatetime());
        initialValue.put("email", wellInventoryModel.getEmail());
        initialValue.put("image", wellInventoryModel.getImage());
        initialValue.put("imagename", wellInventoryModel.getImageName());
        // insert returns the new row id, or -1 when SQLite refuses the row (for example on a
        // duplicate id), so any other value counts as stored.
        didSucceed = dbase.insert(Table_WellInventory, null, initialValue) != -1;
        Log.e("database table", Table_WellInventory + (didSucceed ? " row stored" : " row refused"));
        // Ends this call's handle. The next table method reopens the file through
        // getReadableDatabase.
        dbase.close();
        return didSucceed;
    }

    public ArrayList<WellInventoryModel> getWellInventoryList() {
        ArrayList<WellInventoryModel> wellInventoryModelArrayList = new ArrayList<>();
        // Reads every row of the table into new models. With no ORDER BY clause, rows come back in
        // whatever order SQLite scans them.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        String query = "SELECT * FROM " + Table_WellInventory;
        Cursor cursor = dbase.rawQuery(query, null);
        Log.e("tablelist",Table_WellInventory);
        // moveToFirst is false for an empty table, so the loop is skipped and an empty list, never
        // null, is returned.
        if (cursor.moveToFirst()) {
            do {
                WellInventoryModel wellInventoryModel = new WellInventoryModel();
                // Columns are looked up by the names used in wellInventory(). The integer key
                // comes back through getString as decimal text, so key 7 gives "7", which
                // deleteWellInventory accepts back.
                wellInventoryModel.setWellInId(cursor.getString(cursor.getColumnIndex("id")));
                wellInventoryModel.setWellNo(cursor.getString(cursor.getColumnIndex("wellno")));
                wellInventoryModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
                wellInventoryModel.setState(cursor.getString(cursor.getColumnIndex("state")));
                wellInventoryModel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                wellInventoryModel.setBlock(cursor.getString(cursor.getColumnIndex("block")));
                wellInventoryModel.setGramPanchayat(cursor.getString(cursor.getColumnIndex("grampanchayat")));
                wellInventoryModel.setVillage(cursor.getString(cursor.getColumnIndex("village")));
                wellInventoryModel.setSiteName(cursor.getString(cursor.getColumnIndex("sitename")));
                wellInventoryModel.setLocationDetails(cursor.getString(cursor.getColumnIndex("locationdetails")));
                wellInventoryModel.setOwnerName(cursor.getString(cursor.getColumnIndex("ownername")));
                wellInventoryModel.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                wellInventoryModel.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                wellInventoryModel.setWellDiameter(cursor.getString(cursor.getColumnIndex("welldiameter")));
                wellInventoryModel.setWellDepth(cursor.getString(cursor.getColumnIndex("welldepth")));
                wellInventoryModel.setMeasuringPoint(cursor.getString(cursor.getColumnIndex("measuringpoint")));
                wellInventoryModel.setWellType(cursor.getString(cursor.getColumnIndex("welltype")));
                wellInventoryModel.setWellWaterPotable(cursor.getString(cursor.getColumnIndex("wellwaterpotable")));
                wellInventoryModel.setWaterLevelDepth(cursor.getString(cursor.getColumnIndex("waterleveldepth")));
                wellInventoryModel.setUse(cursor.getString(cursor.getColumnIndex("use")));
                wellInventoryModel.setPumpInstalled(cursor.getString(cursor.getColumnIndex("pumpinstalled")));
                wellInventoryModel.setElectricMeterSelecteditem(cursor.getString(cursor.getColumnIndex("electricmeterselecteditem")));
                wellInventoryModel.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
                wellInventoryModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                wellInventoryModel.setImage(cursor.getString(cursor.getColumnIndex("image")));
                wellInventoryModel.setImageName(cursor.getString(cursor.getColumnIndex("imagename")));
                wellInventoryModelArrayList.add(wellInventoryModel);
            } while (cursor.moveToNext());
        }
        // The cursor is released before the database handle it reads from is closed.
        cursor.close();
        dbase.close();
        return wellInventoryModelArrayList;
    }

    public boolean deleteWellInventory(String rowId) {
        boolean result = false;
        // Same open-then-fallback sequence as insertWellInventory.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        // rowId is bound to the ? parameter rather than placed into the SQL text. Because id has
        // INTEGER affinity, SQLite turns "7" into 7 before comparing. A rowId that matches no row
        // deletes nothing and gives false.
        if (dbase.delete(Table_WellInventory, "id=?", new String[]{rowId}) > 0)
            result = true;
        return result;
    }


    //Geo-Tagging Ops
    public boolean insertGeoTagging(GeotaggingModel geotaggingModel) {
        boolean didSucceed;
        // Same open-then-fallback sequence as insertWellInventory, using dbKey.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        ContentValues initialValueGeotagging = new ContentValues();
        // As with well inventory, a null id lets SQLite choose the key, and an id already stored
        // makes the insert fail.
        initialValueGeotagging.put("id", geotaggingModel.getgId());
        initialValueGeotagging.put("state", geotaggingModel.getState());
        initialValueGeotagging.put("district", geotaggingModel.getDistrict());
        initialValueGeotagging.put("block", geotaggingModel.getBlock());
        initialValueGeotagging.put("grampanchayat", geotaggingModel.getGramPanchayat());
        // The model's village name is stored under the column village. getGeoTaggingList reads
        // that column back into setVillagename.
        initialValueGeotagging.put("village", geotaggingModel.getVillagename());
        initialValueGeotagging.put("sitename", geotaggingModel.getSitename());
        initialValueGeotagging.put("latitude", geotaggingModel.getLatitude());
        initialValueGeotagging.put("longitude", geotaggingModel.getLongitude());
        initialValueGeotagging.put("typeofstructure", geotaggingModel.getTypeofStructure());
        initialValueGeotagging.put("storagecapacity", geotaggingModel.getStorageCapacity());
        initialValueGeotagging.put("nooffillings", geotaggingModel.getNoOfFillings());
        initialValueGeotagging.put("image1", geotaggingModel.getImage1());
        initialValueGeotagging.put("image2", geotaggingModel.getImage2());
        initialValueGeotagging.put("others", geotaggingModel.getOthers());
        initialValueGeotagging.put("date", geotaggingModel.getDate());
        initialValueGeotagging.put("email", geotaggingModel.getEmail());
        // The two image names go to gtimagename1 and gtimagename2, separate from the image1 and
        // image2 columns. The list method maps them back the same way.
        initialValueGeotagging.put("gtimagename1", geotaggingModel.getImageName1());
        initialValueGeotagging.put("gtimagename2", geotaggingModel.getImageName2());

        // Success is any row id other than -1. Unlike insertWellInventory, nothing is logged here.
        didSucceed = dbase.insert(Table_GeoTagging, null, initialValueGeotagging) != -1;
        dbase.close();
        return didSucceed;
    }

    public ArrayList<GeotaggingModel> getGeoTaggingList() {
        ArrayList<GeotaggingModel> geotaggingModelArrayList = new ArrayList<>();
        // Same read pattern as getWellInventoryList: every row, no guaranteed order, and an empty
        // list for an empty table.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        String query = "SELECT * FROM " + Table_GeoTagging;
        Cursor cursor = dbase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                GeotaggingModel geotaggingModel = new GeotaggingModel();

                // Names here must match geoTagging(). getColumnIndex returns -1 for a name the
                // table lacks.
                geotaggingModel.setgId(cursor.getString(cursor.getColumnIndex("id")));
                geotaggingModel.setState(cursor.getString(cursor.getColumnIndex("state")));
                geotaggingModel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                geotaggingModel.setBlock(cursor.getString(cursor.getColumnIndex("block")));
                geotaggingModel.setGramPanchayat(cursor.getString(cursor.getColumnIndex("grampanchayat")));
                geotaggingModel.setVillagename(cursor.getString(cursor.getColumnIndex("village")));
                geotaggingModel.setSitename(cursor.getString(cursor.getColumnIndex("sitename")));
                geotaggingModel.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                geotaggingModel.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                geotaggingModel.setTypeofStructure(cursor.getString(cursor.getColumnIndex("typeofstructure")));
                geotaggingModel.setStorageCapacity(cursor.getString(cursor.getColumnIndex("storagecapacity")));
                geotaggingModel.setNoOfFillings(cursor.getString(cursor.getColumnIndex("nooffillings")));
                geotaggingModel.setImage1(cursor.getString(cursor.getColumnIndex("image1")));
                geotaggingModel.setImage2(cursor.getString(cursor.getColumnIndex("image2")));
                geotaggingModel.setOthers(cursor.getString(cursor.getColumnIndex("others")));
                geotaggingModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
                geotaggingModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                geotaggingModel.setImageName1(cursor.getString(cursor.getColumnIndex("gtimagename1")));
                geotaggingModel.setImageName2(cursor.getString(cursor.getColumnIndex("gtimagename2")));

                geotaggingModelArrayList.add(geotaggingModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbase.close();
        return geotaggingModelArrayList;
    }

    public boolean deleteGeoTagging(String rowId) {
        boolean result = false;
        // Same open-then-fallback sequence as the other table methods.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        // Matches the key through a bound parameter. Because id is the primary key, at most one
        // row is removed, and true means it was found.
        if (dbase.delete(Table_GeoTagging, "id=?", new String[]{rowId}) > 0)
            result = true;
        return result;
    }


    //Rainfall Ops
    public boolean insertRainfall(RainfallModel rainfallModel) {
        boolean didSucceed;
        // Same open-then-fallback sequence as insertWellInventory.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        ContentValues initialValueRainfall = new ContentValues();
        // The caller's id fills the AUTOINCREMENT key: null lets SQLite assign one, and a repeated
        // id makes the insert fail.
        initialValueRainfall.put("id", rainfallModel.getrId());
        initialValueRainfall.put("state", rainfallModel.getState());
        initialValueRainfall.put("district", rainfallModel.getDistrict());
        initialValueRainfall.put("block", rainfallModel.getBlock());
        initialValueRainfall.put("grampanchayat", rainfallModel.getGramPanchayat());
        // Rainfall rows have no village column. The site, gauge, reading and date each go into
        // their own TEXT column, so the rainfall figure is kept as the text given.
        initialValueRainfall.put("sitename", rainfallModel.getSitename());
        initialValueRainfall.put("raingauge", rainfallModel.getRainGauge());
        initialValueRainfall.put("date", rainfallModel.getDate());
        initialValueRainfall.put("rainfall", rainfallModel.getRainfall());
        initialValueRainfall.put("latitude", rainfallModel.getLatitude());
        initialValueRainfall.put("longitude", rainfallModel.getLongitude());
        initialValueRainfall.put("image1", rainfallModel.getImage1());
        initialValueRainfall.put("image2", rainfallModel.getImage2());
        initialValueRainfall.put("email", rainfallModel.getEmail());
        initialValueRainfall.put("imagename1", rainfallModel.getImagename1());
        initialValueRainfall.put("imagename2", rainfallModel.getImagename2());

        // Row id -1 means SQLite refused the row, and any other value means it was stored.
        didSucceed = dbase.insert(Table_Rainfall, null, initialValueRainfall) != -1;
        dbase.close();
        return didSucceed;
    }

    public ArrayList<RainfallModel> getRainfallList() {
        ArrayList<RainfallModel> rainfallModelArrayList = new ArrayList<>();
        // Same open-then-fallback sequence, then a full-table read.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        String query = "SELECT * FROM " + Table_Rainfall;
        Cursor cursor = dbase.rawQuery(query, null);
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                RainfallModel rainfallModel = new RainfallModel();

                // The key column comes back as decimal text, which deleteRainfallList accepts as
                // its rowId.
                rainfallModel.setrId(cursor.getString(cursor.getColumnIndex("id")));
                rainfallModel.setState(cursor.getString(cursor.getColumnIndex("state")));
                rainfallModel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                rainfallModel.setBlock(cursor.getString(cursor.getColumnIndex("block")));
                rainfallModel.setGramPanchayat(cursor.getString(cursor.getColumnIndex("grampanchayat")));
                rainfallModel.setSitename(cursor.getString(cursor.getColumnIndex("sitename")));
                rainfallModel.setRainGauge(cursor.getString(cursor.getColumnIndex("raingauge")));
                rainfallModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
                rainfallModel.setRainfall(cursor.getString(cursor.getColumnIndex("rainfall")));
                rainfallModel.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                rainfallModel.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                rainfallModel.setImage1(cursor.getString(cursor.getColumnIndex("image1")));
                rainfallModel.setImage2(cursor.getString(cursor.getColumnIndex("image2")));
                rainfallModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                rainfallModel.setImagename1(cursor.getString(cursor.getColumnIndex("imagename1")));
                rainfallModel.setImagename2(cursor.getString(cursor.getColumnIndex("imagename2")));
                rainfallModelArrayList.add(rainfallModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbase.close();
        return rainfallModelArrayList;
    }

    public boolean deleteRainfallList(String rowId) {
        boolean result = false;
        // Same open-then-fallback sequence as the other table methods.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        // Despite the plural name, this removes at most one row, because id is the primary key. It
        // returns true only when that row existed.
        if (dbase.delete(Table_Rainfall, "id=?", new String[]{rowId}) > 0)
            result = true;
        return result;
    }


    //Social Monitoring Ops
    public boolean insertSocialMonitoring(SocialMonitoringModel socialMonitoringModel) {
        boolean didSucceed;
        // Same open-then-fallback sequence as insertWellInventory.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        ContentValues initialValueSocialMonitoring = new ContentValues();
        // getId fills the AUTOINCREMENT key the same way as the other inserts: null gives a new
        // key, and an existing one is refused.
        initialValueSocialMonitoring.put("id", socialMonitoringModel.getId());
        initialValueSocialMonitoring.put("state", socialMonitoringModel.getState());
        initialValueSocialMonitoring.put("district", socialMonitoringModel.getDistrict());
        initialValueSocialMonitoring.put("block", socialMonitoringModel.getBlock());
        initialValueSocialMonitoring.put("grampanchayat", socialMonitoringModel.getGrampanchayat());
        initialValueSocialMonitoring.put("latitude", socialMonitoringModel.getLatitude());
        initialValueSocialMonitoring.put("longitude", socialMonitoringModel.getLongitude());
        initialValueSocialMonitoring.put("date", socialMonitoringModel.getDate());
        initialValueSocialMonitoring.put("location", socialMonitoringModel.getLocation());
        initialValueSocialMonitoring.put("noofattendees", socialMonitoringModel.getNoOfAttendees());
        initialValueSocialMonitoring.put("maleparticipants", socialMonitoringModel.getMaleParticipants());
        initialValueSocialMonitoring.put("femaleparticipants", socialMonitoringModel.getFemaleParticipants());
        // This column name is camel-case while the others are lower case. SQLite matches column
        // names without regard to case, and the list method uses the same spelling.
        initialValueSocialMonitoring.put("otherParticipants", socialMonitoringModel.getOtherParticipants());
        initialValueSocialMonitoring.put("event", socialMonitoringModel.getEvent());
        initialValueSocialMonitoring.put("imagepath", socialMonitoringModel.getImagePath());
        initialValueSocialMonitoring.put("mom", socialMonitoringModel.getMom());
        initialValueSocialMonitoring.put("email", socialMonitoringModel.getEmail());
        initialValueSocialMonitoring.put("momfilename", socialMonitoringModel.getMomFilename());
        // getImageFilename is stored under imagename and getMomFilename under momfilename.
        // getSocialMonitoringList maps both back to the matching setters.
        initialValueSocialMonitoring.put("imagename", socialMonitoringModel.getImageFilename());
        initialValueSocialMonitoring.put("datetime", socialMonitoringModel.getDatetime());
        initialValueSocialMonitoring.put("otherevent", socialMonitoringModel.getOtherEvent());
        // Row id -1 means the row was refused, and any other value means it was stored.
        didSucceed = dbase.insert(Table_SocialMonitoring, null, initialValueSocialMonitoring) != -1;
        dbase.close();
        return didSucceed;
    }

    public ArrayList<SocialMonitoringModel> getSocialMonitoringList() {
        ArrayList<SocialMonitoringModel> socialMonitoringModelArrayList = new ArrayList<>();
        // Same open-then-fallback sequence, then a full-table read with no ordering.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        String query = "SELECT * FROM " + Table_SocialMonitoring;
        Cursor cursor = dbase.rawQuery(query, null);
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                SocialMonitoringModel socialMonitoringModel = new SocialMonitoringModel();
                // Column names here must match socialMonitoring() so each getColumnIndex finds its
                // column.
                socialMonitoringModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                socialMonitoringModel.setState(cursor.getString(cursor.getColumnIndex("state")));
                socialMonitoringModel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                socialMonitoringModel.setBlock(cursor.getString(cursor.getColumnIndex("block")));
                socialMonitoringModel.setGrampanchayat(cursor.getString(cursor.getColumnIndex("grampanchayat")));
                socialMonitoringModel.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                socialMonitoringModel.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                socialMonitoringModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
                socialMonitoringModel.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                socialMonitoringModel.setNoOfAttendees(cursor.getString(cursor.getColumnIndex("noofattendees")));
                socialMonitoringModel.setMaleParticipants(cursor.getString(cursor.getColumnIndex("maleparticipants")));
                socialMonitoringModel.setFemaleParticipants(cursor.getString(cursor.getColumnIndex("femaleparticipants")));
                socialMonitoringModel.setOtherParticipants(cursor.getString(cursor.getColumnIndex("otherParticipants")));
                socialMonitoringModel.setEvent(cursor.getString(cursor.getColumnIndex("event")));
                socialMonitoringModel.setImagePath(cursor.getString(cursor.getColumnIndex("imagepath")));
                socialMonitoringModel.setMom(cursor.getString(cursor.getColumnIndex("mom")));
                socialMonitoringModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                socialMonitoringModel.setMomFilename(cursor.getString(cursor.getColumnIndex("momfilename")));
                socialMonitoringModel.setImageFilename(cursor.getString(cursor.getColumnIndex("imagename")));
                socialMonitoringModel.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
                socialMonitoringModel.setOtherEvent(cursor.getString(cursor.getColumnIndex("otherevent")));
                socialMonitoringModelArrayList.add(socialMonitoringModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbase.close();
        return socialMonitoringModelArrayList;
    }

    public boolean deleteSocialMonitoringList(String rowId) {
        boolean result = false;
        // Same open-then-fallback sequence as the other table methods.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        // Bound key match: at most one row goes, and true means it existed.
        if (dbase.delete(Table_SocialMonitoring, "id=?", new String[]{rowId}) > 0)
            result = true;
        return result;
    }

    //New Well Ops.
    public boolean insertNewWell(NewWellModel newWellModel) {
        boolean didSucceed;
        // Same open-then-fallback sequence as insertWellInventory.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        ContentValues initialValueNewWell = new ContentValues();
        // This table's key column is wellid, not id, so the caller's well id fills the
        // AUTOINCREMENT key. Null lets SQLite assign one, and an existing wellid makes the insert
        // fail.
        initialValueNewWell.put("wellid", newWellModel.getWellId());
        initialValueNewWell.put("state", newWellModel.getState());
        initialValueNewWell.put("district", newWellModel.getDistrict());
        initialValueNewWell.put("block", newWellModel.getBlock());
        initialValueNewWell.put("grampanchayat", newWellModel.getGramPanchayat());
        initialValueNewWell.put("latitude", newWellModel.getLatitude());
        initialValueNewWell.put("longitude", newWellModel.getLongitude());
        initialValueNewWell.put("wellno", newWellModel.getWellNo());
        initialValueNewWell.put("villagename", newWellModel.getVillageName());
        initialValueNewWell.put("source", newWellModel.getSource());
        initialValueNewWell.put("welltype", newWellModel.getWellType());
        initialValueNewWell.put("waterlevel", newWellModel.getWaterLevel());
        initialValueNewWell.put("year", newWellModel.getYear());
        initialValueNewWell.put("month", newWellModel.getMonth());
        // getDatetime is stored in the column date, and getNewWellList reads date back into
        // setDatetime.
        initialValueNewWell.put("date", newWellModel.getDatetime());
        initialValueNewWell.put("email", newWellModel.getEmail());
        initialValueNewWell.put("image", newWellModel.getImage());
        initialValueNewWell.put("imagename", newWellModel.getImageName());
        // Row id -1 means SQLite refused the row.
        didSucceed = dbase.insert(Table_NewWell, null, initialValueNewWell) != -1;
        dbase.close();
        return didSucceed;
    }


    public ArrayList<NewWellModel> getNewWellList() {
        ArrayList<NewWellModel> newWellModelArrayList = new ArrayList<>();
        // Same open-then-fallback sequence, then a full-table read with no ordering.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        String query = "SELECT * FROM " + Table_NewWell;
        Cursor cursor = dbase.rawQuery(query, null);
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                NewWellModel newWellModel = new NewWellModel();

                // The key is read from wellid, as declared in newWell(), and comes back as decimal
                // text that deleteNewWellList accepts.
                newWellModel.setWellId(cursor.getString(cursor.getColumnIndex("wellid")));
                newWellModel.setState(cursor.getString(cursor.getColumnIndex("state")));
                newWellModel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                newWellModel.setBlock(cursor.getString(cursor.getColumnIndex("block")));
                newWellModel.setGramPanchayat(cursor.getString(cursor.getColumnIndex("grampanchayat")));
                newWellModel.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                newWellModel.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                newWellModel.setWellNo(cursor.getString(cursor.getColumnIndex("wellno")));
                newWellModel.setVillageName(cursor.getString(cursor.getColumnIndex("villagename")));
                newWellModel.setSource(cursor.getString(cursor.getColumnIndex("source")));
                newWellModel.setWellType(cursor.getString(cursor.getColumnIndex("welltype")));
                newWellModel.setWaterLevel(cursor.getString(cursor.getColumnIndex("waterlevel")));
                newWellModel.setYear(cursor.getString(cursor.getColumnIndex("year")));
                newWellModel.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                newWellModel.setDatetime(cursor.getString(cursor.getColumnIndex("date")));
                newWellModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                newWellModel.setImage(cursor.getString(cursor.getColumnIndex("image")));
                newWellModel.setImageName(cursor.getString(cursor.getColumnIndex("imagename")));

                newWellModelArrayList.add(newWellModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbase.close();
        return newWellModelArrayList;
    }

    public boolean deleteNewWellList(String wellId) {
        boolean result = false;
        // Same open-then-fallback sequence as the other table methods.
        dbase = getReadableDatabase(dbKey);
        if (!(dbase.isOpen())) {
            dbase = SQLiteDatabase.openDatabase(DB_Path, dbKey, null, SQLiteDatabase.OPEN_READWRITE);
        }
        // Matches on wellid, the key of this table, through a bound parameter. At most one row is
        // removed, and true means the well was found.
        if (dbase.delete(Table_NewWell, "wellid=?", new String[]{wellId}) > 0)
            result = true;
        return result;
    }


    /**
     * Schema builders used by onCreate. Every field apart from the integer key is TEXT, so values
     * such as latitude or water level are kept and returned as text.
     */
    public static String wellInventory() {
        // The column names here must stay in step with insertWellInventory and
        // getWellInventoryList, which address every column by name.
        return "CREATE TABLE " + Table_WellInventory + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, wellno TEXT, date TEXT, state TEXT, district TEXT, block TEXT, grampanchayat TEXT, village TEXT, sitename TEXT, locationdetails TEXT, ownername TEXT, latitude TEXT, longitude TEXT, welldiameter TEXT, welldepth TEXT, measuringpoint TEXT, welltype TEXT, wellwaterpotable TEXT, waterleveldepth TEXT, use TEXT, pumpinstalled TEXT, electricmeterselecteditem TEXT, datetime TEXT, email TEXT, image TEXT, imagename TEXT )";
    }

    public static String geoTagging() {
        // The column names must match insertGeoTagging and getGeoTaggingList, including
        // gtimagename1 and gtimagename2.
        return "CREATE TABLE " + Table_GeoTagging + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, state TEXT, district TEXT, block TEXT, grampanchayat TEXT, village TEXT, sitename TEXT, latitude TEXT, longitude TEXT, typeofstructure TEXT, storagecapacity TEXT, nooffillings TEXT, image1 TEXT, image2 TEXT, others TEXT, date TEXT, email TEXT, gtimagename1 TEXT, gtimagename2 TEXT )";
    }

    public static String rainfall() {
        // The column names must match insertRainfall and getRainfallList.
        return "CREATE TABLE " + Table_Rainfall + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, state TEXT, district TEXT, block TEXT, grampanchayat TEXT, sitename TEXT, raingauge TEXT, date TEXT, rainfall TEXT, latitude TEXT, longitude TEXT, image1 TEXT, image2 TEXT, email TEXT, imagename1 TEXT, imagename2 TEXT )";
    }

    public static String socialMonitoring() {
        // The column names must match the social monitoring insert and list methods, including the
        // camel-case otherParticipants.
        return "CREATE TABLE " + Table_SocialMonitoring + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, state TEXT, district TEXT, block TEXT, grampanchayat TEXT, latitude TEXT, longitude TEXT, date TEXT, location TEXT, noofattendees TEXT, maleparticipants TEXT, femaleparticipants TEXT, otherParticipants TEXT, event TEXT, imagepath TEXT, mom TEXT, email TEXT, momfilename TEXT, imagename TEXT, datetime TEXT, otherevent TEXT )";
    }

    public static String newWell() {
        // Unlike the other four tables, the key column here is wellid. The New Well insert, list
        // and delete methods all use that name.
        return "CREATE TABLE " + Table_NewWell + "(wellid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, state TEXT, district TEXT, block TEXT, grampanchayat TEXT, latitude TEXT, longitude TEXT, wellno TEXT, villagename TEXT, source TEXT, welltype TEXT, waterlevel TEXT, year TEXT, month TEXT, date TEXT, email TEXT, image TEXT, imagename TEXT )";
    }
}
