/*
 * Runs one round-based level of a drop game in a full-screen, portrait activity. After the start
 * tap, a dropper image and a ball image sweep side to side together. A tap cancels the ball's
 * sweep. Its horizontal offset is then estimated from the time since its sweep last started or
 * reversed, and it falls to a height that rises with each stacked ball. The landing x is tested
 * against a window around the screen centre: a hit stacks a ball image and advances levelx, and a
 * miss costs a credit. Ten hits open the ball3 activity with the remaining credits, and zero
 * credits offer a restart of ball1 with three.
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

public class ball2 extends AppCompatActivity {
        ImageView img1, img2, img3, creditsImg,imgLevel1;
        MediaPlayer mpcorrect = null;
        MediaPlayer mpnotcorrect = null;
        MediaPlayer mpBravo = null;
        /**
         * animationTime is the length in ms of one half-sweep; it starts at 2000 and is lowered
         * per level by changeAnimationTime. reversex is the sign of the current sweep direction,
         * with 1 meaning right-to-left. credits is the number of misses the player may still make.
         */
        int screenW, screenH,animationTime=2000,repeatx=1,reversex=1,credits=3;
        TranslateAnimation sweep1,sweep2,animation;
        TextView txt1,txt2;
        Button startBtn;
        /**
         * time1 holds the elapsed-realtime moment when sweep2 last started or reversed; time2
         * becomes the time since then when the ball is dropped.
         */
        long time1,time2;
        /**
         * Horizontal and vertical translation, in px, used for the drop animation and for hit
         * testing.
         */
        public long dropPositionX,dropPositionY;
        ConstraintLayout mainLayout;
        /**
         * Number of successful drops so far; it selects the ball drawable and raises each landing
         * height.
         */
        int levelx=0;
        public  int mainImageH =0;
        /**
         * anim2Finished is set when a drop animation ends and is cleared when sweep1's repeat
         * callback starts the next round. gameStarted guards taps made before test1 has built
         * sweep2.
         */
        Boolean anim2Finished=false,gameStarted=false;
        /**
         * Left edge, in px, that would centre the ball horizontally; checkResult builds its hit
         * window around it.
         */
        int centerX=0;

        private InterstitialAd mInterstitialAd;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // If the window feature or flag calls throw, the catch still inflates the same layout,
            // so the views below are always available.
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_ball2);
            }
            catch (Exception e){
                setContentView(R.layout.activity_ball2);
            }

            img1=findViewById(R.id.imageView);
            img2=findViewById(R.id.imageView2);
            img2.setImageResource(R.drawable.ball1);
            img3=findViewById(R.id.imageView3);

            creditsImg=findViewById(R.id.imageView4);

            txt1=findViewById(R.id.textView);
            txt2=findViewById(R.id.textView2);


            startBtn=findViewById(R.id.button2);
            mainLayout=findViewById(R.id.mainLayout);

            screenW=getScreenWidth();
            screenH=getScreenHeight();

            // 100 dp converted to px; at a density of 2.0 this gives 200.
            mainImageH=(int)pxFromDp(this,100);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Raises img3 above its siblings on API 21+, where elevation/Z ordering exists.
                img3.setZ(30);
            }

            mpnotcorrect=MediaPlayer.create(this,R.raw.notcorrect);
            mpcorrect=MediaPlayer.create(this,R.raw.correct);
            mpBravo=MediaPlayer.create(this,R.raw.bravo);

            // The dropper's height becomes half the screen width minus 20 dp, so it scales with
            // the device.
            img1.getLayoutParams().height=(int)(screenW/2-pxFromDp(this,20));

            credits=3;
            // Overwrites the default of 3 with the credits passed by the launching activity.
            // getExtras() returns null when the intent has no extras, so this activity must be
            // started with some. A missing key reads as 0.
            credits = getIntent().getExtras().getInt("MY_KEY1");
            // Only 2, 1 and 0 swap the credits picture. Any other value keeps the one set in the
            // layout.
            txt1.setText("Credits: "+Integer.toString(credits));
            if(credits==2){
                creditsImg.setImageResource(R.drawable.balls2);
            }

            else if(credits==1){
                creditsImg.setImageResource(R.drawable.balls1);
            }
            else if(credits==0){
                creditsImg.setImageResource(R.drawable.balls0);
            }
            // Initialises the ads SDK and preloads one interstitial, so showads has something to
            // display at the end of the level.
            MobileAds.initialize(this, getResources().getString(R.string.pubid));

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.addid));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // retry loading when an ad request fails
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    // load the next ad when the interstitial ad is closed
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }
            });
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Frees the three sound players created in onCreate once the activity is gone.
            mpcorrect.release();
            mpnotcorrect.release();
            mpBravo.release();
        }

        /**
         * px divided by the screen density. For example, 300 px at density 3.0 is 100 dp.
         */
        public static float dpFromPx(final Context context, final float px) {
            return px / context.getResources().getDisplayMetrics().density;
        }

        /**
         * dp multiplied by the screen density. For example, 60 dp at density 2.625 is 157.5 px,
         * truncated to 157 by callers that cast.
         */
        public static float pxFromDp(final Context context, final float dp) {
            return dp * context.getResources().getDisplayMetrics().density;
        }


        /**
         * Read from the system Resources, so these reflect the device's display metrics rather
         * than this activity's window.
         */
        public static int getScreenWidth() {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        public static int getScreenHeight() {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }



        /**
         * Start handler: it hides the start button and begins the synchronized sweeps. It has to
         * run before getvalue can drop anything.
         */
        public void test1(View v){
            startBtn.setVisibility(View.INVISIBLE);

            txt1.setText("Credits: "+Integer.toString(credits));
            pxFromDp(this,img2.getHeight());

            // Computed from the ball's measured width, which is only known once layout has run.
            // That is why this is done here and not in onCreate.
            centerX=(screenW-img2.getWidth())/2;


            gameStarted=true;
            // sweep1 and sweep2 share the same range, duration and repeat mode, so the dropper
            // and ball swing together.
            sweep1 = new TranslateAnimation(screenW/2, -(screenW/2), 0, 0);
            sweep1.setDuration(animationTime);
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
                    // This fires at every end of a dropper half-sweep, but a new round starts only
                    // after a drop has finished. Restarting both animations at the same boundary
                    // puts the ball back in step with the dropper.
                    if(anim2Finished) {
                        // Sets the new speed before the restarts so that both sweeps use the
                        // duration for the updated levelx.
                        changeAnimationTime();
                        img2.startAnimation(sweep2);
                        img1.startAnimation(sweep1);
                        anim2Finished=false;
                        //show ball after its drop down : levelx is 0-9 and images are 1 to 10
                        if(levelx==0){
                            img2.setImageResource(R.drawable.ball1);
                        }

                        else if(levelx==1){
                            img2.setImageResource(R.drawable.ball2);
                        }
                        else if(levelx==2){
                            img2.setImageResource(R.drawable.ball3);
                        }

                        else if(levelx==3){
                            img2.setImageResource(R.drawable.ball4);
                        }
                        else if(levelx==4){
                            img2.setImageResource(R.drawable.ball5);
                        }

                        else if(levelx==5){
                            img2.setImageResource(R.drawable.ball6);
                        }
                        else if(levelx==6){
                            img2.setImageResource(R.drawable.ball7);
                        }

                        else if(levelx==7){
                            img2.setImageResource(R.drawable.ball8);
                        }
                        else if(levelx==8){
                            img2.setImageResource(R.drawable.ball9);
                        }

                        else if(levelx==9){
                            img2.setImageResource(R.drawable.ball10);
                        }
                    }
                }
            });



            sweep2 = new TranslateAnimation(screenW/2, -(screenW/2), 0, 0);

            sweep2.setDuration(animationTime);
            sweep2.setRepeatCount(Animation.INFINITE);
            sweep2.setRepeatMode(Animation.REVERSE);

            img2.startAnimation(sweep2);


            sweep2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Each (re)start of sweep2 begins moving right-to-left from its start, so the
                    // timer and direction are reset here.
                    time1= SystemClock.elapsedRealtime();
                    repeatx=1;
                    reversex=1;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cancelling sweep2 in getvalue ends it, and that end triggers the drop.
                    playSecondAnimation();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    time1= SystemClock.elapsedRealtime();
                    // The sweep just reversed, so elapsed time is measured again from now and the
                    // direction sign flips.
                    reversex*=-1;
                }
            });
        }

        //animation time change with level
        public void changeAnimationTime(){

            if(levelx<=9){

                if(levelx==0 | levelx==1){
                    animationTime=1200;
                }
                else if(levelx==2 | levelx==3){
                    animationTime=1040;
                }
                else if(levelx==4 | levelx==5){
                    animationTime=880;
                }
                else if(levelx==6 | levelx==7){
                    animationTime=720;
                }
                else if(levelx==8 | levelx==9){
                    animationTime=560;
                }
            }

            sweep1.setDuration(animationTime);
            sweep2.setDuration(animationTime);


        }

        /**
         * Turns the tap time into the ball's current offset and starts its fall from there, so the
         * ball appears to leave the dropper where it was.
         */
        public void playSecondAnimation(){

            time2= SystemClock.elapsedRealtime();
            time2-=time1;
            // Fraction of the half-sweep elapsed times screenW, minus half the screen, negated for
            // a right-to-left pass. For example, with screenW=1080, animationTime=2000, 500 ms
            // elapsed and reversex=1: 500*1080/2000=270, 270-540=-270, and negating gives 270.
            // That matches 540 moving a quarter of the way towards -540.
            dropPositionX=(time2 * screenW / animationTime - screenW/2);
            dropPositionX=dropPositionX*-1*reversex;
            // Fall distance is the screen height minus the dropper height and a 25 px margin. Each
            // earlier hit shortens it by a quarter ball height: with a 200 px ball and levelx=3,
            // the ball lands 150 px higher.
            dropPositionY=screenH-img1.getHeight()-25 -img2.getHeight()/4*levelx;

            animation = new TranslateAnimation(dropPositionX,dropPositionX, 0, dropPositionY);

            animation.setDuration(1000);
            animation.setRepeatCount(0);
            // Keeps the ball drawn at its landing spot until the next round restarts sweep2.
            animation.setFillAfter(true);
            img2.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //after ball drops from image1



                    anim2Finished=true;
                    // Adding the view's layout position turns the translation into screen-relative
                    // coordinates, which is how checkResult and addImage expect them.
                    checkResult((int)(dropPositionX+img2.getX()),(int)(dropPositionY+img2.getY()));//add current image left top cordinate value


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        public void getvalue(View v){
            // sweep2 is only created in test1, so a tap before the game starts must not touch it.
            if(gameStarted) {
                sweep2.cancel();
            }


        }

        /**
         * Adds a picture2 image at the ball's layout position, 50 px lower. Unlike addImage, it
         * does not advance the level.
         */
        public void getscreenWxH(View v){
            ImageView img4=new ImageView(this);
            img4.setImageResource(R.drawable.picture2);
            img4.setX(img2.getX());
            img4.setY(img2.getY()+50);
            mainLayout.addView(img4);


        }

        /**
         * Leaves a permanent copy of the landed ball at (x, y), using the drawable for the current
         * levelx, then advances the level.
         */
        public void addImage(int x,int y){
            ImageView img4=new ImageView(getBaseContext());
            if(levelx==0){
                img4.setImageResource(R.drawable.ball1);
            }
            else if(levelx==1){
                img4.setImageResource(R.drawable.ball2);
            }
            else if(levelx==2){
                img4.setImageResource(R.drawable.ball3);
            }
            else if(levelx==3){
                img4.setImageResource(R.drawable.ball4);
            }
            else if(levelx==4){
                img4.setImageResource(R.drawable.ball5);
            }
            else if(levelx==5){
                img4.setImageResource(R.drawable.ball6);
            }
            else if(levelx==6){
                img4.setImageResource(R.drawable.ball7);
            }
            else if(levelx==7){
                img4.setImageResource(R.drawable.ball8);
            }
            else if(levelx==8){
                img4.setImageResource(R.drawable.ball9);
            }
            else if(levelx==9){
                img4.setImageResource(R.drawable.ball10);
            }


            img4.setX(x);//adjust
            img4.setY(y);

            // The view is added before it is sized because its layout params only exist after
            // addView. The copy is then fixed at 60 dp square.
            mainLayout.addView(img4);
            //set image size in px to dp;
            img4.getLayoutParams().height=(int)pxFromDp(this,60);
            img4.getLayoutParams().width=(int)pxFromDp(this,60);

            make3d(x,y);


        }

        /**
         * Shows the hits still needed, then counts this hit. On the first hit, levelx 0 displays 9
         * and becomes 1.
         */
        public void make3d(int x,int y){
            txt2.setText(Integer.toString(9-levelx));
            levelx++;
        }

        public void setImageResource(){

        }
        public void checkResult(int x,int y){
            // The hit window is half a ball width either side of the centred left edge. With
            // screenW=1080 and a 200 px ball, centerX=440, so x must fall strictly between 340
            // and 540.
            int leftLimit=centerX-(img2.getWidth()/2)+(int)pxFromDp(this,0);
            int rightLimit=centerX+(img2.getWidth()/2)-(int)pxFromDp(this,0);
            // Both limits are exclusive, so a landing exactly on either edge counts as a miss.
            if(x>leftLimit & x<rightLimit){
                // This runs before addImage, so playsoundcorrect sees levelx before this hit is
                // counted. levelx==9 therefore means the tenth hit.
                playsoundcorrect();
                addImage(x,y);//add current image left cordinate value and top cordinate value
            }
            else {
                playsoundnotcorrect();
            }
        }

        public void playsoundcorrect(){
            // On the final hit, cancelling sweep1 stops its repeat callback, so no further round
            // starts while the dialog is shown.
            if(levelx==9){
                sweep1.cancel();
                mpBravo.start();
                // The ad is only shown 1.5 s later, after the dialog below has appeared.
                showads();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("You Win!!");
                dialog.setTitle("You Win!!");
                dialog.setMessage("Go to next Level ?");
                // The dialog cannot be dismissed without a choice, so the player must either move
                // on or leave.
                dialog.setCancelable(false);
                dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                goToNextLevel();
                            }
                        });
                dialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
            else {
                mpcorrect.start();
            }
        }
        public void playsoundnotcorrect(){
            // Every miss costs one credit and plays the miss sound. The credits picture is then
            // synced for 2, 1 and 0.
            credits--;
            txt1.setText("Credits: "+Integer.toString(credits));

            mpnotcorrect.start();
            if(credits==2){
                creditsImg.setImageResource(R.drawable.balls2);
            }

            else if(credits==1){
                creditsImg.setImageResource(R.drawable.balls1);
            }
            else if(credits==0){
                creditsImg.setImageResource(R.drawable.balls0);
            }

            // Credits at or below zero end the level with a non-dismissable choice between
            // retrying and leaving.
            if(credits<=0){
                showads();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("Game Over");
                dialog.setTitle("Game Over");
                dialog.setMessage("Do you want to try again ?");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                gameOver();
                            }
                        });
                dialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }



        }
        /**
         * A retry restarts the ball1 activity with a fresh 3 credits, whatever was left here.
         */
        public void gameOver(){
            finish();
            Intent nextPage = new Intent(this, ball1.class);
            nextPage.putExtra("MY_KEY1", 3);
            startActivity(nextPage);


        }
        /**
         * Carries the remaining credits into the ball3 activity. This activity finishes, so Back
         * does not return to it.
         */
        public void goToNextLevel(){
            finish();
            Intent nextPage = new Intent(this, ball3.class);
            nextPage.putExtra("MY_KEY1", credits);
            startActivity(nextPage);

        }

        public void goback(View v){
            finish();
        }
        /**
         * Waits 1.5 s, then shows the interstitial only if one has loaded. Otherwise nothing
         * happens, and the listener's reload calls keep trying for a later call.
         */
        public void showads(){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }, 1500);
        }
    }
