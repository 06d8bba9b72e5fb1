/*
 * Runs one level of a stacking game: a piece swings on a pendulum arm, the player taps to drop it,
 * and a piece landing near the horizontal center of the screen is stacked, while a miss costs a
 * credit. test1 starts two swing animations that move in step. getvalue cancels the piece's swing,
 * and the end callback of that swing runs playSecondAnimation. playSecondAnimation works out the
 * drop point from the time since the last swing reversal, and the drop's end callback calls
 * checkResult, which either stacks the piece and advances levelx or spends a credit. The next
 * round begins at the arm's next reversal once anim2Finished is set. Ten stacked pieces win and
 * offer the next level with the remaining credits, and running out of credits ends the game.
 */
package melrira.dropgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Main2Activity extends AppCompatActivity
{
    /**
     * rotate1 swings the arm img1, and rotate2 swings the piece img2 with the same angles and
     * timing so both move as one; animation is the current drop.
     */
    RotateAnimation rotate1, rotate2;
    TranslateAnimation animation;

    /**
     * time1 marks when the current half swing began, either at the start or at the last reversal;
     * time2 becomes the time elapsed since then when a drop is made.
     */
    long time1, time2;
    ImageView img1, img2, img3, creditsImg;
    int screenH, screenW;

    TextView txt1, txt2;
    ConstraintLayout mainLayout;

    MediaPlayer mpcorrect = null;
    MediaPlayer mpnotcorrect = null;
    MediaPlayer mpBravo = null;

    /**
     * Duration in ms of one half swing, shortened per stacked piece by changeAnimationTime.
     */
    int animationTime = 2000;
    /**
     * Horizontal and vertical offsets of the current drop, measured from img2's laid-out position.
     */
    public long dropPositionX, dropPositionY;
    /**
     * reversex is +1 or -1 and flips at each swing reversal, giving the direction used to mirror
     * the drop offset; repeatx is only ever reset to 1.
     */
    int repeatx = 1, reversex = 1;
    /**
     * Misses left; the value from the launching intent replaces this default in onCreate.
     */
    int credits = 3;
    /**
     * Number of pieces stacked so far (0 to 9 while playing); it picks the piece image, the
     * landing height and the swing speed, and a hit while it is 9 wins.
     */
    int levelx = 0;
    public int mainImageH=0;

    Button startBtn;
    /**
     * anim2Finished is set when a drop lands and tells rotate1's repeat callback to start the next
     * round; gameStarted keeps getvalue inactive until test1 has created rotate2.
     */
    Boolean anim2Finished = false, gameStarted = false;
    /**
     * Left edge img2 would have if centered horizontally; the hit test in checkResult measures
     * around it.
     */
    int centerX=0;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content is set; if the window setup throws, the
        // catch still sets the layout so the findViewById calls below find their views.
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main2);
        }
        catch (Exception e)
        {
            setContentView(R.layout.activity_main2);
        }

        img1 = findViewById(R.id.imageView);
        img2 = findViewById(R.id.imageView2);
        img2.setImageResource(R.drawable.picture2);
        img3 = findViewById(R.id.imageView3);
        creditsImg = findViewById(R.id.imageView4);
        txt1 = findViewById(R.id.textView);
        txt2 = findViewById(R.id.textView2);
        startBtn = findViewById(R.id.button2);
        mainLayout = findViewById(R.id.mainLayout);
        screenW = getScreenWidth();
        screenH = getScreenHeight();
        mainImageH = (int)pxFromDp(Main2Activity.this, 100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Puts img3 at z 30 so it draws above views at default elevation; make3d uses 31 so
            // the lower faces of stacked pieces draw above img3.
            img3.setZ(30);
        }

        mpnotcorrect = MediaPlayer.create(Main2Activity.this, R.raw.notcorrect);
        mpcorrect = MediaPlayer.create(Main2Activity.this, R.raw.correct);
        mpBravo = MediaPlayer.create(Main2Activity.this, R.raw.bravo);

        // The arm's height is half the screen width less 20dp, e.g. 1080px wide at density 2 gives
        // 540 - 40 = 500px.
        img1.getLayoutParams().height=(int)(screenW/2-pxFromDp(this, 20));

        credits = 3;
        // Credits come from the MY_KEY extra, which is 3 when launched by MainActivity or by
        // gameOver.
        credits = getIntent().getExtras().getInt("MY_KEY");
        txt1.setText("Credits: " + Integer.toString(credits));

        // Only 2, 1 and 0 swap the credits image; for 3 or any other value the layout's image is
        // kept.
        if (credits == 2)
        {
            creditsImg.setImageResource(R.drawable.credits2);
        }
        else if (credits == 1)
        {
            creditsImg.setImageResource(R.drawable.credits1);
        }
        else if (credits == 0)
        {
            creditsImg.setImageResource(R.drawable.credits0);
        }

        // The listener below requests a new ad whenever a load fails or a shown ad is closed.
        MobileAds.initialize(this,getResources().getString(R.string.pubid));
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.addid));

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
            }
            @Override
            public void onAdFailedToLoad(int i)
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdLeftApplication()
            {
            }
            @Override
            public void onAdOpened()
            {
            }
            @Override
            public void onAdClosed()
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Frees the three sound players created in onCreate.
        super.onDestroy();
        mpcorrect.release();
        mpnotcorrect.release();
        mpBravo.release();
    }

    /**
     * Converts between pixels and density-independent units using the display density; at density
     * 2.0, pxFromDp(100) is 200 and dpFromPx(200) is 100.
     */
    public static float dpFromPx(final Context context, final float px)
    {
        return px / context.getResources().getDisplayMetrics().density;
    }
    public static float pxFromDp(final Context context, final float dp)
    {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the system display metrics rather than this activity's window, so the result does not
     * depend on the activity's layout.
     */
    public static int getScreenWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Start button handler: hides the button, records the centered x used by checkResult, and
     * starts both swings with the same angles, duration and infinite reversing repeat so the arm
     * and the piece stay in step.
     */
    public void test1(View v)
    {
        startBtn.setVisibility(View.INVISIBLE);
        txt1.setText("Credits: "+Integer.toString(credits));
        pxFromDp(this, img2.getHeight());
        // Example: screenW 1080 and an img2 width of 300 give a centerX of 390.
        centerX = (screenW-img2.getWidth())/2;

        gameStarted = true;

        // Swings from 270 to 450 degrees, passing through 0, which is a half circle pivoting at
        // the top center of img1; REVERSE makes each repeat swing back.
        rotate1 = new RotateAnimation(270, 450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        rotate1.setDuration(animationTime);
        rotate1.setRepeatCount(Animation.INFINITE);
        rotate1.setRepeatMode(Animation.REVERSE);
        img1.startAnimation(rotate1);

        rotate1.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            // Each repeat is a pendulum reversal; a new round starts only here, after a drop has
            // landed, so the restart waits until the arm reaches the end of a swing.
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                if (anim2Finished)
                {
                    // Updates the durations for the new levelx, then restarts both swings together
                    // so they begin in phase.
                    changeAnimationTime();
                    img2.startAnimation(rotate2);
                    img1.startAnimation(rotate1);
                    anim2Finished = false;

                    // Shows the next piece: picture2 for an even levelx and picture3 for an odd
                    // one from 0 to 9; higher values leave the image unchanged.
                    if (levelx == 0)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if (levelx == 1)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if (levelx == 2)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if (levelx == 3)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if (levelx == 4)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if (levelx == 5)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if (levelx == 6)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if (levelx == 7)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if (levelx == 8)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if (levelx == 9)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                }
            }
        });

        // The pivot y is a negative fraction of img2's height, which puts the pivot above img2 so
        // the piece turns around a point up on the arm rather than around its own top.
        rotate2 = new RotateAnimation(270, 450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                -((pxFromDp(this, img1.getHeight())-pxFromDp(this, img2.getHeight())/2.0f)/pxFromDp(this, img2.getHeight())));
        rotate2.setDuration(animationTime);
        rotate2.setRepeatCount(Animation.INFINITE);
        rotate2.setRepeatMode(Animation.REVERSE);
        img2.startAnimation(rotate2);

        rotate2.setAnimationListener(new Animation.AnimationListener()
        {

            // Each start or restart resets the clock and the direction, so playSecondAnimation
            // measures from the beginning of the first half swing.
            @Override
            public void onAnimationStart(Animation animation)
            {
                time1= SystemClock.elapsedRealtime();
                repeatx = 1;
                reversex = 1;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Cancelling rotate2 in getvalue ends it, so the piece drops from wherever the
                // swing was cut off.
                playSecondAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

                    // Each reversal restarts the half-swing clock and flips the direction, so the
                    // elapsed time covers at most one half swing.
                    time1 = SystemClock.elapsedRealtime();
                    reversex = reversex * -1;

            }
        });

    }

    /**
     * Shortens each half swing by 160ms per stacked piece: levelx 0 gives 2000ms, 5 gives 1200ms
     * and 9 gives 560ms; above 9 the last value is kept.
     */
    public void changeAnimationTime()
    {

        if (levelx <= 9)
        {
            animationTime = 2000 - (levelx * 160);
        }

        rotate1.setDuration(animationTime);
        rotate2.setDuration(animationTime);

    }

    /**
     * Maps the part of the current half swing already elapsed linearly onto a horizontal offset
     * between -screenW/2 and +screenW/2, mirrors it by reversex, and moves img2 straight down by
     * that offset.
     */
    public void playSecondAnimation()
    {
        time2= SystemClock.elapsedRealtime();
        time2 = time2-time1;

        // Example: screenW 1080, animationTime 2000 and 500ms elapsed give 500*1080/2000 - 540 =
        // -270, which is negated to 270 and then multiplied by reversex to give 270 or -270; the
        // arithmetic is done in long.
        dropPositionX = (time2*screenW/animationTime)-(screenW/2);
        dropPositionX=  (dropPositionX  * -1) * reversex;

        // Lands on top of the stack, since each stacked piece raises the landing point by a
        // quarter of img2's height; e.g. screenH 1920, arm 500, piece 200 and levelx 2 give 1920 -
        // 500 - 25 - 50*2 = 1295.
        dropPositionY=(screenH-img1.getHeight()-25)-(img2.getHeight()/4)*levelx;

        animation = new TranslateAnimation(dropPositionX,dropPositionX,0,dropPositionY);
        animation.setDuration(1000);// duration in ms
        animation.setRepeatCount(0);// -1 = infinite repeated
        // fillAfter keeps the piece drawn at its landing spot until rotate1's repeat callback
        // restarts its swing.
        animation.setFillAfter(true);
        img2.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                anim2Finished=true;
                // A view animation does not change getX or getY, so the landing point is the
                // laid-out position plus the drop offsets.
                checkResult((int)(dropPositionX+ img2.getX()),(int)(dropPositionY+ img2.getY()));
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Drop tap handler; it does nothing before test1 has run, because rotate2 does not exist until
     * then.
     */
    public void getvalue(View v)
    {
        if (gameStarted)
        {
            rotate2.cancel();
        }
    }

    /**
     * Adds a picture2 copy at img2's laid-out position, 50px lower.
     */
    public void getscreenWxH(View v)
    {
        final ImageView newView = new ImageView(this);
        newView.setImageResource(R.drawable.picture2);
        newView.setX(img2.getX());
        newView.setY(img2.getY()+50);

        mainLayout.addView(newView);
    }

    /**
     * Leaves a 100x50dp copy of the landed piece at the drop point, then calls make3d to add its
     * lower face, which also advances the level.
     */
    public void addImage(int cx, int cy)
    {
        ImageView imgView =new ImageView(getBaseContext());

        if (levelx==0)
        {
            imgView.setImageResource(R.drawable.picture2);
        }
        else if (levelx==1)
        {
            imgView.setImageResource(R.drawable.picture3);
        }
        else if (levelx==2)
        {
            imgView.setImageResource(R.drawable.picture2);
        }
        else if (levelx==3)
        {
            imgView.setImageResource(R.drawable.picture3);
        }
        else if (levelx==4)
        {
            imgView.setImageResource(R.drawable.picture2);
        }
        else if (levelx==5)
        {
            imgView.setImageResource(R.drawable.picture3);
        }
        else if (levelx==6)
        {
            imgView.setImageResource(R.drawable.picture2);
        }
        else if (levelx==7)
        {
            imgView.setImageResource(R.drawable.picture3);
        }
        else if (levelx==8)
        {
            imgView.setImageResource(R.drawable.picture2);
        }
        else if (levelx==9)
        {
            imgView.setImageResource(R.drawable.picture3);
        }
        imgView.setX(cx);
        imgView.setY(cy);
        mainLayout.addView(imgView);

        imgView.getLayoutParams().height=(int)pxFromDp(this,50);
        imgView.getLayoutParams().width=(int)pxFromDp(this,100);

        make3d(cx,cy);
    }

    public void make3d(int cx, int cy)
    {
        ImageView imgView =new ImageView(getBaseContext());
        if (levelx==0)
        {
            imgView.setImageResource(R.drawable.picture21);
        }
        else if (levelx==1)
        {
            imgView.setImageResource(R.drawable.picture31);
        }
        else if (levelx==2)
        {
            imgView.setImageResource(R.drawable.picture21);
        }
        else if (levelx==3)
        {
            imgView.setImageResource(R.drawable.picture31);
        }
        else if (levelx==4)
        {
            imgView.setImageResource(R.drawable.picture21);
        }
        else if (levelx==5)
        {
            imgView.setImageResource(R.drawable.picture31);
        }
        else if (levelx==6)
        {
            imgView.setImageResource(R.drawable.picture21);
        }
        else if (levelx==7)
        {
            imgView.setImageResource(R.drawable.picture31);
        }
        else if (levelx==8)
        {
            imgView.setImageResource(R.drawable.picture21);
        }
        else if (levelx==9)
        {
            imgView.setImageResource(R.drawable.picture31);
        }
        imgView.setX(cx);
        // The lower face sits 22dp below the top image, so it overlaps the lower part of that 50dp
        // image, and its z of 31 places it above img3.
        imgView.setY(cy+(int)pxFromDp(this, 22));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            imgView.setZ(31);
        }

        mainLayout.addView(imgView);

        imgView.getLayoutParams().height=(int)pxFromDp(this,25);
        imgView.getLayoutParams().width=(int)pxFromDp(this,100);

        // Shows the pieces remaining before levelx is incremented, e.g. 9 after the first hit,
        // when levelx is still 0.
        txt2.setText(Integer.toString(9-levelx));
        levelx=levelx+1;
    }

    /**
     * Counts a hit only when the landing x lies strictly inside the centered span, shrunk by 18dp
     * on each side; with centerX 390, width 300 and density 2, hits fall between 276 and 504.
     */
    public void checkResult(int cx, int cy)
    {

        if ((cx>centerX-(img2.getWidth()/2)+pxFromDp(this, 18)) & (cx<(centerX+(img2.getWidth()/2)-pxFromDp(this, 18))))
        {
            // playsoundcorrect reads levelx before addImage increments it, so the win test fires
            // on the tenth hit, while levelx is still 9.
            playsoundcorrect();
            addImage(cx , cy );
        }
        else
        {
            playsoundnotcorrect();
        }

    }

    /**
     * On the last piece, cancelling rotate1 stops further rounds because rounds restart only from
     * its repeat callback; the dialog cannot be dismissed without choosing an answer.
     */
    public void playsoundcorrect()
    {
        if (levelx == 9)
        {
            rotate1.cancel();
            mpBravo.start();
            showads();
            AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
            builder.setMessage("You Win!!");
            builder.setTitle("You Win!!");
            builder.setMessage("Go to next Level ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    goToNextLevel();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
        else
        {
            mpcorrect.start();
        }
    }

    public void playsoundnotcorrect()
    {
        // Each miss costs one credit, and the ad and the dialog appear once credits reach zero or
        // less.
        credits = credits - 1;
        txt1.setText("Credits: "+Integer.toString(credits));
        mpnotcorrect.start();

        if (credits == 2)
        {
            creditsImg.setImageResource(R.drawable.credits2);
        }
        else if (credits == 1)
        {
            creditsImg.setImageResource(R.drawable.credits1);
        }
        else if (credits == 0)
        {
            creditsImg.setImageResource(R.drawable.credits0);
        }
        if (credits <= 0)
        {
            showads();
            AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
            builder.setMessage("Game Over");
            builder.setTitle("Game Over");
            builder.setMessage("Do you want to try again ?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    gameOver();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Finishes and relaunches this activity with 3 credits, so play restarts with an empty stack.
     */
    public void gameOver()
    {
        finish();
        Intent myIntent1 = new Intent(Main2Activity.this, Main2Activity.class);
        myIntent1.putExtra("MY_KEY", 3);
        Main2Activity.this.startActivity(myIntent1);

    }

    /**
     * Hands the remaining credits on to dropl2 under the same key.
     */
    public void goToNextLevel()
    {
        finish();
        Intent myIntent1 = new Intent(Main2Activity.this, dropl2.class);
        myIntent1.putExtra("MY_KEY", credits);
        Main2Activity.this.startActivity(myIntent1);
    }

    public void goback(View v)
    {
        finish();
    }

    /**
     * Waits 1.5s on the main thread, then shows the interstitial only if one has finished loading;
     * otherwise nothing is shown.
     */
    public void showads()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run() {
                if(mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
            }
        }, 1500);
    }

    public void setImageResource()
    {
    }

}
