/*
 * Handles the three buttons of NaggerDialog by action code. Code 0 opens the app's store page with
 * an ACTION_VIEW intent, then saves naggingDismissed as true and closes. Code 1 only closes, and
 * any other code saves the flag and closes.
 */
package app.solitaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class NaggerButtonListener implements View.OnClickListener {
    public final int action;
    public final NaggerDialog dialog;

    public NaggerButtonListener(NaggerDialog naggerDialog, int action) {
        this.action = action;
        this.dialog = naggerDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.solitaire"));
                dialog.getContext().startActivity(intent);
                // commit() writes synchronously, so the flag is stored before the dialog goes
                // away.
                SharedPreferences.Editor edit = dialog.prefs.edit();
                edit.putBoolean("naggingDismissed", true);
                edit.commit();
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                SharedPreferences.Editor edit2 = dialog.prefs.edit();
                edit2.putBoolean("naggingDismissed", true);
                edit2.commit();
                dialog.dismiss();
                break;
        }
    }
}
