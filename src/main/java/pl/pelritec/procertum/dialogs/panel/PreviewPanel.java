package pl.pelritec.procertum.dialogs.panel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Panel podglądu wyświetlany przez okna i ramki podglądu: tabela właściwości oraz wiersz przycisków
 * zakończony przyciskiem zamykającym okno. Podklasy mogą umieścić nad tabelą własny komponent
 * (w wierszu 0 układu).
 */
public class PreviewPanel extends JPanel {

    /** Pakiet komunikatów */
    protected static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /** Model tabeli właściwości */
    private final DefaultTableModel properties = new DefaultTableModel(new Object[] {
            bundle.getString("PreviewPanel.nameColumn.text"), bundle.getString("PreviewPanel.valueColumn.text") }, 0) {

        // Cells are read-only, so the table is display only.
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    /** Panel z przyciskami */
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

    /**
     * Row 1 holds the table and row 2 the buttons. Row 0 is left free for subclasses.
     */
    public PreviewPanel() {
        setLayout(new GridBagLayout());

        JTable table = new JTable(properties);
        table.getColumnModel().getColumn(0).setPreferredWidth(220);
        table.getColumnModel().getColumn(1).setPreferredWidth(430);
        JScrollPane tableScrollPane = new JScrollPane(table);
        // A fixed preferred size keeps the packed window size independent of the number of rows.
        tableScrollPane.setPreferredSize(new Dimension(650, 180));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(tableScrollPane, gridBagConstraints);

        JButton closeButton = new JButton(bundle.getString("PreviewPanel.closeButton.text"));
        // Disposes whichever window holds the panel, whether a dialog or a frame.
        closeButton.addActionListener(e -> SwingUtilities.getWindowAncestor(this).dispose());
        buttonPanel.add(closeButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 10, 10, 10);
        add(buttonPanel, gridBagConstraints);
    }

    /**
     * Dodaje przycisk przed przyciskiem zamykającym.
     *
     * @param button przycisk
     */
    protected void addButton(JButton button) {
        // Inserting at count minus one keeps the close button last. [close] becomes [verify,
        // close].
        buttonPanel.add(button, buttonPanel.getComponentCount() - 1);
    }

    /**
     * Dodaje wiersz do tabeli właściwości.
     *
     * @param nameKey klucz nazwy właściwości w pakiecie komunikatów (wzorzec MessageFormat)
     * @param value wartość
     * @param arguments argumenty wzorca nazwy
     */
    protected void addProperty(String nameKey, Object value, Object... arguments) {
        // Arguments fill the {0}-style placeholders in the name. Single quotes in bundle text are
        // MessageFormat quoting.
        properties.addRow(new Object[] { MessageFormat.format(bundle.getString(nameKey), arguments), value });
    }

    /** Usuwa wszystkie wiersze tabeli właściwości. */
    protected void clearProperties() {
        // Removes all rows. Column headers are kept.
        properties.setRowCount(0);
    }

    /**
     * Dodaje do tabeli właściwości certyfikatu: podmiot, wystawcę, numer seryjny, okres ważności,
     * algorytm klucza publicznego i użycie klucza.
     *
     * @param certificate certyfikat
     */
    public void addCertificate(X509Certificate certificate) {
        addProperty("PreviewPanel.subject.text", certificate.getSubjectX500Principal());
        addProperty("PreviewPanel.issuer.text", certificate.getIssuerX500Principal());
        // BigInteger in upper-case hex: 255 gives "FF".
        addProperty("PreviewPanel.serialNumber.text", certificate.getSerialNumber().toString(16).toUpperCase());
        addProperty("PreviewPanel.notBefore.text", formatDate(certificate.getNotBefore()));
        addProperty("PreviewPanel.notAfter.text", formatDate(certificate.getNotAfter()));
        addProperty("PreviewPanel.publicKeyAlgorithm.text", certificate.getPublicKey().getAlgorithm());
        StringBuilder keyUsage = new StringBuilder();
        boolean[] usage = certificate.getKeyUsage();
        // Names are comma separated, in KeyUsage bit order. The loop stops at the shorter of the
        // bits and the names. A certificate without KeyUsage gives an empty value.
        String[] names = bundle.getString("PreviewPanel.keyUsageNames.text").split(",");
        for (int i = 0; usage != null && i < usage.length && i < names.length; i++) {
            if (usage[i]) {
                // With bits 0 and 2 set, the value reads "name0, name2".
                keyUsage.append(keyUsage.length() > 0 ? ", " : "").append(names[i]);
            }
        }
        addProperty("PreviewPanel.keyUsage.text", keyUsage.toString());
    }

    /**
     * @param date data
     * @return data w postaci "rrrr-MM-dd GG:mm:ss"
     */
    static String formatDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
