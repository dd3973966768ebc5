/*
 * Replacement server part: the auctions API.
 */
package moj.server;

public final class AuctionRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
