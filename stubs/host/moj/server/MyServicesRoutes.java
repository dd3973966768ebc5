/*
 * Replacement server part: the logged-in user's lawsuits, rentals, agencies, notices and contact details.
 */
package moj.server;

public final class MyServicesRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
