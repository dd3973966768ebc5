// Stand-in for the Flutter engine's injector (io.flutter.FlutterInjector): only hands out the loader
// whose bundle path the app passes to DartEntrypoint. There is no Dart code or libflutter.so here.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    private FlutterInjector() {}

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }
}
