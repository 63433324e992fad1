/*
 * Win screen that reads the result from the launching intent and formats score, moves and time
 * into the message. It also shows the rank and offers submit and share buttons through
 * WinDialogClickListener codes 0 and 1. The submit button appears only for timed games with
 * scoring 1, and the crosspromo button is always hidden.
 */
package com.garralio.solitaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.solitaire.WinDialogClickListener;

public class WinDialog extends Activity {
	/**
	 * These defaults stay in place when the activity starts without an intent.
	 */
	public int score = 0;
	public int moves = 0;
	public long time = 0L;
	public boolean timed = false;
	public int scoring = 0;
	public String rank = "-";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.win_dialog);

        setTitle(R.string.won_title);

		TextView message = (TextView) findViewById(R.id.message);

        Intent cur = getIntent();
        if (cur != null) {
            score = cur.getIntExtra("score", 0);
            time = cur.getLongExtra("time", 0L);
            moves = cur.getIntExtra("moves", 0);
            timed = cur.getBooleanExtra("timed", false);
            scoring = cur.getIntExtra("scoring", 0);
            // getStringExtra returns null when the key is absent, which is why rank falls back to
            // "-" below.
            rank = cur.getStringExtra("rank");
            cur.getStringExtra("crosspromo_name");
            cur.getStringExtra("crosspromo_id");
            cur.getStringExtra("crosspromo_what");
            cur.getStringExtra("crosspromo_iconurl");
            if (rank == null)
            	rank = "-";
        }

        // The arguments are passed in the order score, moves, time, so the won_message format
        // string must use its placeholders in that order.
        message.setText(String.format(getResources().getString(R.string.won_message), score, moves, time));
        TextView rankMessage = (TextView) findViewById(R.id.rank_message);
        rankMessage.setText(getResources().getString(R.string.ingame_rank) + " " + rank);

        final Button submitButton = (Button) findViewById(R.id.submit_button);
        // The two separate checks hide submit unless scoring is 1 and timed is true; a scoring-1
        // game that is untimed still hides it. The listener is attached either way.
        if (scoring != 1)
        	submitButton.setVisibility(View.GONE);
        if (!timed)
        	submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new WinDialogClickListener(this, 0));

        final Button shareButton = (Button) findViewById(R.id.share_button);
        shareButton.setOnClickListener(new WinDialogClickListener(this, 1));

        // This button is hidden unconditionally, whatever extras arrived.
        final Button crossButton = (Button) findViewById(R.id.crosspromo_button);
        crossButton.setVisibility(View.GONE);
	}
}
