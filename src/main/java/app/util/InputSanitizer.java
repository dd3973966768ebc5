package app.util;

/**
 * Cleans typed text before it is sent: trims it and turns Arabic-Indic digits into ASCII ones.
 */
public class InputSanitizer {

    public static String sanitize(String value) {
        return value == null ? null : app.shared.core.util.ReservationLoader.normalize(value).trim();
    }
}
