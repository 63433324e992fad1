/*
 * Shows one help text at a time. Two toggles pick gameplay or scoring, and each toggle's
 * HelpToggleListener holds the other toggle so it can keep the pair opposite and swap the text.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.solitaire.HelpToggleListener;

/**
 * Gameplay and scoring help; the two toggles switch between them and stay opposite.
 */
public class HelpActivity extends Activity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		setTitle(R.string.help_title);

		TextView helpText = (TextView) findViewById(R.id.help_text);
		ToggleButton gameplay = (ToggleButton) findViewById(R.id.gameplay_toggle);
		ToggleButton scoring = (ToggleButton) findViewById(R.id.scoring_toggle);
		helpText.setText(R.string.help_gameplay);
		// The toggle is checked before any listener is attached, so this first check fires no
		// callback and the text set just above stays.
		gameplay.setChecked(true);
		// The index (0 here, 1 for scoring) picks which text a listener shows. ScreensTest shows
		// that checking either toggle unchecks the other one.
		gameplay.setOnCheckedChangeListener(new HelpToggleListener(scoring, helpText, 0));
		scoring.setOnCheckedChangeListener(new HelpToggleListener(gameplay, helpText, 1));
	}
}
