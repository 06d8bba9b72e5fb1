/*
 * An Android game screen in which a ball image sweeps back and forth and drops when the player
 * taps. A drop that lands in a window around the screen centre stacks a copy of the ball and
 * raises the level; a miss costs a credit. Control runs from test1, which starts both sweeps, to
 * getvalue, which cancels sweep2; the end of sweep2 calls playSecondAnimation, and the end of the
 * drop calls checkResult. The sweep1 repeat listener then restarts both sweeps. The steps share
 * time1, reversex, levelx, credits and anim2Finished, and credits are passed on through the
 * "MY_KEY1" intent extra.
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

public class ball1 extends AppCompatActivity {
    /**
     * img1 moves with sweep1 and its height bounds the drop; img2 is the ball that moves with
     * sweep2 and is dropped.
     */
    ImageView img1,img2,img3,imgLevel1,creditsImg;
    TextView txt1,txt2;
    int screenW,screenH;
    Button startBtn;
    MediaPlayer mpcorrect =null,mpnotcorrect=null,mpBravo=null;
    TranslateAnimation sweep1,sweep2;
    /**
     * time1 marks the start of the current sweep2 pass and is reset on start and on each repeat;
     * time2 becomes the time elapsed in that pass when the drop begins.
     */
    long time1,time2;
    /**
     * Length in milliseconds of one pass of either sweep, shortened per level by
     * changeAnimationTime.
     */
    int animationTime=2000;

    TranslateAnimation animation;
    ConstraintLayout mainLayout;
    int repeatx=1;
    /**
     * Starts each run at +1 and flips sign on every sweep2 repeat, telling playSecondAnimation
     * which way the current pass is moving.
     */
    int reversex=1;
    /**
     * levelx counts successful drops and selects the ball sprite, the sweep speed and the stack
     * height.
     */
    int credits=3,levelx=0;
    private InterstitialAd mInterstitialAd;
    public long dropPositionX;
    public long dropPositionY;
    public int mainImageH=0;
    /**
     * Set when the drop ends; the next sweep1 repeat restarts the ball only while this is true,
     * then clears it.
     */
    Boolean anim2Finished=false;
    Boolean gameStarted=false;
    /**
     * Left coordinate that would centre img2 horizontally, set in test1 and used as the base of
     * the hit window in checkResult.
     */
    int centerX=0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so the catch path still
        // inflates the layout if the request fails.
        try {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //set current orientation

            setContentView(R.layout.activity_ball1);

        }catch (Exception m){
            setContentView(R.layout.activity_ball1);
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

        screenW = getScreenWidth();
        screenH = getScreenHeight();
        mainImageH = (int) pxFromDp(this,100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            img3.setZ(30);
        }

        mpnotcorrect = MediaPlayer.create(this,R.raw.notcorrect);
        mpcorrect = MediaPlayer.create(this,R.raw.correct);
        mpBravo = MediaPlayer.create(this,R.raw.bravo);

        // Half the screen width less 20dp; for example a 1080px screen at density 3 gives 540 - 60
        // = 480px.
        img1.getLayoutParams().height = (int) ((screenW/2)-pxFromDp(this,20));

        credits=3;

        // The starting intent must carry MY_KEY1; getInt returns 0 if the key is absent, which
        // would show zero credits.
        credits = getIntent().getExtras().getInt("MY_KEY1");
        txt1.setText("Credits: "+Integer.toString(credits));



        // Only 2, 1 and 0 swap the credits image; any other value keeps the image from the layout.
        if(credits==2){
            creditsImg.setImageResource(R.drawable.balls2);

        }else if(credits==1){
            creditsImg.setImageResource(R.drawable.balls1);

        }else if(credits==0){
            creditsImg.setImageResource(R.drawable.balls0);

        }

        // The interstitial is loaded up front and reloaded after a failure or after it closes, so
        // showads usually finds one ready.
        MobileAds.initialize(this,
                getResources().getString(R.string.pubid));


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.addid));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });



    }//main end

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players created in onCreate.
        mpcorrect.release();
        mpnotcorrect.release();
        mpBravo.release();
    }

    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by display density; at density 2.75, 100dp becomes 275px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * System display metrics give the full display size in pixels, not the size of this window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    /**
     * Start button handler; hiding the button keeps it from being pressed again while the game
     * runs.
     */
    public void test1(View v){

        startBtn.setVisibility(View.INVISIBLE);
        txt1.setText("Credits: "+Integer.toString(credits));

        pxFromDp(this,img2.getHeight());

        // For example, a 1080px screen and a 200px ball give centerX 440.
        centerX = ((screenW - img2.getWidth()) / 2) ;
        gameStarted = true;


        // With plain float arguments the offsets are in pixels from the view's layout position, so
        // the view moves from half a screen right to half a screen left.
        sweep1 = new TranslateAnimation(screenW/2, -screenW/2, 0,0);
        sweep1.setDuration(animationTime);
        // An infinite repeat count loops the sweep until it is cancelled.
        sweep1.setRepeatCount(Animation.INFINITE);
        sweep1.setRepeatMode(Animation.REVERSE);
        img1.startAnimation(sweep1);


        sweep1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                // The ball is restarted only after its drop has ended, and together with img1, so
                // both sweeps begin in step. Restarting sweep2 fires its onAnimationStart, which
                // resets time1 and reversex.
                if(anim2Finished){
                    changeAnimationTime();
                    img2.startAnimation(sweep2);
                    img1.startAnimation(sweep1);
                    anim2Finished= false;
                    // Picks the sprite for the new level; a levelx above 9 leaves the current
                    // image.
                    if(levelx == 0) {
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


        sweep2 = new TranslateAnimation(screenW/2, -screenW/2, 0,0);
        sweep2.setDuration(animationTime);
        sweep2.setRepeatCount(Animation.INFINITE);
        sweep2.setRepeatMode(Animation.REVERSE);
        img2.startAnimation(sweep2);

        sweep2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Runs on every startAnimation of sweep2, so each restart begins a fresh pass
                // clock moving in the first direction.
                time1 = SystemClock.elapsedRealtime();
                 repeatx = 1 ;
                 reversex =  1 ;

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancelling sweep2 from getvalue ends it, which triggers the drop from the
                // current sweep position.
                playSecondAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                 // In REVERSE mode each repeat begins a pass in the opposite direction, so the
                 // clock restarts and the direction flips.
                 time1 = SystemClock.elapsedRealtime();
                 reversex = reversex * -1;
            }
        });


    }

    /**
     * Sets the pass time to 2000 - 160·levelx while levelx ≤ 9, so level 5 gives 1200 ms and level
     * 9 gives 560 ms; above 9 the last value is kept. Both sweeps get the same duration so they
     * stay in step.
     */
    public void changeAnimationTime(){

        // Speed up the sweep with each level
        if(levelx<=9){
            animationTime = 2000-(160*levelx);
        }
        sweep1 .setDuration(animationTime);
        sweep2 .setDuration(animationTime);
    }






    public void playSecondAnimation(){

        time2 = SystemClock.elapsedRealtime();

        time2 = time2-time1;


        // Horizontal position derived from the time elapsed in the current sweep
        dropPositionX= ((time2 * screenW) / animationTime ) - (screenW/2);
        // Worked example: screenW 1080, animationTime 2000, elapsed 500 ms gives 270 - 540 = -270,
        // and reversex 1 turns it into +270, a quarter of the way from +540 to -540. On a reverse
        // pass reversex -1 gives -270.
        dropPositionX = dropPositionX * -1 * reversex;

        // Falls to the screen bottom, less img1's height and 25px, and lands a quarter of a ball
        // height higher per level so that drops stack; at level 2 with a 200px ball that is 100px
        // higher.
        dropPositionY= screenH - img1.getHeight() - 25 - (img2.getHeight()/4  * levelx)  ;

        // Equal start and end X, so the ball falls straight down from where the sweep stopped.
        animation = new TranslateAnimation(dropPositionX,dropPositionX, 0, dropPositionY);
        animation.setDuration(1000);  // animation duration
        animation.setRepeatCount(0);  // animation repeat count

        // Keeps the ball drawn where it landed until the sweep1 repeat restarts sweep2.
        animation.setFillAfter(true);
        img2.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                anim2Finished=true;

                // Animations do not move a view's getX/getY, so adding the offsets gives the
                // landing point in layout coordinates.
                checkResult((int) (dropPositionX+img2.getX()),(int) (dropPositionY+img2.getY()));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



    }

    /**
     * Tap handler that stops the sweep and so starts the drop.
     */
    public void getvalue(View v){

        // sweep2 is null until test1 has run.
        if(gameStarted){
        sweep2.cancel();
        }


    }

    /**
     * Adds a picture2 image 50px below the ball's layout position.
     */
    public void getscreenWxH(View view) {

        ImageView newView = new ImageView(this);

        newView.setImageResource(R.drawable.picture2);

        // Set the X and Y value using setX()
         // and setY() of the image view.
        newView.setX(img2.getX());
         newView.setY(img2.getY()+50);

        // add the image view to the main layout
        mainLayout.addView(newView);
    }

    /**
     * Builds a 60dp copy of the current ball sprite at the landing point. addView supplies default
     * layout params, so the size can only be set after it.
     */
    public void addImage(int x, int y) {

        // Create an image View
        ImageView imgView = new ImageView(getBaseContext());

        if(levelx == 0) {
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

        // Set the X and Y value using setX()
        // and setY() of the image view.
        imgView.setX(x);
        imgView.setY(y);

        // add the image view to the main layout
        mainLayout.addView(imgView);

        imgView.getLayoutParams().height = (int) pxFromDp(this,60);
        imgView.getLayoutParams().width = (int) pxFromDp(this,60);

        make3d(x,y);
    }

    /**
     * Shows 9 - levelx before the increment; the new levelx takes effect at the next restart in
     * sprite, speed and drop height.
     */
    public void make3d(int x,int y){
        txt2.setText(Integer.toString(9-levelx));

        levelx++;


    }

    /**
     * A hit must land strictly inside half a ball width on either side of centerX; with centerX
     * 440 and a 200px ball, x must fall between 340 and 540. pxFromDp(this,0) is zero, so it
     * leaves the limits unchanged.
     */
    public void checkResult(int x, int y) {
        int leftLimit = centerX - img2.getWidth()/2;
        leftLimit = (int)pxFromDp(this,0) + leftLimit;

            int rightLimit = (centerX + img2.getWidth()/2);
            rightLimit = rightLimit - (int)pxFromDp(this,0);

            // On booleans, & evaluates both sides but gives the same result as &&.
            if(x>leftLimit & x<rightLimit){

            playsoundcorrect();
            addImage(x,y);
            }else{
                playsoundnotcorrect();
            }




    }

    public void playsoundcorrect(){
        // Runs before addImage increments levelx, so levelx 9 means this is the tenth hit;
        // cancelling sweep1 stops further restarts.
        if(levelx == 9){
            sweep1.cancel();

            mpBravo.start();
            showads();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ball1.this);
            alertDialogBuilder.setMessage("You Win!!");
            alertDialogBuilder.setTitle("You Win!!");
            alertDialogBuilder.setMessage("Go to next Level ?");
            // The dialog cannot be dismissed, so the player must choose Yes or No.
            alertDialogBuilder.setCancelable(false);

            // On pressing Yes button
            alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    goToNextLevel();

                }
            });

            // On pressing No button
            alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });

            // Create and show the dialogue
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }else {
            mpcorrect.start();
        }

    }

    public void playsoundnotcorrect(){
        // Each miss costs one credit, and the game-over dialog opens once credits reach zero or
        // below.
        credits--;
        txt1.setText("Credits: "+Integer.toString(credits));

        mpnotcorrect.start();

        if(credits==2){
            creditsImg.setImageResource(R.drawable.balls2);

        }else if(credits==1){
            creditsImg.setImageResource(R.drawable.balls1);

        }else if(credits==0){
            creditsImg.setImageResource(R.drawable.balls0);

        }

        if(credits<=0){ //game over
            showads();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ball1.this);
            alertDialogBuilder.setMessage("Game Over");
            alertDialogBuilder.setTitle("Game Over");
            alertDialogBuilder.setMessage("Do you want to try again ?");
            alertDialogBuilder.setCancelable(false);

            // On pressing Yes button
            alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    gameOver();

                }
            });

            // On pressing No button
            alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });

            // Create and show the dialogue
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }

    }

    /**
     * Restarts this screen with a full 3 credits; finish only marks the activity to close, so
     * startActivity still runs.
     */
    public void gameOver(){
        finish();

        Intent intent = new Intent(ball1.this,ball1.class);
        intent.putExtra("MY_KEY1",3);

        startActivity(intent);


    }

    /**
     * Carries the remaining credits into the ball2 screen.
     */
    public void goToNextLevel() {
        finish();

        Intent intent = new Intent(ball1.this, ball2.class);
        intent.putExtra("MY_KEY1",credits);

        startActivity(intent);
    }

    public void setImageResource(){

    }

    public void goback(View view) {
        finish();
    }

    public void showads() {
        // The Handler is bound to the calling thread's looper; after 1500 ms the ad is shown only
        // if one has loaded, and otherwise nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (  mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }
        }, 1500);
    }
}
