/*
 * Scene2D card actor that draws its region using its own position, origin, size, scale and
 * rotation. On construction it attaches a tap listener and a CardDragListener, and drags reach the
 * game through the selection callback.
 */
package app.solitaire;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import util.ActionCallback;

/**
 * Scene2D actor that draws a card's texture region, applying its tint
 * when the tint is not white.
 */
public class CardActor extends Actor {

	public TextureRegion region;
	public PileTarget pile;
	public Color tint = Color.WHITE;
	public ActionCallback selection;

	public CardActor(TextureRegion region) {
		super();
		this.region =  region;
		
		this.addListener(new TapListener(this, 3));
		this.addListener(new CardDragListener(this));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The check compares references, so only the shared Color.WHITE instance skips setColor;
		// an equal but separate white Color still sets it.
		if (this.tint != Color.WHITE) {
			batch.setColor(this.tint);
		}
		batch.draw(this.region, this.getX(), this.getY(),
			this.getOriginX(), this.getOriginY(),
			this.getWidth(), this.getHeight(),
			this.getScaleX(), this.getScaleY(), this.getRotation());
		
	}
}
