/*
 * Switches the help text when a toggle changes: mode 0 shows gameplay help and any other mode
 * shows scoring help. On every change it sets the stored toggle to the opposite checked state, and
 * the text changes only when the new state is checked.
 */
package app.solitaire;

import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garralio.solitaire.R;

public final class HelpToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final TextView helpText;
    public final ToggleButton toggle;

    public HelpToggleListener(ToggleButton toggleButton, TextView helpTextView, int mode) {
        this.mode = mode;
        this.toggle = toggleButton;
        this.helpText = helpTextView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                toggle.setChecked(!isChecked);
                if (isChecked) {
                    helpText.setText(R.string.help_gameplay);
                }
                break;
            default:
                toggle.setChecked(!isChecked);
                if (isChecked) {
                    helpText.setText(R.string.help_scoring);
                }
                break;
        }
    }
}
