/*
 * Replacement server part: the case-payment, paid-services and penalties API.
 */
package moj.server;

public final class PaymentRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
