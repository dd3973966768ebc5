/*
 * Request states, each pairing a display label from toString with a numeric code from getCode, for
 * example ARRIVED with 30.
 */
package app.experts.api;

public enum RequestStatus {

    CREATED("Created", 20),  // مُنشأ
    ARRIVED("Arrived", 30);

    private String label;
    private int code;

    RequestStatus(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
