/*
 * Host stand-in for the phone's network: routes every http/https request of the app to the server
 * named by the setting moj.server (system property, e.g. http://127.0.0.1:PORT), keeping the
 * original host as the first path segment so that the server can dispatch on it. App URLs stay.
 */
package moj.host;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Network {

    public static synchronized void route(String serverUrl) throws IOException {
        System.setProperty("moj.server", serverUrl);
        if (System.getProperty("moj.routed") != null)
            return;
        System.setProperty("moj.routed", "true");
        URL base = new URL("http://127.0.0.1/");  // keeps the JDK's own http handler
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) || "https".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL(base, System.getProperty("moj.server") + "/" + url.getHost() + url.getFile()).openConnection();
            }
        } : null);
    }
}
