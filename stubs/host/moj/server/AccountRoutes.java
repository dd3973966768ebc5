/*
 * Replacement server part: the account, login, registration and feedback endpoints (gateway routes, lawsuit/loginnew, lawsuit/feedback).
 */
package moj.server;

public final class AccountRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
