/*
 * Shows the preference screen from the options XML. When the preference keyed cardstyle is
 * clicked, it opens a single-choice dialog that lists four card styles through CardStyleAdapter.
 * The styles array is filled in onCreate, so onCreate must run before any click reaches
 * onPreferenceTreeClick.
 */
package app.solitaire;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.garralio.solitaire.R;

/**
 * Main options fragment.
 *
 */

public final class OptionsFragment extends PreferenceFragment {
	
	/**
	 * Fixed four slots, indices 0 to 3, holding style ids 1 to 4.
	 */
	public final CardStyle[] styles = new CardStyle[4];
	
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        styles[0] = new CardStyle("Style 1", 
        		getResources().getDrawable(R.drawable.cardstyle1), 
        		1);
        styles[1] = new CardStyle("Style 2", 
        		getResources().getDrawable(R.drawable.cardstyle2), 
        		2);
        styles[2] = new CardStyle("Style 3", 
        		getResources().getDrawable(R.drawable.cardstyle3), 
        		3);
        styles[3] = new CardStyle("Style 4", 
        		getResources().getDrawable(R.drawable.cardstyle4), 
        		4);
        
        addPreferencesFromResource(R.xml.options);
    }
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Checking for a null key first keeps keyless preferences from throwing on equals.
        if (preference.getKey() != null && preference.getKey().equals("cardstyle")) {
        	//add dialog..            
            CardStyleAdapter adapter = new CardStyleAdapter(getActivity(), styles);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
     
            // A checked index of -1 opens the dialog with no row preselected.
            builder.setSingleChoiceItems(adapter /* items */, -1,
                new DialogChoiceListener(this, 2));

            builder.show();
        }
        // The super result is returned for every click, the cardstyle click included.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
