/*
 * A plain data holder of twenty text fields, with a getter and a setter each and no logic.
 */
package in.co.pelnero.ataljal.model;

/**
 * A new well: a queued row of the newwell table, or a marker of the public map's new-well layer. Every value is kept as text, null until set.
 */
public class NewWellModel {

    /**
     * wellId and wellNo are independent; neither setter fills the other.
     */
    private String wellId;
    private String state;
    private String district;
    private String block;
    private String gramPanchayat;
    private String latitude;
    private String longitude;
    private String wellNo;
    private String villageName;
    private String source;
    private String wellType;
    /**
     * Kept as entered. Any arithmetic needs parsing, and Double.parseDouble throws on null or
     * empty text.
     */
    private String waterLevel;
    /**
     * Year and month are compared as text, so "1".equals("01") is false. A filter must use one
     * format on both sides.
     */
    private String year;
    private String month;
    /**
     * Separate from year and month; no setter keeps these three consistent.
     */
    private String datetime;
    private String email;
    /**
     * image and imageName are set separately; setting one does not change the other.
     */
    private String image;
    private String imageName;
    /**
     * Stored as text, the two readings order by characters, so "10.2" ranks below "9.8" unless
     * parsed.
     */
    private String pre2019;
    private String post2019;

    public String getWellId() {
        return wellId;
    }

    public void setWellId(String wellId) {
        this.wellId = wellId;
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

    public String getWellNo() {
        return wellNo;
    }

    public void setWellNo(String wellNo) {
        this.wellNo = wellNo;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWellType() {
        return wellType;
    }

    public void setWellType(String wellType) {
        this.wellType = wellType;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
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
        this.imageName = imageName;
    }

    public String getPre2019() {
        return pre2019;
    }

    public void setPre2019(String pre2019) {
        this.pre2019 = pre2019;
    }

    public String getPost2019() {
        return post2019;
    }

    public void setPost2019(String post2019) {
        // Any value is accepted, null and empty included, with no checks. The class declares no
        // equals or hashCode, so two wells with the same values are still unequal objects.
        this.post2019 = post2019;
    }
}
