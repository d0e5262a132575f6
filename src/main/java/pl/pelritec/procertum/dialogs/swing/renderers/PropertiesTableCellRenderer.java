/*
 * Renders table cells through the default renderer, then sets the tooltip to the cell's full
 * rendered text so that text cut off in a narrow column can still be read.
 */
package pl.pelritec.procertum.dialogs.swing.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer komórek tabel właściwości: podpowiedź pokazuje cały tekst komórki.
 */
public class PropertiesTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Empty text gives a null tooltip, so no empty tooltip appears.
        setToolTipText(getText().isEmpty() ? null : getText());
        return this;
    }
}
