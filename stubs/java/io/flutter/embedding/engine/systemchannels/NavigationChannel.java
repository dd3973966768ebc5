// Stand-in for Flutter's navigation system channel: keeps the initial route the app sets, so a host
// standing in for the Dart side can tell which screen was asked for.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private volatile String initialRoute = "/";

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }
}
