/*
 * Handles a button of an alert dialog; the action code picks the behaviour and also the type that
 * owner is cast to, so each code must be paired with a matching owner.
 */
package app.solitaire;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
	public final int action;
	public final Object owner;

	public DialogChoiceListener(Object owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(action) {
			case 0:
				// Owner must be a MenuItemListener here; its menu dialog returns RESULT_OK with
				// "new" set and closes.
				Intent intent = new Intent();
				intent.putExtra("new", true);
				((MenuItemListener)this.owner).dialog.setResult(Activity.RESULT_OK, intent);
				((MenuItemListener)this.owner).dialog.finish();
				break;
			case 1:
				break;
			default:
				OptionsFragment fragment = (OptionsFragment)this.owner;
				// Owner must be an OptionsFragment here; which is the tapped list position in its
				// styles, and that style's id is stored under "cardstyle".
				int cardStyleResId = fragment.styles[which].styleId;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("cardstyle", cardStyleResId);
				editor.commit();

				dialog.dismiss();

				Toast.makeText(fragment.getActivity(), "Please restart the game!", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
