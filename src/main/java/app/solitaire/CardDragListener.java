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
    public final CardActor card;

    public CardDragListener(CardActor cardActor) {
        this.card = cardActor;
    }

    @Override
    public final void drag(InputEvent event, float x, float y, int pointer) {
        // With no selection, only the base drag handling runs.
        ActionCallback actionCallback = card.selection;
        if (actionCallback != null) {
            SolitaireGame dragSession = (SolitaireGame) actionCallback.owner;
            if (dragSession.cards != null && dragSession.cards.size() != 0) {
                TableStage animator = dragSession.stage;
                Pile pile = dragSession.cards;
                // Movement since the last event. Each later card gets a longer duration, i × 0.04
                // × animSpeed, so the stack trails. With animSpeed 0.8, the third card takes 0.064
                // s.
                float stageX = event.getStageX() - dragSession.lastX;
                float stageY = event.getStageY() - dragSession.lastY;
                int i = 0;
                for (Card card : (Iterable<Card>) pile) {
                    card.addAction(Actions.moveBy(stageX, stageY, i * 0.04f * animator.gameModel.settings.animSpeed));
                    i++;
                }
                // Updated after moving, so the next event measures from this point.
                dragSession.lastX = event.getStageX();
                dragSession.lastY = event.getStageY();

                Card card3 = (Card) dragSession.cards.getFirst();
                // Probes the middle of the lead card's top edge first, then falls back to its
                // center.
                float centerX = card3.getX() + (card3.getWidth() / 2.0f);
                float centerTop = card3.getY() + card3.getHeight();
                GameState gameData = dragSession.model;
                Card cardCenter = gameData.findCardAt(centerX, centerTop);
                if (cardCenter == null) {
                    Card card2 = (Card) dragSession.cards.getFirst();
                    cardCenter = gameData.findCardAt(card2.getX() + (card2.getWidth() / 2.0f), (card2.getHeight() / 2.0f) + card2.getY());
                }
                // Clears the old highlight before testing, so at most the current target's top
                // card stays tinted.
                gameData.clearFlags();
                if (cardCenter != null) {
                    Pile pileOfCard = gameData.findPileOf(cardCenter);
                    if (pileOfCard.size() > 0 && dragSession.cards.size() > 0 && pileOfCard.canAcceptPile(dragSession.cards)) {
                        ((Card) pileOfCard.getLast()).tinted = true;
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
            // Starts only when no card is animating and no drag is already in progress.
            if (gameData.isIdle() && (data.cards == null || data.cards.size() <= 0)) {
                Card hitActor = (Card) event.getTarget();
                int i = 0;
                int i2 = 0;
                boolean draggable = true;
                while (true) {
                    // Cards not in the waste pass this scan and stay draggable.
                    if (i2 >= gameData.waste.size()) {
                        break;
                    }
                    if (gameData.waste.get(i2) != hitActor || i2 >= gameData.waste.size() - 1) {
                        i2++;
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
                    data.lastX = event.getStageX();
                    data.lastY = event.getStageY();
                    if (hitActor.faceUp) {
                        data.markDraggable(hitActor, selectedCards);
                    }
                    data.cards = gameData.getSelectedCards();
                    if (data.cards.size() == 0 && selectedCards.size() != 0) {
                        data.cards = selectedCards;
                    }
                    while (i < data.cards.size()) {
                        ((Card) data.cards.get(i)).setZIndex(data.stage.getActors().size - 6);
                        ((Card) data.cards.get(i)).grayed = true;
                        ((Card) data.cards.get(i)).setZIndex(data.stage.counter);
                        if (gameData.waste.indexOf(data.cards.get(i)) >= 0) {
                            // A waste card still animating empties the selection, which cancels
                            // the drag.
                            if (((Card) data.cards.get(i)).getActions().size > 0) {
                                data.cards.clear();
                                break;
                            }
                            Card card = (Card) data.cards.get(i);
                            // Saved so a rejected drop can animate the waste card back with
                            // wasteMove.
                            data.sourceStackIndex = card.stackIndex;
                        }
                        ((Card) data.cards.get(i)).setTouchable(Touchable.disabled);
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
                Card card3 = (Card) dragSession.cards.getFirst();
                float centerX = card3.getX() + (card3.getWidth() / 2.0f);
                float centerTop = card3.getY() + card3.getHeight();
                GameState gameState = dragSession.model;
                Card cardAtCenterTop = gameState.findCardAt(centerX, centerTop);
                if (cardAtCenterTop == null) {
                    Card card5 = (Card) dragSession.cards.getFirst();
                    cardAtCenterTop = gameState.findCardAt(card5.getX() + (card5.getWidth() / 2.0f), (card5.getHeight() / 2.0f) + card5.getY());
                }
                LinkedList pileList = gameState.tableau;
                LinkedList foundationList = gameState.foundations;
                Pile targetPile = null;
                // With no card under the drop point, looks for an empty slot. A tableau slot maps
                // to tableau[stackIndex]. Any other slot maps to foundations[stackIndex - 1];
                // for example, index 3 gives foundation 2. Index 0 gives no target.
                if (cardAtCenterTop == null) {
                    Stage stage = dragSession.stage;
                    Card card7 = (Card) dragSession.cards.getFirst();
                    Actor actorAtCenter = stage.hit(card7.getX() + (card7.getWidth() / 2.0f), card7.getHeight() + card7.getY(), true);
                    if (actorAtCenter == null || actorAtCenter.getClass() != PileSlot.class) {
                        Stage stage2 = dragSession.stage;
                        Card card8 = (Card) dragSession.cards.getFirst();
                        actorAtCenter = stage2.hit(card8.getX() + (card8.getWidth() / 2.0f), (card8.getHeight() / 2.0f) + card8.getY(), true);
                    }
                    if (actorAtCenter != null && actorAtCenter.getClass() == PileSlot.class) {
                        pileSlot = (PileSlot) actorAtCenter;
                        if (pileSlot.isTableau) {
                            targetPile = (Pile) pileList.get(pileSlot.stackIndex);
                        } else if (pileSlot.stackIndex > 0) {
                            targetPile = (Pile) foundationList.get(pileSlot.stackIndex - 1);
                        }
                    }
                } else {
                    // The pile contains the hit card, so it is non-empty and getLast() has a card.
                    targetPile = gameState.findPileOf(cardAtCenterTop);
                    ((Card) targetPile.getLast()).tinted = false;
                }
                // Touch is re-enabled before drop; setting cards to null ends the session.
                if (targetPile != null && dragSession.cards.size() > 0 && targetPile.canAcceptPile(dragSession.cards)) {
                    Iterator it2 = dragSession.cards.iterator();
                    while (it2.hasNext()) {
                        ((Card) it2.next()).setTouchable(Touchable.enabled);
                    }
                    dragSession.moveCards(dragSession.cards, targetPile, false);
                    dragSession.cards = null;
                } else {
                    // On a rejected drop each card animates back to its source. Foundations use
                    // foundationMove on the first card, the waste uses the saved sourceStackIndex,
                    // and tableau cards use their pile and position.
                    for (Card card11 : (Iterable<Card>) dragSession.cards) {
                        Pile sourceOfCard11 = gameState.findPileOf(card11);
                        card11.setTouchable(Touchable.enabled);
                        if (sourceOfCard11.ascending) {
                            ((Card) dragSession.cards.get(0)).clearActions();
                            TableStage animator = dragSession.stage;
                            ((CardActor) dragSession.cards.get(0)).addAction(animator.foundationMove(foundationList.indexOf(sourceOfCard11), false));
                        } else if (gameState.waste.indexOf(card11) >= 0) {
                            card11.addAction(dragSession.stage.wasteMove(dragSession.sourceStackIndex, false));
                        } else {
                            TableStage animator2 = dragSession.stage;
                            int indexOfTableau = pileList.indexOf(sourceOfCard11);
                            int indexOfCard = sourceOfCard11.indexOf(card11);
                            card11.clearActions();
                            card11.addAction(animator2.tableauMove(indexOfTableau, indexOfCard, false));
                        }
                        card11.setZIndex(dragSession.stage.counter);
                    }
                    gameState.clearFlags();
                    dragSession.cards = null;
                }
            }
        }
        super.dragStop(event, x, y, pointer);
    }
}
