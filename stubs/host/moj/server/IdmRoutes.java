/*
 * Replacement server part: the government sign-in server (IDM) and the push-token endpoint.
 */
package moj.server;

public final class IdmRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
