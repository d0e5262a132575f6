/*
 * Holds a four-part dotted version number (major.minor.build.private) of a native library,
 * together with the outcome of reading it: an ok flag and an error code. DllVersionReader fills it
 * from a native call. SystemTableModels compares a found version against a required one through
 * compareTo, so versions are ordered by their numeric parts rather than by the full string.
 */
package pl.pelritec.swing.system;

import java.util.ResourceBundle;

public class DllVersion implements Comparable<DllVersion>{
	private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/system/Bundle");

	// gdy nie ma błedu wersja to true, gdy gdy wersja nie została
	// pobrana z błedem, to false
	private boolean ok = true;
	/**
	 * "-1" in every part marks a version that was never parsed; compareTo reads these as the
	 * number -1, so such an object ranks below any version whose parts are non-negative.
	 */
	private String fullVersion = "-1";
	private String majorVersion = "-1";
	private String minorVersion = "-1";
	private String buildVersion = "-1";
	private String privateVersion = "-1";
	/**
	 * Platform error code from a failed read; 0 means no error and makes getErrorMessage return
	 * null.
	 */
	private int error = 0;

	public DllVersion() {

	}

	public DllVersion(String fullVersion) {
		String[] tab = fullVersion.split("\\.");

		if (tab.length != 4) {
			throw new IllegalArgumentException("Zły format wersji");
		}

		this.majorVersion = tab[0];
		this.minorVersion = tab[1];
		this.buildVersion = tab[2];
		this.privateVersion = tab[3];

		this.fullVersion = fullVersion;
	}

	public boolean isOk() {
		return ok;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrorMessage() {
		if (error == 0)
			return null;

		if(getError() == 2 /*ERROR_FILE_NOT_FOUND*/)
			return bundle.getString("DLLVersion.errorMessage.fileNotFound");
			
		return bundle.getString("DLLVersion.errorMessage.errorCode") + " " + error;
	}

	public String getFullVersion() {
		return fullVersion;
	}

	public void setFullVersion(String fullVersion) {
		this.fullVersion = fullVersion;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}

	public int compareTo(DllVersion version) {
		Integer ownPart = Integer.valueOf(this.majorVersion);
		Integer otherPart = Integer.valueOf(version.getMajorVersion());

		int ret = ownPart.compareTo(otherPart);
		if (ret != 0) {
			return ret;
		}

		ownPart = Integer.valueOf(this.minorVersion);
		otherPart = Integer.valueOf(version.getMinorVersion());

		ret = ownPart.compareTo(otherPart);
		if (ret != 0) {
			return ret;
		}

		ownPart = Integer.valueOf(this.buildVersion);
		otherPart = Integer.valueOf(version.getBuildVersion());

		ret = ownPart.compareTo(otherPart);
		if (ret != 0) {
			return ret;
		}

		ownPart = Integer.valueOf(this.privateVersion);
		otherPart = Integer.valueOf(version.getPrivateVersion());

		ret = ownPart.compareTo(otherPart);
		return ret;

	}

	public String getPrivateVersion() {
		return privateVersion;
	}

	@Override
	public String toString() {
		return getFullVersion();
	}
}
