package pl.pelritec.swing;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Implementacja widoku dla pliku na podstawie plików systemu
 * 
 * @see javax.swing.filechooser.FileView
 * @see javax.swing.filechooser.FileSystemView
 */
public class FileSystemFileView extends FileView {

    /** Panel wyboru plików */
    private JFileChooser fileChooser;

    /** 
     * Tworzy nowy obiekt widoku panelu wyboru pliku
     *      
     * @param fileChooser Panel wyboru plików      
     */
    public FileSystemFileView(JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    public String getTypeDescription(File f) {
        String type = null;
        // Without a chooser, this falls back to FileView's default, which leaves the description
        // to the look and feel.
        if (fileChooser == null) {
            type = super.getTypeDescription(f);
        } else {
            FileSystemView fsv = fileChooser.getFileSystemView();
            type = fsv.getSystemTypeDescription(f);
        }
        return type;
    }

    @Override
    public Icon getIcon(File f) {
        Icon icon = null;
        // Without a chooser, the default icon lookup is used; with one, the system icon for the
        // file is shown.
        if (fileChooser == null) {
            icon = super.getIcon(f);
        } else {
            FileSystemView fsv = fileChooser.getFileSystemView();
            icon = fsv.getSystemIcon(f);
        }
        return icon;
    }
}
