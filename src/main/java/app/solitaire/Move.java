package app.solitaire;

/**
 * One move between piles; from and cards stay null until assigned.
 */
public final class Move {
    public Pile from;
    public Pile cards;
    public boolean flipped;
    public int score = 0;
}
