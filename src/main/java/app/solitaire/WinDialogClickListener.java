/*
 * Handles a win-dialog button according to the action code given at construction. Code 0 returns
 * the dialog's score to the activity that started it, as the "submitscore" extra with RESULT_OK,
 * and closes the dialog. Every other code builds a plain-text share message from score, moves and
 * time and opens a chooser, leaving the dialog open.
 */
package app.solitaire;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garralio.solitaire.R;
import com.garralio.solitaire.WinDialog;

public final class WinDialogClickListener implements View.OnClickListener {
    public final int action;
    public final WinDialog dialog;

    public WinDialogClickListener(final WinDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        switch(action) {
            case 0:
                Intent intent = new Intent();
                intent.putExtra("submitscore", dialog.score);
                dialog.setResult(Activity.RESULT_OK, intent);
                dialog.finish();
                break;

            default:
                // The share_score_string resource must take three format arguments, filled in the
                // order score, moves, time.
                String shareString = String.format(dialog.getResources().getString(R.string.share_score_string),
                        dialog.score, dialog.moves, dialog.time);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        dialog.getResources().getString(R.string.my_score));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                dialog.startActivity(Intent.createChooser(shareIntent,
                        dialog.getResources().getString(R.string.share_via)));
                break;
        }
    }
}
