/*
 * Combines a file chooser with a signature summary. Each change of the chosen file starts a
 * background SwingWorker that classifies the file with SignatureFile and parses XAdES, ETSI or PDF
 * signatures with the matching reader, then shows the signature tree and type on a status card or
 * switches to an error card. A new selection cancels the previous worker. Every view update goes
 * through onEventThread, which drops updates from a worker that is cancelled or is no longer
 * signatureWorker; the worker stores itself in a ThreadLocal so its updates can be matched to it.
 * Separately, the chooser's approve and cancel actions store or clear selectedFile and
 * selectedFiles, which the getters return.
 */
package pl.pelritec.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.IOUtils;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingworker.SwingWorker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.dialogs.panel.SignatureTreePanel;
import pl.pelritec.procertum.etsi.EtsiSignatureReader;
import pl.pelritec.procertum.etsi.EtsiSignatureReaderFactory;
import pl.pelritec.procertum.etsi.EtsiSignatureType;
import pl.pelritec.procertum.pdf.PdfSignatureReader;
import pl.pelritec.procertum.pdf.PdfSignatureReaderFactory;
import pl.pelritec.procertum.util.SignatureFormats;
import pl.pelritec.procertum.xades.UniXAdES;
import pl.pelritec.procertum.xades.UniXAdESFactory;
import pl.pelritec.swing.filter.EtsiSignFileFilter;
import pl.pelritec.swing.filter.PdfFileFilter;
import pl.pelritec.swing.filter.SignsFileFilter;
import pl.pelritec.swing.filter.XadesSignFileFilter;
import pl.pelritec.swing.filter.XmlFileFilter;
import pl.pelritec.swing.signature.SignatureFile;

/**
 * Panel zawiera komponenty integrujące umożliwiające
 * wybór podpisanego pliku. Dodatkowo zawarte komponenty zawierają
 * dane na temat podpisu oraz strukturę podpisów (jeśli są).
 * Obsługiwane formaty: XAdEs, ETSI, PDF.
 * 
 * @see javax.swing.JFileChooser
 */
public class SelectSignPanel extends JPanel {

    // Logger
    private final static Logger log = LoggerFactory.getLogger(SelectSignPanel.class);
    /** Pakiet komunikatów */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    /** Wybrany plik */
    private File selectedFile;
    /** Wybrane pliki */
    private File[] selectedFiles;
    /** Panel drzewka podpisu */
    private SignatureTreePanel signaturePanel = null;
    /** Aktualny katalog */
    private String currentDirectoryPath;
    /** Wątek analizy ostatnio wybranego pliku */
    private SwingWorker<Object, Object> signatureWorker;
    /** Wątek analizy pliku, w którym działa bieżący wątek */
    private final ThreadLocal<SwingWorker<?, ?>> currentWorker = new ThreadLocal<SwingWorker<?, ?>>();
    // Variables declaration
    private JPanel errorPanel;
    /**
     * Its action events fill selectedFile and selectedFiles, and its property change events start
     * the signature analysis.
     */
    private JFileChooser fileChooser;
    private JLabel errorLabel;
    /**
     * Holds signaturePanel, the tree that showSignatures fills and setSignTypeText(null) clears.
     */
    private JPanel signatureDetailsPanel;
    private JTextField signTypeField;
    /**
     * Uses a CardLayout with two cards named "statusPanel" and "errorPanel"; showCard switches
     * between them by these exact names.
     */
    private JPanel cardPanel;
    private JLabel signLabel;
    private JLabel signTypeLabel;
    private JPanel statusPanel;

    /**
     * Tworzy nowy obiekt panelu wyboru plików podpisanych.
     */
    public SelectSignPanel() {
        this("");
    }

