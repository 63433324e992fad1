/*
 * Helpers build a stored game from readable pile lists, write it to the "laststate" preference
 * with the terms marked accepted, and start the app on it; card finds a given card wherever it
 * lies. state puts every card not named in a pile into the stock, or into the waste when rest is
 * true, so all 52 cards appear.
 */
package app.solitaire;

import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Stored games for tests: piles written as "suit:rank" with a trailing "u" for face up. */
final class Tables {
    /**
     * Starts the app on a stored game; "rest" puts every card that the piles don't name in the
     * waste, else in the stock.
     */
    static MainActivity start(String[] tableau, String[] foundations, String waste, boolean rest, String header) {
        return start(state(tableau, foundations, waste, rest, header));
    }

    /** Starts the app on the given stored game. */
    static MainActivity start(String state) {
        // termsAccepted keeps the terms dialog from opening over the table.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("termsAccepted", true).putString("laststate", state).commit();
        MainActivity activity = Host.start();
        Host.settle(activity);
        return activity;
    }

    /**
     * Sections come in the order waste, stock, tableau, foundations, header, separated by blank
     * lines, with cards written "suit:rank:0:face" and joined by "|". Unnamed cards are written
     * face up; naming only "0:0u" leaves 51 others.
     */
    static String state(String[] tableau, String[] foundations, String waste, boolean rest, String header) {
        List<String> named = new ArrayList<>();
        String t = piles(tableau, named), f = piles(foundations, named), w = pile(waste, named);
        String others = "";
        for (int s = 0; s < 4; s++)
            for (int r = 0; r < 13; r++)
                if (!named.contains(s + ":" + r))
                    others += (others.isEmpty() ? "" : "|") + s + ":" + r + ":0:1";
        String stock = rest ? "" : others;
        if (rest)
            w += (w.isEmpty() ? "" : "|") + others;
        return w + "\n\n" + stock + "\n\n" + t + "\n\n" + f + "\n\n" + header;
    }

    /**
     * Each pile ends with "*", the last one included, so {"0:1u", ""} gives "0:1:0:1**".
     */
    static String piles(String[] piles, List<String> named) {
        String out = "";
        for (String p : piles)
            out += pile(p, named) + "*";
        return out;
    }

    static String pile(String cards, List<String> named) {
        String out = "";
        // An empty string is an empty pile, not one card. replace strips every "u", but only a
        // trailing one marks the card face up.
        for (String c : cards.isEmpty() ? new String[0] : cards.split(" ")) {
            String card = c.replace("u", "");
            named.add(card);
            out += (out.isEmpty() ? "" : "|") + card + ":0:" + (c.endsWith("u") ? 1 : 0);
        }
        return out;
    }

    /**
     * Searches the tableau, foundations and waste, then falls back to findCard for any other card.
     */
    static Card card(GameState model, int suit, int rank) {
        for (Pile p : model.tableau)
            for (Card c : p)
                if (c.suit == suit && c.rank == rank)
                    return c;
        for (Pile p : model.foundations)
            for (Card c : p)
                if (c.suit == suit && c.rank == rank)
                    return c;
        for (Card c : model.waste)
            if (c.suit == suit && c.rank == rank)
                return c;
        return model.findCard(suit, rank);
    }
}
