/*
 * Closes the activity when the terms dialog is dismissed while the termsAccepted preference is not
 * set. A missing key reads as false, so dismissing without ever accepting finishes the activity.
 */
package app.solitaire;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;

public final class TermsDismissListener implements DialogInterface.OnDismissListener {
	public final MainActivity activity;
	public TermsDismissListener(MainActivity a) {
		this.activity = a;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean accepted = sp.getBoolean("termsAccepted", false);
        if (!accepted) {
        	activity.finish();
        }
	}	
}
