/*
 * Reads the version string of a named library through NativeUtils and wraps it in a DllVersion, or
 * on failure the code from SystemErrorLibrary.GetLastError.
 */
package pl.pelritec.swing.system;

import com.sun.jna.Native;
import com.sun.jna.WString;

import pl.pelritec.swing.system.natives.SystemErrorLibrary;

public class DllVersionReader {
	

	
	public static DllVersion getVersion(String apiName) {
		synchronized (DllVersion.class) {
			// The native call writes zero-terminated text into this 64-byte buffer;
			// Native.toString stops at the first zero byte.
			byte version[] = new byte[64];
	
			DllVersion dllVersion = null;
			final boolean ok = pl.pelritec.swing.system.natives.NativeUtilsLibrary.INSTANCE.GetAppVersion(new WString(apiName), version);
			
			if (ok) {
				dllVersion = new DllVersion(Native.toString(version));
				dllVersion.setOk(true);
			} else {
				dllVersion = new DllVersion();
				dllVersion.setOk(false);
				dllVersion.setError(SystemErrorLibrary.INSTANCE.GetLastError());
			}
	
			return dllVersion;
		}
	}

	
}
