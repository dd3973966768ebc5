package app.shared.core.util;

/**
 * Prepares a password for the server: Arabic-Indic digits become ASCII, the characters stay.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return ReservationLoader.normalize(password);
    }
}
