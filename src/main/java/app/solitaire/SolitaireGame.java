/*
 * Runs a solitaire table as a libGDX application listener. create builds the stage and either
 * restores savedState or starts a new game; render refreshes the labels once per elapsed second
 * and keeps requesting frames while actions run; resize lays out every slot and card again.
 * startNewGame and loadState both rebuild the table with initTable, reset the shared GameState and
 * fill the stock with a 52-card deck before dealing or restoring from it. dealFromStock and
 * moveCards change the piles while holding the model's lock, push Move records for undo and save
 * through the bridge when one is set. autoMove sends one card to a foundation and, once the game
 * is won, adds the bonus and plays the foundation bounce.
 */
package app.solitaire;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.garralio.solitaire.MainActivity;
import effects.Waves;
import util.ActionCallback;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.Random;

/**
 * The model lives as long as this object, while stage is only created in create. bridge is never
 * assigned here; when it is null, saving, the win dialog and the preference counters are all
 * skipped.
 */
public final class SolitaireGame implements ApplicationListener {
	public final GameState model;
	public TableStage stage;
	public GameFlow bridge;
	/**
	 * Serialized game text read by loadState, which clears it once every pile has parsed.
	 */
	public String savedState;

	public float lastX = 0;
	public float lastY = 0;
	public int sourceStackIndex = 0;
	/**
	 * Starts at -1 so that the first render after start-up finds a new second and fills in the
	 * labels.
	 */
	public long lastElapsedSeconds = -1;

	/**
	 * The stock slot made in initTable. dealFromStock and loadState hide it under scoring 2 once
	 * recycles reaches drawMode-1.
	 */
	public PileSlot topSlot;
	public Pile cards;
	public long lastAutoMoveMillis;
	/**
	 * resize returns early while the size equals these values, so loadState zeroes lastWidth to
	 * force a full relayout.
	 */
	public int lastWidth = 0, lastHeight = 0;
	
	public SolitaireGame() {
		model = new GameState();
	}

	@Override
	public final void create() {
		stage = new TableStage(model);
		Gdx.input.setInputProcessor(stage);
		// With continuous rendering off, frames are drawn only when requested, so render asks for
		// the next frame itself while any action is still running.
		Gdx.graphics.setContinuousRendering(false);
		Gdx.graphics.requestRendering();

		stage.menuButton.addListener(new TapListener(this, 0));
		stage.undoButton.addListener(new TapListener(this, 2));

		// A saved state that fails to parse falls back to a new game. The won check below also
		// keeps a finished game from being resumed.
		if (savedState != null && savedState.length() > 0) {
			if (!loadState()) startNewGame();
		}
		if (model.isWon())
			startNewGame();
		if (bridge!=null) {
			MainActivity act = bridge.activity;
			// With no cards on the table and the API client disconnected, the last saved state is
			// reloaded from preferences, falling back to a new game.
			if (act.game.model.findFirstAce()==null && !act.googleApiClient.isConnected()) {
				act.game.savedState = PreferenceManager.getDefaultSharedPreferences(act).getString("laststate", null);
				SolitaireGame game = act.game;
				if (game.savedState == null || game.savedState.length() == 0 || !game.loadState())
					game.startNewGame();
			}
		}

		// register input handler and setup callbacks
		stage.addListener(new TapListener(this, 1));
		// Runs RenderTimerTask after one second and then every second. render only refreshes the
		// clock when a frame is drawn, and continuous rendering is off.
		Timer.schedule(new RenderTimerTask(), 1, 1);
	}

