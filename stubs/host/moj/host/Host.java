/*
 * Host stand-in (the phone's part under Robolectric): starts the replacement server once and points
 * the app's network at it.
 */
package moj.host;

import moj.server.ReplacementServer;

public final class Host {
    private static ReplacementServer server;

    public static synchronized ReplacementServer server() throws Exception {
        if (server == null) {
            server = ReplacementServer.start();
            Network.route(server.url());
        }
        return server;
    }
}
