/*
 * Replacement server part: the appointment calendar server and the time service.
 */
package moj.server;

public final class AppointmentRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
