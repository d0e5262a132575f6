package pl.pelritec.procertum.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.etsi.EtsiSignatureReader;
import pl.pelritec.procertum.exception.WrappedException;
import pl.pelritec.procertum.xades.UniXAdES;

/**
 * Formaty podpisów i ich rozpoznawanie.
 */
public class SignatureFormats {

    private static final Logger log = LoggerFactory.getLogger(SignatureFormats.class);

    /** Rozszerzenia plików podpisów ETSI (CAdES), bez kropki */
    public static final String[] ETSI_SIG_EXTS = { "sig", "p7s" };
    /** Rozszerzenia plików podpisów XAdES, bez kropki */
    public static final String[] XADES_SIG_EXTS = { "xades" };

    /**
     * Format pliku podpisu.
     */
    public enum SignatureFormat {
        /**
         * UNKNOWN when none of the checks in getSignatureFormat matches.
         */
        XADES, ETSI, PDF, UNKNOWN
    }

    /**
     * Położenie podpisanych danych względem podpisu.
     */
    public enum XadesContentType {
        ENVELOPED, ENVELOPING, DETACHED, MIXED, EXPLICIT, IMPLICIT, UNKNOWN;

        /**
         * @return true, gdy podpisane dane są wewnątrz pliku podpisu
         */
        public boolean isInternal() {
            // Only ENVELOPING and IMPLICIT count as internal. ENVELOPED and every other value
            // return false.
            return this == ENVELOPING || this == IMPLICIT;
        }

        /**
         * Rozpoznaje położenie danych po adresie referencji: "" - podpis otoczony, "#id" - dane
         * wewnątrz podpisu, inny adres - dane zewnętrzne.
         */
        public static XadesContentType fromURI(URI uri) {
            // Never returns MIXED, EXPLICIT, IMPLICIT or UNKNOWN. For example, "#obj1" gives
            // ENVELOPING and "dane.xml" gives DETACHED.
            String reference = uri.toString();
            if (reference.isEmpty()) {
                return ENVELOPED;
            }
            return reference.startsWith("#") ? ENVELOPING : DETACHED;
        }
    }

    /**
     * @return true, gdy strumień to dokument XML z elementem ds:Signature; dla innych danych false
     */
    public static boolean isXAdESSignature(InputStream in) {
        try {
            // parse reports non-XML input and read errors as unchecked exceptions. All of them end
            // up as false here.
            return UniXAdES.parse(in).getElementsByTagNameNS(UniXAdES.DS, "Signature").getLength() > 0;
        } catch (RuntimeException e) {
            log.debug("Dane nie są podpisem XML: {}", e.getMessage());
            return false;
        }
    }

    /**
     * @return true, gdy strumień to CMS SignedData; dla innych danych false
     */
    public static boolean isCAdESSignature(InputStream in) {
        try {
            // readSignedData signals every non-CMS input with an unchecked exception, which is
            // turned into false.
            EtsiSignatureReader.readSignedData(in);
            return true;
        } catch (RuntimeException e) {
            log.debug("Dane nie są podpisem CMS: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Rozpoznaje format pliku podpisu: PDF (plik zaczyna się od %PDF-), XAdES, ETSI lub nieznany.
     */
    public static SignatureFormat getSignatureFormat(File file) {
        try {
            // The whole file is read into memory. Read errors are wrapped.
            return getSignatureFormat(FileUtils.readFileToByteArray(file));
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Rozpoznaje format danych podpisu: PDF (dane zaczynają się od %PDF-), XAdES, ETSI lub nieznany.
     */
    public static SignatureFormat getSignatureFormat(byte[] data) {
        // Math.min guards inputs shorter than five bytes. A 3-byte array gives a 3-character
        // string that can never equal "%PDF-".
        if ("%PDF-".equals(new String(data, 0, Math.min(5, data.length), StandardCharsets.US_ASCII))) {
            return SignatureFormat.PDF;
        }
        // Each check gets its own stream because the parsers consume it. The first match wins: the
        // PDF header, then XML with ds:Signature, then CMS SignedData.
        if (isXAdESSignature(new ByteArrayInputStream(data))) {
            return SignatureFormat.XADES;
        }
        return isCAdESSignature(new ByteArrayInputStream(data)) ? SignatureFormat.ETSI : SignatureFormat.UNKNOWN;
    }
}
