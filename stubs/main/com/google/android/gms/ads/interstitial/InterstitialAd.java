// Stand-in for the ads SDK's InterstitialAd (not served here). No ad network is reached: a
// well-formed ad unit id loads an empty ad, which closes as soon as it is shown; an ad shows once,
// and not over a finishing activity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (adUnitId.matches("ca-app-pub-\\d+/\\d+"))
            loadCallback.onAdLoaded(new InterstitialAd());
        else
            loadCallback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id: " + adUnitId));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (shown || activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(shown ? "The ad was shown already." : "The activity is finishing."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        callback.onAdDismissedFullScreenContent();
    }
}
