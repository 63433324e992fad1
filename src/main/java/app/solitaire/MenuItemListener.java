/*
 * Click handler for the buttons of MenuDialog, with the action code choosing the outcome. Most
 * codes finish the dialog with RESULT_OK and a single boolean extra ("new", "signin", "signout",
 * "scores" or "achis"), leaving the caller to act on that flag. A new game during an unfinished
 * one first asks for confirmation, and DialogChoiceListener's action 0 then sends the same "new"
 * result.
 */
package app.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.garralio.solitaire.HelpActivity;
import com.garralio.solitaire.MenuDialog;
import com.garralio.solitaire.R;
import com.garralio.solitaire.SolOptions;

public final class MenuItemListener implements View.OnClickListener {
	public final MenuDialog dialog;
	public final int action;

	public MenuItemListener(MenuDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		if(action == 0) {
			// A won game starts anew at once; otherwise a yes/no prompt asks first.
			if(dialog.gameWon) {
				Intent intent = new Intent();
				intent.putExtra("new", true);
				dialog.setResult(Activity.RESULT_OK, intent);
				dialog.finish();
			}
			else {
				android.app.AlertDialog.Builder builder;
				(builder = new AlertDialog.Builder(new ContextThemeWrapper(dialog, R.style.popup_theme)))
						.setTitle(R.string.question);
				(builder.setMessage(R.string.confirm_new_game)).setPositiveButton(android.R.string.yes, new DialogChoiceListener(this, 0));
				builder.setNegativeButton(android.R.string.no, new DialogChoiceListener(this, 1));
				builder.create().show();
			}
		}
		else
		if(action == 1) {
			// Options are launched from here, and the caller also gets RESULT_OK with this intent,
			// which carries none of the boolean extras.
			Intent intent = new Intent(dialog, SolOptions.class);
			dialog.startActivity(intent);
			dialog.setResult(Activity.RESULT_OK, intent);
			dialog.finish();
		}
		else {
			Intent intent = null;
			if(action == 2) {
				intent = new Intent();
				intent.putExtra("signin", true);
				dialog.setResult(Activity.RESULT_OK, intent);
				dialog.finish();
			}
			else {
				if(action == 3) {
					intent = new Intent();
					intent.putExtra("signout", true);
					dialog.setResult(Activity.RESULT_OK, intent);
					dialog.finish();
				}
				else {
					if(action == 4) {
						intent = new Intent();
						intent.putExtra("scores", true);
						dialog.setResult(Activity.RESULT_OK, intent);
						dialog.finish();
					}
					else {
						if(action == 5) {
							intent = new Intent();
							intent.putExtra("achis", true);
							dialog.setResult(Activity.RESULT_OK, intent);
							dialog.finish();
						}
						else {
							// Any code other than 0 to 5 opens the help screen and closes without
							// setting a result.
							dialog.startActivity(new Intent(dialog, HelpActivity.class));
							dialog.finish();
						}
					}
				}
			}
		}
	}
}
