package pl.pelritec.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.IOUtils;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.dialogs.trees.SignatureTree;
import pl.pelritec.procertum.etsi.SignatureType;
import pl.pelritec.procertum.etsi.UniETSI;
import pl.pelritec.procertum.etsi.UniETSIFactory;
import pl.pelritec.procertum.pdf.UniPDF;
import pl.pelritec.procertum.pdf.UniPDFFactory;
import pl.pelritec.procertum.util.SignatureUtils;
import pl.pelritec.procertum.xades.UniXAdES;
import pl.pelritec.procertum.xades.UniXAdESFactory;
import pl.pelritec.swing.filefilters.EtsiSignFileFilter;
import pl.pelritec.swing.filefilters.PdfFileFilter;
import pl.pelritec.swing.filefilters.SignsFileFilter;
import pl.pelritec.swing.filefilters.XadesSignFileFilter;
import pl.pelritec.swing.filefilters.XmlFileFilter;
import pl.pelritec.swing.table.FileToVerify;

/**
 * Panel wyboru plikow
 *
 * @see javax.swing.JFileChooser
 */
public class SelectSignPanel extends JPanel {
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    private static final Logger log = LoggerFactory.getLogger(SelectSignPanel.class);

    /**
     * Lista wybranych plikow (w przypadku wyboru wielu plikow).
     */
    private File[] selectedFiles;
    /**
     * Wybrany plik.
     */
    private File selectedFile;
    /*
     * Okno ze struktura drzewa podpisow
     */
    private pl.pelritec.procertum.dialogs.trees.SignatureTree signatureTree = null;
    private String currentDir;

    /**
     * Konstruktor bezparamterowy.
     */
    public SelectSignPanel() {
        this("");
    }

