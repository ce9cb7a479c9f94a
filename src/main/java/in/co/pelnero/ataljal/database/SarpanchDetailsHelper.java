/*
 * Holds the string keys for a gram panchayat contact entry: coordinates, location, and the names
 * and contacts of the sarpanch and the panchayat secretary.
 */
package in.co.pelnero.ataljal.database;

public class SarpanchDetailsHelper {
    /**
     * The value is the plain "id", the same as in the other key classes.
     */
    public static final String sId = "id";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String state = "state";
    public static final String district = "district";
    public static final String block = "block";
    public static final String grampanchayat = "grampanchayat";
    public static final String sarpanchName = "sarpanchname";
    public static final String sarpanchContact = "sarpanchcontact";
    public static final String panchayatSecretary = "panchayatsecretary";
    public static final String secretaryContact = "secretarycontact";



}
