/*
 * Launches the menu activity the way the launcher does and checks its window setup, the push and
 * ad start-up seen through the stub SDKs' log lines, the intents behind its game and share
 * buttons, and the delayed interstitial. Each test builds a fresh menu through launch, and started
 * clicks a button and returns the intent that click started.
 */
package melrira.dropgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fails unless the launch intent for the package names MainActivity, so the menu tested is the
     * one a user opens.
     */
    private static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static Intent started(MainActivity menu, int button) {
        menu.findViewById(button).performClick();
        // Gives null if the click started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void opensTheMenuFullScreenInPortraitWithPushAndAds() {
        MainActivity menu = launch();
        assertTrue(menu.findViewById(R.id.game1Button).isShown());
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
        // The OneSignal stub logs once on init, so any entry under that tag shows push start-up
        // ran.
        assertFalse(ShadowLog.getLogsForTag("OneSignal").isEmpty());
        // The stub's loadAd log ends with the ad unit id, so this shows setAdUnitId received
        // R.string.addid before the first load.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.endsWith(menu.getString(R.string.addid)));
    }

    @Test
    public void blocksButtonOpensTheFirstBlocksLevelWithThreeCredits() {
        Intent game = started(launch(), R.id.game1Button);
        assertEquals(Main2Activity.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("MY_KEY", -1));
    }

    @Test
    public void ballsButtonOpensTheFirstBallsLevelWithThreeCredits() {
        Intent game = started(launch(), R.id.game2Button);
        assertEquals(ball1.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("MY_KEY1", -1));
    }

    @Test
    public void shareButtonOffersAChooserOverAPlainTextSend() {
        Intent chooser = started(launch(), R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Drop it", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=melrira.dropgame"));
    }

    /** An interstitial whose load state the test sets, counting what is shown. */
    private static final class TestAd extends InterstitialAd {
        /**
         * Fixed at construction, so the test decides what isLoaded answers; shown counts the calls
         * to show.
         */
        final boolean loaded;
        int shown;

        TestAd(Context context, boolean loaded) {
            super(context);
            this.loaded = loaded;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    @Test
    public void adIsShownOneAndAHalfSecondsAfterAChoiceOnlyIfLoaded() {
        // Each load state runs on a fresh menu, since the ad is swapped into that menu's private
        // mInterstitialAd field.
        for (boolean loaded : new boolean[] {true, false}) {
            MainActivity menu = launch();
            TestAd ad = new TestAd(menu, loaded);
            Play.set(menu, "mInterstitialAd", ad);
            menu.findViewById(R.id.game2Button).performClick();
            // Idling 1499 and then 1 more millisecond pins the delay at exactly 1500 ms: no show
            // before it, and one show after it only when isLoaded answers true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
            assertEquals(0, ad.shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(loaded ? 1 : 0, ad.shown);
        }
    }
}
