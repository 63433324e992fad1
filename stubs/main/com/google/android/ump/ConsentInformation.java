// Stand-in for the consent SDK's ConsentInformation (not served here): the status that the form
// stores on this device, REQUIRED until the user has answered the form.
package com.google.android.ump;

import android.content.Context;

public class ConsentInformation {
    public interface ConsentStatus {
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public int getConsentStatus() {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE).getInt("status", ConsentStatus.REQUIRED);
    }
}
