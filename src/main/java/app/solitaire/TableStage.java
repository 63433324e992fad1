/*
 * Builds the whole table from the screen size. The constructor sets the static tableSize and
 * cardScale, which every placement method reads: card width is tableSize.x * cardScale and card
 * height follows the card back's aspect ratio. The table is split into seven equal columns, with
 * the stock in column 0, the waste fanning out from column 1, foundations in columns 3 to 6 and
 * tableau piles hanging below. tableauMove, wasteMove and foundationMove only compute moveTo
 * actions, which animateMove, animateCards and flipCard attach to cards with delays and
 * completions. layoutActors must run after construction to add the background, labels and buttons,
 * and render then acts and draws each frame.
 */
package app.solitaire;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Stage that draws the game: it loads the card sheet and UI assets, lays out the table, and builds
 * the move actions that carry cards to tableau, foundation and waste slots.
 */
public final class TableStage extends Stage {
   public final GameState gameModel;

   public final BitmapFont font;
   public final Label movesLabel;
   public final Label scoreLabel;
   public final Label timeLabel;
   public final Button menuButton;
   public final Button undoButton;
   public final Sound shoveSound;
   public final Sound topPutSound;

   public final TextureRegion backgroundRegion;
   public final TextureRegion slotRegion;
   public final TextureRegion menuIconRegion;
   public final TextureRegion undoIconRegion;

   /**
    * Background actor, created on the first layoutActors call and reused after that.
    */
   public CardActor tableObject;
   public boolean isLandscape;

   public Texture cardSheet;
   public final TextureRegion[][] cardRegions = new TextureRegion[4][13];
   public TextureRegion cardBackRegion;

   /**
    * Static, so each new stage overwrites the value for all code that reads it: 0.105 in
    * landscape, 0.13 in portrait.
    */
   public static float cardScale = 0.13f;

   public boolean pendingWin = false;
   public int counter = 0;

   /**
    * The reference is final but the vector is not: the constructor overwrites it with the screen
    * size, so 1920 x 1080 only holds before the first stage is built.
    */
   public final static Vector2 tableSize = new Vector2(1920, 1080);

   /**
    * Maps the s-th suit in sheet order to the first index of cardRegions, so the sheet's first 13
    * cells fill cardRegions[3]. The rank maps are identity, and the Alt pair serves the
    * high-resolution sheets.
    */
   public final static int[] suitIndexMap  = new int[] {3, 2, 0, 1};
   public final static int[] rankIndexMap = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
   public final static int[] suitIndexMapAlt  = new int[] {3, 2, 0, 1};
   public final static int[] rankIndexMapAlt = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
   public final static String[] LANGUAGES = new String[]{"en", "fr", "de", "es", "it", "sr", "hu", "pt"};

