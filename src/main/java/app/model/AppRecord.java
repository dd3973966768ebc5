/*
 * Holds one key/value entry with a display label and a nullable boxed timestamp, all as public
 * mutable fields.
 */
package app.model;

public class AppRecord {
    public String key;
    public String value;
    public String label;
    public Long timestamp;
}
