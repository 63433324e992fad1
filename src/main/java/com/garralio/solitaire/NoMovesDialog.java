/*
 * Activity that shows the no-moves message with a single button; pressing it passes this activity
 * and code 2 to NoMovesButtonListener, which decides what happens.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import handlers.NoMovesButtonListener;

public class NoMovesDialog extends Activity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nomoves_dialog);

        setTitle(R.string.no_moves_title);

		TextView message = (TextView) findViewById(R.id.message);
        message.setText(R.string.no_moves);

        final Button buttonOk = (Button) findViewById(R.id.newgame_button);
        buttonOk.setOnClickListener(new NoMovesButtonListener(this, 2));
	}
}
