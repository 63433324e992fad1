package app.solitaire;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.garralio.solitaire.MainActivity;

/**
 * Callback when the UMP (User Messaging Platform) consent form finishes loading.
 */
public final class ConsentLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final MainActivity activity;

    public ConsentLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The form is shown only when consent is required; any other status is just logged.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The dismiss listener only logs errors; nothing else follows the form closing.
            consentForm.show(activity, new ConsentDismissListener());
        } else {
            Log.d("CMP", "Consent status is NOT required: " + consentInformation.getConsentStatus());
        }
    }
}
