/*
 * Offers static, synchronized logging calls that take the calling class and a message, plus one
 * for exceptions; callers such as AppUtils ignore the returned int.
 */
package app.util;

// Logging is disabled: the logging methods do nothing and return -1.
public class Logger {

    public static synchronized void logException(Exception e) {
    }

    public static synchronized int verbose(Class<?> clzz, String message) {
        return -1;
    }

    public static synchronized int debug(Class<?> clzz, String message) {
        return -1;
    }

    public static synchronized int info(Class<?> clzz, String message) {
        return -1;
    }

    public static synchronized int warn(Class<?> clzz, String message) {
        return -1;

    }

    public static synchronized int error(Class<?> clzz, String message) {
        return -1;
    }
}
