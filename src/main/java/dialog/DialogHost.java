/*
 * Dialog owner handed to DialogAction; dismiss receives whether the user accepted.
 */
package dialog;

public class DialogHost {
	public void dismiss(boolean accepted) {
	}
}
