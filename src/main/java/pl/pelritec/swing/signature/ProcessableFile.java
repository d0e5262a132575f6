/*
 * Extends File with mutable per-file processing state: in-progress, ready and ok flags, plus a
 * status text and an error message, all plain fields with no checks.
 */
package pl.pelritec.swing.signature;

import java.io.File;
import java.util.ResourceBundle;

public class ProcessableFile extends File {
	private boolean processing = false;
	private boolean readyToProcess = false;
	private boolean ok;
	/**
	 * Starts empty rather than null, so a status can be shown before any is set.
	 */
	private String status = "";
	private String errorMessage = "";
	/**
	 * The localized text bundle is loaded once per class and shared with subclasses, which read
	 * their status strings from it.
	 */
	protected static final ResourceBundle bundle = ResourceBundle
			.getBundle("pl/pelritec/swing/Bundle");

	public ProcessableFile(File f) {
		this(f.getPath());
	}

	public ProcessableFile(String path) {
		super(path);
	}

	public boolean isProcessing() {
		return processing;
	}

	public void setProcessing(boolean processing) {
		this.processing = processing;
	}

	public boolean isReadyToProcess() {
		return readyToProcess;
	}

	public void setReadyToProcess(boolean readyToProcess) {
		this.readyToProcess = readyToProcess;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
