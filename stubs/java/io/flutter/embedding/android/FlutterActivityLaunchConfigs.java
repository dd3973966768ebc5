// Stand-in for Flutter's FlutterActivityLaunchConfigs: only the background mode an intent may carry.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }

    private FlutterActivityLaunchConfigs() {}
}
