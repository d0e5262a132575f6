/*
 * Dialog that wraps a SelectSignPanel for choosing one or more files, optionally starting in a
 * given directory. The panel's close action is wired to dispose this dialog, and an Escape-key
 * action is installed through WindowUtils. The selection getters delegate to the panel, so callers
 * read getSelectedFile or getSelectedFiles after a modal showDialog call returns.
 */
package pl.pelritec.swing;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.dialogs.DialogUtils;
import pl.pelritec.util.WindowUtils;

public class SelectSignDialog extends JDialog {
	private static final Logger log = LoggerFactory.getLogger(SelectSignDialog.class);

  private String initialDirectory;
  private SelectSignPanel fileChooser;
	
	/**
	 * No initial directory and no owner, and the dialog is modal.
	 */
	public SelectSignDialog() {
		this(null, null, true);
	}

	public SelectSignDialog(String initialDirectory) {
		this(initialDirectory, null, true);
	}

	/**
	 * initComponents has to run before setCloseActionListener because it creates fileChooser.
	 * closeActionListener is a field initializer, so it has already been set after super returns,
	 * even though it is declared further down.
	 */
	public SelectSignDialog(String initialDirectory, Frame owner, boolean modal) {
		super(owner, modal);
		this.initialDirectory = initialDirectory;
		initComponents();
		fileChooser.setCloseActionListener(closeActionListener);
		WindowUtils.installDisposeWindowOnEscapeKeyAction(rootPane, this);
		// The packed preferred size is passed to DialogUtils.setMinPrefSize once the layout is
		// complete.
		DialogUtils.setMinPrefSize(this, getPreferredSize());
	}

	private void initComponents() {
	  fileChooser = new SelectSignPanel(initialDirectory);
	  
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("SelectSignDialog.openDialogTitleText"));
    
    getContentPane().add(fileChooser, BorderLayout.CENTER);
    
		pack();
	}
	
	/**
	 * Manual launcher: applies the system look and feel, then shows a multi-selection dialog on
	 * the event thread and prints what was selected after the modal call returns.
	 */
	public static void main(String args[]) {
	  try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
	  
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SelectSignDialog dialog = new SelectSignDialog();
				
				dialog.setMultiSelectionEnabled(true);
			 
				dialog.setVisible(true);
			  
			  System.out.println(Arrays.toString(dialog.getSelectedFiles()));
			  System.out.println(dialog.getSelectedFile());
        
        dialog.dispose();
			}
		});
	}
	
	/**
	 * Handed to the panel as its close action; disposing a modal dialog also releases the caller
	 * blocked in setVisible(true).
	 */
	private ActionListener closeActionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      log.debug("dispose()");
      dispose();
    }
  };
	 
  public void rescanCurrentDirectory() {
    fileChooser.rescanCurrentDirectory();
  }

  public void setMultiSelectionEnabled(boolean b) {
    fileChooser.setMultiSelectionEnabled(b);
  }

  public boolean isMultiSelectionEnabled() {
    return fileChooser.isMultiSelectionEnabled();
  }

  public File getSelectedFile() {
    return fileChooser.getSelectedFile();
  }

  public File[] getSelectedFiles() {
    return fileChooser.getSelectedFiles();
  }
  /**
   * Wyświetla okno dialogowe
   */
  public void showDialog() {
    setVisible(true);
  }
  
  /**
   * Ustawia bieżący katalog i wyświetla okno dialogowe.
   * @param currentDirectory ścieżka, z której ma zostać załadowana
   * lista składowych.
   */
  public void showDialog(String currentDirectory) {
    // The directory is set before showing, because a modal showDialog blocks the caller until the
    // dialog closes.
    fileChooser.setCurrentDirectory(currentDirectory);
    showDialog();
  } 
}
