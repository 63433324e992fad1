package app.solitaire;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.MenuDialog;

/**
 * Action 13 opens the menu for a GameFlow owner (request 1); 14 runs on the table's stage when
 * the deal's animation has ended and asks for one more frame.
 */
public final class UiActionRunnable implements Runnable {
	public final Object owner;
	public final int action;

	public UiActionRunnable(Object owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (action) {
		case 13:
			MainActivity activity = ((GameFlow) owner).activity;
			Intent intent = new Intent(activity, MenuDialog.class);
			intent.putExtra("gamewon", activity.game.model.isWon());
			intent.putExtra("signedin", activity.googleApiClient.isConnected());
			activity.startActivityForResult(intent, 1);
			break;
		default:
			Gdx.graphics.requestRendering();
		}
	}
}