    /**
     * Konstruktor tworzacy panel o okreslonym katalogu domyslnym (dumnie nazywanym katalogiem biezacym).
     *
     * @param currentDir
     *            biezacy katalog.
     */
    public SelectSignPanel(String currentDir) {
        // Stored before initComponents runs, because initComponents builds the chooser from this
        // directory; a null value falls back to an empty path there.
        this.currentDir = currentDir;
        initComponents();

        // Clears whatever filters the chooser added by itself, so that only the accept-all filter
        // and the five signature-related filters below are offered.
        fileChooser.resetChoosableFileFilters();
        // initComponents hid the chooser buttons; they are turned back on here so
        // APPROVE_SELECTION and CANCEL_SELECTION events can reach the listeners.
        fileChooser.setControlButtonsAreShown(true);
        fileChooser.setFileView(new SystemFileView(fileChooser));

        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.addChoosableFileFilter(new XmlFileFilter());
        fileChooser.addChoosableFileFilter(new PdfFileFilter());
        fileChooser.addChoosableFileFilter(new EtsiSignFileFilter());
        fileChooser.addChoosableFileFilter(new XadesSignFileFilter());
        fileChooser.addChoosableFileFilter(new SignsFileFilter());

        // A second action listener on top of the one added in initComponents, so every approve or
        // cancel runs fileChooserActionPerformed twice. The result is the same either way, because
        // the handler only assigns fields.
        fileChooser.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fileChooserActionPerformed(e);
            }
        });
    }

    private void initComponents() {
        // The chooser is created first because the listeners and the layout below refer to it.
        fileChooser = new JFileChooser(new File((currentDir != null ? currentDir : "")));

        fileChooser.setControlButtonsAreShown(false);
        signInfoPanel = new JPanel();
        statusPanel = new JPanel();
        signTypeLabel = new JLabel();
        signLabel = new JLabel();
        lblTypPodpisu = new JTextField();
        jPanel1 = new JPanel();
        errorPanel = new JPanel();
        incorrectSignFormatLabel = new JLabel();

        fileChooser.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileChooserActionPerformed(evt);
            }
        });
        fileChooser.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                fileChooserPropertyChange(evt);
            }
        });

        // This local bundle hides the static field of the same name and loads the same base name.
        ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
        signInfoPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("SelectSignPanel.signInfoPanel.border.title")));
        signInfoPanel.setLayout(new CardLayout());

        signTypeLabel.setFont(signTypeLabel.getFont().deriveFont(signTypeLabel.getFont().getStyle() | Font.BOLD));
        signTypeLabel.setLabelFor(lblTypPodpisu);
        signTypeLabel.setText(bundle.getString("SelectSignPanel.signTypeLabel.text"));

        signLabel.setFont(signLabel.getFont().deriveFont(signLabel.getFont().getStyle() | Font.BOLD));
        signLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        signLabel.setLabelFor(jPanel1);
        signLabel.setText(bundle.getString("SelectSignPanel.signLabel.text"));

        lblTypPodpisu.setEditable(false);
        lblTypPodpisu.setFont(lblTypPodpisu.getFont());
        // Placeholder text that stays visible until the first property change calls prepareForm,
        // which clears it.
        lblTypPodpisu.setText("jTextField1");
        lblTypPodpisu.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        lblTypPodpisu.setFocusable(false);

        jPanel1.setBackground(UIManager.getDefaults().getColor("window"));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new BorderLayout());

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(statusPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                statusPanelLayout.createSequentialGroup().addContainerGap().add(signTypeLabel).addPreferredGap(
                        LayoutStyle.RELATED).add(lblTypPodpisu, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED).add(signLabel, GroupLayout.PREFERRED_SIZE, 71,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel1, GroupLayout.DEFAULT_SIZE, 191,
                        Short.MAX_VALUE).addContainerGap()));
        statusPanelLayout.setVerticalGroup(statusPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                statusPanelLayout.createSequentialGroup().add(
                        statusPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                                statusPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(lblTypPodpisu, GroupLayout.PREFERRED_SIZE,
                                                                                                16, GroupLayout.PREFERRED_SIZE).add(signTypeLabel).add(signLabel)).add(jPanel1,
                                                                                                                                                                       GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)).addContainerGap()));

        // The tree is created with no data; setSignatures fills it once a signed file has been
        // parsed.
        signatureTree = new pl.pelritec.procertum.dialogs.trees.SignatureTree(null, null);
        signatureTree.setBorder(new EmptyBorder(0, 0, 0, 0));
        jPanel1.add(signatureTree);

        // These card names must match the strings passed to showScreen; an unknown name makes
        // CardLayout.show do nothing.
        signInfoPanel.add(statusPanel, "statusPanel");

        incorrectSignFormatLabel.setFont(incorrectSignFormatLabel.getFont().deriveFont(incorrectSignFormatLabel.getFont().getStyle() | Font.BOLD));
        incorrectSignFormatLabel.setHorizontalAlignment(SwingConstants.CENTER);
        incorrectSignFormatLabel.setText(bundle.getString("SelectSignPanel.incorrectSignFormatLabel.text"));

        GroupLayout errorPanelLayout = new GroupLayout(errorPanel);
        errorPanel.setLayout(errorPanelLayout);
        errorPanelLayout.setHorizontalGroup(errorPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                errorPanelLayout.createSequentialGroup().addContainerGap().add(incorrectSignFormatLabel, GroupLayout.DEFAULT_SIZE, 577,
                        Short.MAX_VALUE).addContainerGap()));
        errorPanelLayout.setVerticalGroup(errorPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                org.jdesktop.layout.GroupLayout.TRAILING,
                errorPanelLayout.createSequentialGroup().addContainerGap().add(incorrectSignFormatLabel, GroupLayout.DEFAULT_SIZE, 45,
                        Short.MAX_VALUE).addContainerGap()));

        signInfoPanel.add(errorPanel, "errorPanel");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(fileChooser, GroupLayout.DEFAULT_SIZE, 629,
                Short.MAX_VALUE).add(
                        layout.createSequentialGroup().addContainerGap().add(signInfoPanel, GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE)
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().add(fileChooser, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE).addPreferredGap(
                        LayoutStyle.RELATED).add(signInfoPanel, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).addContainerGap()));
    }

    /**
     * Keeps exactly one of selectedFile and selectedFiles non-null after approve, depending on the
     * multi-selection mode; cancel clears both. Other action commands leave them unchanged.
     */
    private void fileChooserActionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            log.debug("Wcisnieto: APPROVE_SELECTION");
            if (fileChooser.isMultiSelectionEnabled()) {
                log.debug("Wybrano wiele plikow");
                selectedFile = null;
                selectedFiles = fileChooser.getSelectedFiles();
            } else {
                log.debug("Wybrano jeden plik");
                selectedFile = fileChooser.getSelectedFile();
                selectedFiles = null;
            }
        } else if (evt.getActionCommand().equals(JFileChooser.CANCEL_SELECTION)) {
            log.debug("Wcisnieto: CANCEL_SELECTION");
            selectedFile = null;
            selectedFiles = null;
        }
    }

    /**
     * The form is cleared on every chooser property change, including directory or filter changes,
     * before the code checks whether the selected file changed.
     */
    private void fileChooserPropertyChange(java.beans.PropertyChangeEvent evt) {
        log.debug("Wybrany plik: " + fileChooser.getSelectedFile());
        prepareForm();
        if (!evt.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
            return;

        File file;
        // In multi-selection mode a preview is shown only when exactly one file is selected; zero
        // or several files leave the cleared form.
        if (!isMultiSelectionEnabled())
            file = fileChooser.getSelectedFile();
        else if (isMultiSelectionEnabled() && fileChooser.getSelectedFiles().length == 1)
            file = fileChooser.getSelectedFiles()[0];
        else
            file = null;

        if (file != null) {
            // Parsing runs off the event thread. Even so, signatureTree, the text field and the
            // card layout are updated from this background thread, not through done().
            org.jdesktop.swingworker.SwingWorker<Object, Object> worker = new org.jdesktop.swingworker.SwingWorker<Object, Object>() {
                @Override
                protected Object doInBackground() throws Exception {

                    prepareForm();
                    try {
                        FileToVerify fileToVerify = new FileToVerify(file);
                        boolean isXades = false;
                        boolean isEtsi = false;
                        boolean isPDF = false;
                        // If the type is null, nothing is shown and the screen stays on whichever
                        // card was last displayed.
                        if (fileToVerify.getSignatureType() != null) {
                            isXades = fileToVerify.getSignatureType().equals(SignatureUtils.SignFormat.XADES);
                            isEtsi = fileToVerify.getSignatureType().equals(SignatureUtils.SignFormat.ETSI);
                            isPDF = fileToVerify.getSignatureType().equals(SignatureUtils.SignFormat.PDF);

                            if (isXades) {
                                FileInputStream is = null;
                                try {
                                    UniXAdES xades = UniXAdESFactory.getInstance();
                                    is = new FileInputStream(file);
                                    List<SignatureInfo> sl = xades.getSignatures(is);
                                    if (log.isDebugEnabled()) {
                                        log.debug("Struktura podpisu:");
                                        log.debug(sl.toString());
                                    }
                                    // ustawianie informacji nt. podpisu w GUI (drzewo i typ podpisu)
                                    signatureTree.setSignatures(sl);
                                    signatureTree.selectFirstSignature();
                                    // An unrecognised or null content type falls through here; a
                                    // null value throws NullPointerException and ends in the error
                                    // card.
                                    if (fileToVerify.getSignatureContentType().equals(SignatureUtils.SignType.ENVELOPING)) {
                                        setSignType(bundle.getString("SelectSignPanel.xadesInternal"));
                                    } else if (fileToVerify.getSignatureContentType().equals(SignatureUtils.SignType.DETACHED)) {
                                        setSignType(bundle.getString("SelectSignPanel.xadesExternal"));
                                    } else if (fileToVerify.getSignatureContentType().equals(SignatureUtils.SignType.ENVELOPED)) {
                                        setSignType(bundle.getString("SelectSignPanel.xadesEnveloped"));
                                    } else {
                                        setSignType("XAdES - wiele plików");
                                    }
                                    showScreen("statusPanel");

                                } catch (Exception e) {
                                    log.error("Błąd podczas przetwarzania podpisu", e);
                                    showScreen("errorPanel");
                                } catch (OutOfMemoryError e) {
                                    log.error("Za mało pamięci do wykonania operacji", e);
                                    showScreen("errorPanel");
                                } finally {
                                    IOUtils.closeQuietly(is);
                                }
                            } else if (isEtsi) {
                                FileInputStream is = null;
                                try {
                                    UniETSI etsi = UniETSIFactory.getInstance();
                                    is = new FileInputStream(file);
                                    List<SignatureInfo> sl = etsi.getSignatures(is);
                                    signatureTree.setSignatures(sl);
                                    signatureTree.selectFirstSignature();
                                    if (log.isDebugEnabled()) {
                                        log.debug("Struktura podpisu:");
                                        log.debug(sl.toString());
                                    }

                                    // ustawianie typu podpisu w GUI
                                    is.close();
                                    is = new FileInputStream(file);
                                    SignatureType st = etsi.getSignatureType(is);
                                    is.close();

                                    switch (st) {
                                        case EXPLICIT:
                                            setSignType(bundle.getString("SelectSignPanel.etsiExternal"));
                                            break;
                                        case IMPLICIT:
                                            setSignType(bundle.getString("SelectSignPanel.etsiInternal"));
                                            break;
                                        default:
                                            // This passes a literal as a bundle key; if that key
                                            // is absent, getString throws MissingResourceException
                                            // and the error card is shown.
                                            setSignType(bundle.getString("ETSI - /nieznany/"));
                                    }
                                    showScreen("statusPanel");

                                } catch (Exception ex) {
                                    log.error("Błąd podczas przetwarzania podpisu", ex);
                                    showScreen("errorPanel");
                                } finally {
                                    IOUtils.closeQuietly(is);
                                }
                            } else if (isPDF) {
                                FileInputStream is = null;
                                try {
                                    UniPDF pdf = UniPDFFactory.getInstance();
                                    is = new FileInputStream(file);
                                    List<SignatureInfo> sl = pdf.getSignatures(is);
                                    signatureTree.setSignatures(sl);
                                    signatureTree.selectFirstSignature();
                                    if (log.isDebugEnabled()) {
                                        log.debug("Struktura podpisu:");
                                        log.debug(sl.toString());
                                    }

                                    // ustawianie typu podpisu w GUI
                                    setSignType("PDF");
                                    showScreen("statusPanel");

                                } catch (Exception ex) {
                                    log.error("Błąd podczas przetwarzania podpisu", ex);
                                    showScreen("errorPanel");
                                } finally {
                                    IOUtils.closeQuietly(is);
                                }
                            } else {
                                log.error("Niepoprawny format podpisu");
                                showScreen("errorPanel");
                            }

                        }

                    } catch (Exception e) {
                        log.error("Niepoprawny lub nieznany format podpisu", e);
                        showScreen("errorPanel");
                        // The exception is wrapped and rethrown. Because done() is empty and get()
                        // is never called, it does not go anywhere beyond the log.
                        throw new Exception(e);
                    }
                    return null;
                }

                @Override
                protected void done() {
                }
            };

            worker.execute();
        }
    }

    /**
     * Ustawia czy dozwolony jest tryb wielokrotnego wyboru plikow.
     *
     * @param multiSelection
     *            wartosc 'true' jesli wielokrotny wybor plikow ma byc dozwolony, 'false' jesli ma byc tylko pojedynczy wybór pliku.
     */
    public void setMultiSelectionEnabled(boolean multiSelection) {
        fileChooser.setMultiSelectionEnabled(multiSelection);
    }

    /**
     * Zwraca informacje czy w panelu wybierania plikow jest dozwolony tryb wielokrotnego wyboru plikow.
     *
     * @return wartosc 'true' jesli wielokrotny wybor plikow jest dozwolony, w przeciwnym razie zwracana jest wartosc 'false'.
     */
    public boolean isMultiSelectionEnabled() {
        return fileChooser.isMultiSelectionEnabled();
    }

    /**
     * Zwraca wybrany plik.
     *
     * @return wybrany plik.
     */
    public File getSelectedFile() {
        return selectedFile;
    }

    /**
     * Zwraca wybrane pliki.
     *
     * @return wybrane pliki.
     */
    public File[] getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Dodaje listener zdarzenia zatwierdzenia/anulowania wyboru.
     *
     * @param al
     *            listener zdarzenia zatwierdzenia/anulowania wyboru.
     */
    public void setCloseActionListener(ActionListener al) {
        // Adds a listener and does not replace earlier ones, so calling this repeatedly adds
        // several listeners.
        fileChooser.addActionListener(al);
    }

    /**
     * Ustawia biezacy katalog
     *
     * @param path
     *            sciezka do biezacego katalogu.
     */
    public void setCurrentDirectory(String path) {
        fileChooser.setCurrentDirectory(new File(path));
    }

    /**
     * Wymusza odswiezenie biezacego katalogu.
     */
    public void rescanCurrentDirectory() {
        fileChooser.rescanCurrentDirectory();
    }

    private void showScreen(String panelName) {
        CardLayout cl = (CardLayout) (signInfoPanel.getLayout());
        cl.show(signInfoPanel, panelName);
    }

    /**
     * A null value clears both the type text and the tree. A non-null value only sets the text,
     * scrolled back to its beginning by the caret.
     */
    private void setSignType(final String signType) {
        log.trace("Ustawianie typu podpisu: " + signType);
        if (signType == null) {
            lblTypPodpisu.setText("");
            signatureTree.setSignatures(null);
        } else {
            lblTypPodpisu.setText("" + signType);
            lblTypPodpisu.setCaretPosition(0);
        }
    }

    private void prepareForm() {
        setSignType(null);
    }

    // Variables declaration - do not modify
    /**
     * Panel zawierajacy komunikat o niepoprawnym formacie podpisu.
     */
    private javax.swing.JPanel errorPanel;
    /**
     * Komponent wyboru pliku.
     *
     * @see javax.swing.JFileChooser
     */
    private javax.swing.JFileChooser fileChooser;
    private javax.swing.JLabel incorrectSignFormatLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField lblTypPodpisu;
    private javax.swing.JPanel signInfoPanel;
    /**
     * Etykieta panelu ze struktura podpisow.
     */
    private javax.swing.JLabel signLabel;
    /**
     * Etykieta informacji zawierajacej typ podpisu.
     */
    private javax.swing.JLabel signTypeLabel;
    /**
     * Panel z informacjami o podpisie.
     */
    private javax.swing.JPanel statusPanel;
    // End of variables declaration
}
