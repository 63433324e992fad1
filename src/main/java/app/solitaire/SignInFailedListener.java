/*
 * Reacts to a failed Google API client connection. Only SIGN_IN_REQUIRED is acted on; every other
 * error code is only logged. In that case it launches the sign-in resolution. If the user canceled
 * sign-in earlier, as recorded in the signinCanceled preference, or no resolution is offered, it
 * shows a failure toast instead.
 */
package app.solitaire;

import android.content.IntentSender;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garralio.solitaire.MainActivity;
import com.garralio.solitaire.R;

public final class SignInFailedListener implements 
        GoogleApiClient.OnConnectionFailedListener {
	public final MainActivity activity;
	public SignInFailedListener(MainActivity a) {
		activity = a;
	}
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Gdx.app.log("sol", "Connection FAIL " + result.getErrorCode());
        if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
            try {
            	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);            
            	Gdx.app.log("sol", "Trying to log in " + result.hasResolution() + " " + prefs.getBoolean("signinCanceled", false));
        		if (!prefs.getBoolean("signinCanceled", false) && result.hasResolution()) {
	                // The resolution result comes back to the activity under request code 123.
	                // signingIn is set only after the launch succeeds, so a SendIntentException
	                // leaves it unchanged.
	                result.startResolutionForResult(activity, 123);
	                activity.signingIn  = true;
        		} else {
                	Toast.makeText(activity, 
                        		R.string.gamehelper_sign_in_failed,
                                Toast.LENGTH_SHORT).show();        			
        		}
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }	
}