   public TableStage(GameState gameModel) {
      this.gameModel = gameModel;
      final float screenWidth = Gdx.graphics.getWidth();
      final float screenHeight = Gdx.graphics.getHeight();
      // A square screen counts as portrait.
      isLandscape = screenWidth > screenHeight;

      font = new BitmapFont(Gdx.files.internal("data/droid2.fnt"), Gdx.files.internal("data/droid2.png"), false);
      font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      font.setUseIntegerPositions(false);

      if(isLandscape)
      {
         cardScale = 0.105f;
         // Font scale is settings.scale times a factor. With scale 1 and no saved game it is 0.8
         // here and 0.7 in portrait; with a saved game both orientations use 0.6.
         font.getData().setScale(gameModel.settings.scale * (!gameModel.settings.hasSavedGame ? 0.8f : 0.6f));
      }
      else
      {
         cardScale = 0.13f;
         font.getData().setScale(gameModel.settings.scale * (!gameModel.settings.hasSavedGame ? 0.7f : 0.6f));
      }

      // World units equal screen pixels at start, and the ExtendViewport keeps this as its minimum
      // world size.
      tableSize.set(screenWidth, screenHeight);
      this.setViewport(new ExtendViewport(tableSize.x, tableSize.y));
      Gdx.app.log("sol", "setVPSize 0: " + Float.toString(screenWidth) + " x " + Float.toString(screenHeight));

      final Texture tblText = new Texture(Gdx.files.internal("data/table1.png"));
      final Texture itemsText = new Texture(Gdx.files.internal("data/items.png"));

      backgroundRegion = new TextureRegion(tblText, 0, 0, tblText.getWidth(), tblText.getHeight());
      // Slot cells in items.png are 224 x 340, the same size as a high-resolution card.
      slotRegion = new TextureRegion(itemsText, 0, 0, 224, 340);
      final TextureRegion youWinRegion = new TextureRegion(itemsText, 0, 340, 224, 340);
      int languageIdx = Arrays.asList(LANGUAGES).indexOf(gameModel.settings.language);
      menuIconRegion = new TextureRegion(itemsText, 230, 0, 105, 100);
      undoIconRegion = new TextureRegion(itemsText, 465, 0, 120, 100);

      // Style 1 is chosen by layout 1 with no style stored or by style 1, style 3 by style 3, and
      // every other case uses the high-resolution branch.
      if((gameModel.settings.layout == 1 && GameSettings.cardStyle == 0) || GameSettings.cardStyle == 1)
      {
         cardSheet = new Texture(Gdx.files.internal("data/cards1.png"));
         cardSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
         cardBackRegion = new TextureRegion(cardSheet, 784, 850, 112, 170);

         // Cells are 112 x 170, nine per row, filled left to right. Card k (from 0) lands in
         // column k % 9, row k / 9, so the 10th card starts row two at (0, 170) and the 52nd ends
         // at (672, 850). The back at (784, 850) is the next cell.
         int i = 0, j = 0, count = 0;
         for(int s = 0; s<4; ++s)
         {
            for(int v = 0; v<13; ++v)
            {
               cardRegions[suitIndexMap[s]][rankIndexMap[v]] = new TextureRegion(cardSheet, i, j, 112, 170);
               i+= 112;
               count++;
               if((count %9) == 0)
               {
                  j+=170;
                  i = 0;
               }
            }
         }
      }
      else if(GameSettings.cardStyle == 3)
      {
         cardSheet = new Texture(Gdx.files.internal("data/cards3.png"));
         cardSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
         cardBackRegion = new TextureRegion(cardSheet, 784, 850, 112, 170);

         int i = 0, j = 0, count = 0;
         for(int s = 0; s<4; ++s)
         {
            for(int v = 0; v<13; ++v)
            {
               cardRegions[suitIndexMap[s]][rankIndexMap[v]] = new TextureRegion(cardSheet, i, j, 112, 170);
               i+= 112;
               count++;
               if((count %9) == 0)
               {
                  j+=170;
                  i = 0;
               }
            }
         }
      }
      else
      {
         Gdx.app.log("sol", "Load style " + GameSettings.cardStyle);
         // Only styles 2 and 4 name their own sheet; any other value reaching this branch falls
         // back to cards2.png.
         int cardStyle = (GameSettings.cardStyle == 2 || GameSettings.cardStyle == 4) ? GameSettings.cardStyle : 2;
         cardSheet = new Texture(Gdx.files.internal("data/cards" + cardStyle + ".png"));
         cardSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
         cardBackRegion = new TextureRegion(cardSheet, 1792, 1700, 224, 340);

         // Same nine-per-row walk with 224 x 340 cells; the back at (1792, 1700) is again the cell
         // after the 52nd card.
         int i = 0, j = 0, count = 0;
         for(int s = 0; s<4; ++s)
         {
            for(int v = 0; v<13; ++v)
            {
               cardRegions[suitIndexMapAlt[s]][rankIndexMapAlt[v]] = new TextureRegion(cardSheet, i, j, 224, 340);
               i+= 224;
               count++;
               if((count %9) == 0)
               {
                  j+=340;
                  i = 0;
               }
            }
         }
      }

      final Color textColor = new Color(0.9f, 0.9f, 0.2f, 1.f);
      final Color textC = Color.YELLOW;

      movesLabel = new Label("", new Label.LabelStyle(font, textColor));
      scoreLabel = new Label("", new Label.LabelStyle(font, textColor));
      timeLabel = new Label("", new Label.LabelStyle(font, textColor));

      TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
      buttonStyle.font = font;
      buttonStyle.fontColor = textC;
      buttonStyle.downFontColor = Color.RED;

      Skin skin = new Skin();
      skin.add("menu", menuIconRegion);
      skin.add("undo", undoIconRegion);

      // Up and checked use the plain icon, while down uses a light-gray tinted copy.
      Button.ButtonStyle mbs = new Button.ButtonStyle(skin.getDrawable("menu"), skin.newDrawable("menu", Color.LIGHT_GRAY), skin.getDrawable("menu"));
      Button.ButtonStyle ubs = new Button.ButtonStyle(skin.getDrawable("undo"), skin.newDrawable("undo", Color.LIGHT_GRAY), skin.getDrawable("undo"));
      menuButton = new Button(mbs);
      undoButton = new Button(ubs);

      shoveSound = Gdx.audio.newSound(Gdx.files.internal("data/cardShove.mp3"));
      topPutSound = Gdx.audio.newSound(Gdx.files.internal("data/topPut.mp3"));
   }

