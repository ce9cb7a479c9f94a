/*
 * A plain data holder of twenty-six text fields, with a getter and a setter each and no logic.
 */
package in.co.pelnero.ataljal.model;

/**
 * A well inventory entry, from the wellinventory table or getwellinventory.jsp. Every value is kept as text, null until set.
 */
public class WellInventoryModel {

    /**
     * wellInId and wellNo are independent; setting one leaves the other as it was.
     */
    private String wellInId;
    private String wellNo;
    /**
     * date and datetime are separate fields, and no setter derives one from the other.
     */
    private String date;
    private String state;
    private String district;
    private String block;
    private String gramPanchayat;
    private String village;
    private String siteName;
    private String locationDetails;
    private String ownerName;
    private String latitude;
    /**
     * The coordinates stay as text. Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on "" or other non-numeric text, so check them before mapping.
     */
    private String longitude;
    /**
     * Diameter, depth, measuring point and water level depth are all text, so any calculation must
     * parse them first. Sorted as text, "12" ranks below "9".
     */
    private String wellDiameter;
    private String wellDepth;
    private String measuringPoint;
    private String wellType;
    /**
     * This answer and the pump and meter answers are text, not booleans. Compare them with equals
     * rather than ==, since two equal Strings may be different objects.
     */
    private String wellWaterPotable;
    private String waterLevelDepth;
    private String use;
    private String pumpInstalled;
    private String electricMeterSelecteditem;
    private String datetime;
    private String email;
    /**
     * image and imageName are set separately; neither setter updates the other.
     */
    private String image;
    private String imageName;

    public String getWellInId() {
        return wellInId;
    }

    public void setWellInId(String wellInId) {
        this.wellInId = wellInId;
    }

    public String getWellNo() {
        return wellNo;
    }

    public void setWellNo(String wellNo) {
        this.wellNo = wellNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getGramPanchayat() {
        return gramPanchayat;
    }

    public void setGramPanchayat(String gramPanchayat) {
        this.gramPanchayat = gramPanchayat;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getLocationDetails() {
        return locationDetails;
    }

    public void setLocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getWellDiameter() {
        return wellDiameter;
    }

    public void setWellDiameter(String wellDiameter) {
        this.wellDiameter = wellDiameter;
    }

    public String getWellDepth() {
        return wellDepth;
    }

    public void setWellDepth(String wellDepth) {
        this.wellDepth = wellDepth;
    }

    public String getMeasuringPoint() {
        return measuringPoint;
    }

    public void setMeasuringPoint(String measuringPoint) {
        this.measuringPoint = measuringPoint;
    }

    public String getWellType() {
        return wellType;
    }

    public void setWellType(String wellType) {
        this.wellType = wellType;
    }

    public String getWellWaterPotable() {
        return wellWaterPotable;
    }

    public void setWellWaterPotable(String wellWaterPotable) {
        this.wellWaterPotable = wellWaterPotable;
    }

    public String getWaterLevelDepth() {
        return waterLevelDepth;
    }

    public void setWaterLevelDepth(String waterLevelDepth) {
        this.waterLevelDepth = waterLevelDepth;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getPumpInstalled() {
        return pumpInstalled;
    }

    public void setPumpInstalled(String pumpInstalled) {
        this.pumpInstalled = pumpInstalled;
    }

    public String getElectricMeterSelecteditem() {
        return electricMeterSelecteditem;
    }

    public void setElectricMeterSelecteditem(String electricMeterSelecteditem) {
        this.electricMeterSelecteditem = electricMeterSelecteditem;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        // Accepts null and empty text without checks. With no equals or hashCode declared,
        // equality is by object identity, so contains and remove on a list need the same instance.
        this.imageName = imageName;
    }
}
