/*
 * Answers a file chooser's requests for each file's type description and icon from that chooser's
 * FileSystemView, falling back to plain FileView behaviour when no chooser was given.
 */
package pl.pelritec.swing;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

/**
 * Shows system type descriptions and icons taken from the chooser's FileSystemView.
 */
public class SystemFileView extends FileView {
    private JFileChooser m_chooser;

    public SystemFileView(JFileChooser chooser) {
        m_chooser = chooser;
    }

    @Override
    public String getTypeDescription(File f) {
        // The constructor accepts null, so each lookup checks the chooser first and defers to
        // FileView.
        if (m_chooser == null) {
            return super.getTypeDescription(f);
        }
        return m_chooser.getFileSystemView().getSystemTypeDescription(f);
    }

    @Override
    public Icon getIcon(File f) {
        if (m_chooser == null) {
            return super.getIcon(f);
        }
        return m_chooser.getFileSystemView().getSystemIcon(f);
    }
}
