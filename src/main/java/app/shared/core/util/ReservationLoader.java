/*
 * Maps the Unicode digit blocks U+0660–U+0669 and U+06F0–U+06F9 to ASCII '0'–'9' and copies every
 * other character unchanged. formatText and convertDate both return normalize's result.
 */
package app.shared.core.util;

/**
 * Turns locale-formatted dates and numbers (Arabic-Indic or Persian digits) into ASCII digits.
 */
public class ReservationLoader {

    public static String normalize(String value) {
        if (value == null)
            return null;
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each block holds ten code points in digit order, so the offset from its first code
            // point is the digit: U+0663 minus U+0660 is 3, giving '3'.
            if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));
            else if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + (c - '\u06F0'));
            builder.append(c);
        }
        return builder.toString();
    }

    public static String formatText(String value) {
        return normalize(value);
    }

    public static String convertDate(String value) {
        return normalize(value);
    }
}
