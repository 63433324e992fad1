/*
 * Writes the outcome of an interstitial load into the activity's ad field: the loaded ad on
 * success, null on failure.
 */
package app.solitaire;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garralio.solitaire.MainActivity;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;
    public InterstitialLoadCallback(MainActivity act){
        activity = act;
    }
    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Null here also drops any ad stored by an earlier successful load.
        activity.interstitialAd = null;
    }
}
