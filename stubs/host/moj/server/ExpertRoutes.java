/*
 * Replacement server part: the experts and lawyer-registration API.
 */
package moj.server;

public final class ExpertRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
