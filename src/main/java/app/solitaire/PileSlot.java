/*
 * Actor that marks a pile's place on the table, always drawn with a fixed translucent reddish
 * batch color, with flags telling stock and tableau slots apart.
 */
package app.solitaire;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class PileSlot extends CardActor {
	public boolean isStock = false;
	
	public boolean isTableau = false;
	
	public PileSlot(TextureRegion slotRegion) {
		super(slotRegion);
	}

	public int stackIndex = 0;
		
	@Override
	public final void draw(Batch batch, float alpha) {
		batch.setColor(0.5F, 0.3F, 0.3F, 0.3F);
		super.draw(batch, alpha);
	}
}
