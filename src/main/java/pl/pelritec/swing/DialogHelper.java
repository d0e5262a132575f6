package pl.pelritec.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.commons.swing.fault.FaultDialogs;
import pl.pelritec.procertum.dialogs.CertificateDialog;
import pl.pelritec.procertum.dialogs.CertificateFrame;
import pl.pelritec.procertum.dialogs.DialogUtils;
import pl.pelritec.procertum.dialogs.EnvelopedDataDialog;
import pl.pelritec.procertum.dialogs.EnvelopedDataFrame;
import pl.pelritec.procertum.dialogs.SignatureDialog;
import pl.pelritec.procertum.dialogs.SignatureFrame;
import pl.pelritec.procertum.dialogs.swing.JErrorDialog;
import pl.pelritec.swing.filter.AcceptAllExceptCipherFileFilter;
import pl.pelritec.swing.filter.AcceptAllExceptSignaturesFileFilter;
import pl.pelritec.swing.filter.AcceptAllExceptTimestampFileFilter;
import pl.pelritec.swing.filter.AcceptAllFileFilter;
import pl.pelritec.swing.filter.CipherFileFilter;
import pl.pelritec.swing.filter.CryptogramFileFilter;
import pl.pelritec.swing.filter.EtsiSignFileFilter;
import pl.pelritec.swing.filter.GraphicsFileFilter;
import pl.pelritec.swing.filter.PdfFileFilter;
import pl.pelritec.swing.filter.PresentationFileFilter;
import pl.pelritec.swing.filter.RtfFileFilter;
import pl.pelritec.swing.filter.SignsFileFilter;
import pl.pelritec.swing.filter.SpreadSheetFileFilter;
import pl.pelritec.swing.filter.TextDocFileFilter;
import pl.pelritec.swing.filter.TxtFileFilter;
import pl.pelritec.swing.filter.X509CertificateFileFilter;
import pl.pelritec.swing.filter.XadesSignFileFilter;
import pl.pelritec.swing.filter.XmlFileFilter;

/**
 * Podręczna klasa do obsługi najczęściej wykorzystywanych okien dialogowych w
 * różnych miejscach aplikacji.
 */
public class DialogHelper {

    /**
     * The bundle is loaded once when the class is initialized. Every getString below throws
     * MissingResourceException if its key is absent.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    private static DialogHelper instance = null;
    private static final Logger log = LoggerFactory.getLogger(DialogHelper.class);
    /**
     * The order of each array matters. The directory dialogs preselect the entry at length - 1,
     * and JFileChooser.addChoosableFileFilter makes each filter it adds the current one, so the
     * last element becomes the active filter in the file dialogs too. The instances are static and
     * shared by every chooser this class opens.
     */
    private static final FileFilter allFileFilters[] = new FileFilter[]{
        new TextDocFileFilter(),
        new RtfFileFilter(),
        new SpreadSheetFileFilter(),
        new PresentationFileFilter(),
        new GraphicsFileFilter(),
        new TxtFileFilter(),
        new PdfFileFilter(),
        new XmlFileFilter(),
        new AcceptAllFileFilter(),
        new SignsFileFilter(),
        new AcceptAllExceptSignaturesFileFilter()
    };
    private static final FileFilter verifyFileFilters[] = new FileFilter[]{
        new AcceptAllFileFilter(),
        new XmlFileFilter(),
        new PdfFileFilter(),
        new EtsiSignFileFilter(),
        new XadesSignFileFilter(),
        new SignsFileFilter()
    };
    private static final FileFilter encryptFileFilters[] = new FileFilter[]{
        new TextDocFileFilter(),
        new RtfFileFilter(),
        new SpreadSheetFileFilter(),
        new PresentationFileFilter(),
        new GraphicsFileFilter(),
        new TxtFileFilter(),
        new PdfFileFilter(),
        new XmlFileFilter(),
        new SignsFileFilter(),
        new AcceptAllFileFilter(),
        new AcceptAllExceptCipherFileFilter(),};
    private static final FileFilter decryptFileFilters[] = new FileFilter[]{
        new AcceptAllFileFilter(),
        new CipherFileFilter()
    };
    private static final FileFilter cryptogramFileFilters[] = new FileFilter[]{
        new AcceptAllFileFilter(),
        new CryptogramFileFilter()
    };
    private static final FileFilter timestampFileFilters[] = new FileFilter[]{
        new TextDocFileFilter(),
        new RtfFileFilter(),
        new SpreadSheetFileFilter(),
        new PresentationFileFilter(),
        new GraphicsFileFilter(),
        new TxtFileFilter(),
        new PdfFileFilter(),
        new XmlFileFilter(),
        new AcceptAllFileFilter(),
        new AcceptAllExceptTimestampFileFilter()
    };
    /**
     * One directory is shared by all choosers of this helper, so each selection moves the start
     * folder of the next dialog, whatever its kind.
     */
    private String lastUsedDir = "";
    private Image iconImage = null;
    private JFrame globalParent;

    /**
     * Konstruktor domyślny.
     */
    public DialogHelper() {
    }

