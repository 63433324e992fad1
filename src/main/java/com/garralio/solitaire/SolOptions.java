/*
 * Shows the options in an OptionsFragment set directly into the window's content, with no layout
 * of its own.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.os.Bundle;

import app.solitaire.OptionsFragment;

/**
 * The options screen; OptionsFragment holds its preferences.
 */
public class SolOptions extends Activity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.options_title);

		// The fragment takes android.R.id.content, which is where ScreensTest looks it up.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new OptionsFragment()).commit();
	}
}
