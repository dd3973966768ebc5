// Stand-in for the Flutter loader: only names where the app bundle would be; nothing is loaded.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
