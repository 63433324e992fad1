/*
 * Timer task that asks libGDX for one frame whenever rendering is not continuous, so scheduled
 * changes still reach the screen.
 */
package app.solitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

public final class RenderTimerTask extends Timer.Task { 
	public final void run() {
		if(!Gdx.graphics.isContinuousRendering()) Gdx.graphics.requestRendering();
	}
}
