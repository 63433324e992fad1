package handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garralio.solitaire.NoMovesDialog;

/**
 * The no-moves dialog's button: it returns "new" to the game, which deals a new game.
 */
public final class NoMovesButtonListener implements View.OnClickListener {
	public final NoMovesDialog dialog;
	public final int action;

	public NoMovesButtonListener(NoMovesDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("new", true);
		dialog.setResult(Activity.RESULT_OK, intent);
		dialog.finish();
	}
}
