/*
 * Runs one round of a stacking game. A ball (img2) sweeps left and right in step with a bar image
 * (img1), and a tap drops the ball. If it lands inside a band centred on the screen, a copy is
 * stacked and levelx advances; otherwise a credit is lost. Control runs test1 → getvalue cancels
 * sweep2 → playSecondAnimation → drop ends → checkResult → playsoundcorrect/addImage or
 * playsoundnotcorrect. Back in sweep1's repeat callback, the sweeps restart at a speed picked from
 * levelx. The callbacks share time1, reversex, anim2Finished, levelx and credits, and ten hits in
 * one round bring up the win dialog.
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
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ball3 extends AppCompatActivity {
    TranslateAnimation sweep1;
    TranslateAnimation sweep2;
    TranslateAnimation animation;
    ImageView img1, img2, img3;
    ConstraintLayout mainLayout;
    TextView txt1, txt2;
    Button startBtn;
    ImageView creditsImg, imgLevel1;
    int screenW;
    int screenH;
    long time1, time2;
    public long dropPositionX, dropPositionY;
    MediaPlayer mpcorrect = null, mpnotcorrect = null,mpBravo=null;
    /**
     * animationTime is the sweep pass length in ms: 2000 for the first pass, then reset by
     * changeAnimationTime after each landing. reversex is +1 on a forward pass and -1 on a reverse
     * pass. credits counts the misses still allowed. levelx counts stacked balls and selects both
     * the ball image and the landing height.
     */
    int animationTime = 2000, repeatx = 1, reversex = 1, credits = 3,levelx=0;
    public int mainImageH = 0;
    /**
     * anim2Finished is set when a drop lands and is cleared by sweep1's repeat callback once it
     * restarts the sweeps. gameStarted keeps getvalue from touching sweep2 before test1 has
     * created it.
     */
    Boolean anim2Finished = false,gameStarted=false;
    /**
     * Left x that centres img2 on screen; it is set in test1 and is the midpoint of the hit band
     * in checkResult.
     */
    int centerX=0;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any window setup step throws, the catch still sets the layout, so the findViewById
        // calls below have views to find.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_ball3);
        } catch (Exception e) {
            setContentView(R.layout.activity_ball3);
        }
        img1 = findViewById(R.id.imageView);
        img2 = findViewById(R.id.imageView2);
        img2.setImageResource(R.drawable.ball1);
        img3 = findViewById(R.id.imageView3);
        creditsImg = findViewById(R.id.imageView4);
        txt1 = findViewById(R.id.textView);
        txt2 = findViewById(R.id.textView2);

        startBtn = findViewById(R.id.button2);
        mainLayout = findViewById(R.id.mainLayout);

        //get screen height and width in pixels
        screenW = getScreenWidth();
        screenH = getScreenHeight();
        mainImageH = (int) pxFromDp(this, 100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setZ exists only from API 21, hence the version check; raising img3 draws it above
            // views with lower elevation.
            img3.setZ(30);
        }
        mpnotcorrect = MediaPlayer.create(this, R.raw.notcorrect);
        mpcorrect= MediaPlayer.create(this, R.raw.correct);
        mpBravo= MediaPlayer.create(this, R.raw.bravo);

        // set main image height according to device width
        img1.getLayoutParams().height = (int) ((screenW /2)-pxFromDp(this,20));

        // get Credits from previous intent
        credits = 3;
        // Credits arrive from the launching Intent under MY_KEY1. For a value of 3 or more no
        // branch below matches, so creditsImg keeps the image it already has.
        credits = getIntent().getExtras().getInt("MY_KEY1");
        txt1.setText("Credits: " + Integer.toString(credits));

        if (credits == 2) {
            creditsImg.setImageResource(R.drawable.balls2);
        } else if (credits == 1) {
            creditsImg.setImageResource(R.drawable.balls1);
        } else if (credits == 0) {
            creditsImg.setImageResource(R.drawable.balls0);
        }

        //initialize Ads
        MobileAds.initialize(this, getResources().getString(R.string.pubid));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.addid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded(){
            }
            public void onAdFailedToLoad(int errorCode){
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            public void onAdOpened(){

            }
            public void onAdLeftApplication(){

            }
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the three players created in onCreate once the activity is gone.
        super.onDestroy();
        mpcorrect.release();
        mpnotcorrect.release();
        mpBravo.release();
    }

    /**
     * Divides by display density; for example, 120 px at density 2.0 gives 60 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by display density; for example, 60 dp at density 2.0 gives 120 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the system display metrics, so the width is that of the whole display, not of this
     * window's layout.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the start button, computes centerX and starts both infinite sweeps. With screenW 1080
     * and an img2 width of 180, centerX is (1080 - 180) / 2 = 450.
     */
    public void test1(View v) {
        startBtn.setVisibility(View.INVISIBLE);
        txt1.setText("Credits: "+Integer.toString(credits));
        pxFromDp(this, img2.getHeight());
         centerX=(screenW-img2.getWidth())/2;
        gameStarted=true;
        // sweep1 and sweep2 share the same range and duration, so img1 and img2 sweep together.
        sweep1 = new TranslateAnimation(screenW/2, -screenW/2, 0, 0);
        sweep1.setDuration(animationTime);
        sweep1.setRepeatCount(Animation.INFINITE);
        sweep1.setRepeatMode(Animation.REVERSE);
        img1.startAnimation(sweep1);
        sweep1.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {

                // Only after a drop has landed are both sweeps restarted together at the new
                // speed. Restarting sweep2 also resets time1 and reversex through
                // onAnimationStart.
                if (anim2Finished) {
                    changeAnimationTime();
                    img2.startAnimation(sweep2);
                    img1.startAnimation(sweep1);
                    anim2Finished = false;
                    // levelx 0 to 9 maps to ball1 to ball10; any other value leaves img2's image
                    // unchanged.
                    if(levelx==0){
                        img2.setImageResource(R.drawable.ball1);
                    }else if(levelx==1){
                        img2.setImageResource(R.drawable.ball2);
                    }else if(levelx==2){
                        img2.setImageResource(R.drawable.ball3);
                    }else if(levelx==3){
                        img2.setImageResource(R.drawable.ball4);
                    }else if(levelx==4){
                        img2.setImageResource(R.drawable.ball5);
                    }else if(levelx==5){
                        img2.setImageResource(R.drawable.ball6);
                    }else if(levelx==6){
                        img2.setImageResource(R.drawable.ball7);
                    }else if(levelx==7){
                        img2.setImageResource(R.drawable.ball8);
                    }else if(levelx==8){
                        img2.setImageResource(R.drawable.ball9);
                    }else if(levelx==9){
                        img2.setImageResource(R.drawable.ball10);
                    }
                }
            }

        });
        sweep2 = new TranslateAnimation(screenW/2, -screenW/2, 0, 0);
        sweep2.setDuration(animationTime);
        sweep2.setRepeatCount(Animation.INFINITE);
        sweep2.setRepeatMode(Animation.REVERSE);
        img2.startAnimation(sweep2);
        sweep2.setAnimationListener(new Animation.AnimationListener() {
            // time1 marks the start of the current pass, which playSecondAnimation uses to
            // estimate the ball's position. reversex is reset here and negated on each repeat, so
            // it tracks the direction of travel.
            public void onAnimationStart(Animation animation) {
                time1 = SystemClock.elapsedRealtime();
                repeatx = 1;
                reversex = 1;
            }

            // sweep2 repeats without end, so this runs when the sweep is cancelled, as getvalue
            // does, and it turns the sweep into a drop.
            public void onAnimationEnd(Animation animation) {
                playSecondAnimation();

            }

            public void onAnimationRepeat(Animation animation) {
                time1 = SystemClock.elapsedRealtime();
                reversex = reversex*-1;


            }
        });

    }
    /**
     * Maps levelx in pairs to a shorter pass time: 0 or 1 gives 880 ms, 2 or 3 gives 720 ms, up to
     * 8 or 9 at 500 ms. Above 9, animationTime stays as it is. A miss leaves levelx unchanged, so
     * the speed is the same as for the current level. The new duration goes to both sweeps, so
     * they stay in step.
     */
    public void changeAnimationTime(){
        if(levelx<=9){
            if(levelx==0|levelx==1){
                animationTime=880;
            }else if(levelx==2|levelx==3){
                animationTime=720;
            }else if(levelx==4|levelx==5){
                animationTime=560;
            }else if(levelx==6|levelx==7){
                animationTime=530;
            }else if(levelx==8|levelx==9){
                animationTime=500;
            }
        }

        sweep1.setDuration(animationTime);
        sweep2.setDuration(animationTime);

    }

    public void playSecondAnimation() {

        time2 = SystemClock.elapsedRealtime();
        time2 = time2 - time1;

        // Estimates where the sweeping ball is from the time since sweep2 last started or
        // reversed, treating the sweep as constant speed. With screenW 1080, animationTime 2000
        // and time2 500: 500*1080/2000 - 540 = -270, flipped to +270, which is 270 px from the
        // start at +540 on a forward pass. time2 is a long, so the product does not overflow int.
        dropPositionX = ((time2 * screenW / animationTime) - (screenW/2));
        dropPositionX=dropPositionX*-1*reversex;
        // Drop distance is the screen height minus the bar height, minus 25 px, minus a quarter
        // ball height per stacked ball (integer division), so each landing sits higher. For
        // example, 1920 - 480 - 25 - (200/4*2) = 1315.
        dropPositionY=((screenH - img1.getHeight() - 25 - (img2.getHeight()/4*levelx)));

        // x stays at the estimated sweep offset while y goes from 0 to dropPositionY over 1000 ms.
        // setFillAfter keeps img2 drawn where it landed until the sweeps restart.
        animation = new TranslateAnimation(dropPositionX, dropPositionX, 0, dropPositionY);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        img2.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                anim2Finished = true;
                // The landing point is the animation offset added to img2's laid-out position; an
                // animation does not change getX or getY.
                checkResult((int) (dropPositionX + img2.getX()), (int) (dropPositionY + img2.getY()));
            }
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    public void getvalue(View v) {

        if (gameStarted){
            // Cancelling sweep2 fires its onAnimationEnd, which starts the drop. The guard is
            // needed because sweep2 stays null until test1 runs.
            sweep2.cancel();
        }


    }

    /**
     * Adds a new picture2 view at img2's x, 50 px below its y, on every call.
     */
    public void getscreenWxH(View v) {

        // test to get view width and height or x and y position

        ImageView newView = new ImageView(this);
        newView.setImageResource(R.drawable.picture2);
        newView.setX(img2.getX());
        newView.setY(img2.getY() + 50);
        mainLayout.addView(newView);
    }

    /**
     * Stacks a 60 dp ball of the current level's image at the landing point, then advances levelx
     * through make3d. The size is set after addView because a new view has no layout params until
     * the layout gives it some.
     */
    public void addImage(int x, int y) {
        ImageView imgView = new ImageView(getBaseContext());
        if(levelx==0){
            imgView.setImageResource(R.drawable.ball1);
        }else if(levelx==1){
            imgView.setImageResource(R.drawable.ball2);
        }else if(levelx==2){
            imgView.setImageResource(R.drawable.ball3);
        }else if(levelx==3){
            imgView.setImageResource(R.drawable.ball4);
        }else if(levelx==4){
            imgView.setImageResource(R.drawable.ball5);
        }else if(levelx==5){
            imgView.setImageResource(R.drawable.ball6);
        }else if(levelx==6){
            imgView.setImageResource(R.drawable.ball7);
        }else if(levelx==7){
            imgView.setImageResource(R.drawable.ball8);
        }else if(levelx==8){
            imgView.setImageResource(R.drawable.ball9);
        }else if(levelx==9){
            imgView.setImageResource(R.drawable.ball10);
        }

        imgView.setX(x);
        imgView.setY(y );
        mainLayout.addView(imgView);
        imgView.getLayoutParams().height=(int)pxFromDp(this,60);
        imgView.getLayoutParams().width=(int)pxFromDp(this,60);


        make3d(x,y);
    }
    /**
     * Shows how many balls remain before incrementing: levelx 0 shows 9 and becomes 1.
     */
    public void make3d(int x, int y) {

        txt2.setText(Integer.toString((9-levelx)));
        levelx++;
    }

    /**
     * A hit needs x strictly inside centerX ± half of img2's width. With centerX 450 and a width
     * of 180, that is 360 < x < 540; both comparisons are evaluated with the non-short-circuit &.
     */
    public void checkResult(int x, int y) {

        if(((x>(centerX-(img2.getWidth()/2))+pxFromDp(this,0))&(x<(centerX+(img2.getWidth()/2))-pxFromDp(this,0)) )){
            playsoundcorrect(); // play correct sound

            addImage( x,  y);
        }else{
           playsoundnotcorrect();//play not correct sound

        }

    }

    public void setImageResource() {

    }

    /**
     * Runs before addImage increments levelx, so levelx 9 means nine balls are already stacked and
     * this hit is the tenth. Cancelling sweep1 stops its repeat callback, so the sweeps are not
     * restarted behind the dialog. The dialog cannot be cancelled, so play ends through one of its
     * two buttons.
     */
    public void playsoundcorrect() {
        // sound if Correct

            if(levelx==9){
                sweep1.cancel();
                mpBravo.start();
                /// runs after 1500 milliSacnods if level Completed
                showads();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage("You Win!!");
                builder.setTitle("You Win!!");
                builder.setMessage("Go to next Level ?");
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                goToNextLevel();
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }else{
                mpcorrect.start();
            }



    }

    /**
     * Each miss costs one credit, and the text and image are updated to match. The sweeps still
     * restart on sweep1's next repeat, so play goes on behind the game-over dialog until a button
     * is pressed. Below zero no image branch matches.
     */
    public void playsoundnotcorrect() {
        // sound if InCorrect
        credits=credits-1;
        txt1.setText("Credits: "+Integer.toString(credits));
        mpnotcorrect.start();
        if(credits==2){
            creditsImg.setImageResource(R.drawable.balls2);
        }else if(credits==1){
            creditsImg.setImageResource(R.drawable.balls1);
        }else if(credits==0){
            creditsImg.setImageResource(R.drawable.balls0);

        }
        if(credits<=0){
            showads();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Game Over");
            builder.setTitle("Game Over");
            builder.setMessage("Do you want to try again ?");
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            gameOver();
                        }
                    });

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }


    }


    /**
     * Closes this screen and opens ball2, passing 2 under MY_KEY1.
     */
    public void gameOver() {
        finish();
        Intent i = new Intent(this, ball2.class);
        i.putExtra("MY_KEY1", 2);
        startActivity(i);
    }

    /**
     * Starts a new instance of this same activity, carrying the current credits. levelx,
     * animationTime and the stacked views all begin again from their initial values there.
     */
    public void goToNextLevel() {
        finish();
        Intent i = new Intent(this, ball3.class);
        i.putExtra("MY_KEY1", credits);
        startActivity(i);
    }
    public void goback(View v) {
        finish();
    }
    /**
     * The Handler is bound to the calling thread's looper, which is the UI thread for these
     * callers. After 1500 ms the ad is shown only if it has finished loading; otherwise nothing
     * happens.
     */
    public void showads(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        },1500);
    }

}
