/*
 * Caches a style row's text and image views for reuse by CardStyleAdapter.
 */
package app.solitaire;

import android.widget.ImageView;
import android.widget.TextView;

public final class CardStyleHolder {

    public TextView text;
    public ImageView image;

}
