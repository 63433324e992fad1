/*
 * Scene2D click handler whose action code selects the behaviour: 0 posts UI action 13 to the
 * activity handler, 1 opens the win dialog, 2 undoes the last move, and any other code handles
 * taps on card actors and empty pile slots. On a slot, a tap can put a lone selected card on a
 * foundation, recycle the waste into an empty stock, or drop a selection that starts at rank 12
 * into a tableau slot. On a card, a single tap draws from the stock, drops the current selection
 * onto that card's pile, or makes the card draggable. A double tap sends a top card to the first
 * foundation that accepts it or, from the waste, to the first tableau pile that does.
 */
package app.solitaire;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.NoMovesDialog;

import util.ActionCallback;

import java.util.Iterator;
import java.util.Stack;

public final class TapListener extends ClickListener {
	public final int action;

	public final Object owner;

    public TapListener(Object owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	public final void clicked(InputEvent event, float x, float y) {
		switch(action) {
		case 0:
			// Without a bridge only the default click handling runs.
			if (((SolitaireGame)this.owner).bridge != null)
				((SolitaireGame)this.owner).bridge.activity.handler.post(
						new UiActionRunnable(((SolitaireGame)this.owner).bridge, 13));
			super.clicked(event, x, y);
			break;
		case 1:
			SolitaireGame game = (SolitaireGame)this.owner;
			// The elapsed time is in milliseconds: a tap opens the win dialog once the bounce has
			// run 3 s. Resetting lastAutoMoveMillis to 0 makes later clicks skip the win dialog.
			if (game.model.isWon() && game.lastAutoMoveMillis > 0 && ((System.currentTimeMillis() - game.lastAutoMoveMillis) > 3000)) {
							// Without a bridge the timestamp is kept, so later taps try again.
							if(game.bridge != null){
                    			game.bridge.showWinDialog();
								game.lastAutoMoveMillis = 0;
                                game.stage.pendingWin = false;
							}
						}

						super.clicked(event, x, y);
			break;
		case 2:
			super.clicked(event, x, y);
			SolitaireGame owner = (SolitaireGame)this.owner;
			Stack<Move> undoStack = owner.model.undoStack;
			
			Move move;
			// An empty undo stack makes the tap do nothing else.
			if (undoStack.size() > 0) move = undoStack.pop();
			else move = null;
			
			if(move != null) {
				// The card this move exposed is still the last card of the source pile here, so it
				// is turned back down before the moved cards return on top.
				if(move.flipped) {
					Card lastCard = move.from.getLast();
					lastCard.faceUp = false;
				}
				owner.moveCards(move.cards, move.from, true);
				// The cards are animated back to the source pile with no completion action.
				owner.stage.animateMove(move.cards, move.from, null);
				// move.score holds the score to restore; the state is saved again with it.
				owner.model.score = move.score;
				if (owner.bridge!=null) owner.bridge.saveState();
			}
			break;
		default:
			super.clicked(event, x, y);
			CardActor actor = (CardActor)this.owner;
			if(actor.pile != null) {
				this.getTapCount();
				PileTarget pileTarget;
				
				switch((pileTarget = actor.pile).kind) {
				case 0:
					GameState model = pileTarget.game.model;
					if(model.isIdle()) {
						Pile selected = model.getSelectedCards();
						// Slot index i > 0 stands for foundation i - 1. A lone card goes there
						// only if its rank equals that foundation's size: rank 0 on an empty one,
						// rank 3 on one that holds 3 cards.
						if (pileTarget.index > 0 && selected.size() == 1) {
							int rank = selected.get(0).rank;
							if (rank == model.foundations.get(pileTarget.index - 1).size())
								pileTarget.game.moveCards(selected, model.foundations.get(pileTarget.index - 1), false);
						}

						// Slot index 0 is the stock; taps only act on it when it is empty.
						if (pileTarget.index == 0) {
							Pile stock = model.stock;
							if (stock.size() == 0) {
								// With no moves left, NoMovesDialog opens with request code 1 and
								// a cloud save starts, yet the waste is still recycled below.
								if(pileTarget.game.countMovesLeft() < 1) {
									if(pileTarget.game.bridge != null) {
										MainActivity activity = pileTarget.game.bridge.activity;
										activity.startActivityForResult(
										new Intent(activity, NoMovesDialog.class), 1);
										MainActivity.saveToCloud(activity, true);
	                                }
								}
								
								// The waste cards are gathered in order into a new pile, which
								// moveCards then receives instead of model.waste itself.
								Pile recycled = new Pile();
								recycled.isWaste = true;
								Iterator<Card> it = model.waste.iterator();
								
								while(it.hasNext()) {
									Card card = it.next();
									recycled.add(card);
								}
								
								pileTarget.game.moveCards(recycled, stock, false);
                                // Counted on every tap on an empty stock, including when the waste
                                // is also empty.
                                model.recycles++;
							}
						}
					}
					break;
				default:
					GameState gameModel = pileTarget.game.model;
					Pile selectedCards = gameModel.getSelectedCards();
					// A non-zero kind is a tableau slot; only a selection whose first card has
					// rank 12 is moved into it.
					if(selectedCards.size() > 0 && selectedCards.get(0).rank == 12) {
						pileTarget.game.moveCards(selectedCards, gameModel.tableau.get(pileTarget.index), false);
					}
				}
			}
			else {
				ActionCallback selection = actor.selection;
				if(selection != null) {
					int tapCount = this.getTapCount();
					// A tap count of 1 is a single tap; any higher count takes the double-tap
					// branch.
					if(tapCount == 1) {
						SolitaireGame solitaireGame = (SolitaireGame)selection.owner;
						if (solitaireGame.model.isIdle()) {
							Card card = (Card) event.getTarget();

							// -1 when the card is not in the stock.
							int stockIndex = (solitaireGame.model.stock).indexOf(card);
							Pile pile = solitaireGame.model.findPileOf(card);

							// A face-down stock card draws from the stock. Any other card either
							// receives the selection or becomes draggable, and in the waste
							// only the top card reacts.
							if (!card.faceUp && stockIndex >= 0) {
								// Draw from the stock only when no cards are in motion
								if (solitaireGame.cards == null || solitaireGame.cards.size() == 0) {
									// The dealt cards animate with no delay, and autoMove runs
									// after the animation.
									solitaireGame.stage.animateCards(solitaireGame.dealFromStock(), 0.0F,
											new GameActionRunnable(solitaireGame, 1));
								}
							}
							else if (!(pile.isWaste && pile.getLast() != card)) {
								Pile selected = solitaireGame.model.getSelectedCards();

								// A selection is dropped here only onto a non-waste pile that
								// accepts it; otherwise a face-up card is made draggable along
								// with the current selection.
								if(selected.size() > 0 && !pile.isWaste && pile.canAcceptPile(selected)) {
										solitaireGame.moveCards(selected, pile, false);
								} else
								if (card.faceUp) {
										solitaireGame.markDraggable(card, selected);
									}
							}
						}
					}
					else {
						SolitaireGame solitaireGame = (SolitaireGame)selection.owner;
						if (solitaireGame.model.isIdle()) {
							Card card = (Card) event.getTarget();

							if (card.faceUp) {
								// The gray is cleared before the checks, so even a card that
								// returns early loses it.
								card.grayed = false;
								Pile pile = solitaireGame.model.findPileOf(card);
								// Only the top card of a pile that is neither ascending nor
								// the stock is auto-sent.
								if ((pile.isWaste && pile.getLast() != card) || pile.ascending || pile.isStock || pile.getLast() != card)
										return;

									boolean moved = false;

									// Foundations are tried first. Tableau piles are tried only
									// when the source pile is the waste.
									for (int i = 0; i < solitaireGame.model.foundations.size(); ++i) {
										if (solitaireGame.model.foundations.get(i).canAccept(card)) {
											// Raised near the end of the stage's actor order, so
											// it draws above most other actors while it moves.
											card.setZIndex(solitaireGame.stage.getActors().size - 6);
											// moveCards takes a Pile, so the single card is
											// wrapped in one.
											Pile single = new Pile();
											single.add(card);
											solitaireGame.moveCards(single, solitaireGame.model.foundations.get(i), false);
											moved = true;
											break;
										}
									}

									if (!moved && pile.isWaste) {
										// Reached only when no foundation accepted the card; the
										// first tableau pile that accepts it in index order
										// receives it.
										for (int j = 0; j < solitaireGame.model.tableau.size(); ++j) {
											if (solitaireGame.model.tableau.get(j).canAccept(card)) {
												card.setZIndex(solitaireGame.stage.getActors().size - 6);
												Pile single = new Pile();
												single.add(card);
												solitaireGame.moveCards(single, solitaireGame.model.tableau.get(j), false);
												break;
											}
										}
									}
								}
						}
					}
				}
			}
		}
	}
}
