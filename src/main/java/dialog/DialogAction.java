/*
 * Callback run on a dialog choice, which is given the dialog's host.
 */
package dialog;

public interface DialogAction {
	void onAction(DialogHost host);
}