   /**
    * Each card waits its delay, flies to waste slot c, then runs its completion; the delay
    * grows by 0.1 * animSpeed per card, so cards leave one after another.
    */
   public final void animateCards(final Pile cardsToDraw, float delay, GameActionRunnable action)
   {
      int c = 0;
      for(Card card : cardsToDraw)
      {
         Gdx.app.log("sol", "Anim draw: " + card.toString());
         // Actions.sequence returns a SequenceAction, so the run added next happens after the
         // delay and the move rather than alongside them. c++ gives each card the next waste slot.
         ParallelAction action2 = Actions.sequence(Actions.delay(delay), wasteMove(c++, false));
         action2.addAction(Actions.run(new ActionCompletion(this, card, action, 8)));
         card.addAction(action2);
         // With animSpeed 1 and a start delay of 0, three cards start at 0, 0.1 and 0.2 seconds.
         delay += .1f * (gameModel.settings.animSpeed);
      }
   }

   /**
    * The target slot depends on pile flags, checked in order: waste, stock, not ascending, else
    * a foundation slot. The callback runs once, after every card has had time to land.
    */
   public final void animateMove(final LinkedList<Card> cardsToDraw, final Pile targetPile, GameActionRunnable action)
   {
      int c = 0;
      float delay = 0;
      float elapsed = 0;

      for(Card card : cardsToDraw)
      {
         // A card with more than one queued action loses them all, so an earlier move cannot
         // finish after this one; a single queued action is kept.
         if(card.getActions().size > 1)
            card.clearActions();
         TemporalAction action2;
         if(targetPile.isWaste)
         {
            action2 = wasteMove(card.stackIndex, false);
            card.setZIndex(this.getActors().size - 6);
         }
         else if(targetPile.isStock)
         {
            final float width = tableSize.x * cardScale;
            final float height = (cardBackRegion.getRegionHeight() * width) / cardBackRegion.getRegionWidth() * 1f;
            // Moves with no duration, straight to the stock slot that layoutTableImage uses.
            action2 = Actions.moveTo((tableSize.x / 7 - width) / 2.f, tableSize.y - height * 1.02f);
         }
         else if(!targetPile.ascending)
         {
            // Piles are compared by identity; a pile not in the tableau leaves index at -1.
            int index = -1;
            for(int i = 0; i<gameModel.tableau.size(); ++i)
            {
               if(targetPile == gameModel.tableau.get(i))
               {
                  index = i;
                  break;
               }
            }
            // The moved cards take the pile's last positions: with a pile of 5 and 2 cards moved,
            // the first goes to position 3 and the second to 4.
            action2 = tableauMove(index, targetPile.size() - (cardsToDraw.size() - c++), false);
         }
         else
         {
            action2 = foundationMove(gameModel.foundations.indexOf(targetPile), false);
            if(gameModel.settings.sound)
               topPutSound.play();
         }
         // delay adds up every move's full duration even though the moves overlap, so the callback
         // waits at least until the last card lands. Three tableau cards at animSpeed 1 give delay
         // 0.6 and elapsed 0.15, so the callback runs at 0.606 + 0.15 = 0.756 s.
         delay += action2.getDuration();
         card.addAction(Actions.sequence(Actions.delay(elapsed), action2));
            // Each following card starts 0.05 * animSpeed seconds after the one before.
            elapsed += (gameModel.settings.animSpeed *.05f);
      }
      // The shove sound plays once per call, while a foundation move plays topPutSound once per
      // card.
      if(gameModel.settings.sound)
         shoveSound.play();
      if(action != null)
         this.addAction(Actions.sequence(Actions.delay(delay * 1.01f + elapsed), Actions.run(action)));
   }

