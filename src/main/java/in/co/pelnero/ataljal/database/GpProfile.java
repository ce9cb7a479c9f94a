/*
 * Holds the string keys for a gram panchayat profile: coordinates and location, population counts
 * by group, land areas and irrigated areas by season, livestock, water sources, pumps, existing
 * wells and water-saving devices. Each value is a plain lowercase string, apart from two livestock
 * keys that keep capitals.
 */
package in.co.pelnero.ataljal.database;

public class GpProfile {
    public static final String gpId = "id";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String state = "state";
    public static final String district = "district";
    public static final String block = "block";
    public static final String gramPanchayat = "grampanchayat";
    public static final String sc = "sc";
    public static final String st = "st";
    public static final String bpl = "bpl";
    public static final String obc = "obc";
    public static final String apl = "apl";
    /**
     * The population keys are separate values; nothing in this class relates totalPopulation to
     * the male, female or child counts.
     */
    public static final String malePopulation = "malepopulation";
    public static final String femalePopulation = "femalepopulation";
    public static final String livePopulation = "livepopulation";
    public static final String totalPopulation = "totalpopulation";
    public static final String childPopulation = "childpopulation";
    public static final String gpArea = "gparea";
    public static final String irrigatedAreaKharif = "irrigatedareakharif";
    public static final String irrigatedAreaRabi = "irrigatedarearabi";
    public static final String irrigatedAreaSummer = "irrigatedareasummer";
    public static final String forestArea = "forestarea";
    public static final String cultivableLand = "cultivableland";
    public static final String netSownArea = "netsownarea";
    public static final String fallowLand = "fallowland";
    public static final String nonIrrigatedArea = "nonirrigatedarea";
    public static final String cows = "cows";
    public static final String buffalos = "buffalos";
    public static final String bullocks = "bullocks";
    /**
     * Unlike the other values here, this one and liveStockOthers keep their capitals, so any exact
     * string match on them must use the same case.
     */
    public static final String sheepsGoats = "sheepsGoats";
    public static final String liveStockOthers = "liveStockOthers";
    public static final String households = "households";
    public static final String tanks = "tanks";
    public static final String canal = "canal";
    public static final String submersiblePump = "submersiblepump";
    public static final String centrifugalPump = "centrifugalpump";
    public static final String dieselPump = "dieselpump";
    public static final String electricPump = "electricpump";
    public static final String nonEnergised = "nonenergised";
    public static final String wellsWithElectricMeter = "wellswithelectricmeter";
    /**
     * The constant name is singular, but its value is "wellswithwatermeter", matching the plural
     * in the electric-meter key above.
     */
    public static final String wellWithWaterMeter = "wellswithwatermeter";
    /**
     * dugwells and dugwell below are separate keys, as are dugwellsBorewells and dugcumBorewell;
     * they differ by one letter or word, so pick the exact constant.
     */
    public static final String dugwells = "dugwells";
    public static final String tubewell = "tubewell";
    public static final String dugwellsBorewells = "dugwellsborewells";
    public static final String borewell = "borewell";
    public static final String dugcumBorewell = "dugcumborewell";
    public static final String dugwell = "dugwell";
    public static final String borewellTubewell = "borewelltubewell";
    public static final String existingWellOthers = "existingwellothers";
    public static final String dripIrrigation = "dripirrigation";
    public static final String sprinklerIrrigation = "sprinklerirrigation";
    public static final String waterSavingDevicesOthers = "watersavingdevicesothers";

}
