/*
 * Per-game options and label strings held by each GameState. There, scoring sets the starting
 * score and the score floor, and serialize writes out drawMode, scoring and timed.
 */
package app.solitaire;

import com.badlogic.gdx.graphics.Color;

public final class GameSettings {

    /**
     * Static, so all GameSettings instances share one card style.
     */
    public static int cardStyle = 0;

    public int drawMode = 1;
    /**
     * Evaluates to 0.8; drag multiplies it into each card's trailing delay.
     */
    public float animSpeed = 1f * (1.0f - 0.2f);
    public boolean sound = true;
    public int scoring = 1;
    public boolean timed = true;
    public String timeLabel = "Time:";
    public String movesLabel = "Moves:";
    public String scoreLabel = "Score:";
    public Color tableColor = new Color(0.08F, 0.6F, 0.08F, 1.0F);
    public final float scale = 1f;
    public boolean hasSavedGame = false;
    public int layout = 2;
    public String language = "es";
    public String rank = "-";
}
