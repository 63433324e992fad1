/*
 * Drives a drag of one or more selected cards across three callbacks. dragStart runs only when the
 * game is idle and nothing is held; it builds the held pile in SolitaireGame.cards, grays each
 * card, disables its touch and records the pointer position. drag moves the held cards by the
 * pointer delta and tints the top card of a pile that would accept them. dragStop moves the cards
 * onto an accepting pile or animates them back, then nulls cards so the next dragStart can begin.
 */
package app.solitaire;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import java.util.Iterator;
import java.util.LinkedList;

import util.ActionCallback;

/**
 * Moves selected cards with the pointer, highlights a valid target, and drops or returns the
 * cards. Shared state lives in the game (SolitaireGame) on card.selection.
 */
public final class CardDragListener extends DragListener {
    /**
     * The actor this listener is attached to; only its selection callback is read, to reach the
     * SolitaireGame owner.
     */
    public final CardActor card;

    public CardDragListener(CardActor cardActor) {
        this.card = cardActor;
    }

    @Override
    public final void drag(InputEvent event, float x, float y, int pointer) {
        // Without a selection callback or held cards, only the base DragListener handling runs.
        ActionCallback actionCallback = card.selection;
        if (actionCallback != null) {
            SolitaireGame dragSession = (SolitaireGame) actionCallback.owner;
            if (dragSession.cards != null && dragSession.cards.size() != 0) {
                TableStage animator = dragSession.stage;
                Pile pile = dragSession.cards;
                // Pointer movement since the previous event, in stage coordinates; lastX and lastY
                // were seeded in dragStart.
                float stageX = event.getStageX() - dragSession.lastX;
                float stageY = event.getStageY() - dragSession.lastY;
                int i = 0;
                for (Card card : pile) {
                    // Each card gets its own moveBy with duration i * 0.04 * animSpeed, so the
                    // lead card moves at once and later cards trail behind. With the default
                    // animSpeed of 0.8, the third card (i = 2) takes 0.064 s.
                    card.addAction(Actions.moveBy(stageX, stageY, i * 0.04f * animator.gameModel.settings.animSpeed));
                    i++;
                }
                // Stored after scheduling so the next event's delta is measured from this
                // position.
                dragSession.lastX = event.getStageX();
                dragSession.lastY = event.getStageY();

                Card lead = dragSession.cards.getFirst();
                // The probe point is the lead card's top centre, and the card's middle is tried if
                // nothing is there. findCardAt searches only tableau and foundation piles, so the
                // target is always one of those.
                float centerX = lead.getX() + (lead.getWidth() / 2.0f);
                float centerTop = lead.getY() + lead.getHeight();
                GameState gameData = dragSession.model;
                Card cardCenter = gameData.findCardAt(centerX, centerTop);
                if (cardCenter == null) {
                    cardCenter = gameData.findCardAt(lead.getX() + (lead.getWidth() / 2.0f), (lead.getHeight() / 2.0f) + lead.getY());
                }
                // Clears the highlight on every tableau and foundation top card before setting a
                // new one, so a pile the cards have left loses its tint.
                gameData.clearFlags();
                if (cardCenter != null) {
                    Pile pileOfCard = gameData.findPileOf(cardCenter);
                    // Only a pile whose canAcceptPile passes for the whole held pile gets its top
                    // card tinted.
                    if (pileOfCard.size() > 0 && dragSession.cards.size() > 0 && pileOfCard.canAcceptPile(dragSession.cards)) {
                        pileOfCard.getLast().tinted = true;
                    }
                }
            }
        }
        super.drag(event, x, y, pointer);
    }

    @Override
    public final void dragStart(InputEvent event, float x, float y, int pointer) {
        ActionCallback actionData = card.selection;
        if (actionData != null) {
            SolitaireGame data = (SolitaireGame) actionData.owner;
            GameState gameData = data.model;
            // A new drag starts only when no card is animating and no cards are already held;
            // otherwise only the base handling runs.
            if (gameData.isIdle() && (data.cards == null || data.cards.size() <= 0)) {
                Card hitActor = (Card) event.getTarget();
                int i = 0;
                int wasteIndex = 0;
                boolean draggable = true;
                while (true) {
                    // Scans the waste for the hit card. A match below the top, for example index 1
                    // of three cards, blocks the drag. The top card at the last index, or a card
                    // not in the waste, leaves draggable true.
                    if (wasteIndex >= gameData.waste.size()) {
                        break;
                    }
                    if (gameData.waste.get(wasteIndex) != hitActor || wasteIndex >= gameData.waste.size() - 1) {
                        wasteIndex++;
                    } else {
                        // only the top card of the waste can be dragged
                        draggable = false;
                        break;
                    }
                }
                if (draggable) {
                    // A snapshot taken before markDraggable; used if re-reading the selection
                    // afterwards comes back empty.
                    Pile selectedCards = gameData.getSelectedCards();
                    // Pointer start position; drag measures its first delta from here.
                    data.lastX = event.getStageX();
                    data.lastY = event.getStageY();
                    // markDraggable runs only for face-up cards; for a face-down card the held
                    // pile comes from whatever cards are already grayed.
                    if (hitActor.faceUp) {
                        data.markDraggable(hitActor, selectedCards);
                    }
                    data.cards = gameData.getSelectedCards();
                    if (data.cards.size() == 0 && selectedCards.size() != 0) {
                        data.cards = selectedCards;
                    }
                    while (i < data.cards.size()) {
                        // Each held card is grayed, which is what getSelectedCards collects, and
                        // is moved forward in z-order.
                        data.cards.get(i).setZIndex(data.stage.getActors().size - 6);
                        data.cards.get(i).grayed = true;
                        data.cards.get(i).setZIndex(data.stage.counter);
                        // A held waste card that is still running an action empties the whole
                        // selection. drag and dragStop then find no held cards and do nothing.
                        if (gameData.waste.indexOf(data.cards.get(i)) >= 0) {
                            if (data.cards.get(i).getActions().size > 0) {
                                data.cards.clear();
                                break;
                            }
                            Card card = data.cards.get(i);
                            // Saved so a rejected drop can animate the waste card back with
                            // wasteMove.
                            data.sourceStackIndex = card.stackIndex;
                        }
                        // With touch disabled, findCardAt and stage.hit, both called with
                        // touchable true, skip the held cards and find what lies under them.
                        data.cards.get(i).setTouchable(Touchable.disabled);
                        i++;
                    }
                }
            }
        }
        super.dragStart(event, x, y, pointer);
    }

