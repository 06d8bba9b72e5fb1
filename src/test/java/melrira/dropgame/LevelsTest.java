/*
 * Plays each of the six levels through Robolectric with the Play helper, one parameter row per
 * level, and checks what a player sees: credit text and images, sounds, the hit window, swing
 * speeds and the dialogs that end a level. Each row names the level activity, where a win and a
 * lost game lead, the credits a retry grants and a speed table. The constructor derives from the
 * name whether it is a balls level, and from that the credits extra key. Play.setUp must run
 * before each test and Play.tearDown after, since they switch real drawing and a paused
 * choreographer on and off for every test. Private level fields such as levelx and credits are
 * read and set by name.
 */
package melrira.dropgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

/** The six levels, each played as its own case: blocks (Main2Activity, dropl2, dropl3) and balls. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsTest {
    /**
     * Expected swing durations in milliseconds, indexed by levelx, the number of pieces landed;
     * index 9 also stands for every later piece, so SLOW gives 1520 at levelx 3 and 560 at levelx
     * 10.
     */
    private static final int[] SLOW = {2000, 1840, 1680, 1520, 1360, 1200, 1040, 880, 720, 560};
    private static final int[] FAST = {1200, 1200, 1040, 1040, 880, 880, 720, 720, 560, 560};
    private static final int[] FASTEST = {880, 880, 720, 720, 560, 560, 530, 530, 500, 500};

    /**
     * Rows hold name, level, the activity expected after a win, the activity expected after a lost
     * game, the credits that retry carries and the speed table; the name also titles each test
     * case. For example dropl3 wins into itself and retries at dropl2 with 2 credits.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> levels() {
        return Arrays.asList(new Object[][] {
            {"Main2Activity", Main2Activity.class, dropl2.class, Main2Activity.class, 3, SLOW},
            {"dropl2", dropl2.class, dropl3.class, Main2Activity.class, 3, FAST},
            {"dropl3", dropl3.class, dropl3.class, dropl2.class, 2, FASTEST},
            {"ball1", ball1.class, ball2.class, ball1.class, 3, SLOW},
            {"ball2", ball2.class, ball3.class, ball1.class, 3, FAST},
            {"ball3", ball3.class, ball3.class, ball2.class, 2, FASTEST},
        });
    }

    private final Class<? extends Activity> level;
    private final Class<?> next;
    private final Class<?> retry;
    /**
     * Fixed credits a retry passes on, whatever the level held when the game ended.
     */
    private final int retryCredits;
    private final int[] speeds;
    private final boolean balls;
    private final String key;

    public LevelsTest(String name, Class<? extends Activity> level, Class<?> next, Class<?> retry,
            int retryCredits, int[] speeds) {
        this.level = level;
        this.next = next;
        this.retry = retry;
        this.retryCredits = retryCredits;
        this.speeds = speeds;
        // Balls levels are told apart only by the name prefix; this flag picks their credit
        // images, swing field names, extra key and the missing hit margin.
        this.balls = name.startsWith("ball");
        this.key = balls ? "MY_KEY1" : "MY_KEY";
    }

    @Before
    public void setUp() {
        Play.setUp();
    }

    @After
    public void tearDown() {
        Play.tearDown();
    }

    /**
     * Starts the level and clicks button2, which the first test shows is hidden by that click, so
     * drops can follow.
     */
    private Activity started(int credits) {
        Activity game = Play.start(level, key, credits);
        game.findViewById(R.id.button2).performClick();
        return game;
    }

    private static String text(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Compares constant states because getDrawable builds a new Drawable on each call, while
     * drawables from the same resource share one constant state.
     */
    private void assertCreditsImage(Activity game, int blocksImage, int ballsImage) {
        ImageView credits = game.findViewById(R.id.imageView4);
        assertSame(game.getDrawable(balls ? ballsImage : blocksImage).getConstantState(),
                credits.getDrawable().getConstantState());
    }

    /**
     * A missing extra reads as -1 and fails the credits check; the level must also be finishing
     * rather than left behind the one it started.
     */
    private void assertStarted(Activity game, Class<?> expected, int credits) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        assertEquals(credits, started.getIntExtra(key, -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void playsAHitAndAMissThenGoesBack() {
        Activity game = Play.start(level, key, 3);
        assertEquals("Credits: 3", text(game, R.id.textView));
        assertCreditsImage(game, R.drawable.credits3, R.drawable.balls3);
        ViewGroup layout = game.findViewById(R.id.mainLayout);
        int views = layout.getChildCount();

        game.findViewById(R.id.button2).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.button2).getVisibility());
        Play.hit(game);
        assertTrue(((MediaPlayer) Play.get(game, "mpcorrect")).isPlaying());
        // A hit adds two views to the layout on block levels and one on balls levels; the miss
        // below adds none, so the count stays where the hit left it.
        assertEquals(views + (balls ? 1 : 2), layout.getChildCount());
        assertEquals("9", text(game, R.id.textView2));

        Play.miss(game);
        assertTrue(((MediaPlayer) Play.get(game, "mpnotcorrect")).isPlaying());
        assertEquals("Credits: 2", text(game, R.id.textView));
        assertCreditsImage(game, R.drawable.credits2, R.drawable.balls2);
        assertEquals(views + (balls ? 1 : 2), layout.getChildCount());

        game.findViewById(R.id.backButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void closingTheLevelReleasesItsSounds() {
        // Built here rather than with Play.start so the controller is kept for the pause, stop and
        // destroy steps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), level).putExtra(key, 3);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(level, intent).setup();
        Activity game = controller.get();
        game.findViewById(R.id.backButton).performClick();
        controller.pause().stop().destroy();
        for (String player : new String[] {"mpcorrect", "mpnotcorrect", "mpBravo"}) {
            // A MediaPlayer reaches END only after release, so each of the three players must be
            // released by the back click or by the lifecycle steps.
            assertEquals(player, ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) Play.get(game, player)).getState());
        }
    }

    @Test
    public void tenthHitWinsAndYesCarriesTheCreditsOn() {
        // Two credits rather than three, so the check shows the win passes on the credits actually
        // left; levelx 9 makes the next hit the tenth.
        Activity game = Play.start(level, key, 2);
        Play.set(game, "levelx", 9);
        game.findViewById(R.id.button2).performClick();
        Play.hit(game);
        assertTrue(((MediaPlayer) Play.get(game, "mpBravo")).isPlaying());
        assertEquals("Go to next Level ?", shadowOf(Play.dialog()).getMessage().toString());
        Play.click(DialogInterface.BUTTON_POSITIVE);
        assertStarted(game, next, 2);
    }

    @Test
    public void noCreditsLeftEndsTheGameAndYesRetries() {
        Activity game = started(1);
        Play.miss(game);
        assertEquals("Credits: 0", text(game, R.id.textView));
        assertCreditsImage(game, R.drawable.credits0, R.drawable.balls0);
        assertEquals("Do you want to try again ?", shadowOf(Play.dialog()).getMessage().toString());
        Play.click(DialogInterface.BUTTON_POSITIVE);
        // The retry carries the row's fixed retryCredits, 3 or 2, not the 0 shown after the miss.
        assertStarted(game, retry, retryCredits);
    }

    @Test
    public void noInEitherDialogCloses() throws Exception {
        Activity game = started(1);
        // Calling the sound methods directly opens each dialog at once without playing a swing;
        // with one credit the wrong-drop sound path reaches the no-credits dialog.
        level.getMethod("playsoundnotcorrect").invoke(game);
        Play.click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());

        game = started(3);
        Play.set(game, "levelx", 9);
        level.getMethod("playsoundcorrect").invoke(game);
        Play.click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        // Nothing was started, so the negative button only closes the level.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void hitWindowExcludesItsEdges() throws Exception {
        Activity game = started(3);
        int width = game.findViewById(R.id.imageView2).getWidth();
        int centerX = Play.get(game, "centerX");
        // Blocks narrow the window by 18dp on each side; balls use the full image width.
        int margin = balls ? 0 : (int) Main2Activity.pxFromDp(game, 18);
        int left = centerX - width / 2 + margin;
        int right = centerX + width / 2 - margin;
        // Each pair is a landing x and whether it should hit, passed to checkResult with y 300.
        // With centerX 540, width 200 and a margin of 18 (18dp at density 1), left is 458 and
        // right 622: 458 and 622 miss while 459 and 621 hit, so levelx goes 0, 1, 2, 2 and credits
        // 2, 2, 2, 1.
        int[][] landings = {{left, 0}, {left + 1, 1}, {right - 1, 1}, {right, 0}};
        int hits = 0;
        int credits = 3;
        for (int[] landing : landings) {
            level.getMethod("checkResult", int.class, int.class).invoke(game, landing[0], 300);
            hits += landing[1];
            // A miss costs one credit and a hit none.
            credits -= 1 - landing[1];
            assertEquals("landing at " + landing[0], hits, (int) Play.get(game, "levelx"));
            assertEquals("landing at " + landing[0], credits, (int) Play.get(game, "credits"));
        }
    }

    @Test
    public void swingsSpeedUpWithEachPieceAndKeepTheLastSpeed() throws Exception {
        Activity game = started(3);
        // Runs to levelx 10 to check that speeds past the table stay at its last entry.
        for (int levelx = 0; levelx <= 10; levelx++) {
            Play.set(game, "levelx", levelx);
            level.getMethod("changeAnimationTime").invoke(game);
            int expected = speeds[Math.min(levelx, 9)];
            // Both swing animations of a level must get the same duration.
            assertEquals("levelx " + levelx, expected, ((Animation) Play.get(game, balls ? "sweep1" : "rotate1")).getDuration());
            assertEquals("levelx " + levelx, expected, ((Animation) Play.get(game, balls ? "sweep2" : "rotate2")).getDuration());
        }
    }
}