	/**
	 * Creates 12 empty slots: first a top row of 5, where slot 0 is the stock and slots 1 to 4 go
	 * to foundations 0 to 3, then 7 tableau slots. Each slot gets a PileTarget for row 0 or row 1
	 * and is appended to model.slots. It must run after the root's children are cleared, and it
	 * runs before any card is added, so the slots sit beneath the cards.
	 */
	public final void initTable() {
		stage.layoutActors();

		Gdx.app.log("sol", "Init table");
		// Place
		for (int i=0; i<5; i++) {
			PileSlot place = new PileSlot(stage.slotRegion);
			place.stackIndex = i;
			place.isStock = (i==0);
			stage.layoutTableImage(place);
			// Slot i maps to foundation i-1; for example, slot 3 moves to foundation 2.
			if (i>0) {
				place.addAction(stage.foundationMove(i-1, true));
			}
			stage.addActor(place);
			place.pile = new PileTarget(this, i, 0);
			if (i==0) topSlot = place;
			model.slots.add(place);
		}

		// Tableau
		for(int i=0; i<7; i++) {
			PileSlot slot = new PileSlot(stage.slotRegion);
			slot.stackIndex = i;
			slot.isTableau = true;
			stage.layoutTableImage(slot);
			slot.clearActions();
			slot.addAction(stage.tableauMove(i, 0, true));
			slot.pile = new PileTarget(this, i, 1);
			stage.addActor(slot);
			model.slots.add(slot);
		}
	}
	@Override
	public final void dispose() {
		stage.dispose();
	}
	@Override
	public final void pause() {
	}
	@Override
	public final void render() {
		
		// The win dialog waits until model.isIdle(), so it follows the foundation bounce started
		// in autoMove. pendingWin is cleared whether or not a bridge exists.
		if (stage.pendingWin && model.isIdle()) {
			if (bridge!=null) {
				bridge.showWinDialog();
				lastAutoMoveMillis=0;
			}
			stage.pendingWin=false;
		}
		
		// Whole seconds since model.startTime; for example, 12,345 ms gives 12.
		long elapsed = (System.currentTimeMillis() - model.startTime) / 1000L;
		// This updates once per new second.
		if (lastElapsedSeconds !=elapsed) {
			lastElapsedSeconds =elapsed;
			// Standard scoring costs 2 points every 10 seconds of a timed game
			if (!model.isWon() && elapsed%10==0 & model.settings.timed && model.settings.scoring==1) {
				model.addScore(-2);
				// The autosave to preferences and the cloud uses the same ten-second tick, but it
				// skips second 0 and any tick where the model is not idle.
				if (bridge!=null && lastElapsedSeconds !=0) {
					MainActivity act = bridge.activity;
					if (act.game.model.isIdle()) {
						String state = act.game.model.serialize();
						SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(act).edit();
						edit.putString("laststate", state);
						edit.commit();
						MainActivity.saveToCloud(act, true);
					}
				}
			}
			// Once the game is won, a timed game keeps the last time it showed, while untimed
			// games show an empty label.
			if (model.settings.timed && !model.isWon()) {
				stage.timeLabel.setText(model.settings.timeLabel + " " + String.valueOf(elapsed));
				// A z-index equal to the actor count moves the label to the top, above every card.
				stage.timeLabel.setZIndex(stage.getActors().size);
			} else if (!model.settings.timed) {
				stage.timeLabel.setText("");
				stage.timeLabel.setZIndex(stage.getActors().size);
			}
			stage.scoreLabel.setText(model.settings.scoreLabel + " " + String.valueOf(model.score));
			stage.scoreLabel.setZIndex(stage.getActors().size);
			stage.movesLabel.setText(model.settings.movesLabel+" "+String.valueOf(model.moveCount));
			stage.movesLabel.setZIndex(stage.getActors().size);
			// setZIndex clamps to the last index, so 100 lifts the buttons to the top whenever
			// there are at most 101 actors.
			stage.undoButton.setZIndex(100);
			stage.menuButton.setZIndex(100);
		}

		stage.render();
				
		// keep rendering while any action is still running
		boolean ready = stage.getRoot().getActions().size==0;
		for (Actor a : stage.getActors())
			if (a.getActions().size>0) ready = false;
		if (!ready) Gdx.graphics.requestRendering();

	}
	@Override
	public final void resize(int width, int height) {
		if (lastWidth == width && lastHeight == height) {
			return;
		}

		Vector2 ts = TableStage.tableSize;
		ts.set(width, height);
		stage.isLandscape=width>height;
		if (stage.isLandscape) {
			// The card scale is 0.105 in landscape and 0.13 in portrait. The font scale drops to
			// 0.6 when hasSavedGame is set and is multiplied by settings.scale; for example,
			// portrait with scale 1.5 and no saved game gives 0.7*1.5 = 1.05.
			TableStage.cardScale = 0.105f;
			stage.font.getData().setScale((model.settings.hasSavedGame?0.6f:0.8f)*model.settings.scale);
		} else {
			TableStage.cardScale = 0.13f;
			stage.font.getData().setScale((model.settings.hasSavedGame?0.6f:0.7f)*model.settings.scale);
		}
		((ExtendViewport) stage.getViewport()).setMinWorldWidth(width);
		((ExtendViewport) stage.getViewport()).setMinWorldHeight(height);
		// ts now holds width and height, and passing true centers the camera on the new world.
		stage.getViewport().update((int)ts.x, (int)ts.y, true);
		Gdx.app.log("sol", "setVPSize: " + String.valueOf(width) + " x " + String.valueOf(height));

		stage.layoutActors();
		
		for (PileSlot p : model.slots) {
			stage.layoutTableImage(p);
			if (p.isTableau) {
				Gdx.app.log("sol", "Init col place " + String.valueOf(p.stackIndex) + " z= " + String.valueOf(stage.counter));
				p.clearActions();
				p.addAction(stage.tableauMove(p.stackIndex, 0, true));
			} else
			if (!p.isStock) {
				Gdx.app.log("sol", "Init top place " + String.valueOf(p.stackIndex-1));
				p.addAction(stage.foundationMove(p.stackIndex-1, true));
			}
		}

		// If a pile changes during the loops, the exception is printed and the rest of the
		// relayout is skipped, but lastWidth and lastHeight are still updated.
		try {

			// Tableu
			int ti = 0;
			for(Pile pile : model.tableau) {
				// top is the card's depth in its column, so the n-th card moves to tableau
				// position n.
				int top = 0;
				for (Card card : pile) {
					stage.layoutTableImage(card);
					card.setRotation(0);
					card.clearActions();
					card.addAction(stage.tableauMove(ti, top++, true));
					// The last card of each column is forced face up at full scale, even if a flip
					// was in progress.
					if (pile.getLast().equals(card)) {
						card.faceUp=true; card.setScale(1);
					}
					card.setZIndex(stage.counter);
				}
				ti++;
			}

			ti = 0;
			for(Pile pile : model.foundations) {
				for (Card c : pile) {
					stage.layoutTableImage(c);
					c.addAction(stage.foundationMove(ti, true));
					c.setZIndex(stage.counter);
				}
				ti++;
			}

			// Stock
			for (Card card : model.stock) {
				stage.layoutTableImage(card);
				card.setZIndex(stage.counter);
			}

			// Waste
			for (Card card : model.waste) {
				stage.layoutTableImage(card);
				// Waste cards return to the position kept in their stackIndex, which is set when a
				// card is dealt or loaded.
				card.addAction(stage.wasteMove(card.stackIndex, true));
				card.setZIndex(stage.counter);
			}
			model.isWon();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
		lastWidth = width; lastHeight=height;
	}
	@Override
	public final void resume() {
	}

	/**
	 * Counts candidate moves as pairs. Each stock and waste card is tested against every tableau
	 * and foundation pile, then each nonempty tableau top against the other tableau piles and
	 * every foundation. Every stock and waste card counts, not only the top one, and a card
	 * accepted by two piles counts twice. moveCards ignores the result, so there it only logs.
	 */
	public final int countMovesLeft() {
		int count = 0;
		for (int i=0; i<model.stock.size(); i++) {
			for (int k=0; k<model.tableau.size(); k++) {
				if (model.tableau.get(k).canAccept(model.stock.get(i))) {
					count++;
				}
			}
			for (int k=0; k<model.foundations.size(); k++) {
				if (model.foundations.get(k).canAccept(model.stock.get(i))) {
					count++;
				}
			}
		}
		for (int i=0; i<model.waste.size(); i++) {
			for (int k=0; k<model.tableau.size(); k++) {
				if (model.tableau.get(k).canAccept(model.waste.get(i))) {
					count++;
				}
			}
			for (int k=0; k<model.foundations.size(); k++) {
				if (model.foundations.get(k).canAccept(model.waste.get(i))) {
					count++;
				}
			}
		}
		for (int k=0; k<model.tableau.size(); k++) {
			for (int l=0; l<model.tableau.size(); l++) {
				// k != l keeps a pile from being tested onto itself, and an empty source pile has
				// no top card to test.
				if (k!=l && model.tableau.get(l).size()!=0 && model.tableau.get(k).canAccept(model.tableau.get(l).getLast())) {
					count++;
				}
			}
			if (model.tableau.get(k).size()!=0 ) {
				for (int l=0; l<model.foundations.size(); l++) {
					if (model.foundations.get(l).canAccept(model.tableau.get(k).getLast()))
						count++;
				}
			}
		}
		Gdx.app.log("sol", "Moves left: " + String.valueOf(count));
		return count; 
	}
	/**
	 * Does nothing until create has made the stage. Steps in order: clear the root, build the
	 * slots, reset the model, fill and shuffle the stock, deal 28 cards into the tableau, draw the
	 * first waste batch, queue the staggered deal animations, and count the game in preferences.
	 */
	public final void startNewGame() {
		if (stage==null) return;
		// Only the old game's actors and actions go: the root keeps the table's TapListener.
		stage.unfocusAll();
		stage.getRoot().clearChildren();
		stage.getRoot().clearActions();
		initTable();
		model.reset();
		buildAndShuffleDeck();
		// Deal the tableau
		LinkedList<Card>  dealtCards = new LinkedList<Card>();
		for (Card card : model.stock) {
			stage.addActor(card);
			stage.layoutTableImage(card);
		}
		// counter is the last actor index, and it is used as the z-index so that dealt cards stack
		// above the slots.
		stage.counter = stage.getActors().size-1;
		for(int i=0; i<model.tableau.size(); i++) {
			// Pile i gets i+1 cards, so 1+2+...+7 = 28 cards are dealt. Only the last card dealt
			// into each pile (k == i) is marked turning up.
			for (int k=0; k<i+1; k++){
				// The deal takes cards from the front of the stock, while dealFromStock draws from
				// the back.
				Card c = model.stock.remove(0);
				model.tableau.get(i).add(c);
				if (i==k) c.turningUp = true;
				c.setZIndex(stage.counter);
				dealtCards.add(c);
			}
		}
		dealFromStock();
		// dealFromStock pushed a Move and counted a move. Popping it and decrementing moveCount
		// keeps the opening deal out of the undo history and the move count; the deal is saved
		// again with 0 moves.
		if (model.undoStack.size()>0) {
			model.undoStack.pop();
		}
		model.moveCount--;
		if (bridge!=null) bridge.saveState();

		// delay starts at 0.1*animSpeed and grows by 0.05*animSpeed for each of the 28 dealt
		// cards. At speed 1 it ends at 0.1+1.4 = 1.5 s, which is when the waste animation and
		// UiActionRunnable 14 run.
		float delay = model.settings.animSpeed * 0.1f;
		for (Card c : dealtCards) {
			stage.layoutTableImage(c);
			Pile cardPile = model.findPileOf(c);
			int tabIndex = -1;
			// Find tableau index for card
			for (int i=0; i< model.tableau.size(); i++) {
				if (cardPile == model.tableau.get(i)) {
					tabIndex = i;
					break;
				}
			}
			if (tabIndex>=0) {
				int stackIndex = cardPile.indexOf(c);
				Gdx.app.log("sol", "Animate: " + c.toString());
				// Each card waits (stackIndex*0.2 + column*0.05)*animSpeed before moving; for
				// example, the top card of column 6, at stackIndex 6, waits 1.5 s at speed 1.
				ParallelAction action = Actions.sequence(Actions.delay((stackIndex*0.2f + tabIndex*0.05f) * model.settings.animSpeed), stage.tableauMove(tabIndex, stackIndex, false));
				// Only the top card of each column gets a DelayedCardAction after its move.
				if (stackIndex==model.tableau.get(tabIndex).size()-1) {
					RunnableAction a = new RunnableAction();
					a.setRunnable(new DelayedCardAction(stage, c, 0));
					action.addAction(a);
				}
				c.addAction(action);
				delay += model.settings.animSpeed * 0.05f;
			}
		}

		stage.animateCards(model.waste, delay, null);
		stage.addAction(Actions.delay(delay, Actions.run(new UiActionRunnable(stage, 14))));
		if (bridge!=null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(bridge.activity);
			// Counts every started game under gamesstarted, including games that follow a failed
			// load.
			int counter =  prefs.getInt("gamesstarted", 0)+1;
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("gamesstarted", counter);
			edit.commit();
		}
	}
	/**
	 * Appends 4 suits of 13 ranks to the stock using stage.cardRegions, so the stage must already
	 * be loaded. Each card's selection callback is ActionCallback code 16 on this game.
	 */
	public final void buildAndShuffleDeck() {
		// build a deck of 13 cards per suit
	     for (int suit = 0; suit < 4; suit++) {
	    	 for (int rank=0; rank<13; rank++) {
					Card card = new Card(suit, rank, stage.cardRegions[suit][rank], stage.cardBackRegion);
					card.selection = new ActionCallback(this, 16);
					model.stock.add(card);
	    	}
		}
	    // Fisher-Yates shuffle
	    Pile d = model.stock;
        Random rand = new Random();
        for (int i = d.size() - 1; i > 0; i--)
        {
            // r runs from 0 to i inclusive, so a card may stay where it is, which keeps every
            // order equally likely.
            int r = rand.nextInt(i+1);
            Card card = d.get(i);
            d.set(i, d.get(r));
            d.set(r, card);
        }
	}
	
	/**
	 * Sends the current waste cards to waste position 0, moves up to drawMode cards from the back
	 * of the stock into the waste, and records a Move from the stock with the score before the
	 * deal. With an empty stock it still pushes a Move with no cards and counts a move. Returns
	 * the cards drawn.
	 */
	public final Pile dealFromStock() {
		// Under scoring 2 the stock slot is hidden once recycles equals drawMode-1. With drawMode 3
		// that happens at 2.
		if (topSlot.isVisible() && model.settings.scoring==2 && model.recycles==model.settings.drawMode-1) topSlot.setVisible(false);
		Pile dealTo = new Pile();
		for(Card card : model.waste) {
			// Earlier waste cards are ungrayed and sent to position 0 before the new batch lands.
			card.addAction(stage.wasteMove(0, false));
			card.grayed = false;
		}
		// Draw up to drawMode cards while the model is locked
		synchronized (model) {
			for (int i=0; i<model.settings.drawMode; i++) {
				if (model.stock.size()>0) {
			 		Card card = model.stock.getLast();
					// stackIndex from 0 to drawMode-1 is the card's waste position, which resize
					// and moveCards read later.
					card.stackIndex = i;
					// Turning up: it turns face up when it lands, and a save before then keeps it so.
					card.turningUp = true;
					card.setZIndex(stage.counter);
					model.stock.remove(card);
					model.waste.add(card);
					dealTo.add(card);
				}
			}
		}
		
		Move move = new Move();
		move.from = model.stock;
		move.cards = dealTo;
		move.flipped = false;
		move.score = model.score;
		model.undoStack.add(move);
		model.moveCount++;
		if (bridge!=null) bridge.saveState();
		return dealTo;
	}
	/**
	 * Rebuilds the table from savedState. It returns false when there is no stage, when there are
	 * fewer than five sections, when findCard misses a card, or on any parse exception. It also
	 * returns false when the loaded game is already won, and in each of these cases create then
	 * starts a new game.
	 */
	public final boolean loadState() {
		if (stage==null) return false;
		try {
			// Sections are split on blank lines: waste, stock, tableau, foundations, then
			// "millis:score[:moves[:drawMode[:scoring[:timed[:recycles]]]]]". A card entry is
			// "a:b:c:d", so tokens shorter than 7 characters are skipped.
			final String rows[] = savedState.split("\n\n");
			if (rows.length < 5) return false;
			if (stage.getActors()!=null)
				stage.getRoot().clearChildren();
			initTable();
			model.reset();
			// The full deck is built into the stock first, and each listed card is then pulled out
			// of the stock into its pile.
			buildAndShuffleDeck();

			for (String intCard : rows[0].split("\\|")) {
				if (intCard.length()<7) continue;
				String[] param = intCard.split(":");
				if (param.length==4) {
					// The first two fields identify the card through findCard, the third is its
					// waste position, and the fourth is 1 when the card is face up.
					Card card = model.findCard(Integer.valueOf(param[0]), Integer.valueOf(param[1]));
					if (card==null) return false;
					stage.layoutTableImage(card);
					stage.addActor(card);
					model.stock.remove(card);
					model.waste.add(card);
					card.stackIndex = Integer.valueOf(param[2]);
					card.addAction(stage.wasteMove(card.stackIndex, false));
					card.faceUp = Integer.valueOf(param[3])==1;
				}
			}
			if (model.waste.size()>0 && !model.waste.getLast().faceUp)
				model.waste.getLast().faceUp = true; // show last

			for (String intCard : rows[1].split("\\|")) {
				if (intCard.length()<7) continue;
				String[] param = intCard.split(":");
				Card card = model.findCard(Integer.valueOf(param[0]), Integer.valueOf(param[1]));
				if (card==null) return false;
				stage.addActor(card);
				model.stock.remove(card);
				// Removing the card and adding it again moves it to the end, so listed stock cards
				// end up in their saved order.
				model.stock.add(card);
			}
			int offset = 0;
			for (Pile pile : model.tableau) {
				// Piles are separated by '*', so tableau pile k reads the text after the k-th '*';
				// for example, in "X*Y*" pile 1 reads "Y".
				int end = rows[2].indexOf('*', offset);
				if (end==-1) end = rows[2].length();
				for (String intCard : rows[2].substring(offset, end).split("\\|")) {
					if (intCard.length() < 7) continue;
					String[] param = intCard.split(":");
					Card card = model.findCard(Integer.valueOf(param[0]), Integer.valueOf(param[1]));
					if (card == null) return false;
					stage.addActor(card);
					model.stock.remove(card);
					pile.add(card);
					card.faceUp = Integer.valueOf(param[3])==1;
				}
				if (pile.size()>0 && !pile.getLast().faceUp)
					pile.getLast().faceUp = true; // show last
				offset = end + 1;
			}
			offset = 0;
			for (Pile pile : model.foundations) {
				int end = rows[3].indexOf('*', offset);
				if (end==-1) end = rows[3].length();
				for (String intCard : rows[3].substring(offset, end).split("\\|")) {
					if (intCard.length()<7) continue;
					String[] param = intCard.split(":");
					Card card = model.findCard(Integer.valueOf(param[0]), Integer.valueOf(param[1]));
					if (card==null) return false;
					stage.addActor(card);
					model.stock.remove(card);
					pile.add(card);
					card.faceUp = Integer.valueOf(param[3])==1;
				}
				offset = end + 1;
			}
			stage.counter = stage.getActors().size - 1;
			// Cleared so that create, which loads only a nonempty savedState, does not parse the
			// same text again.
			savedState ="";
			// For example, "90000:120:35:3:1:true:2" gives a start 90 s ago, score 120, 35 moves,
			// draw 3, scoring 1, timed and 2 recycles. Missing fields keep the current settings,
			// and moves default to 0.
			String score[] = rows[4].split(":");
			int movesLoaded = 0;
			if (score.length>2) movesLoaded = Integer.valueOf(score[2]);
			if (score.length>3) model.settings.drawMode = Integer.valueOf(score[3]);
			if (score.length>4) model.settings.scoring = Integer.valueOf(score[4]);
			if (score.length>5) model.settings.timed = Boolean.valueOf(score[5]);
			if (score.length>6) {
				model.recycles =Integer.valueOf(score[6]);
				if (topSlot.isVisible() && model.settings.scoring==2 && model.recycles==model.settings.drawMode-1) topSlot.setVisible(false);
			}
			long startTime = System.currentTimeMillis()-Long.valueOf(score[0]);
			int loadedScore = Integer.valueOf(score[1]);
			model.startTime = startTime;
			model.score = loadedScore;
			model.moveCount = movesLoaded;
			// Only start-up is followed by a resize, so a later restore (the cloud's) lays the
			// table out here.
			lastWidth = 0;
			resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			return !model.isWon();
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * If the card is already in selectedPile, its whole pile is ungrayed. Otherwise the previous
	 * selection is ungrayed, and the card and every card after it in its pile are grayed; for
	 * example, in pile [a,b,c,d], card b grays b, c and d.
	 */
	public final void markDraggable(Card card, Pile selectedPile) {
		Pile cardPile = model.findPileOf(card);
		if (selectedPile.indexOf(card)!=-1) {
			for (Card c : cardPile)
				c.grayed = false;
		} else  {
			if (selectedPile.size()>0) for (Card c : selectedPile)
				c.grayed = false;
			boolean start = false;
			for (Card c : cardPile) {
				if (c!=card && !start) continue;
				// The assignment sets start and grays the card at once, so every card after the
				// chosen one is grayed too.
				c.grayed = (start=true);
			}
		}
	}

	
	/**
	 * Moves cardFrom's cards into pileTo, scores each card, flips a newly exposed card, and then
	 * either records a Move or, on undo, lowers moveCount; saving and animation follow. The source
	 * is the pile holding the first card, or the stock when no pile holds it.
	 */
	public final void moveCards(Pile cardFrom, Pile pileTo, boolean undo) {
		if (cardFrom.size()==0) return;
		// The score from before the move is kept in the Move.
		int savedMoveScore = model.score;
		LinkedList<Card> moved = new LinkedList<Card>();
		Pile pileFrom = model.findPileOf(cardFrom.get(0));
		if (pileFrom==null) pileFrom = model.stock;
		// Cards are reversed when going to the stock or when undoing into the waste, so
		// they land in the opposite order.
		if (pileTo.isStock || pileTo.isWaste && undo) Collections.reverse(cardFrom);
		// Main move, update pile lists
		synchronized (model) { /* Dont mutate while evals */
		for (Card card : cardFrom) {
			card.grayed=false;
			if (pileTo.isWaste && undo) {
				card.faceUp=true;
			} else if (pileTo.isStock) {
				card.faceUp=false;
			} else {
				card.setZIndex(stage.getActors().size-6);
				// Scoring is per card and only for pileTo and pileFrom with different ascending
				// flags or a waste source. Under scoring 1, moving into an ascending pile from a
				// non-ascending one adds 10 (even on undo), waste to a non-ascending pile adds 5,
				// and ascending to non-ascending subtracts 15. Scoring 2 only adds 5 for a move
				// into an ascending pile.
				if (pileTo.ascending && !pileFrom.ascending) {
					if (model.settings.scoring == 1) model.addScore(10);
					else if (model.settings.scoring == 2) model.addScore(5);
				} else if (!undo) {
					if (!pileTo.ascending && pileFrom.isWaste && model.settings.scoring==1) {
						model.addScore(5);
					} else if (!pileTo.ascending && pileFrom.ascending) {
						if (model.settings.scoring==1) model.addScore(-15);
					}
				}
			}

			// Remove from pile
			if (pileFrom!=cardFrom) pileFrom.remove(card);
			pileTo.add(card);
			moved.add(card);
			// This z-index replaces the one set above for non-stock moves.
			card.setZIndex(stage.counter);
		}
		}
		// After cards go to the stock, the cards left in the source pile slide back to their waste
		// positions, from the top down, stopping at the first card with stackIndex 0.
		if (pileTo.isStock) {
			for (int i=pileFrom.size()-1; i>=0; i--) {
				pileFrom.get(i).addAction(stage.wasteMove(pileFrom.get(i).stackIndex,false));
				if (pileFrom.get(i).stackIndex==0) break; // top card in stack
			}
		} else if (pileTo.isWaste && undo && pileFrom==cardFrom) {
			// undo of a deal from stock
			model.stock.clear();
		}

		// Flip last card if needed
		boolean couldFlip = false;
		// Only forward moves flip the new top card of a pile that is neither the waste nor
		// ascending. couldFlip is stored in the Move.
		if (!undo && !pileFrom.isWaste && !pileFrom.ascending && pileFrom.size()>0 && !pileFrom.getLast().faceUp) {
			stage.flipCard(pileFrom.getLast(), null);
			if (model.settings.scoring==1) model.addScore(5);
			couldFlip = true;
		}
		
		if (!undo) {
			Move lastMove = new Move();
			lastMove.from = pileFrom;
			lastMove.cards = cardFrom;
			lastMove.flipped = couldFlip;
			lastMove.score = savedMoveScore;
			model.undoStack.add(lastMove);
			model.moveCount++;
		} else {
			model.moveCount--;
		}
		if (bridge!=null) bridge.saveState();
		// Only forward moves pass GameActionRunnable code 0 to animateMove.
		if (!undo) stage.animateMove(moved, pileTo, new GameActionRunnable(this, 0));
		else stage.animateMove(moved, pileTo, null);
		countMovesLeft();
	}

    /**
     * Moves at most one card per call: the waste top is tried first, then each tableau top from
     * left to right. A card qualifies only if it is face up, its scaleX is within 0.01 of 1, and
     * its rank is one above the top index of the shortest foundation. With no move made and a won,
     * idle model, it adds the time bonus, reports the result through the bridge and starts the
     * bounce.
     */
    public static void autoMove(SolitaireGame g) {
        Gdx.app.log("sol", "AutoMove!");
        // minFinished is the smallest foundation size minus one; an empty foundation gives -1, so
        // only rank-0 cards qualify, and sizes 3, 2, 4 and 2 allow only rank 2.
        int minFinished = 13;
        for (int i=0; i<g.model.foundations.size(); i++) {
            if (g.model.foundations.get(i).size()-1<minFinished)
                minFinished = g.model.foundations.get(i).size()-1;
        }

        if (g.model.waste.size()>0) {
            Card cardFrom = g.model.waste.getLast();
            if (cardFrom.faceUp && Math.abs(cardFrom.getScaleX()-1)<0.01f && cardFrom.rank==minFinished+1) {
                for (int k=0; k<g.model.foundations.size(); k++) {
                    if (g.model.foundations.get(k).canAccept(cardFrom)) {
                        Pile p = new Pile();
                        p.add(cardFrom);
                        g.moveCards(p, g.model.foundations.get(k), false);
                        return;
                    }
                }
            }
        }
        for (int i=0; i<g.model.tableau.size(); i++) {
            if (g.model.tableau.get(i).size()>0) {
                Card cardFrom = g.model.tableau.get(i).getLast();
                if (cardFrom.faceUp && Math.abs(cardFrom.getScaleX()-1)<0.01f && cardFrom.rank==minFinished+1)
                    for (int k=0; k<g.model.foundations.size(); k++) {
                        if (g.model.foundations.get(k).canAccept(cardFrom)) {
                            Pile p = new Pile();
                            p.add(cardFrom);
                            g.moveCards(p, g.model.foundations.get(k), false);
                            return;
                        }
                    }
            }
        }

        // test game won
        if (g.model.isWon() && g.model.isIdle()) {
			// time bonus for standard scoring
            int bonus = Math.round(700000f/(int)((System.currentTimeMillis()- g.model.startTime)/1000));
            if (bonus<0) bonus=0;
			if (g.model.settings.scoring==1) g.model.addScore(bonus);
			if (g.bridge!=null) {
				g.bridge.score = g.model.score;
				g.bridge.time = (System.currentTimeMillis()- g.model.startTime)/1000;
				g.bridge.moves = g.bridge.activity.game.model.moveCount;
				g.bridge.scoring = g.bridge.activity.game.model.settings.scoring;
				g.bridge.timed = g.bridge.activity.game.model.settings.timed;
				g.bridge.activity.recordGameResult(g.bridge.score, g.bridge.moves, g.bridge.time, true);
				MainActivity.saveToCloud(g.bridge.activity, true);
                // Posting to the activity's handler runs PostWinTask on that handler's thread, not
                // during this render.
                g.bridge.activity.handler.post(new PostWinTask(g.bridge));
			}
            g.stage.pendingWin=true;
            // Let the foundation cards bounce off the table, one after another
            Random rand = new Random();
            float delay = 0;
            // Cards leave from index 12 down to 0 across all four foundations, which needs 13
            // cards in each. delay grows by 0.1 per card and drops by 0.2 per rank, so ranks start
            // at 0, 0.2, 0.4 and so on.
            for (int k=12; k>=0; k--) {
                for (int i = 0; i < 4; i++) {
                    ParallelAction act = Actions.sequence(Actions.delay(delay));
                    delay += 0.1f;
                    float w = 0.01f + (0.01f*rand.nextFloat());
                    Vector2 size = TableStage.tableSize;
                    float jumpGrade = size.y/320;
                    float xs = -w*size.x;
                    float ys = 0.00001f;
                    float d = rand.nextFloat()*45;
                    // Each card gets 100 moveBy steps: x moves by xs*cos(d) each step, y follows
                    // Waves.wave, and the step duration ys grows by 0.0005 from almost zero.
                    for (int j = 0; j < 100; j++) {
                        float yi = Waves.wave(j*j, ys, jumpGrade, (float) Math.sin(d));
                        act.addAction(Actions.moveBy(xs * (float) Math.cos(d), yi, ys));
                        ys += 0.0005f;
                    }
                    Card card = g.model.foundations.get(i).get(k);
                    card.clearActions();
                    card.setTouchable(Touchable.disabled);
                    card.addAction(act);
                }
                delay -= 0.2f;
            }
            // Time of the win, set back to zero in render when the win dialog opens.
            g.lastAutoMoveMillis = System.currentTimeMillis();
        }
    }
}
