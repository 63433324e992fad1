/*
 * Dialog action for the terms prompt. Option 0 records acceptance in the default preferences and
 * dismisses the host as accepted. Any other option opens the privacy policy in an external viewer.
 */
package app.solitaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;

import dialog.DialogAction;
import dialog.DialogHost;

public final class TermsAcceptListener implements DialogAction {
	public final int option;
	public final MainActivity activity;
	public TermsAcceptListener(MainActivity activity,
			int option) {
		this.option = option;
		this.activity = activity;
	}
	@Override
	public void onAction(DialogHost host) {		
		switch(this.option) {
		case 0:
            SharedPreferences.Editor prefEditor = 
            PreferenceManager.getDefaultSharedPreferences(activity).edit();
            prefEditor.putBoolean("termsAccepted", true);
            // commit writes synchronously, so the flag is stored before the host is dismissed.
            prefEditor.commit();
			host.dismiss(true);
			break;
		default:
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cardgames.example/android_privacy.txt")));
			break;	
		}
	}
}
