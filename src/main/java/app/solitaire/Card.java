/*
 * A playing-card actor that carries a suit, a rank and a back image, draws the back while face
 * down, and replaces its color with a fixed gray or blue tint when flagged.
 */
package app.solitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class Card extends CardActor implements Comparable<Card> {

	public static final Color grayTint = new Color(0.7F, 0.7F, 0.7F, 1.0F);

    public static final Color blueTint = new Color(0.7F, 0.7F, 1F, 1.0F);

    public final TextureRegion backRegion;

	public final int suit;

	public final int rank;

	public boolean faceUp = false;

	public boolean turningUp = false;

	public boolean grayed = false;

	public boolean tinted = false;

	public int stackIndex = 0;

	public Card(int suit, int rank, TextureRegion faceRegion, TextureRegion backRegion) {
		super(faceRegion);
		this.suit = suit;
		this.rank = rank;
		this.backRegion = backRegion;
	}

	/**
	 * Orders cards by descending rank: with this rank 3 and o rank 5 the result is 2, so the
	 * higher card sorts first.
	 */
	public final int compareTo(Card o) {
		return o.rank - this.rank;
	}

	public final void draw(Batch batch, float parentAlpha) {
		// The face region is put back after drawing, so turning a card only needs faceUp to
		// change.
		TextureRegion backupRegion = this.region;
		if(!this.faceUp) this.region = backRegion;
		Color color = this.getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// A grayed or tinted card draws with the tint as it is, dropping the actor color and
		// parentAlpha; grayed wins when both flags are set.
		if(grayed) batch.setColor(grayTint);
		else
		if(tinted) batch.setColor(blueTint);
				
		super.draw(batch, parentAlpha);
		this.region = backupRegion;
	}

	public final String toString() {
		return "[SolCard: " + this.suit + ", " + this.rank + "]";
	}
}
