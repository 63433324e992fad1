/*
 * Reads the stored background colour and uses it to seed both the picker and a preview text. Each
 * pick recolours the preview. Storing the choice is left to ColorSaveListener on the save button.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import app.solitaire.ColorSaveListener;

/**
 * Picks the table's background colour: the picker starts at the stored colour, the preview text
 * follows the picker, and save stores the pick.
 */
public class ColorActivity extends Activity {
	public TextView previewText;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.color);

		setTitle(R.string.color_title);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored channels the start colour is rgb(20, 153, 20).
		// MainActivity.applyGameSettings reads the same bkr/bkg/bkb keys and divides each channel
		// by 255.
		int color = Color.rgb(prefs.getInt("bkr", 20), prefs.getInt("bkg", 153), prefs.getInt("bkb", 20));
		previewText = (TextView) findViewById(R.id.preview_text);
		previewText.setTextColor(color);

		ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
		// The starting colour becomes the picker's old-centre colour, so it stays in view for
		// comparison while setColor moves the selection.
		picker.setOldCenterColor(color);
		picker.setColor(color);
		// Picks only recolour the preview here; nothing is written to preferences until the save
		// button is pressed.
		picker.setOnColorChangedListener(previewText::setTextColor);

		((Button) findViewById(R.id.save_button)).setOnClickListener(new ColorSaveListener(this, picker));
	}
}
