package pl.pelritec.procertum.dialogs.panel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

/**
 * Panel podglądu koperty (CMS EnvelopedData): algorytm szyfrowania treści oraz wystawca i numer
 * seryjny certyfikatu każdego odbiorcy.
 */
public class EnvelopedDataPanel extends PreviewPanel {

    /**
     * Odczytuje kopertę z pliku i wyświetla jej właściwości.
     *
     * @param file plik koperty
     * @throws Exception gdy plik nie jest kopertą CMS
     */
    public void setEncryptedData(File file) throws Exception {
        CMSEnvelopedData envelopedData;
        // The stream is closed as soon as the envelope is parsed. A non-CMS file throws here.
        try (InputStream in = new FileInputStream(file)) {
            envelopedData = new CMSEnvelopedData(in);
        }
        addProperty("EnvelopedDataPanel.encryptionAlgorithm.text",
                new DefaultAlgorithmNameFinder().getAlgorithmName(envelopedData.getContentEncryptionAlgorithm().getAlgorithm()));
        // The counter advances for every recipient, so labels keep each recipient's position. For
        // example, a key-transport recipient listed third is labeled 3 even if the second was of
        // another kind.
        int number = 0;
        for (RecipientInformation recipient : envelopedData.getRecipientInfos().getRecipients()) {
            number++;
            // Only key-transport recipients carry issuer and serial number. Other recipient kinds
            // add no rows.
            if (recipient.getRID() instanceof KeyTransRecipientId) {
                KeyTransRecipientId id = (KeyTransRecipientId) recipient.getRID();
                addProperty("EnvelopedDataPanel.recipientIssuer.text", new X500Principal(id.getIssuer().getEncoded()), number);
                // Upper-case hex, as in the certificate panel: 255 gives "FF".
                addProperty("EnvelopedDataPanel.recipientSerialNumber.text", id.getSerialNumber().toString(16).toUpperCase(), number);
            }
        }
    }
}
