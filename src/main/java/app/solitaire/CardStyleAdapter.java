/*
 * Feeds an array of CardStyle entries into a list, one row per style, showing each title beside
 * its icon. Rows follow the view-holder pattern: a row is inflated and its two child views are
 * looked up only when no recycled view is offered, and after that the holder kept in the row's tag
 * is reused.
 */
package app.solitaire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralio.solitaire.R;

public final class CardStyleAdapter extends ArrayAdapter<CardStyle> {
	
    public final LayoutInflater inflater;

    public CardStyleAdapter(Context context, CardStyle[] tips) {
        super(context, R.layout.cardstyle_row, tips);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        CardStyleHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.cardstyle_row, null);

            holder = new CardStyleHolder();
            holder.text = (TextView) view.findViewById(R.id.cs_text);
            holder.image = (ImageView) view.findViewById(R.id.cs_image);           
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CardStyleHolder) view.getTag();
        }

        final CardStyle tip = getItem(position);

        holder.text.setText(tip.title);
        holder.image.setImageDrawable(tip.icon);
        return view;
    }
}
