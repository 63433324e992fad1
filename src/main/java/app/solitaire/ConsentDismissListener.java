/*
 * Logs a warning with the error message under tag CMP when dismissal reports a FormError; a null
 * error logs nothing.
 */
package app.solitaire;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Callback after the UMP consent form has been dismissed.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Log.w("CMP", "Form show error: " + formError.getMessage());
        }
    }
}