    /**
     * Pobiera instancję podręcznej klasy DialogHelper.
     *
     * @return DialogHelper
     */
    public synchronized static DialogHelper getInstance() {
        // Lazily creates a helper with no global parent. Dialogs opened through it then have a
        // null owner until setGlobalParent is called.
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Tworzy instancję podręcznej klasy DialogHelper.
     *
     * @param frame JFrame - globalny parent wykorzystywany w oknach
     * domyślnych
     */
    public synchronized static void initialize(JFrame frame) {
        // This replaces any existing instance, so the icon and last used directory set on an
        // earlier instance are lost. Call it before configuring those.
        instance = new DialogHelper(frame);
        // The constructor already stored the frame. The setter is called again only to log the new
        // parent.
        instance.setGlobalParent(frame);
    }

    /**
     * Konstruktor prywatny.
     *
     * @param globalParent JFrame - globalny parent wykorzystywany w oknach
     * domyślnych
     */
    private DialogHelper(JFrame globalParent) {
        this.globalParent = globalParent;
    }

    /**
     * Ustawia pole iconImage.
     *
     * @param iconImage image
     */
    public void setIconImage(Image iconImage) {
        this.iconImage = iconImage;
    }

    /**
     * Zwraca pole iconImage.
     *
     * @return image
     */
    public Image getIconImage() {
        return iconImage;
    }

    /**
     * Zwraca globalnie ustawionego przodka.
     *
     * @return JFrame - obiekt globalnego parenta
     */
    public JFrame getGlobalParent() {
        return globalParent;
    }

    /**
     * Zwraca ostatni wykorzystywana sciezke.
     *
     * @return String
     */
    public String getLastUsedDir() {
        return lastUsedDir;
    }

    /**
     * Ustawia globalnego przodka.
     *
     * @param globalParent JFrame - obiekt globalnego parenta
     */
    public void setGlobalParent(JFrame globalParent) {
        log.debug("Ustawiam globalParent na: " + globalParent);
        this.globalParent = globalParent;
    }

    /**
     * Ustawia ostatni wykorzystywany katalog na liście okna dialogowego.
     *
     * @param lastUsedDir String - nazwa domyślnego katalogu
     */
    public void setLastUsedDir(String lastUsedDir) {
        this.lastUsedDir = lastUsedDir;
    }

    /**
     * Wyświetla podstawowe ostrzeżenie.
     *
     * @param message String - komunikat błędu
     */
    public void showErrorDialog(String message) {
        JErrorDialog.show(globalParent, bundle.getString("Dialogs.errorDialog.title"), message);
    }

    /**
     * Wyświetla standardowe okno z błędem w oparciu o podany Throwable.
     *
     * @param throwable Throwable
     */
    public void showErrorDialog(Throwable throwable) {
        FaultDialogs.showFault(globalParent, throwable);
    }

    /**
     * Wyświetla standardowe okno z błędem w oparciu o podany komunikat błędu
     * oraz Throwable.
     *
     * @param message String - komunikat błędu
     * @param throwable Throwable
     */
    public void showErrorDialog(String message, Throwable throwable) {
        FaultDialogs.showFault(globalParent, message, throwable);
    }

    /**
     * Wyświetla standardowe okno z informacją.
     *
     * @param message String - treść komunikatu
     */
    public void showInformationDialog(String message) {
        JOptionPane.showMessageDialog(globalParent, message, bundle.getString("Dialogs.informationDialog.title"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Wyświetla standardowe okno z informacją o anulowaniu operacji.
     *
     */
    public void showOperationCanceledDialog() {
        JOptionPane.showMessageDialog(globalParent, bundle.getString("Dialogs.operationCanceledDialog.messageLabel"),
                bundle.getString("Dialogs.operationCanceledDialog.title"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Wyświetla standardowe okno podglądu kopertowanego dokumentu.
     *
     * @param file File - plik do podglądu
     */
    public void showPreviewEnvelopeDialog(File file) {
        try {
            EnvelopedDataDialog envelopedDataDialog = new EnvelopedDataDialog(getGlobalParent(), true);
            envelopedDataDialog.setEncryptedData(file);
            envelopedDataDialog.setLocationRelativeTo(getGlobalParent());
            envelopedDataDialog.setVisible(true);
        } catch (Exception ex) {
            // A null message makes the fault dialog show only the exception. Any failure while
            // building or showing the preview is reported rather than propagated.
            showErrorDialog(null, ex);
        }
    }

    /**
     * Wyświetla standardowe okno podglądu kopertowanego dokumentu.
     *
     * @param file File - plik do podglądu
     */
    public void showPreviewEnvelopeFrame(File file) {
        try {
            EnvelopedDataFrame envelopedDataFrame = new EnvelopedDataFrame();
            // The frame gets its own icon because, unlike the dialog, it has no owner window.
            envelopedDataFrame.setIconImage(iconImage);
            envelopedDataFrame.setEncryptedData(file);
            envelopedDataFrame.setLocationRelativeTo(getGlobalParent());
            envelopedDataFrame.setVisible(true);
        } catch (Exception ex) {
            // Errors from loading the envelope into the frame are shown to the user and not
            // rethrown.
            showErrorDialog(null, ex);
        }
    }

    /**
     * Wyświetla standardowe okno podglądu certyfikatu.
     *
     * @param certificate X509Certificate - certyfikat do podglądu
     */
    public void showPreviewCertificateDialog(X509Certificate certificate) {
        CertificateDialog certificateDialog = new CertificateDialog(getGlobalParent(), certificate);
        // Modal, so this call returns only after the user closes the certificate dialog.
        certificateDialog.setModal(true);
        certificateDialog.setLocationRelativeTo(getGlobalParent());
        certificateDialog.setVisible(true);
    }

    /**
     * Wyświetla standardowe okno podglądu certyfikatu.
     *
     * @param certificate X509Certificate - certyfikat do podglądu
     */
    public void showPreviewCertificateFrame(X509Certificate certificate) {
        CertificateFrame certificateFrame = new CertificateFrame(certificate);
        // Frames are created without an owner, so the helper's icon is set explicitly. Positioning
        // still uses the global parent.
        certificateFrame.setIconImage(iconImage);
        certificateFrame.setLocationRelativeTo(getGlobalParent());
        certificateFrame.setVisible(true);
    }

    /**
     * Wyświetla standardowe okno podglądu podpisu cyfrowego.
     *
     * @param input InputStream - strumień podpisu do podglądu
     */
    public void showPreviewSignatureDialog(InputStream input) {
        SignatureDialog signatureDialog = new SignatureDialog(getGlobalParent(), input);
        signatureDialog.setModal(true);
        signatureDialog.setVerifyIntegrityButtonVisible(false);
        signatureDialog.setLocationRelativeTo(getGlobalParent());
        signatureDialog.setVisible(true);
    }

    /**
     * Wyświetla standardowe okno podglądu podpisu cyfrowego.
     *
     * @param path String - ścieżka do podpisu w postaci tekstowej
     */
    public void showPreviewSignatureDialog(String path) {
        File signatureFile = new File(path);
        // A non-existent path never reaches FileInputStream. A FileNotFoundException can still
        // occur, for example for an unreadable file, and is shown as a fault.
        if (signatureFile.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(signatureFile);
                SignatureDialog signatureDialog = new SignatureDialog(getGlobalParent(), input);
                signatureDialog.setModal(true);
                signatureDialog.setVerifyIntegrityButtonVisible(false);
                // Stripping the last extension gives the signed document's name. For
                // "umowa.pdf.sig", the name shown is "umowa.pdf".
                signatureDialog.setSignedDocumentFileName(FilenameUtils.removeExtension(path));
                signatureDialog.setLocationRelativeTo(getGlobalParent());
                signatureDialog.setVisible(true);
            } catch (FileNotFoundException ex) {
                showErrorDialog(null, ex);
            } finally {
                // The dialog is modal, so setVisible blocks until it is closed. The stream is
                // closed only after the dialog is gone.
                IOUtils.closeQuietly(input);
            }
        } else {
            // The file is checked for existence before opening it. A missing path is reported with
            // the path appended after a blank line rather than through the exception dialog.
            showErrorDialog(bundle.getString("Dialogs.previewSignDialog.errorMessage") + "\n\n" + path);
        }

    }

    /**
     * Wyświetla standardowe okno podglądu podpisu cyfrowego.
     *
     * @param path String - ścieżka do podpisu w postaci tekstowej
     */
    public void showPreviewSignatureFrame(String path) {
        File signatureFile = new File(path);
        if (signatureFile.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(signatureFile);
                SignatureFrame signatureFrame = new SignatureFrame(input);
                signatureFrame.setIconImage(iconImage);
                // Frames show the integrity-verification button, while the modal dialogs hide it.
                signatureFrame.setVerifyIntegrityButtonVisible(true);
                // The document name is derived by removing the last extension of path, and the
                // signature's own directory is passed on. For "C:\docs\a.xml.xades", the name is
                // "C:\docs\a.xml" and the directory is "C:\docs".
                signatureFrame.setSignedDocumentFileName(FilenameUtils.removeExtension(path));
                signatureFrame.setSignedDocumentsDir(signatureFile.getParentFile());
                signatureFrame.setLocationRelativeTo(getGlobalParent());
                signatureFrame.setVisible(true);
            } catch (FileNotFoundException ex) {
                showErrorDialog(null, ex);
            } finally {
                // A frame's setVisible does not block. The stream is therefore closed right after
                // the frame appears, so SignatureFrame must have consumed the input during
                // construction.
                IOUtils.closeQuietly(input);
            }
        } else {
            showErrorDialog(bundle.getString("Dialogs.previewSignDialog.errorMessage") + "\n\n" + path);
        }

    }

    /**
     * Wyświetla standardowe okno podglądu podpisu czasowego.
     *
     * @param tsFile File - plik do podglądu
     */
    public void showPreviewTimestampDialog(File tsFile) {
        if (tsFile.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(tsFile);
                SignatureDialog signatureDialog = new SignatureDialog(getGlobalParent(), input);
                signatureDialog.setModal(true);
                signatureDialog.setVerifyIntegrityButtonVisible(false);
                // A timestamp has no separate signed document, so no document name is given.
                signatureDialog.setSignedDocumentFileName("");
                signatureDialog.setLocationRelativeTo(getGlobalParent());
                signatureDialog.setVisible(true);
            } catch (FileNotFoundException ex) {
                showErrorDialog(null, ex);
            } finally {
                // The dialog is modal, so the stream stays open until the user closes it.
                IOUtils.closeQuietly(input);
            }
        } else {
            // A missing timestamp file is reported with its path under the localized message. No
            // stream is opened.
            showErrorDialog(bundle.getString("Dialogs.previewSignDialog.errorMessage") + "\n\n" + tsFile);
        }
    }

    /**
     * Wyświetla standardowe okno podglądu podpisu czasowego.
     *
     * @param tsFile File - plik do podglądu
     */
    public void showPreviewTimestampFrame(File tsFile) {
        if (tsFile.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(tsFile);
                SignatureFrame signatureFrame = new SignatureFrame(input);
                signatureFrame.setIconImage(iconImage);
                signatureFrame.setVerifyIntegrityButtonVisible(true);
                // Same as the timestamp dialog: no signed document name is set for a timestamp.
                signatureFrame.setSignedDocumentFileName("");
                signatureFrame.setLocationRelativeTo(getGlobalParent());
                signatureFrame.setVisible(true);
            } catch (FileNotFoundException ex) {
                showErrorDialog(null, ex);
            } finally {
                // Like the signature frame, this closes the stream as soon as the frame is shown.
                // SignatureFrame has to read the input in its constructor.
                IOUtils.closeQuietly(input);
            }
        } else {
            showErrorDialog(bundle.getString("Dialogs.previewSignDialog.errorMessage") + "\n\n" + tsFile);
        }
    }

    /**
     * Wyświetla okno dialogove "Zapisz jako ...".
     *
     * @param filter FileFilter - filtr wskazywany przy zapisie
     * @return obiekt File określający lokalizację i nazwę pliku do zapisu
     */
    public File showSaveAsDialog(FileFilter filter) {
        // A one-element list, so the chooser offers exactly this filter. The accept-all entry is
        // disabled by the false argument.
        List<FileFilter> fileFilterList = new ArrayList<FileFilter>(1);
        fileFilterList.add(filter);
        return showSaveAsDialog(null, null, fileFilterList, false);
    }

    /**
     * Wyświetla okno dialogove "Zapisz jako ...".
     *
     * @param joptionPaneTitle String - tytuł okna
     * @param filter FileFilter - filtr wskazywany przy zapisie
     * @return obiekt File określający lokalizację i nazwę pliku do zapisu
     */
    public File showSaveAsDialog(String joptionPaneTitle, FileFilter filter) {
        List<FileFilter> fileFilterList = new ArrayList<FileFilter>(1);
        fileFilterList.add(filter);
        return showSaveAsDialog(joptionPaneTitle, null, fileFilterList, false);
    }

    /**
     * Wyświetla okno dialogove "Zapisz jako ...".
     *
     * @param joptionPaneTitle String - tytuł okna
     * @param selectedFileName String - nazwa pliku początkowo wskazywanego do
     * zapisu
     * @param preferredFilter FileFilter - filtr wskazywany przy zapisie
     * @return obiekt File określający lokalizację i nazwę pliku do zapisu
     */
    public File showSaveAsDialog(String joptionPaneTitle, String selectedFileName, FileFilter preferredFilter) {
        List<FileFilter> fileFilterList = new ArrayList<FileFilter>(1);
        fileFilterList.add(preferredFilter);
        return showSaveAsDialog(joptionPaneTitle, selectedFileName, fileFilterList, false);
    }

    /**
     * Wyświetla okno dialogove "Zapisz jako ...".
     *
     * @param joptionPaneTitle String - tytuł okna
     * @param selectedFileName String - nazwa pliku początkowo wskazywanego do
     * zapisu
     * @param fileFilterList List<FileFilter> - lista filtrów wskazywanych przy
     * zapisie
     * @param acceptAllFileFilterUsed boolean - flaga dodania filtra
     * akceptującego wszystko
     * @return obiekt File określający lokalizację i nazwę pliku do zapisu
     */
    public File showSaveAsDialog(String joptionPaneTitle, String selectedFileName, List<FileFilter> fileFilterList, boolean acceptAllFileFilterUsed) {
        File result = null;
        JFileChooser fileChooser = new JFileChooser(getLastUsedDir());
        // A null title falls back to the localized default save title.
        if (joptionPaneTitle == null) {
            fileChooser.setDialogTitle(bundle.getString("Dialogs.saveDialog.title"));
        } else {
            fileChooser.setDialogTitle(joptionPaneTitle);
        }
        if (fileFilterList != null) {
            for (FileFilter fileFilter : fileFilterList) {
                fileChooser.addChoosableFileFilter(fileFilter);
                fileChooser.setFileFilter(fileFilter);
            }
        }
        if (selectedFileName != null) {
            fileChooser.setSelectedFile(new File(selectedFileName));
        }
        // The chooser is centered on the global parent before the accept-all setting is applied
        // and the dialog is shown.
        DialogUtils.centerOnParent(globalParent, fileChooser);
        fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
        int showDialogAnswer = fileChooser.showSaveDialog(globalParent);
        // Any result other than APPROVE_OPTION, including cancel, error or closing the window,
        // returns null without touching lastUsedDir.
        if (showDialogAnswer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        result = fileChooser.getSelectedFile();
        log.debug("Plik zostanie zapisany w: " + result);
        if (result != null) {
            // The parent directory of the chosen file is remembered for the next chooser. For a
            // bare name with no directory part, getParent returns null. JFileChooser then starts
            // in its default directory.
            setLastUsedDir(result.getParent());
        }
        return result;
    }

    /**
     * Wyświetla okno dialogove "Wybierz katalog".
     *
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryDialog() {
        return showSelectDirectoryDialog(false, false, false);
    }

    /**
     * Wyświetla okno dialogove "Wybierz katalog".
     *
     * @param showingCreateDirectory boolean - flaga opcji tworzenia nowych
     * katalogów
     * @param searchSubdirectoriesVisible boolean - flaga opcji przeszukiwania
     * podkatalogów
     * @param fileFilterVisible boolean - flaga widoczności wyboru filtra
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryDialog(boolean showingCreateDirectory, boolean searchSubdirectoriesVisible, boolean fileFilterVisible) {
        // The last filter of allFileFilters is preselected, which is
        // AcceptAllExceptSignaturesFileFilter. Appending to the array or reordering it changes
        // which filter the directory dialog starts with.
        return showSelectDirectoryDialog(showingCreateDirectory, searchSubdirectoriesVisible, fileFilterVisible, allFileFilters, allFileFilters.length - 1);
    }

    /**
     * Wyświetla okno dialogove "Wybierz katalog".
     *
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryDialog(boolean showingCreateDirectory, boolean searchSubdirectoriesVisible, boolean fileFilterVisible, FileFilter[] fileFilters, int selectedFilterIndex) {
        FileSearchOptions result = null;
        JDirectoryChooser jDirectoryChooser = new JDirectoryChooser(getGlobalParent(), true, new File(getLastUsedDir()));
        jDirectoryChooser.setShowingCreateDirectory(showingCreateDirectory);

        jDirectoryChooser.setFileFilterVisible(fileFilterVisible);
        jDirectoryChooser.setSearchSubdirectoriesVisible(searchSubdirectoriesVisible);
        // The chooser's filters are reset before the given ones are added, so selectedFilterIndex
        // is meant as a position within fileFilters. For a six-element array, index 5 selects its
        // sixth filter.
        jDirectoryChooser.resetChoosableFileFilters();
        for (FileFilter fileFilter : fileFilters) {
            jDirectoryChooser.addChoosableFileFilter(fileFilter);
        }
        jDirectoryChooser.setSelectedIndex(selectedFilterIndex);
        jDirectoryChooser.pack();
        // The dialog is packed first and its packed size becomes both minimum and preferred size,
        // so the window cannot be shrunk below what its layout needs.
        jDirectoryChooser.setMinimumSize(jDirectoryChooser.getSize());
        jDirectoryChooser.setPreferredSize(jDirectoryChooser.getSize());
        int showDialogAnswer = jDirectoryChooser.showDialog();
        // Only APPROVE_OPTION is taken as confirmation. Any other value returns null and leaves
        // lastUsedDir unchanged.
        if (showDialogAnswer == JFileChooser.APPROVE_OPTION) {
            File selectedFile = jDirectoryChooser.getSelectedFile();
            FileFilter selectedFileFilter = jDirectoryChooser.getSelectedFileFilter();
            // The selected directory itself is remembered here, not its parent as in the file
            // dialogs, so the next chooser opens inside it.
            setLastUsedDir(selectedFile.getPath());
            result = new FileSearchOptions(selectedFile, jDirectoryChooser.getSearchSubdirectories(), selectedFileFilter);
        }
        return result;
    }

    /**
     * Wyświetla okno dialogowe "Wybierz katalog z podpisanymi plikami".
     *
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryToVerifyDialog() {
        return showSelectDirectoryToVerifyDialog(false, false, false);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz katalog z podpisanymi plikami".
     *
     * @param showingCreateDirectory boolean - flaga opcji tworzenia nowych
     * katalogów
     * @param searchSubdirectoriesVisible boolean - flaga opcji przeszukiwania
     * podkatalogów
     * @param fileFilterVisible boolean - flaga widoczności wyboru filtra
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryToVerifyDialog(boolean showingCreateDirectory, boolean searchSubdirectoriesVisible, boolean fileFilterVisible) {
        // length - 1 preselects the last entry of verifyFileFilters, which is SignsFileFilter.
        // That entry has to stay last to keep this default.
        return showSelectDirectoryDialog(showingCreateDirectory, searchSubdirectoriesVisible, fileFilterVisible, verifyFileFilters, verifyFileFilters.length - 1);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz katalog z plikami do kopertowania".
     *
     * @param showingCreateDirectory boolean - flaga opcji tworzenia nowych
     * katalogów
     * @param searchSubdirectoriesVisible boolean - flaga opcji przeszukiwania
     * podkatalogów
     * @param fileFilterVisible boolean - flaga widoczności wyboru filtra
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryToEncryptDialog(boolean showingCreateDirectory, boolean searchSubdirectoriesVisible, boolean fileFilterVisible) {
        // length - 1 preselects AcceptAllExceptCipherFileFilter, the last entry of
        // encryptFileFilters. The array's order decides the default.
        return showSelectDirectoryDialog(showingCreateDirectory, searchSubdirectoriesVisible, fileFilterVisible, encryptFileFilters, encryptFileFilters.length - 1);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz katalog".
     *
     * @param showingCreateDirectory boolean - flaga opcji tworzenia nowych
     * katalogów
     * @param searchSubdirectoriesVisible boolean - flaga opcji przeszukiwania
     * podkatalogów
     * @param fileFilterVisible boolean - flaga widoczności wyboru filtra
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryToDecryptDialog(boolean showingCreateDirectory, boolean searchSubdirectoriesVisible, boolean fileFilterVisible) {
        // length - 1 preselects CipherFileFilter, the second of the two decrypt filters.
        return showSelectDirectoryDialog(showingCreateDirectory, searchSubdirectoriesVisible, fileFilterVisible, decryptFileFilters, decryptFileFilters.length - 1);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz katalog z plikami do otrzymywania
     * podpisu czasowego".
     *
     * @param showingCreateDirectory boolean - flaga opcji tworzenia nowych
     * katalogów
     * @param searchSubdirectoriesVisible boolean - flaga opcji przeszukiwania
     * podkatalogów
     * @param fileFilterVisible boolean - flaga widoczności wyboru filtra
     * @return obiekt FileSearchOptions klasy zawierającej wybrane opcje - plik
     * + lista filtrów wskazywanych
     */
    public FileSearchOptions showSelectDirectoryToTimestampDialog(boolean showingCreateDirectory, boolean searchSubdirectoriesVisible, boolean fileFilterVisible) {
        // length - 1 preselects AcceptAllExceptTimestampFileFilter, the last entry of
        // timestampFileFilters.
        return showSelectDirectoryDialog(showingCreateDirectory, searchSubdirectoriesVisible, fileFilterVisible, timestampFileFilters, timestampFileFilters.length - 1);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz plik".
     *
     * @return obiekt File - zwracany plik
     */
    public File showSelectFileDialog() {
        return showSelectFileDialog(false, allFileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz plik".
     *
     * @param fileName String - nazwa pliku
     * @return obiekt File - zwracany plik
     */
    public File showSelectFileDialog(final String fileName) {
        // The filter accepts only files whose name equals fileName, ignoring case, and directories,
        // so that the user can reach the file. For fileName "cert.cer", "CERT.CER" is accepted
        // and "cert.pem" is not.
        return showSelectFileDialog(false, new FileFilter[]{
            new FileFilter() {
                public boolean accept(File file) {
                    return file.isDirectory() || file.getName().equalsIgnoreCase(fileName);
                }

                // The file name itself serves as the filter's label in the chooser's filter list.
                public String getDescription() {
                    return fileName;
                }
            }
        });
    }

    /**
     * Wyświetla okno dialogowe "Wybierz certyfikat X509".
     *
     * @return obiekt File - zwracany plik
     */
    public File showSelectX509CertificateFileDialog() {
        return showSelectFileDialog(new FileFilter[]{new X509CertificateFileFilter()});
    }

    /**
     * Wyświetla okno dialogowe "Wybierz plik".
     *
     * @param fileFilters FileFilter[] - tablica filtrów
     * @return obiekt File - zwracany plik
     */
    public File showSelectFileDialog(FileFilter... fileFilters) {
        return showSelectFileDialog(false, fileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz plik".
     *
     * @param acceptAllFileFilterUsed boolean - flaga dodania 'wymuszonego'
     * filtra (filtr akceptujący wszystko)
     * @param fileFilters FileFilter[] - tablica filtrów
     * @return obiekt File - zwracany plik
     */
    public File showSelectFileDialog(boolean acceptAllFileFilterUsed, FileFilter... fileFilters) {
        File selectedFile = null;
        JFileChooser fileChooser = new JFileChooser(getLastUsedDir());
        // The chooser cannot be made smaller than 600 by 400 pixels.
        fileChooser.setMinimumSize(new Dimension(600, 400));
        fileChooser.setFileView(new FileSystemFileView(fileChooser));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Each added filter becomes the chooser's current filter, so the last element of
        // fileFilters is the one shown as active when the dialog opens.
        for (FileFilter fileFilter : fileFilters) {
            fileChooser.addChoosableFileFilter(fileFilter);
            fileChooser.setFileFilter(fileFilter);
        }
        // Called after the filters are added. With false, the built-in accept-all entry is
        // removed, so only the given filters remain selectable.
        fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
        DialogUtils.centerOnScreen(fileChooser);
        int showDialogAnswer = fileChooser.showOpenDialog(globalParent);
        // Only CANCEL_OPTION returns early. Every other result falls through and reads the
        // chooser's selection.
        if (showDialogAnswer == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        selectedFile = fileChooser.getSelectedFile();
        if (selectedFile != null) {
            // The parent of the chosen file becomes the start directory for every later dialog of
            // this helper.
            setLastUsedDir(selectedFile.getParent());
        }
        return selectedFile;
    }

    /**
     * Wyświetla okno dialogowe "Wybierz podpisany plik".
     *
     * @param signFile File - obiekt File pliku z podpisem
     * @return obiekt File - zwracany plik podpisany
     */
    public File showSelectSignedFileDialog(File signFile) {
        return showSelectSignedFileDialog(signFile, false, allFileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz podpisany plik".
     *
     * @param signFile File - obiekt File pliku z podpisem
     * @param fileFilters FileFilter[] - tablica filtrów
     * @return obiekt File - zwracany plik podpisany
     */
    public File showSelectSignedFileDialog(File signFile, FileFilter... fileFilters) {
        return showSelectSignedFileDialog(signFile, false, fileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz podpisany plik".
     *
     * @param signFile File - obiekt File pliku z podpisem
     * @param acceptAllFileFilterUsed boolean - flaga dodania 'wymuszonego'
     * filtra (filtr akceptujący wszystko)
     * @param fileFilters FileFilter[] - tablica filtrów
     * @return obiekt File - zwracany plik podpisany
     */
    public File showSelectSignedFileDialog(File signFile, boolean acceptAllFileFilterUsed, FileFilter... fileFilters) {
        // The chooser starts in the directory of the signature file when one is given, otherwise
        // in lastUsedDir. This method never updates lastUsedDir.
        JFileChooser fileChooser = new JFileChooser((signFile != null) ? signFile.getParent() : getLastUsedDir());
        fileChooser.setMinimumSize(new Dimension(600, 400));
        fileChooser.setFileView(new FileSystemFileView(fileChooser));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        for (FileFilter fileFilter : fileFilters) {
            fileChooser.addChoosableFileFilter(fileFilter);
            fileChooser.setFileFilter(fileFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
        DialogUtils.centerOnScreen(fileChooser);
        int showDialogAnswer = fileChooser.showOpenDialog(globalParent);
        // Only CANCEL_OPTION yields null. Otherwise the chooser's selection is returned as is, and
        // may itself be null.
        if (showDialogAnswer == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        return fileChooser.getSelectedFile();
    }

    /**
     * Wyświetla okno dialogowe "Wybierz plik kryptogramu".
     *
     * @return obiekt File - zwracany plik
     */
    public File showSelectCryptogramFileDialog() {
        File selectedFile = null;
        JFileChooser fileChooser = new JFileChooser(getLastUsedDir());
        fileChooser.setMinimumSize(new Dimension(600, 400));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // After the loop CryptogramFileFilter, the last of the two, is the active filter. The
        // built-in accept-all entry is removed just below.
        for (FileFilter fileFilter : cryptogramFileFilters) {
            fileChooser.addChoosableFileFilter(fileFilter);
            fileChooser.setFileFilter(fileFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(false);
        DialogUtils.centerOnScreen(fileChooser);
        int showDialogAnswer = fileChooser.showOpenDialog(globalParent);
        if (showDialogAnswer == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        selectedFile = fileChooser.getSelectedFile();
        if (selectedFile != null) {
            setLastUsedDir(selectedFile.getParent());
        }
        return selectedFile;
    }

    /**
     * Wyświetla okno dialogowe "Wybierz pliki".
     *
     * @return tablica obiektów File - zwracanych plików
     */
    public File[] showSelectFilesDialog() {
        return showSelectFilesDialog(allFileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz pliki".
     *
     * @param fileFilters FileFilter[] - tablica filtrów
     * @return tablica obiektów File - zwracanych plików
     */
    public File[] showSelectFilesDialog(FileFilter[] fileFilters) {
        File[] selectedFiles = null;
        JFileChooser fileChooser = new JFileChooser(getLastUsedDir());
        // The component name lets this chooser be located by name, independently of its title.
        fileChooser.setName("fileChooser");
        fileChooser.setMinimumSize(new Dimension(600, 400));
        fileChooser.setFileView(new FileSystemFileView(fileChooser));
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // As filters are added they become current in turn, so the last array element ends up
        // preselected. For allFileFilters that is AcceptAllExceptSignaturesFileFilter.
        for (FileFilter fileFilter : fileFilters) {
            fileChooser.addChoosableFileFilter(fileFilter);
            fileChooser.setFileFilter(fileFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(false);
        DialogUtils.centerOnScreen(fileChooser);
        int showDialogAnswer = fileChooser.showOpenDialog(globalParent);
        if (showDialogAnswer == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        selectedFiles = fileChooser.getSelectedFiles();
        // The directory of the first selected file is remembered. With multi-selection all files
        // share one directory, so the first is enough.
        if (selectedFiles != null && selectedFiles.length > 0) {
            setLastUsedDir(selectedFiles[0].getParent());
        }
        return selectedFiles;
    }

    /**
     * Wyświetla okno dialogowe "Wybierz pliki do zakopertowania".
     *
     * @return tablica obiektów File - zwracanych plików
     */
    public File[] showSelectFilesToEncryptDialog() {
        return showSelectFilesDialog(encryptFileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz pliki do odkopertowania".
     *
     * @return tablica obiektów File - zwracanych plików
     */
    public File[] showSelectFilesToDecryptDialog() {
        return showSelectFilesDialog(decryptFileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz pliki do otrzymania podpisu
     * czasowego".
     *
     * @return tablica obiektów File - zwracanych plików
     */
    public File[] showSelectFilesToTimestampDialog() {
        return showSelectFilesDialog(timestampFileFilters);
    }

    /**
     * Wyświetla okno dialogowe "Wybierz plik podpisu".
     *
     * @return zwracany obiekt File
     */
    public File showSelectSignFileDialog() {
        File result = null;
        SelectSignDialog selectSignDialog = new SelectSignDialog(getLastUsedDir(), getGlobalParent(), true);
        DialogUtils.centerOnParent(globalParent, selectSignDialog);
        selectSignDialog.setMultiSelectionEnabled(false);
        selectSignDialog.showDialog();
        result = selectSignDialog.getSelectedFile();
        // A null result, for example after the user cancelled, leaves lastUsedDir as it was.
        if (result != null) {
            setLastUsedDir(result.getParent());
        }
        log.debug("Wybrano plik: " + result);
        return result;
    }

    /**
     * Wyświetla okno dialogowe "Wybierz pliki podpisów".
     *
     * @return zwracana tablica obiektów File
     */
    public File[] showSelectSignFilesDialog() {
        File[] results = null;
        SelectSignDialog selectSignDialog = new SelectSignDialog(getLastUsedDir(), getGlobalParent(), true);
        DialogUtils.centerOnParent(globalParent, selectSignDialog);
        selectSignDialog.setMultiSelectionEnabled(true);
        selectSignDialog.showDialog();
        results = selectSignDialog.getSelectedFiles();
        // The first element is checked for null as well before its parent directory is stored.
        if (results != null && results.length > 0 && results[0] != null) {
            setLastUsedDir(results[0].getParent());
        }
        log.debug("Wybrano pliki: " + Arrays.toString(results));
        return results;
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego podpisu.
     *
     * @param signatureFile File - plik podpisu, który ma zostać nadpisany
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideSignatureDialog(File signatureFile, boolean enableOverrideAll) {
        return showOverrideSignatureDialog(signatureFile, enableOverrideAll, false);
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego podpisu.
     *
     * @param signatureFile File - plik podpisu, który ma zostać nadpisany
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideSignatureDialog(File signatureFile, boolean enableOverrideAll, boolean showConfirmDialog) {
        // The basic dialog is shown first. A second confirmation follows only when
        // showConfirmDialog is true and an override was chosen.
        SignatureOptions.OverrideMode action = OverrideSignatureDialog.show(globalParent, signatureFile, enableOverrideAll);
        // czy wymagane jest okno pytające o potwierdzenie nadpisania podpisu?
        if (showConfirmDialog == true
                && (action.equals(SignatureOptions.OverrideMode.OVERRIDE_ONCE)
                || action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL))) {
            // The "apply to all" wording is chosen only when the option was enabled and the user
            // picked OVERRIDE_ALL. In every other case the single-file question is asked.
            boolean confirmDialogResult = showConfirmOverrideSignatureDialog(enableOverrideAll == true && action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL));
            if (confirmDialogResult == false) {
                // Declining the confirmation turns any override into CANCEL, so callers see one
                // result that already includes the user's final answer.
                action = SignatureOptions.OverrideMode.CANCEL;
            }
        }
        return action;
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego podpisu.
     *
     * @param signatureFile File - plik podpisu, który ma zostać nadpisany
     * @param enableOverride boolean - czy aktywny jest przycisk nadpisania?
     * @param enableAdd boolean - czy aktywny jest przycisk dodania podpisu?
     * @param enableCounterSign boolean - czy aktywny jest przycisk
     * kontrasygnowania?
     * @param enableOverrideAll boolean - czy widoczna jest opcja zastosowania
     * do wszystkich?
     * @param showConfirmDialog boolean - czy wymagane jest potwierdzenie
     * nadpisania?
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideSignatureDialog(File signatureFile,
            boolean enableOverride,
            boolean enableAdd,
            boolean enableCounterSign,
            boolean enableOverrideAll,
            boolean showConfirmDialog) {
        SignatureOptions.OverrideMode action;

        // A modal dialog owned by the global parent. Each button's state is configured before pack
        // so the layout matches the enabled options.
        OverrideSignatureDialog dialog = new OverrideSignatureDialog(globalParent, true);
        dialog.setSignatureFile(signatureFile);
        dialog.setLocationRelativeTo(globalParent);
        dialog.setApplyToAllCheckBoxVisible(enableOverrideAll);
        dialog.setOverrideButtonEnabled(enableOverride);
        dialog.setAddButtonEnabled(enableAdd);
        dialog.setCounterSignButtonEnabled(enableCounterSign);
        // The name is lower-cased before the extension test, so "Umowa.PDF" and "umowa.pdf" both
        // enable the external-program option.
        if(FilenameUtils.isExtension(signatureFile.getName().toLowerCase(), "pdf")) {
            dialog.setShowSignatureInExternalProgram(true);
        }
        dialog.pack();
        dialog.setVisible(true);
        // The action is read before dispose. setVisible on this modal dialog blocks until the user
        // has chosen.
        action = dialog.getAction();
        dialog.dispose();
        // czy wymagane jest okno pytające o potwierdzenie nadpisania podpisu?
        if (showConfirmDialog == true
                && (action.equals(SignatureOptions.OverrideMode.OVERRIDE_ONCE)
                || action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL))) {
            // The confirmation asks about all signatures only when "apply to all" was available
            // and chosen. A single override gets the single-file question.
            boolean confirmDialogResult = showConfirmOverrideSignatureDialog(enableOverrideAll == true && action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL));
            if (confirmDialogResult == false) {
                action = SignatureOptions.OverrideMode.CANCEL;
            }
        }
        return action;
    }

    /**
     * Wyświetla okno dialogowe potwierdzenia nadpisnia podpisów.
     *
     * @param isAll boolean - czy pytanie dotyczy nadpisania wszystkich
     * podpisów?
     * @return zwracane potwierdzone nadpisanie
     */
    public boolean showConfirmOverrideSignatureDialog(boolean isAll) {
        boolean answer = false;
        if (isAll) {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.overrideAllLabel"),
                bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.overrideAllSignaturesConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // JOptionPane.OK_OPTION equals YES_OPTION, which is 0, the index of the first label in
            // buttonLabels, the override button. The cancel button (1) and closing the window
            // (CLOSED_OPTION, -1) leave answer false.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        } else {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.overrideLabel"),
                bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.overrideSignatureConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideSignatureDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // A value of 0 means the first label, the override button. Any other result, including
            // closing the window, counts as no confirmation.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego podpisu czasowego.
     *
     * @param timestampFile File - plik podpisu czasowego, który ma zostać
     * nadpisany
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideTimeStampDialog(File timestampFile, boolean enableOverrideAll) {
        return showOverrideTimeStampDialog(timestampFile, enableOverrideAll, false);
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego podpisu czasowego.
     *
     * @param signatureFile File - plik podpisu czasowego, który ma zostać
     * nadpisany
     * @param enableOverrideAll boolean - czy aktywny jest przycisk
     * nadpisywania wszystkich podpisów czasowych?
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideTimeStampDialog(File signatureFile, boolean enableOverrideAll, boolean showConfirmDialog) {
        SignatureOptions.OverrideMode action = OverrideTimeStampDialog.show(globalParent, signatureFile, enableOverrideAll);
        // czy wymagane jest okno pytające o potwierdzenie nadpisania podpisu czasowego?
        if (showConfirmDialog == true
                && (action.equals(SignatureOptions.OverrideMode.OVERRIDE_ONCE)
                || action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL))) {
            // "All" confirmation is used only if enableOverrideAll is true and the user chose
            // OVERRIDE_ALL.
            boolean confirmDialogResult = showConfirmOverrideTimeStampDialog(enableOverrideAll == true && action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL));
            if (confirmDialogResult == false) {
                action = SignatureOptions.OverrideMode.CANCEL;
            }
        }
        return action;
    }

    /**
     * Wyświetla okno dialogowe potwierdzenia nadpisnia podpisów czasowych.
     *
     * @param isAll boolean - czy pytanie dotyczy nadpisania wszystkich
     * podpisów czasowych?
     * @return zwracane potwierdzone nadpisanie
     */
    public boolean showConfirmOverrideTimeStampDialog(boolean isAll) {
        boolean answer = false;
        if (isAll) {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.overrideAllLabel"),
                bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.overrideAllTimeStampsConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // Index 0 is the override-all button. Cancel or closing the window leaves answer
            // false.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        } else {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.overrideLabel"),
                bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.overrideTimeStampConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideTimeStampDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // Only the first button (index 0) confirms. Every other outcome keeps answer false.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego pliku koperty.
     *
     * @param signatureFile File - plik koperty, który ma zostać nadpisany
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideEnvelopeDialog(File signatureFile, boolean enableOverrideAll) {
        return showOverrideEnvelopeDialog(signatureFile, enableOverrideAll, false);
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego kopert.
     *
     * @param signatureFile File - plik koperty, który ma zostać nadpisany
     * @param enableOverrideAll boolean - czy aktywny jest przycisk nadpisania
     * wszystkich kopert?
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideEnvelopeDialog(File signatureFile, boolean enableOverrideAll, boolean showConfirmDialog) {
        SignatureOptions.OverrideMode action = OverrideEnvelopeDialog.show(globalParent, signatureFile, enableOverrideAll);
        // czy wymagane jest okno pytające o potwierdzenie nadpisania koperty?
        if (showConfirmDialog == true
                && (action.equals(SignatureOptions.OverrideMode.OVERRIDE_ONCE)
                || action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL))) {
            // The envelope confirmation follows the same rule: the "all" wording only for
            // OVERRIDE_ALL with the option enabled.
            boolean confirmDialogResult = showConfirmOverrideEnvelopeDialog(enableOverrideAll == true && action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL));
            if (confirmDialogResult == false) {
                action = SignatureOptions.OverrideMode.CANCEL;
            }
        }
        return action;
    }

    /**
     * Wyświetla okno dialogowe potwierdzenia nadpisnia kopert.
     *
     * @param isAll boolean - czy pytanie dotyczy nadpisania wszystkich kopert?
     * @return zwracane potwierdzone nadpisanie
     */
    public boolean showConfirmOverrideEnvelopeDialog(boolean isAll) {
        boolean answer = false;
        if (isAll) {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.overrideAllLabel"),
                bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.overrideAllEnvelopesConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // OK_OPTION is 0, the first of the two labels. Cancel and window close both yield
            // false.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        } else {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.overrideLabel"),
                bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.overrideEnvelopeConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideEnvelopeDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // The override label is index 0, so only that button sets answer to true.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego pliku.
     *
     * @param file File - plik, który ma zostać nadpisany
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideFileDialog(File file, boolean enableOverrideAll) {
        return showOverrideFileDialog(file, enableOverrideAll, false);
    }

    /**
     * Wyświetla okno dialogowe nadpisnia istniejącego plików.
     *
     * @param file File - plik, który ma zostać nadpisany
     * @param enableOverrideAll boolean - czy aktywny jest przycisk nadpisania
     * wszystkich plików?
     * @return zwracana OverrideMode reprezentująca stan dialogu
     */
    public SignatureOptions.OverrideMode showOverrideFileDialog(File file, boolean enableOverrideAll, boolean showConfirmDialog) {
        SignatureOptions.OverrideMode action = OverrideFileDialog.show(globalParent, file, enableOverrideAll);
        // czy wymagane jest okno pytające o potwierdzenie nadpisania pliku?
        if (showConfirmDialog == true
                && (action.equals(SignatureOptions.OverrideMode.OVERRIDE_ONCE)
                || action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL))) {
            // For files the same rule applies. A rejected confirmation downgrades the action to
            // CANCEL.
            boolean confirmDialogResult = showConfirmOverrideFileDialog(enableOverrideAll == true && action.equals(SignatureOptions.OverrideMode.OVERRIDE_ALL));
            if (confirmDialogResult == false) {
                action = SignatureOptions.OverrideMode.CANCEL;
            }
        }
        return action;
    }

    /**
     * Wyświetla okno dialogowe potwierdzenia nadpisnia plików.
     *
     * @param isAll boolean - czy pytanie dotyczy nadpisania wszystkich plików?
     * @return zwracane potwierdzone nadpisanie
     */
    public boolean showConfirmOverrideFileDialog(boolean isAll) {
        boolean answer = false;
        if (isAll) {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideFileDialog.overrideAllLabel"),
                bundle.getString("Dialogs.showConfirmOverrideFileDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideFileDialog.overrideAllFilesConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideFileDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // Index 0 is the override-all label. Anything else, closing included, returns false.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        } else {
            String[] buttonLabels = new String[]{
                bundle.getString("Dialogs.showConfirmOverrideFileDialog.overrideLabel"),
                bundle.getString("Dialogs.showConfirmOverrideFileDialog.cancelLabel")
            };
            int confirmOption = JOptionPane.showOptionDialog(
                    globalParent,
                    bundle.getString("Dialogs.showConfirmOverrideFileDialog.overrideFileConfirmationQuestion"),
                    bundle.getString("Dialogs.showConfirmOverrideFileDialog.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    buttonLabels,
                    buttonLabels[0]);
            // Only the first button, override, confirms. Cancel and close return false.
            if (confirmOption == JOptionPane.OK_OPTION) {
                answer = true;
            }
        }
        return answer;
    }
}
