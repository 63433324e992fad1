/*
 * Saves the colour chosen in a colour picker. On click it shows the colour on the activity's
 * preview text and makes it the picker's old centre colour. It then stores the red, green and blue
 * parts as ints under bkr, bkg and bkb in default preferences, without alpha, and finishes the
 * activity.
 */
package app.solitaire;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.garralio.solitaire.ColorActivity;

public final class ColorSaveListener implements View.OnClickListener {
    public final ColorActivity activity;
    public final ColorPicker picker;

    public ColorSaveListener(ColorActivity colorActivity, ColorPicker colorPicker) {
        this.activity = colorActivity;
        this.picker = colorPicker;
    }

    @Override
    public final void onClick(View v) {
        int color = picker.getColor();
        activity.previewText.setTextColor(color);
        picker.setOldCenterColor(color);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putInt("bkr", Color.red(color));
        edit.putInt("bkg", Color.green(color));
        edit.putInt("bkb", Color.blue(color));
        edit.commit();
        activity.finish();
    }
}
