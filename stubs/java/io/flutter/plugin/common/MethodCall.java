// Stand-in for Flutter's MethodCall: a method name and its arguments (null, a value or a Map).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        if (method == null) throw new IllegalArgumentException("method");
        this.method = method;
        this.arguments = arguments;
    }

    /** Value of key in a Map argument; null when there are no arguments; ClassCastException otherwise. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        if (arguments instanceof Map) return (T) ((Map<?, ?>) arguments).get(key);
        throw new ClassCastException("arguments are not a Map: " + arguments.getClass().getName());
    }
}
