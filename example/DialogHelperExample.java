/*
 * Runs a short demo on the Swing event thread: it sets up DialogHelper with a new frame, asks for
 * signature files, opens a signature preview for each chosen file in turn, and then ends the JVM.
 */
import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;

import pl.pelritec.swing.DialogHelper;

/**
 * Przykład użycia biblioteki: wybór plików podpisów i podgląd podpisów każdego z nich.
 */
public class DialogHelperExample {

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                DialogHelper.initialize(new JFrame());
                File[] files = DialogHelper.getInstance().showSelectSignFilesDialog();
                // A null result skips the previews and goes straight to exit.
                if (files != null) {
                    for (File file : files) {
                        DialogHelper.getInstance().showPreviewSignatureDialog(file.getPath());
                    }
                }
                System.exit(0);
            }
        });
    }
}
