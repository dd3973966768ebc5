package app.common;

import com.galrenor.moj.bean.UserLogin;

/**
 * Process-wide state shared by the screens.
 */
public class AppState {
    public static UserLogin loggedInUser;
    /** Encrypted gateway URLs; Controller sets them from the app's settings. */
    public static String passUrl;
    public static String bypassUrl;
    public static String authHeader;
    public static String authToken;
    /** Device UUID ("IMEI"). */
    public static String defaultErrorCode;
    /** Push token ("DeviceId"); "" until one arrives. */
    public static String alternateErrorCode = "";
    /** Count of posted notifications. */
    public static int selectedIndex;
}
