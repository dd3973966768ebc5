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
            // A phone's security provider offers AES/CBC/PKCS7Padding; the JVM's does not.
            if (java.security.Security.getProvider("BC") == null)
                java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            server = ReplacementServer.start();
            Network.route(server.url());
        }
        return server;
    }
}
