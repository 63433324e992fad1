package app.solitaire;

/**
 * One move between piles; from and to stay null until assigned.
 */
public final class Move {
    public Pile from;
    public Pile to;
    public boolean flipped;
    public int count = 0;
}
