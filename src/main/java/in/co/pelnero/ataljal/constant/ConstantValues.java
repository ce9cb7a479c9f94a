/*
 * Shared strings: the "TRUE" and "FALSE" API result markers and two mutable static UI settings.
 */
package in.co.pelnero.ataljal.constant;

public class ConstantValues {
    public static final String API_FAILURE = "FALSE";
    public static final String API_SUCCESS = "TRUE";

    //common ui configuration
    public static String DEFAULT_HOME_STYLE;
    public static String APP_HEADER = "Ataljal";

}
