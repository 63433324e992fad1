package app.solitaire;

/**
 * DelayedCardAction
 *
 */
public final class DelayedCardAction implements Runnable {

	public final int kind;
	public final TableStage table;
	public final Card card;
	public DelayedCardAction(TableStage table, Card card, int kind) {
		this.kind = kind;
		this.table = table;
		this.card = card;
	}
	/**
	 * Kind 0 flips through the table and plays a sound if enabled. Any other kind toggles faceUp
	 * and clears turningUp.
	 */
	@Override
	public void run() {
		switch(kind) {
		case 0:
			table.flipCard(card, null);
			if (table.gameModel.settings.sound) {
				table.shoveSound.play();
			}
			break;
		default:
			card.faceUp = !card.faceUp;
			card.turningUp = false;
			break;
			
		}
		
	}

}
