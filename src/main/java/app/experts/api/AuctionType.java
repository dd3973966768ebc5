/*
 * Auction categories, each pairing a label returned by toString with a numeric code from getCode;
 * the codes run 1 to 5 but not in declaration order.
 */
package app.experts.api;

public enum AuctionType {
    CARS("Auction_Car", 1),
    COMPANIES("Auction_Company", 4),
    LANDS("Auction_Land", 3),
    APARTMENT("Auction_Apartment", 2),
    OTHERS("Auction_Other", 5);

    private String label;
    private int code;

    AuctionType(String label, int code) {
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
