/*
 * Dialog that inflates the nagger layout and wires its yes, later and never buttons to listeners
 * with actions 0, 1 and 2, which share its prefs.
 */
package app.solitaire;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import com.garralio.solitaire.R;

public final class NaggerDialog extends Dialog {
    /**
     * Field initializers run before the constructor body sets prefs, but the listeners read
     * dialog.prefs only when clicked, and by then it is set.
     */
    public final NaggerButtonListener laterListener = new NaggerButtonListener(this, 1);
    public final NaggerButtonListener neverListener = new NaggerButtonListener(this, 2);
    public SharedPreferences prefs = null;
    public final NaggerButtonListener yesListener = new NaggerButtonListener(this, 0);

    public NaggerDialog(Context context, SharedPreferences sharedPreferences) {
        super(context);
        this.prefs = sharedPreferences;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.nagger);
        setTitle(R.string.naggertitle);
        ((Button) findViewById(R.id.button_yes)).setOnClickListener(this.yesListener);
        ((Button) findViewById(R.id.button_later)).setOnClickListener(this.laterListener);
        ((Button) findViewById(R.id.button_never)).setOnClickListener(this.neverListener);
    }
}
