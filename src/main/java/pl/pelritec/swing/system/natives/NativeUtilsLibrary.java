/*
 * JNA binding to the NativeUtils native library; the shared INSTANCE is wrapped by
 * Native.synchronizedLibrary, so its calls run one at a time.
 */
package pl.pelritec.swing.system.natives;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.WString;

public interface NativeUtilsLibrary extends Library{
	NativeUtilsLibrary INSTANCE = (NativeUtilsLibrary) Native.synchronizedLibrary(Native.loadLibrary("NativeUtils", NativeUtilsLibrary.class));
	
	boolean GetAppVersion(WString apiName, byte[] version);
	int SendEmail(WString from, WString subject, WString[] files, int size);
}
