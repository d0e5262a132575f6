/*
 * Wraps a signature file and, at construction, detects its format (XAdES, CAdES or PDF) and reads
 * it. The signatures go into an internal list that callers see only as a read-only view. The
 * content type, the signed document's expected name and extension, and the signed document file
 * are derived from the first signature. Readiness for verification follows from whether that
 * document can be located, and getStatus reports a fixed not-ready text until it is. Callers may
 * then extract embedded content with the exportSignatureContent overloads, which can also install
 * the extracted file as the signed document. Errors from the readers are rethrown unchanged
 * through sneakyThrow.
 */
package pl.pelritec.swing.signature;

import static org.apache.commons.io.FilenameUtils.concat;
import static org.apache.commons.io.FilenameUtils.getExtension;
import static org.apache.commons.io.FilenameUtils.removeExtension;

import iaik.xml.crypto.utils.URIException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.etsi.EtsiSignatureReader;
import pl.pelritec.procertum.etsi.EtsiSignatureReaderFactory;
import pl.pelritec.procertum.etsi.EtsiSignatureType;
import pl.pelritec.procertum.exception.WrappedException;
import pl.pelritec.procertum.pdf.PdfSignatureReader;
import pl.pelritec.procertum.pdf.PdfSignatureReaderFactory;
import pl.pelritec.procertum.util.SignatureFormats;
import pl.pelritec.procertum.util.SignatureFormats.SignatureFormat;
import pl.pelritec.procertum.util.SignatureFormats.XadesContentType;
import pl.pelritec.procertum.xades.UniXAdES;
import pl.pelritec.procertum.xades.UniXAdESFactory;

public class SignatureFile extends ProcessableFile {
	private final static Logger log = LoggerFactory
			.getLogger(SignatureFile.class);
	private boolean verified;
	private XadesContentType signatureContentType;
	private SignatureFormat signatureType;
	private File signedDocumentFile = null;
	private String signedDocumentFileName = null;
	/**
	 * True by default; the readers set it false for implicit and enveloping content and wherever
	 * the signature carries its own content file name.
	 */
	private boolean allowChangeSignedDocumentType = true;
	private String signedDocumentType = "";
	/**
	 * Null until a verification result is stored.
	 */
	private VerificationResult verificationStatus = null;
	/**
	 * Only this list is filled and cleared by the readers; getSignatureInfos hands out
	 * signatureInfosView, a read-only view that also reflects later re-reads.
	 */
	private final List<SignatureInfo> signatureInfos = new ArrayList<SignatureInfo>();
	private final List<SignatureInfo> signatureInfosView = Collections
			.unmodifiableList(signatureInfos);

	public boolean isAllowChangeSignedDocumentType() {
		return allowChangeSignedDocumentType;
	}

	public void setAllowChangeSignedDocumentType(
			boolean allowChangeSignedDocumentType) {
		this.allowChangeSignedDocumentType = allowChangeSignedDocumentType;
	}

