/*
 * Runnable that calls SolitaireGame.autoMove for its game; action 0 and every other code make the
 * same call.
 */
package app.solitaire;

public final class GameActionRunnable implements Runnable {
	public final SolitaireGame game;

	public final int action;

	public GameActionRunnable(SolitaireGame game, int action) {
		this.action = action;
		this.game = game;
	}
	
	public final void run() {
		switch(action) {
		case 0:
			SolitaireGame.autoMove(game);
			break;
		default:
			SolitaireGame.autoMove(game);
		}
	}
}
