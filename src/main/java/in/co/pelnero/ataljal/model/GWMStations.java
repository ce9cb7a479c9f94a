/*
 * A plain data holder of sixteen text fields, with one getter and one setter each and no logic of
 * its own.
 */
package in.co.pelnero.ataljal.model;

/**
 * A monitoring well as getgroundwaterlevels.jsp and getexistingwells.jsp return it. Every value is kept as text, null until set.
 */
public class GWMStations {

    /**
     * No equals or hashCode is declared, so two stations with the same values are different
     * objects to contains, remove and HashSet lookups.
     */
    private String well;
    private String state;
    private String district;
    private String welltype;
    private String block;
    private String gp;
    private String sitename;
    private String source;
    private String pre2019;
    private String post2019;
    /**
     * wellId, uid and id are separate fields. No setter copies one into another, so a caller must
     * set the one it later reads.
     */
    private String wellId;
    /**
     * The coordinates stay as text, so placing a marker needs Double.parseDouble. It throws
     * NullPointerException on null and NumberFormatException on text such as "" or "N/A".
     */
    private String latitude;
    private String longitude;
    private String image;
    private String uid;
    private String id;

    public String getWell() {
        return well;
    }

    public void setWell(String well) {
        this.well = well;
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

    public String getWelltype() {
        return welltype;
    }

    public void setWelltype(String welltype) {
        this.welltype = welltype;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getGp() {
        return gp;
    }

    public void setGp(String gp) {
        this.gp = gp;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returned as stored. Comparing the two readings needs parsing first, since as text
     * "10.5".compareTo("9.2") is negative.
     */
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
        this.post2019 = post2019;
    }

    public String getWellId() {
        return wellId;
    }

    public void setWellId(String wellId) {
        this.wellId = wellId;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    /**
     * Accepts any value, including null or empty text, with no checks.
     */
    public void setId(String id) {
        this.id = id;
    }
}
