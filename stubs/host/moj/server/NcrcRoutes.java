/*
 * Replacement server part: the criminal-record certificate (NCRC) API.
 */
package moj.server;

public final class NcrcRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