    /**
     * Tworzy nowy obiekt panelu wyboru plików podpisanych.
     *
     * @param currentDirectoryPath Katalog początkowy prezentowany na panelu
     */
    public SelectSignPanel(String currentDirectoryPath) {
        // Stored before initComponents because initComponents reads it when it builds the chooser.
        this.currentDirectoryPath = currentDirectoryPath;
        // Init components
        initComponents();

        // Set filters
        fileChooser.resetChoosableFileFilters();
        // Overrides the false set in initComponents, so the chooser's own approve and cancel
        // buttons are visible and produce the action events handled below.
        fileChooser.setControlButtonsAreShown(true);
        fileChooser.setFileView(new FileSystemFileView(fileChooser));
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.addChoosableFileFilter(new XmlFileFilter());
        fileChooser.addChoosableFileFilter(new PdfFileFilter());
        fileChooser.addChoosableFileFilter(new EtsiSignFileFilter());
        fileChooser.addChoosableFileFilter(new XadesSignFileFilter());
        SignsFileFilter signsFileFilter = new SignsFileFilter();
        fileChooser.addChoosableFileFilter(signsFileFilter);
        // The combined signature filter is added last and made active, so the chooser opens with
        // it selected; the accept-all filter stays available.
        fileChooser.setFileFilter(signsFileFilter);
        // Pass filechooser action
        fileChooser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The handler only assigns fields from the chooser's current state, so it gives
                // the same result however many registered listeners forward one event to it.
                onFileChooserAction(e);
            }
        });
    }

    /**
     * Inicjalizuje zawartość panelu
     */
    private void initComponents() {

        // A null path is replaced before the File is built, so the constructor never gets null.
        fileChooser = new JFileChooser(new File(currentDirectoryPath != null ? currentDirectoryPath : ""));
        fileChooser.setControlButtonsAreShown(false);
        cardPanel = new JPanel();
        statusPanel = new JPanel();
        signTypeLabel = new JLabel();
        signLabel = new JLabel();
        signTypeField = new JTextField();
        signatureDetailsPanel = new JPanel();
        errorPanel = new JPanel();
        errorLabel = new JLabel();

        // Approve and cancel actions update selectedFile and selectedFiles.
        fileChooser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onFileChooserAction(e);
            }
        });
        // Every chooser property change reaches onSelectionChanged, which acts only on
        // selected-file changes but clears the type field for all of them.
        fileChooser.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                onSelectionChanged(evt);
            }
        });

        ResourceBundle res = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
        cardPanel.setBorder(BorderFactory.createTitledBorder(res.getString("SelectSignPanel.signInfoPanel.border.title")));
        cardPanel.setLayout(new CardLayout());

        // OR-ing BOLD into the current style keeps any italic already set while making the label
        // bold.
        signTypeLabel.setFont(signTypeLabel.getFont().deriveFont(signTypeLabel.getFont().getStyle() | Font.BOLD));
        signTypeLabel.setLabelFor(signTypeField);
        signTypeLabel.setText(res.getString("SelectSignPanel.signTypeLabel.text"));

        signLabel.setFont(signLabel.getFont().deriveFont(signLabel.getFont().getStyle() | Font.BOLD));
        signLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        signLabel.setLabelFor(signatureDetailsPanel);
        signLabel.setText(res.getString("SelectSignPanel.signLabel.text"));

        signTypeField.setEditable(false);
        signTypeField.setFont(signTypeField.getFont());
        signTypeField.setText("jTextField1");
        signTypeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        signTypeField.setFocusable(false);

        // Takes the look-and-feel "window" colour so the details area matches window backgrounds.
        signatureDetailsPanel.setBackground(UIManager.getDefaults().getColor("window"));
        signatureDetailsPanel.setBorder(BorderFactory.createEtchedBorder());
        signatureDetailsPanel.setLayout(new java.awt.BorderLayout());

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // The numbers are preferred widths in pixels; only signatureDetailsPanel has a maximum of
        // Short.MAX_VALUE, so it takes all extra width.
        statusPanelLayout.setHorizontalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.LEADING).add(statusPanelLayout.createSequentialGroup().addContainerGap().add(signTypeLabel).addPreferredGap(LayoutStyle.RELATED).add(signTypeField, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(signLabel, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(signatureDetailsPanel, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE).addContainerGap()));
        statusPanelLayout.setVerticalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.LEADING).add(statusPanelLayout.createSequentialGroup().add(statusPanelLayout.createParallelGroup(GroupLayout.LEADING).add(statusPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(signTypeField, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).add(signTypeLabel).add(signLabel)).add(signatureDetailsPanel, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)).addContainerGap()));

        // This is the single tree instance later filled by showSignatures and cleared by
        // setSignTypeText(null).
        signaturePanel = new SignatureTreePanel(null, null);
        signaturePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        signatureDetailsPanel.add(signaturePanel);


        // The name must match the string passed to showCard when a signature is read successfully.
        cardPanel.add(statusPanel, "statusPanel");

        errorLabel.setFont(errorLabel.getFont().deriveFont(errorLabel.getFont().getStyle() | Font.BOLD));
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setText(res.getString("SelectSignPanel.incorrectSignFormatLabel.text"));

        GroupLayout errorPanelLayout = new GroupLayout(errorPanel);
        errorPanel.setLayout(errorPanelLayout);
        errorPanelLayout.setHorizontalGroup(
                errorPanelLayout.createParallelGroup(GroupLayout.LEADING).add(errorPanelLayout.createSequentialGroup().addContainerGap().add(errorLabel, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE).addContainerGap()));
        errorPanelLayout.setVerticalGroup(
                errorPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, errorPanelLayout.createSequentialGroup().addContainerGap().add(errorLabel, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE).addContainerGap()));
        // The name must match the string passed to showCard on any parsing failure.
        cardPanel.add(errorPanel, "errorPanel");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(fileChooser, GroupLayout.DEFAULT_SIZE, 629, Short.MAX_VALUE).add(layout.createSequentialGroup().addContainerGap().add(cardPanel, GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE).addContainerGap()));
        // The chooser takes all spare height, while the card panel stays at its preferred 94
        // pixels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(fileChooser, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(cardPanel, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).addContainerGap()));

    }

    /** 
     * Wykrywa akcje sterujące na panelu wyboru plików
     *      
     * @param evt Zdarzenie akcji      
     */
    private void onFileChooserAction(ActionEvent evt) {

        // Zatwierdzenie wyboru
        if (evt.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            log.debug("Wcisnieto: APPROVE_SELECTION");
            // Dla wyboru wielu plików
            if (fileChooser.isMultiSelectionEnabled()) {
                log.debug("Wybrano wiele plikow");
                selectedFile = null;
                selectedFiles = fileChooser.getSelectedFiles();
            } else {
                log.debug("Wybrano jeden plik");
                selectedFile = fileChooser.getSelectedFile();
                selectedFiles = null;
            }
            // Anulowanie wyboru
        } else if (evt.getActionCommand().equals(JFileChooser.CANCEL_SELECTION)) {
            log.debug("Wcisnieto: CANCEL_SELECTION");
            // Cancel clears both results, so the getters return null afterwards.
            selectedFile = null;
            selectedFiles = null;
        }
    }

    /** 
     * Detekcja zmiany wybranego pliku
     *      
     * @param evt Zdarzenie zmiany właściwości      
     */
    private void onSelectionChanged(PropertyChangeEvent evt) {

        log.debug("Wybrany plik: " + fileChooser.getSelectedFile());

        // Runs for every property change, such as a directory change, and clears the type text and
        // tree. Called here on the event thread, it applies immediately.
        resetSignType();

        // Wybrano plik
        if (evt.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            // Analiza poprzednio wybranego pliku jest przerywana, a jej wyniki pomijane
            if (signatureWorker != null) {
                // cancel(true) may interrupt the old worker; any view updates it still posts are
                // dropped by onEventThread because it is cancelled and is no longer
                // signatureWorker.
                signatureWorker.cancel(true);
            }
            // Wybrano pojedynczy plik
            File fileToCheck = null;
            // In single mode the chosen file is analysed; in multi mode only when exactly one file
            // is selected. For example, with three files selected fileToCheck stays null, no
            // worker starts, and the view stays cleared.
            if (!isMultiSelectionEnabled()) {
                fileToCheck = fileChooser.getSelectedFile();
                // Wybrano wiele plików
            } else if (isMultiSelectionEnabled() && fileChooser.getSelectedFiles().length == 1) {
                fileToCheck = fileChooser.getSelectedFiles()[0];
            }
            if (fileToCheck != null) {
                // Copied into a final local so the anonymous worker can read it.
                final File file = fileToCheck;
                // Wykonanie parsera w wątku
                signatureWorker = new SwingWorker<Object, Object>() {

                    @Override
                    protected Object doInBackground() throws Exception {
                        // Set first so that every onEventThread call made from this background
                        // thread can find this worker and have its updates checked for staleness.
                        currentWorker.set(this);
                        // Called off the event thread, this reset is queued and applied only if
                        // this worker is still the current one.
                        resetSignType();
                        // Wykrycie formatu podpisu
                        try {
                            // SignatureFile decides the format; if getSignatureType returns null,
                            // no branch runs and the card panel keeps whichever card it showed
                            // before.
                            SignatureFile signatureFile = new SignatureFile(file);
                            // Rozpoznano typ podpisu
                            if (signatureFile.getSignatureType() != null) {
                                boolean isXadesFile = signatureFile.getSignatureType().equals(SignatureFormats.SignatureFormat.XADES);
                                boolean isEtsiFile = signatureFile.getSignatureType().equals(SignatureFormats.SignatureFormat.ETSI);
                                boolean isPdfFile = signatureFile.getSignatureType().equals(SignatureFormats.SignatureFormat.PDF);
                                // Parsowanie XADES
                                if (isXadesFile) {
                                    InputStream in = null;
                                    try {
                                        // Tree, type text and card are queued in this order
                                        // through invokeLater, so the event thread applies them in
                                        // the same order.
                                        UniXAdES xadesReader = UniXAdESFactory.getInstance();
                                        in = new FileInputStream(file);
                                        List signatures = xadesReader.getSignatures(in);
                                        if (log.isDebugEnabled()) {
                                            log.debug("Struktura podpisu:");
                                            log.debug(signatures.toString());
                                        }
                                        showSignatures(signatures);
                                        // ENVELOPING, DETACHED and ENVELOPED get bundle texts; any
                                        // other content type gets a fixed label instead.
                                        if (signatureFile.getSignatureContentType().equals(SignatureFormats.XadesContentType.ENVELOPING)) {
                                            setSignTypeText(bundle.getString("SelectSignPanel.xadesInternal"));
                                        } else if (signatureFile.getSignatureContentType().equals(SignatureFormats.XadesContentType.DETACHED)) {
                                            setSignTypeText(bundle.getString("SelectSignPanel.xadesExternal"));
                                        } else if (signatureFile.getSignatureContentType().equals(SignatureFormats.XadesContentType.ENVELOPED)) {
                                            setSignTypeText(bundle.getString("SelectSignPanel.xadesEnveloped"));
                                        } else {
                                            setSignTypeText("XAdES - wiele plików");
                                        }
                                        // The status card is shown only after the tree and type
                                        // text have been queued, so it appears already filled.
                                        showCard("statusPanel");
                                    } catch (Exception ex) {
                                        log.error("Błąd podczas przetwarzania podpisu", ex);
                                        showCard("errorPanel");
                                    } catch (OutOfMemoryError err) {
                                        log.error("Za mało pamięci do wykonania operacji", err);
                                        showCard("errorPanel");
                                    } finally {
                                        // closeQuietly accepts a null stream and ignores close
                                        // failures, so this is harmless when opening the file
                                        // failed.
                                        IOUtils.closeQuietly(in);
                                    }
                                } else if (isEtsiFile) {
                                    // Czytanie ETSI
                                    InputStream in = null;
                                    try {
                                        EtsiSignatureReader etsiReader = EtsiSignatureReaderFactory.getInstance();
                                        in = new FileInputStream(file);
                                        List signatures = etsiReader.getSignatures(in);
                                        showSignatures(signatures);
                                        if (log.isDebugEnabled()) {
                                            log.debug("Struktura podpisu:");
                                            log.debug(signatures.toString());
                                        }
                                        // The first stream is closed and a fresh one opened so
                                        // getSignatureType reads the file from its start.
                                        in.close();
                                        in = new FileInputStream(file);
                                        EtsiSignatureType signatureType = etsiReader.getSignatureType(in);
                                        in.close();

                                        // A null signatureType makes this switch throw
                                        // NullPointerException, which the catch below turns into
                                        // the error card.
                                        switch (signatureType) {
                                            case EXPLICIT:
                                                setSignTypeText(bundle.getString("SelectSignPanel.etsiExternal"));
                                                break;
                                            case IMPLICIT:
                                                setSignTypeText(bundle.getString("SelectSignPanel.etsiInternal"));
                                                break;
                                            default:
                                                setSignTypeText(bundle.getString("ETSI - /nieznany/"));
                                        }
                                        showCard("statusPanel");
                                    } catch (Exception ex) {
                                        log.error("Błąd podczas przetwarzania podpisu", ex);
                                        showCard("errorPanel");
                                    } finally {
                                        IOUtils.closeQuietly(in);
                                    }
                                } else if (isPdfFile) {
                                    // Czytanie PDF
                                    InputStream in = null;
                                    try {
                                        PdfSignatureReader pdfReader = PdfSignatureReaderFactory.getInstance();
                                        in = new FileInputStream(file);
                                        List signatures = pdfReader.getSignatures(in);
                                        showSignatures(signatures);
                                        if (log.isDebugEnabled()) {
                                            log.debug("Struktura podpisu:");
                                            log.debug(signatures.toString());
                                        }
                                        // PDF has no content-type variants here, so the type text
                                        // is fixed.
                                        setSignTypeText("PDF");
                                        showCard("statusPanel");
                                    } catch (Exception ex) {
                                        log.error("Błąd podczas przetwarzania podpisu", ex);
                                        showCard("errorPanel");
                                    } finally {
                                        IOUtils.closeQuietly(in);
                                    }
                                } else {
                                    // Reached when SignatureFile reports a format other than the
                                    // three handled above.
                                    log.error("Niepoprawny format podpisu");
                                    showCard("errorPanel");
                                }
                            }
                        } catch (Exception e) {
                            log.error("Niepoprawny lub nieznany format podpisu", e);
                            showCard("errorPanel");
                            // The wrapped exception becomes the worker's failure result; done does
                            // not read it, so the error card and the log are the only visible
                            // effects.
                            throw new Exception(e);
                        } finally {
                            // Cleared in finally because SwingWorker threads are pooled; a
                            // leftover value would tie a later task on the same thread to this
                            // worker.
                            currentWorker.remove();
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                    }
                };
                signatureWorker.execute();
            } // if

        } // if

    }

    /** 
     * Ustawia tryb zaznaczenia pojedyńczy/wiele plików
     *      
     * @param selectionMode Flaga wyboru wielu plików       
     */
    public void setMultiSelectionEnabled(boolean selectionMode) {
        // In multi mode an approve fills selectedFiles instead of selectedFile, and a selection
        // change is analysed only when exactly one file is selected.
        fileChooser.setMultiSelectionEnabled(selectionMode);
    }

    /** 
     * Zwraca flagę wyboru wielu plików     
     *      
     * @return Flaga wyboru wielu plików
     */
    public boolean isMultiSelectionEnabled() {
        return fileChooser.isMultiSelectionEnabled();
    }

    /**
     * Zwraca zaznaczony plik.
     *       
     * @return Zaznaczony plik.
     */
    public File getSelectedFile() {
        // Holds the value stored at the last approve: null before any approve, after a cancel, or
        // when multi-selection was on.
        return selectedFile;
    }

    /**
     * Zwraca tablice zaznaczonych plików.
     *       
     * @return Tablica zaznaczonych plików.
     */
    public File[] getSelectedFiles() {
        // Null before any approve, after a cancel, or when the last approve happened in
        // single-selection mode.
        return selectedFiles;
    }

    /**
     * Dodaje słuchacza akcji panelu wyboru plików (zatwierdzenie lub anulowanie wyboru).
     * 
     * @param actionListener Listener obsługi zdarzeń
     */
    public void setCloseActionListener(ActionListener actionListener) {
        // Adds another listener to the chooser; earlier ones, including the panel's own, stay
        // registered and receive the same approve and cancel events.
        fileChooser.addActionListener(actionListener);
    }

    /**
     * Ustawia bieżący katalog panelu wyboru.
     * 
     * @param currentDirectory Bieżący katalog panelu wyboru
     */
    public void setCurrentDirectory(String currentDirectory) {
        // A null argument makes the File constructor throw NullPointerException.
        fileChooser.setCurrentDirectory(new File(currentDirectory));
    }

    /**
     * Przeskanowuje bieżący katalog panelu wyboru.
     * 
     */
    public void rescanCurrentDirectory() {
        // Re-reads the directory listing so files created or removed on disk show up.
        fileChooser.rescanCurrentDirectory();
    }

    /**
     * Pokazuje kartę na panelu CardLayout.
     * 
     * @param cardName Karta, która ma być pokazana
     */
    private void showCard(final String cardName) {
        // CardLayout.show does nothing for an unknown name, so a misspelt card name leaves the
        // current card visible without any error.
        onEventThread(new Runnable() {

            @Override
            public void run() {
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardName);
            }
        });
    }

    /**
     * Pokazuje podpisy w drzewie i zaznacza pierwszy z nich.
     *
     * @param signatures Podpisy
     */
    private void showSignatures(final List signatures) {
        // Fills the tree and selects its first signature in one event-thread step, so no state
        // with a filled but unselected tree is shown.
        onEventThread(new Runnable() {

            @Override
            public void run() {
                signaturePanel.setSignatures(signatures);
                signaturePanel.selectFirstSignature();
            }
        });
    }

    /**
     * Ustawia informację o typie podpisu.
     * 
     * @param signType Typ podpisu
     */
    private void setSignTypeText(final String signType) {
        log.trace("Ustawianie typu podpisu: " + signType);
        onEventThread(new Runnable() {

            @Override
            public void run() {
                // A null type is the reset case: it empties the text and also clears the signature
                // tree, which resetSignType relies on.
                if (signType == null) {
                    signTypeField.setText("");
                    signaturePanel.setSignatures(null);
                } else {
                    signTypeField.setText(signType);
                    // Moving the caret to 0 keeps the start of a long type text visible in the
                    // narrow read-only field.
                    signTypeField.setCaretPosition(0);
                }
            }
        });
    }

    /**
     * Wykonuje zmianę widoku w wątku zdarzeń. Zmiany zlecone przez analizę pliku, który nie jest
     * już wybrany, są pomijane.
     *
     * @param change Zmiana widoku
     */
    private void onEventThread(final Runnable change) {
        // Calls made on the event thread, such as the reset in onSelectionChanged, run at once
        // with no staleness check.
        if (SwingUtilities.isEventDispatchThread()) {
            change.run();
            return;
        }
        // Read on the calling thread, because the event thread has its own ThreadLocal value and
        // could not see this worker.
        final SwingWorker<?, ?> worker = currentWorker.get();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Checked when the queued task runs, not when it is queued. For example, if the
                // user selects A and then B, an error card queued by A's worker runs after
                // signatureWorker has become B's worker, so the test fails and the update is
                // skipped.
                if (worker == signatureWorker && !worker.isCancelled()) {
                    change.run();
                }
            }
        });
    }

    /**
     * Resetuje informację o typie podpisu.
     * <p>
     * Funkcjonalność ekwiwalentna: {@link #setSignTypeText(String) }
     *
     * @see #setSignTypeText(String) 
     */
    private void resetSignType() {
        setSignTypeText(null);
    }
}
