/*
 * Follows one interstitial ad through its full-screen life on the activity. When the ad is
 * dismissed, it clears the activity's ad field and starts loading a replacement;
 * InterstitialLoadCallback writes that load's outcome back into the same field. When showing
 * fails, the field is only cleared and no new load starts from here.
 */
package app.solitaire;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garralio.solitaire.MainActivity;

public final class InterstitialContentCallback extends FullScreenContentCallback{
    public final MainActivity activity;
    public InterstitialContentCallback(MainActivity act){
        activity = act;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        activity.interstitialAd = null;
        InterstitialAd.load(activity,"ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialLoadCallback(activity));
        Log.i("loadInter","Inter loading");
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.interstitialAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {}

    @Override
    public final void onAdImpression() {}

    @Override
    public final void onAdClicked() {}
}
