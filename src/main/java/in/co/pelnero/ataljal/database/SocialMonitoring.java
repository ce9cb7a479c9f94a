/*
 * Holds the string keys for a social monitoring event entry: the event or other event, attendee
 * and participant counts, a mom file and an image with their names, user email, location,
 * coordinates, and both a date and a datetime.
 */
package in.co.pelnero.ataljal.database;

public class SocialMonitoring {

    public static final String smId = "id";
    public static final String event = "event";
    public static final String otherevent = "otherevent";
    public static final String noOfAttendees = "noofattendees";
    public static final String maleParticipants = "maleparticipants";
    public static final String femaleParticipants = "femaleparticipants";
    public static final String imagePath = "imagepath";
    public static final String mom = "mom";
    public static final String location = "location";
    public static final String smemail="email";
    public static final String state = "state";
    public static final String district = "district";
    public static final String block = "block";
    public static final String grampanchayat = "grampanchayat";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String momFileName = "momfilename";
    public static final String imageName = "imagename";
    public static final String date = "date";
    public static final String datetime = "datetime";

    /**
     * This value keeps a capital P, unlike the other keys here, so exact string matches must use
     * the same case.
     */
    public static final String otherParticipants = "otherParticipants";



}