   /**
    * Places an actor on the stock slot, column 0 of the top row. On a 1080-wide table with
    * cardScale 0.13, the card is 140.4 wide and sits 6.94 from the left edge, with its top 2% of
    * its height below the table top.
    */
   public final void layoutTableImage(CardActor go)
   {
      final float width = tableSize.x * cardScale;
      final float height = (cardBackRegion.getRegionHeight() * width) / cardBackRegion.getRegionWidth() * 1f;
      go.setBounds((tableSize.x / 7 - width) / 2.f, tableSize.y - height * 1.02f, width, height);
   }

   public final void layoutActors()
   {
      Gdx.app.log("sol", "initTableObjects: " + Float.toString(tableSize.x) + " x " + Float.toString(tableSize.y));
      if (tableObject == null)
      {
         tableObject = new CardActor(backgroundRegion);
      }

      // In portrait the background is drawn at twice the table width and centered, so it overhangs
      // half a width on each side.
      if (isLandscape)
         tableObject.setBounds(0, 0, tableSize.x, tableSize.y);
      else
         tableObject.setBounds(-tableSize.x * .5f, 0, tableSize.x * 2, tableSize.y);
      tableObject.tint = gameModel.settings.tableColor;

      // Icons use factor 0.4 when a saved game exists and 0.7 otherwise.
      final float fontScale = !gameModel.settings.hasSavedGame ? 0.7f : 0.4f;
      // The base is 10% of the longer screen side, since isLandscape means x is the longer one.
      final float iconBase = (isLandscape ? tableSize.x : tableSize.y) * .1f;
      // the menu icon is 105x100, the height keeps that ratio
      final float iconBaseHeight = 0.95238096f * iconBase;
      final float iconWidth = iconBase * fontScale;
      final float iconHeight = iconBaseHeight * fontScale;
      // Both buttons sit one tenth of an icon height above the bottom, and undo is right-aligned
      // with a tenth of its width as margin.
      final float y = .1f * iconBaseHeight * fontScale;
      menuButton.setBounds(iconWidth * .1f, y, iconWidth, iconHeight);
      undoButton.setBounds(tableSize.x - iconWidth * 1.10f, y, iconWidth, iconHeight);

      scoreLabel.setPosition(menuButton.getWidth() * 1.5f, font.getCapHeight());
      // Only in portrait without a saved game is the time label raised to 2.5 cap heights.
      timeLabel.setPosition(tableSize.x / 3f, font.getCapHeight() * ((!gameModel.settings.hasSavedGame && !isLandscape) ? 2.5f : 1f));
      movesLabel.setPosition(tableSize.x * 2 / 3f, font.getCapHeight());

      // Actors are added only when the background is missing from the stage, so repeated layout
      // calls just reposition them.
      if (!getActors().contains(tableObject, false))
      {
         tableObject.remove();
         this.addActor(tableObject);
         this.addActor(timeLabel);
         this.addActor(scoreLabel);
         this.addActor(movesLabel);
         this.addActor(undoButton);
         this.addActor(menuButton);
         Gdx.app.log("sol", "scoreLabel: " + Float.toString(scoreLabel.getX()) + " x " + Float.toString(scoreLabel.getY()));
      }
      try
      {
         // Index 0 keeps the background under the cards and controls; an
         // ArrayIndexOutOfBoundsException from this call is ignored.
         tableObject.setZIndex(0);
      }
      catch(ArrayIndexOutOfBoundsException e)
      {
      }
   }

   @Override
   public final void dispose()
   {
      // youWinRegion, menuIconRegion and undoIconRegion share items.png with slotRegion, so
      // freeing slotRegion's texture frees theirs too.
      cardSheet.dispose();
      backgroundRegion.getTexture().dispose();
      slotRegion.getTexture().dispose();
      font.dispose();
      shoveSound.dispose();
      topPutSound.dispose();
      super.dispose();
   }

