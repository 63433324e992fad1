// Stand-in for the consent SDK's ConsentForm (not served here): showing it records the user's
// answer as OBTAINED and dismisses it; it can't show over a finishing activity.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (activity.isFinishing()) {
            listener.onConsentFormDismissed(new FormError("The activity is finishing."));
            return;
        }
        activity.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().putInt("status", ConsentInformation.ConsentStatus.OBTAINED).commit();
        listener.onConsentFormDismissed(null);
    }
}
