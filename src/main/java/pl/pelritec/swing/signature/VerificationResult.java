/*
 * Holds the outcome of checking one certificate: three flags for success, negative and incomplete,
 * kept mutually exclusive by their setters, plus an optional error message and the certificate.
 * toString turns them into a localized one-line summary followed by the message.
 */
package pl.pelritec.swing.signature;

import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

import pl.pelritec.procertum.util.cert.CertificateUtils;

public class VerificationResult {
	private static final ResourceBundle bundle = ResourceBundle
			.getBundle("pl/pelritec/swing/Bundle");
	private boolean verifiedSuccessfully = false;
	private boolean verifiedNegatively = false;
	/**
	 * A new result counts as incomplete until a setter says otherwise.
	 */
	private boolean verifiedIncomplete = true;
	private String errorMessage;
	private X509Certificate certificate;

	
	public VerificationResult(X509Certificate certificate){
		if(certificate == null){
			throw new IllegalArgumentException("certificate can't be null");
		}
		this.certificate = certificate;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		// Surrounding whitespace is trimmed; a null argument throws NullPointerException from
		// trim.
		this.errorMessage = errorMessage.trim();
	}

	public boolean isVerifiedSuccessfully() {
		return verifiedSuccessfully;
	}

	public void setVerifiedSuccessfully(boolean verifiedSuccessfully) {
		this.verifiedSuccessfully = verifiedSuccessfully;
		// Setting true clears the other two flags; setting false leaves negative as it is and
		// marks the result incomplete exactly when negative is false.
		this.verifiedNegatively &= !this.verifiedSuccessfully;
		this.verifiedIncomplete = !this.verifiedSuccessfully && !this.verifiedNegatively;
	}

	public boolean isVerifiedNegatively() {
		return verifiedNegatively;
	}

	public void setVerifiedNegatively(boolean verifiedNegatively) {
		this.verifiedNegatively = verifiedNegatively;
		this.verifiedSuccessfully &= !this.verifiedNegatively;
		this.verifiedIncomplete = !this.verifiedNegatively && !this.verifiedSuccessfully;
	}

	public boolean isVerifiedIncomplete() {
		return verifiedIncomplete;
	}

	public void setVerifiedIncomplete(boolean verifiedIncomplete) {
		this.verifiedIncomplete = verifiedIncomplete;
		// Setting false changes only this flag, so all three can end up false; toString then falls
		// into its last branch and prints the negative text.
		this.verifiedNegatively &= !this.verifiedIncomplete;
		this.verifiedSuccessfully &= !this.verifiedIncomplete;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append(bundle.getString("Certyfikat") + ": "
				+ CertificateUtils
						.getSubjectFriendlyName(certificate));
		out.append(" - ");
		if (isVerifiedSuccessfully())
			out.append(bundle.getString("pozytywnie zweryfikowany"));
		else if (isVerifiedIncomplete())
			out.append(bundle.getString("niekompletnie zweryfikowany"));
		else
			out.append(bundle.getString("negatywnie zweryfikowany"));
		// A null or whitespace-only message adds nothing; otherwise it follows after a blank line.
		if (!StringUtils.isBlank(errorMessage)) {
			out.append("\n\n");
			out.append(getErrorMessage());
		}

		return out.toString();
	}

}