   public final MoveToAction tableauMove(int pileNo, int start, boolean immediate)
   {
      // immediate gives a zero-length move; otherwise the move takes 0.2 s scaled by animSpeed.
      float time = immediate ? 0 : .2f * gameModel.settings.animSpeed;

      final float width = tableSize.x * cardScale;
      final float height = (cardBackRegion.getRegionHeight() * width) / cardBackRegion.getRegionWidth() * 1f;
      // The first card's lower edge starts 2.1 card heights below the table top in portrait and
      // 2.03 in landscape, just under the top row.
      float yy = tableSize.y - height * 2.1f;

      if (isLandscape)
         yy = tableSize.y - height * 2.03f;
      try
      {
         // Each card below start pushes the target down: face-up by height/5 (height/6 in
         // landscape), face-down by height/14. With height 210 in portrait, two face-down cards
         // and one face-up give 15 + 15 + 42 = 72.
         for (int i = 0; i < start; i++)
         {
            if (gameModel.tableau.size() < pileNo)
               continue;
            // Positions past the pile's current size add no offset.
            if (gameModel.tableau.get(pileNo).size() > i)
               yy -= height / (gameModel.tableau.get(pileNo).get(i).faceUp ? (isLandscape ? 6 : 5) : 14);
         }
      } catch (IndexOutOfBoundsException e)
      {
         // The exception is printed and the offset reached so far is kept.
         e.printStackTrace();
      }
      // x centers the card in column pileNo, the same way every slot is centered.
      return Actions.moveTo((pileNo * tableSize.x / 7) + (tableSize.x / 7 - width) / 2.f, yy, time, Interpolation.fade);
   }

   /**
    * Waste slots start in column 1 and fan right by a quarter card width: pileNo 2 sits half a
    * card right of pileNo 0.
    */
   public final MoveToAction wasteMove(int pileNo, boolean immediate)
   {
      float time = immediate ? 0 : .2f * gameModel.settings.animSpeed;

      final float width = tableSize.x * cardScale;
      final float height = (cardBackRegion.getRegionHeight() * width) / cardBackRegion.getRegionWidth() * 1f;
      float xs = width/4;
      float xx = (pileNo * xs) + ((tableSize.x / 7) + (tableSize.x / 7 - width) / 2.f);
      return Actions.moveTo(xx, tableSize.y - height * 1.02f, time);
   }

   /**
    * Foundations 0 to 3 map to columns 3 to 6 of the top row.
    */
   public final MoveToAction foundationMove(int position, boolean immediate)
   {
      float time = immediate ? 0 : .2f * gameModel.settings.animSpeed;

      final float width = tableSize.x * cardScale;
      final float height = (cardBackRegion.getRegionHeight() * width) / cardBackRegion.getRegionWidth() * 1f;
      float xx = ((position + 3) * tableSize.x / 7) + (tableSize.x / 7 - width) / 2.f;
      return Actions.moveTo(xx, tableSize.y - height * 1.02f, time, Interpolation.fade);
   }

   public final void render()
   {
      Gdx.gl.glClearColor(gameModel.settings.tableColor.r, gameModel.settings.tableColor.g, gameModel.settings.tableColor.b, gameModel.settings.tableColor.a);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

      try
      {
         // Exceptions thrown by actions while acting are printed, and the frame is still drawn.
         this.act(Gdx.graphics.getDeltaTime());
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      this.draw();
   }

   public final void flipCard(final Card card, Runnable action)
   {
      card.turningUp = true;
      RunnableAction a = new RunnableAction();
      a.setRunnable(new DelayedCardAction(this, card, 1));
      // The card narrows to zero width while sliding to its horizontal center, the runnable fires
      // while it is edge-on, then it widens back in its original place; each half takes 0.1 *
      // animSpeed seconds.
      ParallelAction pa = Actions.sequence(Actions.parallel(Actions.moveTo(card.getX() +(card.getWidth() / 2), card.getY(), .1f * gameModel.settings.animSpeed), Actions.scaleTo(0, 1, .1f * gameModel.settings.animSpeed)), a, Actions.parallel(Actions.moveTo(card.getX(), card.getY(), .1f * gameModel.settings.animSpeed), Actions.scaleTo(1, 1, .1f * gameModel.settings.animSpeed)));
      // pa is a sequence, so the completion runs after the card has widened again.
      if(action != null)
         pa.addAction(Actions.run(action));
      card.addAction(pa);
   }
}
