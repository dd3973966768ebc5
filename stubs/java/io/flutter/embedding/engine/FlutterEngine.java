// Stand-in for the Flutter engine: no Dart VM runs. It owns a DartExecutor whose messenger delivers
// channel messages to the handlers registered on it, so tests or a host can play the Dart side.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();

    public FlutterEngine(Context context) {
        if (context == null) throw new IllegalArgumentException("context");
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    // No Dart VM or native resources are held, so there is nothing to release.
    public void destroy() {}
}
