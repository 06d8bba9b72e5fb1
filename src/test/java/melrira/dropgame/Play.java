package melrira.dropgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Animation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays a level as a player does: frames are drawn for real so the endless swings repeat, and the
 * screen is tapped when the swing reaches a given part of its pass. The levels share no type, so
 * their fields are read by name.
 */
final class Play {
    private Play() {
    }

    static void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowView.setUseRealDrawTraversals(true);
        ShadowChoreographer.setPaused(true);
    }

    static void tearDown() {
        ShadowView.setUseRealDrawTraversals(false);
        ShadowChoreographer.setPaused(false);
        ShadowMediaPlayer.resetStaticState();
    }

    /** Starts a level from the Intent with its credits extra, laid out and drawn once. */
    static <T extends Activity> T start(Class<T> level, String key, int credits) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), level).putExtra(key, credits);
        T activity = Robolectric.buildActivity(level, intent).setup().get();
        frames(16);
        return activity;
    }

    static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Draws frames until the condition holds, failing after ten seconds of play. */
    static void until(BooleanSupplier condition, String what) {
        for (int t = 0; !condition.getAsBoolean(); t += 16) {
            if (t > 10_000) {
                throw new AssertionError("never " + what);
            }
            frames(16);
        }
    }

    /** Taps when the piece has come `fraction` of the way through its pass, then lets it land. */
    static void drop(Activity activity, double fraction) {
        Animation swing = get(activity, activity.getClass().getSimpleName().startsWith("ball") ? "sweep2" : "rotate2");
        until(() -> swing.hasStarted() && !swing.hasEnded()
                && SystemClock.elapsedRealtime() - (long) get(activity, "time1")
                        >= fraction * (int) get(activity, "animationTime") - 8, "swung");
        activity.findViewById(R.id.mainLayout).performClick();
        until(() -> get(activity, "anim2Finished"), "landed");
    }

    static void hit(Activity activity) {
        drop(activity, 0.5);
    }

    static void miss(Activity activity) {
        drop(activity, 0.05);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        frames(16);
    }

    private static Field field(Object activity, String name) throws NoSuchFieldException {
        Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    static <V> V get(Object activity, String name) {
        try {
            return (V) field(activity, name).get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object activity, String name, Object value) {
        try {
            field(activity, name).set(activity, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
