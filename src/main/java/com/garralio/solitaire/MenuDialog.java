/*
 * Menu activity that wires seven buttons to MenuItemListener, each with its own code from 0 to 6
 * that tells the listener which action to run. Intent extras set gameWon and choose between the
 * sign-in and sign-out buttons. A stored preference can hide achis_button.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import app.solitaire.MenuItemListener;

public class MenuDialog extends Activity {
    public boolean gameWon = false;

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_dialog);

        // The default here is true, so gameWon also becomes true when the extra is absent; it
        // stays false only when gamewon is explicitly false.
        if (getIntent() != null)
        	if (getIntent().getBooleanExtra("gamewon", true))
            	gameWon = true;

        final Button newButton = (Button) findViewById(R.id.new_game_button);
        newButton.setOnClickListener(new MenuItemListener(this, 0));

        final Button optionButton = (Button) findViewById(R.id.options_button);
        optionButton.setOnClickListener(new MenuItemListener(this, 1));

        final Button signinButton = (Button) findViewById(R.id.signin_button);
        signinButton.setOnClickListener(new MenuItemListener(this, 2));
        // The same signedin extra hides sign-in here and shows sign-out below; when absent or
        // false, both keep the visibility set in the layout.
        if (getIntent() != null)
        	if (getIntent().getBooleanExtra("signedin", false))
        		signinButton.setVisibility(View.GONE);

        final Button signoutButton = (Button) findViewById(R.id.signout_button);
        signoutButton.setOnClickListener(new MenuItemListener(this, 3));
        if (getIntent() != null)
        	if (getIntent().getBooleanExtra("signedin", false))
        		signoutButton.setVisibility(View.VISIBLE);

        // The scores button is held in shopButton; code 4 is what the listener uses to pick its
        // action.
        final Button shopButton = (Button) findViewById(R.id.scores_button);
        shopButton.setOnClickListener(new MenuItemListener(this, 4));

        final Button achisButton = (Button) findViewById(R.id.achis_button);
        achisButton.setOnClickListener(new MenuItemListener(this, 5));
        // A missing reklam_kikapcs reads as false, which leaves achis_button shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("reklam_kikapcs", false))
			achisButton.setVisibility(View.GONE);

        final Button helpButton = (Button) findViewById(R.id.help_button);
        helpButton.setOnClickListener(new MenuItemListener(this, 6));

        setTitle(R.string.menu_dialog_title);
    }
}
