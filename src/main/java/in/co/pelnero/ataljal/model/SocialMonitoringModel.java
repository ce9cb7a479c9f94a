/*
 * A plain data holder of twenty-one text fields, with a getter and a setter each.
 * SocialMonitoringAdapter reads most of them to build its row text and the Bundle it hands to
 * SocialMonitoring.
 */
package in.co.pelnero.ataljal.model;

/**
 * A social monitoring event, from the socialmonitoring table or getsocialmonitoring.jsp. Every value is kept as text, null until set.
 */
public class SocialMonitoringModel {

    /**
     * Passed to SocialMonitoring under the key "id".
     */
    private String id;
    private String state;
    private String district;
    private String block;
    /**
     * Goes into the Bundle under the key "gp", not under its own name.
     */
    private String grampanchayat;
    private String latitude;
    private String longitude;
    /**
     * The row title is the event and then this date, as "event - date". A null in either one
     * prints as "null".
     */
    private String date;
    private String location;
    /**
     * The attendee count and the participant counts are separate text fields. Nothing checks that
     * male, female and other add up to the total, and adding them as Strings joins them, so "3" +
     * "4" gives "34".
     */
    private String noOfAttendees;
    private String maleParticipants;
    private String femaleParticipants;
    private String otherParticipants;
    private String event;
    /**
     * Sent in the Bundle as "image", while imageFilename is not sent at all.
     */
    private String imagePath;
    /**
     * Sent in the Bundle as "mom"; momFilename is not passed.
     */
    private String mom;
    private String email;
    private String momFilename;
    private String imageFilename;
    /**
     * SocialMonitoringAdapter does not pass this field, so the edit form gets no datetime from a
     * tapped row.
     */
    private String datetime;
    /**
     * Sent under the lower-case key "otherevent".
     */
    private String otherEvent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGrampanchayat() {
        return grampanchayat;
    }

    public void setGrampanchayat(String grampanchayat) {
        this.grampanchayat = grampanchayat;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNoOfAttendees() {
        return noOfAttendees;
    }

    public void setNoOfAttendees(String noOfAttendees) {
        this.noOfAttendees = noOfAttendees;
    }

    public String getMaleParticipants() {
        return maleParticipants;
    }

    public void setMaleParticipants(String maleParticipants) {
        this.maleParticipants = maleParticipants;
    }

    public String getFemaleParticipants() {
        return femaleParticipants;
    }

    public void setFemaleParticipants(String femaleParticipants) {
        this.femaleParticipants = femaleParticipants;
    }

    public String getOtherParticipants() {
        return otherParticipants;
    }

    public void setOtherParticipants(String otherParticipants) {
        this.otherParticipants = otherParticipants;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getMom() {
        return mom;
    }

    public void setMom(String mom) {
        this.mom = mom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMomFilename() {
        return momFilename;
    }

    public void setMomFilename(String momFilename) {
        this.momFilename = momFilename;
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getOtherEvent() {
        return otherEvent;
    }

    /**
     * Any value is accepted, null included. With no equals or hashCode, two records with the same
     * id are still different objects.
     */
    public void setOtherEvent(String otherEvent) {
        this.otherEvent = otherEvent;
    }
}
