/*
 * Immutable value for one card style choice: a display title, an icon drawable and a numeric style
 * id.
 */
package app.solitaire;

import android.graphics.drawable.Drawable;

public final class CardStyle {
	
    public final String title;
    public final Drawable icon;
    public final int styleId;


    public CardStyle(String title, Drawable icon, int styleId) {
        this.title = title;
        this.icon = icon;
        this.styleId = styleId;
    }

}