	/**
	 * Sprawdza czy podany plik jest podpisem ETSI (CAdES)
	 */
	public static boolean isEtsiSignature(File file) {
		log.debug("Sprawdzanie czy plik jest podpisem ETSI");
		FileInputStream fis = null;
		// Failures, including a missing file, propagate as the original exception via sneakyThrow;
		// the finally block closes the stream on every path, including the early return of true.
		try {
			fis = new FileInputStream(file);
			if (SignatureFormats.isCAdESSignature(fis)) {
				log.debug("Sprawdzany plik jest podpisem ETSI");
				return true;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
		log.debug("Sprawdzany plik nie jest podpisem ETSI");
		return false;
	}

	public static boolean isXAdESSignature(File file) {
		log.debug("Sprawdzanie czy plik jest podpisem XAdES");
		FileInputStream fis = null;
		// Same pattern as isEtsiSignature, but using the XAdES check.
		try {
			fis = new FileInputStream(file);
			if (SignatureFormats.isXAdESSignature(fis)) {
				log.debug("Sprawdzany plik jest podpisem XAdES");
				return true;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
		log.debug("Sprawdzany plik nie jest podpisem XAdES");
		return false;
	}

	public SignatureFile(File f) {
		this(f.getPath());
	}

	public SignatureFile(String path) {
		super(path);
		// Defaults are set before detection so the getters return defined values; detection then
		// overwrites them and throws IllegalArgumentException for a file of unknown format, so
		// such a file cannot be constructed.
		setStatus(bundle.getString("FileToVerify.toVerify"));
		setSignatureContentType(XadesContentType.UNKNOWN);
		setSignatureType(SignatureFormat.UNKNOWN);
		detectSignatureFormat();
	}

	public List<SignatureInfo> getSignatureInfos() {
		return signatureInfosView;
	}

	/**
	 * Eksportuje po dezasambli wybrany dokument podpisu XAdES do pliku. Metoda
	 * przeznaczona dla podpisów numer 1 -n wewnetrznych (XAdES enveloping czy
	 * mixed)
	 */
	public void exportSignatureContent(File dest, String referenceId,
			boolean deleteOnExit) {
		// Only XAdES signatures whose content type is internal or MIXED, with a non-null
		// referenceId, are accepted; each violation throws IllegalArgumentException before any
		// file is opened.
		if (!this.getSignatureType().equals(SignatureFormat.XADES)) {
			throw new IllegalArgumentException(
					"Eksport danych dzia\u0142a tylko dla podpis\u00f3w XAdES");
		} else if ((!this.getSignatureContentType().isInternal())
				&& (!this.getSignatureContentType().equals(
						XadesContentType.MIXED))) {
			throw new IllegalArgumentException(
					"Eksport danych dzia\u0142a tylko dla podpis\u00f3w wewn\u0119trznych");
		} else if (referenceId == null)
			throw new IllegalArgumentException("Resource ID nie mo\u017ce by\u0107 null");
		FileInputStream fis = null;
		ByteArrayOutputStream buffer = null;
		FileOutputStream fos = null;
		try {
			// Content is addressed through the first signature's id, so an empty list leaves no id
			// to ask for.
			if (signatureInfos.size() < 1) {
				throw new IllegalStateException("Brak sygnatur w podpisie "
						+ this.getName());
			}
			fis = new FileInputStream(this);
			// Content is collected fully in memory and dest is opened only after extraction
			// succeeds, so a failed extraction neither creates nor truncates dest; closing fis
			// here and again in finally has no further effect.
			buffer = new ByteArrayOutputStream();
			UniXAdESFactory.getInstance().getContent(fis,
					signatureInfos.get(0).getId(), referenceId, buffer);
			IOUtils.closeQuietly(fis);
			fos = new FileOutputStream(dest);
			IOUtils.write(buffer.toByteArray(), fos);
			IOUtils.closeQuietly(fos);
			if (deleteOnExit) {
				// Deletion is only scheduled for JVM exit, so dest stays usable for the rest of
				// the session.
				FileUtils.forceDeleteOnExit(dest);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(buffer);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Eksportuje podpisany dokument z podpisu wewnętrznego (XAdES lub ETSI) do
	 * pliku i ustawia go jako podpisany dokument.
	 */
	public void exportSignatureContent(File dest, boolean deleteOnExit) {

		// Only the content type is checked, not the format; any format other than XADES is read
		// through the ETSI reader.
		if (!this.getSignatureContentType().isInternal()) {
			throw new IllegalArgumentException(
					"Eksport danych dzia\u0142a tylko dla podpis\u00f3w wewn\u0119trznych");
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(this);
			// dest is opened before extraction, so it is created or truncated even when extraction
			// then fails.
			fos = new FileOutputStream(dest);

			if (this.getSignatureType().equals(SignatureFormat.XADES)) {
				UniXAdESFactory.getInstance().getContent(fis, fos);
			} else {
				EtsiSignatureReaderFactory.getInstance().getContent(fis, fos);

			}
			if (deleteOnExit) {
				FileUtils.forceDeleteOnExit(dest);
			}
			// Installing dest as the signed document also marks this file ready, since dest now
			// exists.
			setSignedDocumentFile(dest);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Eksportuje podpisany dokument z podpisu wewnętrznego do pliku, który nie
	 * jest usuwany przy zamknięciu aplikacji.
	 */
	public void exportSignatureContent(File dest) {
		exportSignatureContent(dest, false);
	}

	/**
	 * Procedura odczytująca informacje z podpisów CAdES.
	 */
	private void readEtsiSignature() {
		EtsiSignatureReader reader;
		FileInputStream fis = null;
		try {
			reader = EtsiSignatureReaderFactory.getInstance();
			fis = new FileInputStream(this.getPath());
			// This check consumes the stream, so the file is opened a second time to read the
			// signatures.
			EtsiSignatureType st = reader.getSignatureType(fis);
			IOUtils.closeQuietly(fis);
			fis = new FileInputStream(this.getPath());
			signatureInfos.clear();
			signatureInfos.addAll(reader.getSignatures(fis));
			IOUtils.closeQuietly(fis);
			// Name and type come from the first signature; an empty signature list makes get(0)
			// throw IndexOutOfBoundsException, which is rethrown.
			String contentFileName = signatureInfos.get(0).getContentFileName();
			// Only EXPLICIT and IMPLICIT are handled; any other value leaves the content type and
			// document fields unchanged.
			switch (st) {
			// The document is looked up next to the signature under the embedded content file name
			// or, without one, the signature name minus its last extension: report.pdf.p7s gives
			// report.pdf with type pdf.
			case EXPLICIT:
				signatureContentType = XadesContentType.EXPLICIT;
				if (contentFileName != null) {
					this.setAllowChangeSignedDocumentType(false);
					this.setSignedDocumentFileName(contentFileName);
					this.setSignedDocumentType(getExtension(contentFileName));
				} else {
					this.setAllowChangeSignedDocumentType(true);
					this.setSignedDocumentFileName(removeExtension(getName()));
					this.setSignedDocumentType(getExtension(this
							.getSignedDocumentFileName()));
				}
				File signedFile = new File(getParent(),
						getSignedDocumentFileName());
				// Ready only if that path exists and is a regular file.
				if (signedFile.exists() && signedFile.isFile()) {
					this.setSignedDocumentFile(signedFile);
					setReadyToProcess(true);
				} else {
					this.setSignedDocumentFile(null);
					setReadyToProcess(false);
				}
				break;
			case IMPLICIT:
				signatureContentType = XadesContentType.IMPLICIT;
				// The content is inside the signature, so there is no separate file; ready is set
				// after setSignedDocumentFile(null), which would otherwise leave it false.
				this.setAllowChangeSignedDocumentType(false);
				this.setSignedDocumentFile(null);
				if (contentFileName != null) {
					this.setSignedDocumentFileName(contentFileName);
					this.setSignedDocumentType(getExtension(contentFileName));
				} else {
					this.setSignedDocumentFileName(removeExtension(getName()));
					this.setSignedDocumentType(getExtension(this
							.getSignedDocumentFileName()));
				}
				setReadyToProcess(true);
				break;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}

	/**
	 * Reads the XAdES signatures and classifies the content by the references of the first
	 * signature.
	 */
	private void readXadesSignature() {
		UniXAdES reader;
		FileInputStream fis = null;
		try {
			reader = UniXAdESFactory.getInstance();
			fis = new FileInputStream(this);
			signatureInfos.clear();
			signatureInfos.addAll(reader.getSignatures(fis));
			IOUtils.closeQuietly(fis);
			// pobranie informacji o typie zawartości. Jeśli podpisów wiele, na
			// podstawie typu 1go
			boolean found = false;
			SignatureInfo rInfo = signatureInfos.get(0);
			// More than one signed reference in the first signature counts as MIXED: no signed
			// document file is set and readiness is forced true.
			if (rInfo.getSignedDataReferences().size() > 1) {
				signatureContentType = XadesContentType.MIXED;
				setReadyToProcess(true);
			} else {
				// pobranie referencji i nazwy pliku
				URI uri = rInfo.getSignedDataReferences().get(0).getURI();
				String contentFileName = rInfo.getSignedDataReferences().get(0)
						.getContentFileName();
				XadesContentType ct = XadesContentType.fromURI(uri);
				// Types other than these three leave the content type and document fields as they
				// were.
				switch (ct) {
				case ENVELOPED:
					signatureContentType = XadesContentType.ENVELOPED;
					// For enveloped content the document is the signature file itself.
					this.setSignedDocumentFile(this);
					this.setSignedDocumentFileName(this.getName());
					this.setSignedDocumentType(getExtension(this.getName()));
					setReadyToProcess(true);
					break;
				case ENVELOPING:
					signatureContentType = XadesContentType.ENVELOPING;
					this.setAllowChangeSignedDocumentType(false);
					this.setSignedDocumentFile(null);
					if (contentFileName != null) {
						this.setSignedDocumentFileName(contentFileName);
						this.setSignedDocumentType(getExtension(contentFileName));
					} else {
						// Without an embedded name, the signature name minus its last extension is
						// used: data.pdf.xml gives data.pdf with type pdf.
						this.setSignedDocumentFileName(removeExtension(this
								.getName()));
						this.setSignedDocumentType(getExtension(this
								.getSignedDocumentFileName()));
					}
					setReadyToProcess(true);
					break;
				case DETACHED:
					signatureContentType = XadesContentType.DETACHED;
					this.setAllowChangeSignedDocumentType(false);
					this.setSignedDocumentFile(null);
					// The name comes from the reference's content file name if present, otherwise
					// from the unescaped reference URI, and only in the latter case may the user
					// change the type.
					if (contentFileName != null) {
						this.setAllowChangeSignedDocumentType(false);
						this.setSignedDocumentFileName(contentFileName);
						this.setSignedDocumentType(getExtension(contentFileName));
					} else {
						this.setAllowChangeSignedDocumentType(true);
						String refName = decodeReferenceName(uri);
						this.setSignedDocumentFileName(refName);
						this.setSignedDocumentType(getExtension(refName));
					}
					String referenceName = this.getSignedDocumentFileName();
					String referenceScheme = uri.getScheme();
					log.debug("Reference URI wskazuje na: " + referenceName);
					// A blank scheme means a relative reference, resolved against the signature's
					// directory; if that file is missing, the name is URL-decoded as UTF-8 and
					// tried again, so my%20doc.pdf becomes my doc.pdf.
					if (StringUtils.isBlank(referenceScheme)) {
						File signedDocFile = new File(getParent(), referenceName);
						if (signedDocFile.exists() == false) {
							URLCodec codec = new URLCodec();
							try {
								String decodedRefName = codec.decode(
										referenceName, "UTF-8");
								if (new File(concat(getParent(),
										decodedRefName)).exists()) {
									signedDocFile = new File(getParent(),
											decodedRefName);
								}
							} catch (Exception e) {
								log.warn(
										"B\u0142\u0105d podczas dekodowania nazwy pliku",
										e);
							}
						}
						if (signedDocFile.exists()) {
							found = true;
							this.setSignedDocumentFile(signedDocFile);
							setReadyToProcess(true);
							log.debug("Podpisany plik znajduje sie w tym samym katalogu co podpis");
						} else {
							log.warn(
									"Podpisany dokument ({}) nie zosta\u0142 odnaleziony",
									signedDocFile);
						}
					} else if (referenceScheme != null
							&& (referenceScheme.equalsIgnoreCase("file")
									|| referenceScheme.equalsIgnoreCase("http") || referenceScheme
										.equalsIgnoreCase("https"))) {
						// A file URI is resolved directly, and its existence alone decides
						// readiness.
						if (referenceScheme.equalsIgnoreCase("file")) {
							// File(URI) przyjmuje tylko URI ze schematem "file"
							File signedDocFile = new File(uri);
							if (signedDocFile.exists()) {
								found = true;
								setReadyToProcess(true);
								this.setSignedDocumentFile(signedDocFile);
								log.debug("Podpisany plik, na który wskazuje referencja istnieje");
							} else {
								this.setSignedDocumentFile(null);
								log.warn("Podpisany plik, na który wskazuje referencja nieistnieje: "
										+ signedDocFile);
							}
						} else {
							// http and https references are not fetched: the document counts as
							// found and ready with no local file, and readiness must be set after
							// setSignedDocumentFile(null), which clears it.
							log.debug("Podpisany plik znajduje si\u0119 w sieci");
							found = true;
							this.setSignedDocumentFile(null);
							setReadyToProcess(true);

						}
					}
					// Also reached for schemes other than file, http and https; clearing the
					// document file here also clears readiness.
					if (false == found) {
						log.info("Nie mo\u017cna odnale\u017a\u0107 podpisanego pliku w tym samym katalogu co podpis");
						this.setSignedDocumentFile(null);
					}

					break;
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}

	/**
	 * Unescapes the reference URI text with the XML crypto library's URI class and turns a parse
	 * failure into WrappedException; a null result falls back to the signature name without its
	 * last extension.
	 */
	private String decodeReferenceName(URI uri) {
		String referenceURI = null;
		try {
			String referenceURIString = uri.toString();
			referenceURI = new iaik.xml.crypto.utils.URI(referenceURIString)
					.toUnescapedString();
		} catch (URIException e) {
			throw new WrappedException(e);
		}
		if (referenceURI == null) {
			referenceURI = FilenameUtils.removeExtension(this.getName());
		}
		return referenceURI;
	}

	public String getSignedDocumentType() {
		return signedDocumentType;
	}

	public void setSignedDocumentType(String signedDocumentType) {
		this.signedDocumentType = signedDocumentType;
	}

	public XadesContentType getSignatureContentType() {
		return signatureContentType;
	}

	/**
	 * Stores the detected format first and then dispatches to the matching reader; UNKNOWN aborts
	 * construction with IllegalArgumentException naming the absolute path.
	 */
	private void detectSignatureFormat() {
		log.debug("Sprawdzanie formatu podpisu");
		SignatureFormat type = SignatureFormats.getSignatureFormat(this);
		setSignatureType(type);
		switch (type) {
		case XADES:
			readXadesSignature();
			break;
		case ETSI:
			readEtsiSignature();
			break;
		case PDF:
			readPdfSignature();
			break;
		case UNKNOWN:
			throw new IllegalArgumentException(String.format(
					"Plik '%s' nie jest poprawnym plikiem podpisu",
					this.getAbsoluteFile()));
		}
	}

	/**
	 * PDF signatures are treated as implicit: the PDF itself is the signed document, the type
	 * cannot be changed and readiness is set true.
	 */
	private void readPdfSignature() {
		PdfSignatureReader reader;
		FileInputStream fis = null;
		try {
			reader = PdfSignatureReaderFactory.getInstance();
			fis = new FileInputStream(this.getPath());
			signatureInfos.clear();
			signatureInfos.addAll(reader.getSignatures(fis));
			signatureContentType = XadesContentType.IMPLICIT;
			this.setAllowChangeSignedDocumentType(false);
			this.setSignedDocumentFile(this);
			this.setSignedDocumentFileName(this.getName());
			this.setSignedDocumentType(getExtension(this.getName()));
			setReadyToProcess(true);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} finally {
			IOUtils.closeQuietly(fis);
		}

	}

	public SignatureFormat getSignatureType() {
		return signatureType;
	}

	public File getSignedDocumentFile() {
		return signedDocumentFile;
	}

	public void setSignatureContentType(XadesContentType signatureContentType) {
		this.signatureContentType = signatureContentType;
	}

	public void setSignatureType(SignatureFormat signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * Also recomputes readiness: true only for a non-null file that exists, so a caller that needs
	 * a different readiness must set it after this call.
	 */
	public void setSignedDocumentFile(File signedDocumentFile) {
		this.signedDocumentFile = signedDocumentFile;
		if (null != signedDocumentFile && signedDocumentFile.exists()) {
			setReadyToProcess(true);
		} else {
			setReadyToProcess(false);
		}
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	/**
	 * While not ready, the stored status is hidden and the localized not-ready text is returned,
	 * so the constructor's initial status shows only once a signed document is ready.
	 */
	@Override
	public String getStatus() {
		if (isReadyToProcess()) {
			return super.getStatus();
		} else {
			return bundle.getString("FileToVerify.notReadyToVerify");
		}
	}

	public void setSignedDocumentFileName(String signedDocumentFileName) {
		this.signedDocumentFileName = signedDocumentFileName;
	}

	public String getSignedDocumentFileName() {
		return signedDocumentFileName;
	}

	public VerificationResult getVerificationStatus() {
		return verificationStatus;
	}

	public void setVerificationStatus(VerificationResult verificationStatus) {
		this.verificationStatus = verificationStatus;
	}

	/**
	 * Rzuca podany wyjątek bez deklarowania go w sygnaturze metody.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The unchecked cast to T is erased, so a checked exception escapes unwrapped; the method
		// never returns, and callers write throw sneakyThrow(e) so the compiler sees the path end.
		throw (T) thrown;
	}

}
