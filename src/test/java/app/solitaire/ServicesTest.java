/*
 * Robolectric tests drive MainActivity through sign-in, cloud save, the leaderboard, ads and
 * consent, using Play services classes whose static state (the signed-in account, the snapshot
 * store and the leaderboard map) each test resets first. AsyncTask work is collected in a list
 * when queued instead of run, so a test can check what is pending, such as an open progress
 * dialog, and then drain it with runBackground. Menu choices reach the activity as
 * onActivityResult calls with request code 1 and an extra naming the choice.
 */
package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garralio.solitaire.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.ump.FormError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Sign-in, cloud save, leaderboard, ads and consent, and the terms' error path. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Background jobs of AsyncTasks, oldest first; none runs until runBackground, so a test can
     * check state while a task is still pending.
     */
    final List<Runnable> background = new ArrayList<>();

    @Before
    public void device() {
        // Static state is shared across tests: a null account means signed out, and empty snapshot
        // and leaderboard maps mean nothing is stored in the cloud. Without this reset, one test's
        // save or score would leak into the next.
        GoogleApiClient.account = null;
        Snapshots.STORE.clear();
        Leaderboards.BOARDS.clear();
        // Queues AsyncTask background jobs in the list instead of running them, so each test
        // decides when they happen.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    void runBackground() {
        // Runs queued jobs oldest first, then idles the main looper so their results and posted
        // callbacks are delivered. Those can queue new jobs (a deferred save is replayed after the
        // first one ends), so the loop repeats until a looper pass leaves the queue empty.
        do {
            while (!background.isEmpty())
                background.remove(0).run();
            ShadowLooper.idleMainLooper();
        } while (!background.isEmpty());
    }

    /** Signs in from the menu, as the menu's result asks. */
    static void signIn(MainActivity main) {
        Intent result = new Intent().putExtra("signin", true);
        // The menu's sign-in choice arrives as request code 1 with RESULT_OK and the "signin"
        // extra.
        main.onActivityResult(1, Activity.RESULT_OK, result);
    }

    @Test
    public void signInLoadsCloudSaveWithStatistics() {
        // The third header field is the move count: 7 here, which the cloud restore must bring
        // back.
        MainActivity main = GameplayTest.table("5000:0:7:1:1:true:0");
        String state = main.game.model.serialize();
        // One stock tap moves the device's table past the serialized one, so the later checks can
        // tell a cloud restore from the local game.
        Host.tap(main.game.model.stock.getLast());
        Host.settle(main);
        GoogleApiClient.account = "ann";
        // The snapshot holds the game state, a "%", then statistics; from these the test expects
        // win 3 and besttime 200 to be written to preferences.
        Snapshots.STORE.put("ann/SolitaireSave", new Snapshot(1, (state + "%3:1:2:3:1:200:100:1200:5:").getBytes()));

        signIn(main);
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // The dialog exists while the load is still queued and closes only after runBackground.
        assertNotNull(main.progressDialog);
        runBackground();
        assertFalse(main.progressDialog.isShowing());
        assertEquals(7, main.game.model.moveCount);
        // Section 2 of the blank-line-separated state is the tableau, in the waste, stock,
        // tableau, foundations, header order that Tables builds.
        assertEquals(state.split("\n\n")[2], main.game.model.serialize().split("\n\n")[2]);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(main).getInt("win", 0));
        assertEquals(200, PreferenceManager.getDefaultSharedPreferences(main).getLong("besttime", 0));
        // The restored table keeps its buttons: the menu opens.
        ScreensTest.menu(main);

        // An empty state part: the game stored on the device.
        main.googleApiClient.disconnect();
        Snapshots.STORE.put("ann/SolitaireSave", new Snapshot(2, "%3:1:2:3:1:200:100:1200:5:".getBytes()));
        // Read before signing in, so the comparison uses the device's game as it stood.
        String local = PreferenceManager.getDefaultSharedPreferences(main).getString("laststate", "");
        signIn(main);
        runBackground();
        assertEquals(local.split("\n\n")[2], main.game.model.serialize().split("\n\n")[2]);

        // No save in the cloud: a new game.
        main.googleApiClient.disconnect();
        // This account has no snapshot in the store.
        GoogleApiClient.account = "bob";
        signIn(main);
        runBackground();
        Host.settle(main);
        StartTest.assertDealt(main.game.model);
    }

    @Test
    public void signInRequiredStartsResolutionUnlessCancelledBefore() {
        // The account is still null, so sign-in can't connect directly and a resolution activity
        // is started instead; signingIn marks that the activity waits for it.
        MainActivity main = GameplayTest.table("5000:0:44:1:1:true:0");
        signIn(main);
        Intent resolution = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(main.signingIn);
        // The account is chosen in the resolution, and returning RESULT_OK must connect it without
        // queuing a load.
        GoogleApiClient.account = "ann";
        Shadows.shadowOf(main).receiveResult(resolution, Activity.RESULT_OK, null);
        assertTrue(main.googleApiClient.isConnected());
        // The account picked, the game on the table stays and its next move goes to the account.
        assertTrue(background.isEmpty());
        assertEquals(44, main.game.model.moveCount);
        // The tap makes move 45, which queues a save to the cloud that runBackground then writes.
        Host.tap(main.game.model.stock.getLast());
        Host.settle(main);
        runBackground();
        String saved = new String(Snapshots.STORE.get("ann/SolitaireSave").getSnapshotContents().readFully()), table = main.game.model.serialize();
        // Everything up to the last blank line (the header excluded) must match; the header is
        // checked on its own next, with 45 moves.
        assertEquals(table.substring(0, table.lastIndexOf("\n\n")), saved.substring(0, table.lastIndexOf("\n\n")));
        assertTrue(saved.contains(":0:45:1:1:true:0:"));
        com.garralio.solitaire.MenuDialog menu = ScreensTest.menu(main);
        // Once signed in, the menu offers only sign-out.
        assertEquals(android.view.View.GONE, menu.findViewById(com.garralio.solitaire.R.id.signin_button).getVisibility());
        assertEquals(android.view.View.VISIBLE, menu.findViewById(com.garralio.solitaire.R.id.signout_button).getVisibility());

        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("signout", true));
        assertFalse(main.googleApiClient.isConnected());

        GoogleApiClient.account = null;
        // With no account the resolution is started again; cancelling it stores "signinCanceled",
        // after which sign-in starts no resolution and only reports the failure.
        signIn(main);
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("signinCanceled", false));
        signIn(main);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOpenAndMissingResolutionAreReported() {
        MainActivity main = Host.start();
        main.cloudSaveInProgress = true;
        // No account is set, so opening the snapshot fails: the task must still clear
        // cloudSaveInProgress, and it stores nothing.
        new SaveSnapshotTask(main, "state%", true).execute();
        runBackground();
        assertFalse(main.cloudSaveInProgress);
        assertTrue(Snapshots.STORE.isEmpty());
        // SIGN_IN_REQUIRED with a null resolution leaves nothing to start, so only the failure
        // toast appears.
        new SignInFailedListener(main).onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void movesSaveToCloudAndDeferredSaveIsReplayed() {
        GoogleApiClient.account = "ann";
        MainActivity main = GameplayTest.table("5000:0:0:1:1:true:0");
        // The snapshot holds the same table, so signing in restores nothing different.
        Snapshots.STORE.put("ann/SolitaireSave", new Snapshot(1, main.game.model.serialize().getBytes()));
        signIn(main);
        runBackground();
        Host.settle(main);
        Host.tap(main.game.model.stock.getLast());
        Host.settle(main);
        // The first move starts a save, which stays in progress because background work is held.
        assertTrue(main.cloudSaveInProgress);
        Host.tap(main.game.model.stock.getLast());
        Host.settle(main);
        // A second move while that save runs is marked deferred rather than started alongside it.
        assertTrue(main.cloudSaveDeferred);
        // Back press waits for the pending save instead of finishing at once; the activity
        // finishes only after runBackground has run the save and its replay.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        runBackground();
        assertFalse(main.cloudSaveInProgress);
        String saved = new String(Snapshots.STORE.get("ann/SolitaireSave").getSnapshotContents().readFully());
        // The waste section (index 0) must match the table after the second move, which shows that
        // the deferred save ran after the first.
        assertEquals(main.game.model.serialize().split("\n\n")[0], saved.split("\n\n")[0]);
        assertTrue(saved.endsWith("%0:0:0:0:0:99999:99999:0:0:"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void winSubmitsScoreAndLoadsRank() {
        GoogleApiClient.account = "ann";
        // Another player already holds 99999 on the board; with that score above, the test expects
        // rank 2 after the win.
        Leaderboards.BOARDS.put("leaderboard_solitaire", new java.util.HashMap<>(java.util.Map.of("zed", 99999L)));
        // Two stored wins make this win the third, the one that shows the interstitial.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("win", 2).commit();
        MainActivity main = GameplayTest.winByDrawingLastKing("104000:50:80:1:1:true:0");
        signIn(main);
        runBackground();
        // The rank is cleared so the check below shows that it was loaded again.
        main.game.model.settings.rank = "-";
        InterstitialAd ad = main.interstitialAd;
        assertNotNull(ad);

        // Posting PostWinTask and idling the looper submits the score, loads the rank and shows
        // the ad.
        main.handler.post(new PostWinTask(main.game.bridge));
        ShadowLooper.idleMainLooper();
        assertEquals(main.game.model.score, (long) Leaderboards.BOARDS.get("leaderboard_solitaire").get("ann"));
        assertEquals("2", main.game.model.settings.rank);
        assertEquals("Score submitted", ShadowToast.getTextOfLatestToast());
        // The third win showed the interstitial, which closed and was replaced.
        assertNotSame(ad, main.interstitialAd);

        // Submitting 123456, more than zed's 99999, moves the account to rank 1.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("submitscore", 123456));
        assertEquals("1", main.game.model.settings.rank);

        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("scores", true));
        // The scores and achievements choices start the Play Games views with these actions.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", Shadows.shadowOf(main).getNextStartedActivity().getAction());
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("achis", true));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void interstitialIsClearedWhenItFailsToLoadOrShow() {
        MainActivity main = Host.start();
        // A finishing activity doesn't show the ad; showInterstitial drops it instead.
        main.finish();
        main.showInterstitial();
        assertNull(main.interstitialAd);
        // A load that delivers null and a load that fails both leave no ad held.
        new InterstitialLoadCallback(main).onAdLoaded(null);
        new InterstitialLoadCallback(main).onAdFailedToLoad(new LoadAdError("no fill"));
        assertNull(main.interstitialAd);
    }

    @Test
    public void consentFormShowsOnlyWhileRequired() {
        Host.start();
        // The first start logs nothing under CMP; the second logs that consent is not required,
        // with the status value 3.
        assertTrue(ShadowLog.getLogsForTag("CMP").isEmpty());
        Host.start();
        assertEquals("Consent status is NOT required: 3", ShadowLog.getLogsForTag("CMP").get(0).msg);
        // A dismissal with an error logs its message as the second CMP line.
        new ConsentDismissListener().onConsentFormDismissed(new FormError("no network"));
        assertEquals("Form show error: no network", ShadowLog.getLogsForTag("CMP").get(1).msg);
    }
}
