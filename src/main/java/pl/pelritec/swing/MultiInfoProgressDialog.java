/*
 * A modal progress dialog that hosts one ProgressPanel and forwards every progress call to it.
 * Callers start the background worker first, hand it over with setWorker, then call startProgress,
 * which on a modal dialog blocks inside setVisible until stopProgress disposes the window. Closing
 * the window does not dispose the dialog; the close is turned into a cancel on the panel.
 */
package pl.pelritec.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;

import pl.pelritec.procertum.dialogs.DialogUtils;

public class MultiInfoProgressDialog extends JDialog {	

	private ProgressPanel progressPanel;

	public MultiInfoProgressDialog(Dialog parent) {
		// Defaults are modal, range 0 to 0, indeterminate and without painted text, so the bar
		// stays indeterminate until prepare or the setters change it.
		this(parent, true, 0, 0, true, false);
	}

	public MultiInfoProgressDialog(Dialog parent,
							   	   boolean modal,
							   	   int minimum,
							   	   int maximum,
							   	   boolean indeterminate,
							   	   boolean stringPainted) {
		super(parent, modal);

		// setupDialog sets the title and packs before the panel exists; the close operation it
		// sets is replaced a few lines below.
		setupDialog();

		progressPanel = new ProgressPanel(minimum, maximum, indeterminate, stringPainted);
		add(progressPanel, BorderLayout.CENTER);

		// Replaces the DISPOSE_ON_CLOSE set by setupDialog, so the window-close button does not
		// dispose the dialog while work runs. Instead the listener asks the panel to cancel, and
		// disposal is left to stopProgress.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				progressPanel.cancel();
			}
		});

		pack();
		// The packed size with the panel in place becomes the minimum, so the user cannot shrink
		// the dialog below its content.
		setMinimumSize(this.getSize());

		DialogUtils.centerOnParent(parent, this);
	}
	
	public MultiInfoProgressDialog(Frame parent) {
		this(parent, true, 0, 0, true, false);
	}

	public MultiInfoProgressDialog(Frame parent,
							   	   boolean modal,
							   	   int minimum,
							   	   int maximum,
							   	   boolean indeterminate,
							   	   boolean stringPainted) {
		// Same sequence as the Dialog-parent constructor; only the owner type differs.
		super(parent, modal);		

		setupDialog();

		progressPanel = new ProgressPanel(minimum, maximum, indeterminate, stringPainted);
		add(progressPanel, BorderLayout.CENTER);

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				progressPanel.cancel();
			}
		});

		pack();
		setMinimumSize(this.getSize());

		DialogUtils.centerOnParent(parent, this);
	}

	private void setupDialog() {		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// The title comes from a different bundle than LanguageSupport's and is resolved with the
		// default locale. A missing bundle or key throws MissingResourceException out of the
		// constructor.
		setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("MultiInfoProgressDialog.title"));
		
		pack();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The cast picks the Frame constructor; a bare null would match both the Dialog
				// and Frame overloads and not compile.
				final MultiInfoProgressDialog dialog = new MultiInfoProgressDialog((Frame) null);
				DialogUtils.centerOnScreen(dialog);

				CancellableWorker<Object, Object> w = new CancellableWorker<Object, Object>() {

					@Override
					protected Object doInBackground() throws InterruptedException {
						dialog.setStaticMessage("Wyszukiwanie certyfikat\u00f3w...");
						for(int i = 0; i < 10; i++) {
							Thread.sleep(250);

							// Cancellation is polled once per step, about every 250 ms, so a close
							// request ends the loop within one sleep.
							if(isCancelRequested()) {
								System.out.println("Cancelled");
								return null;
							}
							dialog.nextStep(i + "");
						}
						System.out.println("Stopped normally");
						return null;
					}

					@Override
					protected void done() {
						// done runs on the event thread after the background work ends, whether it
						// was cancelled or finished. stopProgress disposes the dialog, which
						// releases the blocked startProgress call, and then the demo exits.
						dialog.stopProgress();
						System.exit(0);
					}
				};
				w.execute(); // NAJPIERW trzeba wystartować Workera, ponieważ startProgress blokuje.

				dialog.setWorker(w);
				dialog.startProgress("Dodawanie pliku:");
			}
		});

	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#setWorker(CancellableWorker)
	 */
	public void setWorker(CancellableWorker<? extends Object, ? extends Object> w) {
		this.progressPanel.setWorker(w);
	}

	public void setMinimum(int n) {
		this.progressPanel.setMinimum(n);
	}

	public int getMinimum() {
		return this.progressPanel.getMinimum();
	}

	public void setMaximum(int n) {
		this.progressPanel.setMaximum(n);
	}

	public int getMaximum() {
		return this.progressPanel.getMaximum();
	}

	public void setIndeterminate(boolean newValue) {
		this.progressPanel.setIndeterminate(newValue);
	}

	public boolean isIndeterminate() {
		return this.progressPanel.isIndeterminate();
	}

	public void setString(String s) {
		this.progressPanel.setString(s);
	}

	public void setStringPainted(boolean newValue) {
		this.progressPanel.setStringPainted(newValue);
	}

	public boolean isStringPainted() {
		return this.progressPanel.isStringPainted();
	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#prepare(int, int, boolean, boolean)
	 */
	public void prepare(int minimum, int maximum, boolean indeterminate, boolean stringPainted) {
		this.progressPanel.prepare(minimum, maximum, indeterminate, stringPainted);
	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#nextStep()
	 */
	public void nextStep() {
		this.progressPanel.nextStep();
	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#nextStep(String)
	 */
	public void nextStep(String text) {
		this.progressPanel.nextStep(text);
	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#finalStep()
	 */
	public void finalStep() {
		this.progressPanel.finalStep();
	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#finalStep(String)
	 */
	public void finalStep(String text) {
		this.progressPanel.finalStep(text);
	}

	/**
	 * @see pl.pelritec.swing.ProgressPanel#setStepValue(int)
	 */
	public void setStepValue(int value) {
		this.progressPanel.setStepValue(value);

	}

	public void startProgress() {
		startProgress("");
	}

	public void startProgress(String text) {
		startProgress(text, true);
	}

	/**
	 * With visible false, the panel is started but the dialog stays hidden and this returns at
	 * once. With visible true on a modal dialog, setVisible blocks the caller until the dialog is
	 * hidden or disposed.
	 */
	public void startProgress(String text, boolean visible) {
		this.progressPanel.startProgress(text);
		this.setVisible(visible);
	}

	public void stopProgress() {
		this.progressPanel.stopProgress();
		this.dispose();
	}

	public void setStaticMessage(String message) {
		this.progressPanel.setStaticMessage(message);
	}

}
