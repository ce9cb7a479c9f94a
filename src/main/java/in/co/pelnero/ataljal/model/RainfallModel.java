/*
 * A plain data holder of sixteen text fields, with a getter and a setter each and no logic.
 */
package in.co.pelnero.ataljal.model;

/**
 * A rainfall reading, from the rainfall table or getrainfall.jsp. Every value is kept as text, null until set.
 */
public class RainfallModel {

    /**
     * The accessors are getrId and setrId, following the field's lower-case first letter.
     */
    private String rId;
    private String state;
    private String district;
    private String block;
    private String gramPanchayat;
    /**
     * RainfallAdapter joins sitename and rainGauge into the row title, as "Site (Gauge)".
     */
    private String sitename;
    private String rainGauge;
    private String date;
    /**
     * RainfallAdapter prints this text unchanged before " mm". A total across readings needs
     * parsing, since adding "2" + "3" as Strings gives "23".
     */
    private String rainfall;
    private String latitude;
    private String longitude;
    /**
     * The two images and the two image names are four separate fields; setting one never changes
     * another.
     */
    private String image1;
    private String image2;
    private String email;
    private String imagename1;
    private String imagename2;

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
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

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getRainGauge() {
        return rainGauge;
    }

    public void setRainGauge(String rainGauge) {
        this.rainGauge = rainGauge;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRainfall() {
        return rainfall;
    }

    public void setRainfall(String rainfall) {
        this.rainfall = rainfall;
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

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImagename1() {
        return imagename1;
    }

    public void setImagename1(String imagename1) {
        this.imagename1 = imagename1;
    }

    public String getImagename2() {
        return imagename2;
    }

    /**
     * Accepts null or empty text without checks. No equals or hashCode is declared, so equality is
     * by object identity.
     */
    public void setImagename2(String imagename2) {
        this.imagename2 = imagename2;
    }
}
