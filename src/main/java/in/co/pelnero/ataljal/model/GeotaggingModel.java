/*
 * A plain data holder of nineteen text fields, with a getter and a setter each and no logic.
 */
package in.co.pelnero.ataljal.model;

/**
 * A geotagged recharge structure, from the geotagging table or getgeotagging.jsp. Every value is kept as text, null until set.
 */
public class GeotaggingModel {

    /**
     * The accessors for this field are getgId and setgId, keeping the field's lower-case first
     * letter.
     */
    private String gId;
    private String state;
    private String district;
    private String block;
    private String gramPanchayat;
    private String villagename;
    private String sitename;
    /**
     * Double.parseDouble fails on null or non-numeric text, so a caller must check these values
     * before mapping them.
     */
    private String latitude;
    private String longitude;
    private String typeofStructure;
    /**
     * Storage capacity and number of fillings are text. Integer.parseInt("") throws
     * NumberFormatException, and adding them as Strings joins them, so "2" + "3" gives "23".
     */
    private String storageCapacity;
    private String noOfFillings;
    /**
     * Each image has its own name field. Setting image1 leaves imageName1 unchanged, and the two
     * pairs are independent of each other.
     */
    private String image1;
    private String image2;
    private String others;
    /**
     * As text, dates order by characters, so "10/05" sorts before "9/05" unless they are parsed.
     */
    private String date;
    private String email;
    private String imageName1;
    private String imageName2;

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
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

    public String getVillagename() {
        return villagename;
    }

    public void setVillagename(String villagename) {
        this.villagename = villagename;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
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

    public String getTypeofStructure() {
        return typeofStructure;
    }

    public void setTypeofStructure(String typeofStructure) {
        this.typeofStructure = typeofStructure;
    }

    public String getStorageCapacity() {
        return storageCapacity;
    }

    public void setStorageCapacity(String storageCapacity) {
        this.storageCapacity = storageCapacity;
    }

    public String getNoOfFillings() {
        return noOfFillings;
    }

    public void setNoOfFillings(String noOfFillings) {
        this.noOfFillings = noOfFillings;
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

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * No setter derives a name from an image or the reverse, so the caller must set both.
     */
    public String getImageName1() {
        return imageName1;
    }

    public void setImageName1(String imageName1) {
        this.imageName1 = imageName1;
    }

    public String getImageName2() {
        return imageName2;
    }

    /**
     * No equals or hashCode is declared, so two records with the same values are still unequal
     * objects.
     */
    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }
}
