/*
 * Collects bytes one at a time in a growable list and turns them into a byte array or a UTF-8
 * string on demand. toByteArray caches its array until the next append, so repeated calls return
 * the same array instance. Writing into that array changes what later calls return.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ByteBuilder {
	Vector<Byte> bytes = new Vector<Byte>();
	byte[] cache = null;
	
	public ByteBuilder append(byte b) {
		cache = null;
		bytes.add(b);
		return this;
	}
	public ByteBuilder appendAll(byte[] b, int count) {
		for (int i = 0; i <count ; i++)
			append(b[i]);
		return this;
	}
	public byte[] toByteArray() {
		if (cache == null) {
			cache = new byte[size()];
			for (int i = 0; i < bytes.size(); i++)
				cache[i] = bytes.get(i);
		}
		return cache;
	}
	public int size() { return bytes.size(); }
	public boolean equals(Object other) { return other instanceof ByteBuilder && bytes.equals(((ByteBuilder) other).bytes); }
	public int hashCode() { return 291 + ((bytes == null) ? 0 : bytes.hashCode()); }
	public String toString() {
		try {
			return new String(toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("JVM has no 'UTF-8' encoding");
		}
	}
}
