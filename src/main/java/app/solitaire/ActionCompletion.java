package app.solitaire;

/**
 * Runs when a drawn card lands on the waste: the card turns face up, then the follow-up action
 * (if any) runs.
 */
public final class ActionCompletion implements Runnable {

	public final int kind;
	public final TableStage table;
	public final Card card;
	public final GameActionRunnable action;

	public ActionCompletion(TableStage table, Card card, GameActionRunnable action, int kind) {
		this.kind = kind;
		this.table = table;
		this.card = card;
		this.action = action;
	}

	@Override
	public void run() {
		table.flipCard(card, action);
	}
}
