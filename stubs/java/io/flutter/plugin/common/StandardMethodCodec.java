// Stand-in for Flutter's StandardMethodCodec: an own, simple little-endian tagged encoding of
// null, Boolean, Integer (also Byte/Short), Long, Double (also Float), String, byte[], List and Map.
// Buffers come back ready to read (position 0); decoding reads from the start of the buffer.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5,
            STRING = 6, BYTES = 7, LIST = 8, MAP = 9;
    private static final byte SUCCESS = 0, ERROR = 1;

    private StandardMethodCodec() {}

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        Out out = new Out();
        writeValue(out, methodCall.method);
        writeValue(out, methodCall.arguments);
        return out.toBuffer();
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        ByteBuffer in = reader(methodCall);
        Object method = readValue(in);
        Object arguments = readValue(in);
        if (!(method instanceof String) || in.hasRemaining())
            throw new IllegalArgumentException("Method call corrupted");
        return new MethodCall((String) method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        Out out = new Out();
        out.write(SUCCESS);
        writeValue(out, result);
        return out.toBuffer();
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        Out out = new Out();
        out.write(ERROR);
        writeValue(out, errorCode);
        writeValue(out, errorMessage);
        writeValue(out, errorDetails);
        return out.toBuffer();
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        ByteBuffer in = reader(envelope);
        byte kind = in.get();
        if (kind == SUCCESS) {
            Object result = readValue(in);
            if (!in.hasRemaining()) return result;
        } else if (kind == ERROR) {
            Object code = readValue(in);
            Object message = readValue(in);
            Object details = readValue(in);
            if (code instanceof String && (message == null || message instanceof String) && !in.hasRemaining())
                throw new FlutterException((String) code, (String) message, details);
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer reader(ByteBuffer buffer) {
        // Reading from a duplicate leaves the caller's buffer position unchanged, whereas
        // Flutter's codec reads straight from the given buffer and advances it. The flip fallback
        // below is not in Flutter's codec either, which always reads from the current position.
        ByteBuffer in = buffer.duplicate();
        if (in.position() == in.limit()) in.flip(); // written but not flipped by the sender
        return in.order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeValue(Out out, Object value) {
        if (value == null) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.write(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(DOUBLE);
            out.writeLong(Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof CharSequence) {
            out.write(STRING);
            out.writeSized(value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(BYTES);
            out.writeSized((byte[]) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(LIST);
            out.writeInt(list.size());
            for (Object item : list) writeValue(out, item);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(MAP);
            out.writeInt(map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            // Typed arrays such as int[], long[] and double[], and BigInteger values, end up in
            // this exception, whereas Flutter's StandardMessageCodec encodes them.
            throw new IllegalArgumentException("Unsupported value: " + value + " (" + value.getClass().getName() + ")");
        }
    }

    private static Object readValue(ByteBuffer in) {
        byte tag = in.get();
        switch (tag) {
            case NULL: return null;
            case TRUE: return Boolean.TRUE;
            case FALSE: return Boolean.FALSE;
            case INT: return in.getInt();
            case LONG: return in.getLong();
            case DOUBLE: return Double.longBitsToDouble(in.getLong());
            case STRING: return new String(readBytes(in), StandardCharsets.UTF_8);
            case BYTES: return readBytes(in);
            case LIST: {
                int n = in.getInt();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readValue(in));
                return list;
            }
            case MAP: {
                int n = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < n; i++) map.put(readValue(in), readValue(in));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted: tag " + tag);
        }
    }

    private static byte[] readBytes(ByteBuffer in) {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return bytes;
    }

    private static final class Out extends ByteArrayOutputStream {
        void writeInt(int v) {
            for (int i = 0; i < 4; i++) write(v >>> (8 * i));
        }

        void writeLong(long v) {
            for (int i = 0; i < 8; i++) write((int) (v >>> (8 * i)));
        }

        void writeSized(byte[] b) {
            writeInt(b.length);
            write(b, 0, b.length);
        }

        ByteBuffer toBuffer() {
            ByteBuffer buffer = ByteBuffer.allocateDirect(count).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(buf, 0, count);
            buffer.flip();
            return buffer;
        }
    }
}
