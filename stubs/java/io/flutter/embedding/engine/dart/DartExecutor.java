// Stand-in for Flutter's DartExecutor: no Dart runs. As BinaryMessenger it is the one bus of its
// engine: a message sent to a channel is handed to the handler registered for that channel on this
// messenger (on the main thread), else dropped with a null reply.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (entrypoint == null) throw new IllegalArgumentException("entrypoint");
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        Runnable delivery = () -> {
            BinaryMessageHandler handler;
            synchronized (handlers) {
                handler = handlers.get(channel);
            }
            BinaryReply reply = callback != null ? callback : r -> {};
            if (handler == null) reply.reply(null);
            else handler.onMessage(message, reply);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) delivery.run();
        else new Handler(Looper.getMainLooper()).post(delivery);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }
    }

    public static class DartEntrypoint {
        public final String bundlePath;
        public final String function;

        public DartEntrypoint(String bundlePath, String function) {
            this.bundlePath = bundlePath;
            this.function = function;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }
}
