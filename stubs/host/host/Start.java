// The app's start on this machine: MainActivity under Robolectric through Host, with the game's
// log on the console. Run it with `mvn -q test -Dtest=Start`.
package host;

import com.garralio.solitaire.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MainActivity activity = Host.start();
        Host.settle(activity);
        System.out.println("Dealt: " + activity.game.model.serialize());
    }
}