    @Override
    public final void dragStop(InputEvent event, float x, float y, int pointer) {
        ActionCallback actionCallback = card.selection;
        if (actionCallback != null) {
            SolitaireGame dragSession = (SolitaireGame) actionCallback.owner;
            if (dragSession.cards != null && dragSession.cards.size() != 0) {
                PileSlot pileSlot = null;
                // Uses the same two probe points as drag: the lead card's top centre, then its
                // middle.
                Card lead = dragSession.cards.getFirst();
                float centerX = lead.getX() + (lead.getWidth() / 2.0f);
                float centerTop = lead.getY() + lead.getHeight();
                GameState gameState = dragSession.model;
                Card cardAtCenterTop = gameState.findCardAt(centerX, centerTop);
                if (cardAtCenterTop == null) {
                    cardAtCenterTop = gameState.findCardAt(lead.getX() + (lead.getWidth() / 2.0f), (lead.getHeight() / 2.0f) + lead.getY());
                }
                LinkedList<Pile> pileList = gameState.tableau;
                LinkedList<Pile> foundationList = gameState.foundations;
                Pile targetPile = null;
                // With no card under the drop point, looks for an empty slot. A tableau slot maps
                // to tableau[stackIndex]. Any other slot maps to foundations[stackIndex - 1];
                // for example, index 3 gives foundation 2. Index 0 gives no target.
                if (cardAtCenterTop == null) {
                    Stage stage = dragSession.stage;
                    Actor actorAtCenter = stage.hit(lead.getX() + (lead.getWidth() / 2.0f), lead.getHeight() + lead.getY(), true);
                    // Falls back to the middle probe when the top probe hits nothing or something
                    // other than a PileSlot. The getClass() comparison means a subclass of
                    // PileSlot would not match.
                    if (actorAtCenter == null || actorAtCenter.getClass() != PileSlot.class) {
                        actorAtCenter = stage.hit(lead.getX() + (lead.getWidth() / 2.0f), (lead.getHeight() / 2.0f) + lead.getY(), true);
                    }
                    if (actorAtCenter != null && actorAtCenter.getClass() == PileSlot.class) {
                        pileSlot = (PileSlot) actorAtCenter;
                        if (pileSlot.isTableau) {
                            targetPile = pileList.get(pileSlot.stackIndex);
                        } else if (pileSlot.stackIndex > 0) {
                            targetPile = foundationList.get(pileSlot.stackIndex - 1);
                        }
                    }
                } else {
                    targetPile = gameState.findPileOf(cardAtCenterTop);
                    // Removes the highlight that drag set on the target pile.
                    targetPile.getLast().tinted = false;
                }
                // The move happens only when the target accepts the whole held pile.
                if (targetPile != null && dragSession.cards.size() > 0 && targetPile.canAcceptPile(dragSession.cards)) {
                    Iterator<Card> it = dragSession.cards.iterator();
                    // Touch is restored before moveCards so the cards respond again in their new
                    // place.
                    while (it.hasNext()) {
                        it.next().setTouchable(Touchable.enabled);
                    }
                    dragSession.moveCards(dragSession.cards, targetPile, false);
                    // Nulling cards ends the session; dragStart needs it null or empty before
                    // another drag can start.
                    dragSession.cards = null;
                } else {
                    // On a rejected drop each card animates back to its source. Foundations use
                    // foundationMove on the first card, the waste uses the saved sourceStackIndex,
                    // and tableau cards use their pile and position.
                    for (Card dragged : dragSession.cards) {
                        Pile source = gameState.findPileOf(dragged);
                        dragged.setTouchable(Touchable.enabled);
                        if (source.ascending) {
                            dragSession.cards.get(0).clearActions();
                            dragSession.cards.get(0).addAction(dragSession.stage.foundationMove(foundationList.indexOf(source), false));
                        } else if (gameState.waste.indexOf(dragged) >= 0) {
                            dragged.addAction(dragSession.stage.wasteMove(dragSession.sourceStackIndex, false));
                        } else {
                            int indexOfTableau = pileList.indexOf(source);
                            int indexOfCard = source.indexOf(dragged);
                            dragged.clearActions();
                            dragged.addAction(dragSession.stage.tableauMove(indexOfTableau, indexOfCard, false));
                        }
                        dragged.setZIndex(dragSession.stage.counter);
                    }
                    // Clears any highlight that drag left on a pile top, whichever branch chose
                    // the target.
                    gameState.clearFlags();
                    dragSession.cards = null;
                }
            }
        }
        super.dragStop(event, x, y, pointer);
    }
}
