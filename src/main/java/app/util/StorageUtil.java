/*
 * Checks whether external storage is writable by re-reading its state into two shared flags on
 * every call. Only a fully mounted medium counts: a read-only mount sets readable alone and so
 * gives false.
 */
package app.util;

import android.os.Environment;

public class StorageUtil {
	 private static boolean writable=false;
	 private static boolean readable=false;
	private static void refreshState()
	{
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) 
		    writable = readable = true;
		else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			writable=false; readable = true;
		} else
			writable = readable = false;
	}

	public static boolean isExternalStorageWritable() {
		refreshState();
		return readable && writable;
	}
		
}
