// The host's part of the device (no GPU here): it starts MainActivity under Robolectric and plays
// libGDX's GL thread with a GL stand-in that draws nothing, then hands frames, time and touches
// to the game. Runs (Start) and tests share it.
package host;

import android.app.Activity;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.garralio.solitaire.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Host {
    public static final int WIDTH = 1280, HEIGHT = 720;

    /** OpenGL ES: no-ops that report success, with fresh ids for whatever is generated. */
    public static final Object GL = Proxy.newProxyInstance(Host.class.getClassLoader(),
            new Class<?>[] {GL20.class, GL10.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.startsWith("glGen") && args != null && args.length > 0 && args[args.length - 1] instanceof IntBuffer) {
                    IntBuffer ids = (IntBuffer) args[args.length - 1];
                    for (int i = ids.position(); i < ids.limit(); i++)
                        ids.put(i, 1 + i);
                }
                if (name.equals("glGetIntegerv") && (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE)
                    ((IntBuffer) args[1]).put(0, 4096);
                if (name.matches("glGet(Shader|Program)iv"))
                    ((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
                if (name.equals("glCheckFramebufferStatus"))
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                Class<?> type = method.getReturnType();
                if (type == int.class)
                    return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
                if (type == String.class)
                    return name.equals("glGetString") ? "OpenGL ES 2.0" : "";
                if (type == boolean.class)
                    return true;
                if (type == float.class)
                    return 0f;
                return null;
            });

    /** Starts MainActivity, as a launcher does, and gives libGDX its surface and a first frame. */
    public static MainActivity start() {
        return surface(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Gives a started MainActivity libGDX's surface and a first frame. */
    public static MainActivity surface(MainActivity activity) {
        AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20((GL20) GL);
        graphics.onSurfaceCreated((GL10) GL, null);
        graphics.onSurfaceChanged((GL10) GL, WIDTH, HEIGHT);
        frames(activity, 1, 0);
        return activity;
    }

    /** Draws n frames, each seconds long, running the main looper's work between them. */
    public static void frames(MainActivity activity, int n, float seconds) {
        AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
        for (int i = 0; i < n; i++) {
            try {
                Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
                last.setAccessible(true);
                last.setLong(graphics, System.nanoTime() - (long) (seconds * 1e9));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            graphics.onDrawFrame((GL10) GL);
            Shadows.shadowOf(activity.getMainLooper()).idle();
        }
    }

    /** Draws frames until every action on the table has run out (the game's own test of rest). */
    public static void settle(MainActivity activity) {
        for (int i = 0; i < 400; i++) {
            frames(activity, 1, 0.05f);
            if (activity.game.model.isIdle() && activity.game.stage.getRoot().getActions().size == 0)
                break;
        }
        frames(activity, 1, 0.05f);
    }

    /** A single tap (after a pause, so it starts no double tap) at the actor's centre. */
    public static void tap(Actor actor) {
        for (EventListener listener : actor.getListeners())
            if (listener instanceof ClickListener)
                ((ClickListener) listener).setTapCount(0);
        touch(actor);
    }

    public static void doubleTap(Actor actor) {
        tap(actor);
        touch(actor);
    }

    /** A touch down and up at the actor's centre, as the screen reports it. */
    public static void touch(Actor actor) {
        Vector2 at = screen(actor.getStage(), actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
        actor.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
        actor.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
    }

    /** Presses the actor, drags it in steps, a frame each, to the target and lets go there. */
    public static void drag(MainActivity activity, Actor actor, Actor target) {
        Vector2 to = dragOver(activity, actor, target);
        actor.getStage().touchUp((int) to.x, (int) to.y, 0, 0);
    }

    /** Presses the actor and drags it over the target, still held; returns where it is held. */
    public static Vector2 dragOver(MainActivity activity, Actor actor, Actor target) {
        Stage stage = actor.getStage();
        Vector2 from = screen(stage, actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() * 0.8f);
        Vector2 to = screen(stage, target.getX() + target.getWidth() / 2, target.getY() + target.getHeight() * 0.8f);
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        for (int i = 1; i <= 10; i++) {
            stage.touchDragged((int) (from.x + (to.x - from.x) * i / 10), (int) (from.y + (to.y - from.y) * i / 10), 0);
            frames(activity, 1, 0.05f);
        }
        // Held still over the target: the cards have caught up with the finger.
        stage.touchDragged((int) to.x, (int) to.y, 0);
        return to;
    }

    public static Vector2 screen(Stage stage, float x, float y) {
        return stage.stageToScreenCoordinates(new Vector2(x, y));
    }

    /** Whether the activity was sent to the given screen last. */
    public static boolean started(Activity activity, Class<?> screen) {
        android.content.Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
    }
}
