/*
 * Runs one level of a timing game: an arm image (img1) swings back and forth, and a piece image
 * (img2) swings with it on a matching rotation. When rotate2 is cancelled through getvalue, its
 * end callback runs playSecondAnimation, which estimates the horizontal offset from the time spent
 * in the current swing and drops img2 straight down. When the drop ends, checkResult tests whether
 * the landing x is inside a window around the screen center. A hit stacks new images and raises
 * levelx, and a miss costs a credit. The next rotate1 repeat restarts both swings at a shorter
 * duration. Credits come in and go out through the "MY_KEY" intent extra, and an interstitial ad
 * is shown after a win or a loss.
 */
package melrira.dropgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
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

public class dropl2 extends AppCompatActivity {


    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView imgLevel1;
    ImageView creditsImg;
    Button startBtn;
    ConstraintLayout mainLayout;
    TextView txt1;
    TextView txt2;
    MediaPlayer mpcorrect=null,mpnotcorrect=null,mpBravo=null;
    RotateAnimation  rotate1, rotate2;
    TranslateAnimation animation;
    long time1,time2;
     int screenW,screenH;
     /**
      * animationTime is the length in milliseconds of one swing in one direction, and both
      * rotations use it; reversex is +1 or -1 and flips on every repeat of rotate2, so it records
      * which way the piece is currently swinging.
      */
     int  animationTime = 2000,repeatx=1,reversex=1;
     /**
      * credits is the number of misses left; levelx counts the pieces placed so far and picks the
      * images, the speed and the drop height.
      */
     int credits=3,levelx=0;
    public  int mainImageH=0;
    /**
     * Set when a drop finishes and cleared when the rotate1 repeat callback restarts the swing, so
     * the two animations take turns through this flag.
     */
    Boolean anim2Finished=false;
    Boolean gameStarted=false;
    /**
     * Offsets in pixels from img2's laid-out position, used both as the drop translation and to
     * compute the landing point in checkResult.
     */
    public long dropPositionX,dropPositionY;
    int centerX=0;


    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_dropl2);
        }catch (Exception e)
        {
            setContentView(R.layout.activity_dropl2);
        }




        img1=findViewById(R.id.imageView);
        img2=findViewById(R.id.imageView2);
        img2.setImageResource(R.drawable.picture2);
        img3=findViewById(R.id.imageView3);
        creditsImg=findViewById(R.id.imageView4);
        txt1=findViewById(R.id.textView);
        txt2=findViewById(R.id.textView2);
        startBtn=findViewById(R.id.button2);
        mainLayout=findViewById(R.id.mainLayout);




        screenW=getScreenWidth();
        screenH=getScreenHeight();
        mainImageH=(int)pxFromDp(this,100);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            img3.setZ(30);
        }
        mpnotcorrect=MediaPlayer.create(this,R.raw.notcorrect);
        mpcorrect=MediaPlayer.create(this,R.raw.correct);
        mpBravo=MediaPlayer.create(this,R.raw.bravo);


        // Makes the arm's height half the screen width less 20dp, so its reach scales with the
        // device width.
        img1.getLayoutParams().height=(int)((screenW/2)-pxFromDp(this,20));

        credits=3;
        // Replaces the default of 3. The launching intent must carry an extras bundle, because
        // getExtras() returns null without one. If the key is missing, getInt gives 0.
        credits=getIntent().getExtras().getInt("MY_KEY");
        txt1.setText("Credits: "+Integer.toString(credits));
        // Values other than 0, 1 or 2 keep the image that the layout sets.
        if(credits==2)
        {creditsImg.setImageResource(R.drawable.credits2);}
        else if(credits==1)
        {creditsImg.setImageResource(R.drawable.credits1);}
        else if(credits==0)
        { creditsImg.setImageResource(R.drawable.credits0);}


        //ADDS setup start
        MobileAds.initialize(this,
                getResources().getString(R.string.pubid));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId( getResources().getString(R.string.addid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Each time an ad fails to load or is closed, a fresh request is made, so an ad is ready
        // for the next showads call when possible.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        //ADDS setup End

    }// oncreate end


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the three players created in onCreate when the activity is torn down.
        mpcorrect.release();
        mpnotcorrect.release();
        mpBravo.release();
    }

    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public void test1(View view)
    {
        startBtn.setVisibility(View.INVISIBLE);
        txt1.setText("Credits: "+Integer.toString(credits));
        pxFromDp(this,img2.getHeight());
        // The x at which img2 would be horizontally centered on screen; checkResult measures hits
        // against it.
        centerX=(screenW-img2.getWidth())/2;
        // Marks that rotate2 exists, so getvalue can cancel it.
        gameStarted=true;


        // Rotates the arm between 270 and 450 degrees around its top center (0.5, 0.0). With
        // INFINITE repeats in REVERSE mode it swings like a pendulum, and each repeat marks one
        // full sweep.
        rotate1 = new RotateAnimation(270, 450, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);
        rotate1.setDuration(animationTime);
        rotate1.setRepeatCount(RotateAnimation.INFINITE);
        rotate1.setRepeatMode(RotateAnimation.REVERSE);
        img1.startAnimation(rotate1);
        rotate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // Restarts only after a drop has finished. The new duration is applied first, so
                // every later swing runs at the speed for the current levelx.
                if(anim2Finished){
                    changeAnimationTime();
                    img2.startAnimation(rotate2);
                    img1.startAnimation(rotate1);
                    anim2Finished=false;
                    // Even levels show picture2 and odd levels picture3, matching the piece that
                    // addImage will place.
                    if(levelx==0)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if(levelx==1)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if(levelx==2)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if(levelx==3)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if(levelx==4)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if(levelx==5)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if(levelx==6)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if(levelx==7)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                    else if(levelx==8)
                    {
                        img2.setImageResource(R.drawable.picture2);
                    }
                    else if(levelx==9)
                    {
                        img2.setImageResource(R.drawable.picture3);
                    }
                }
            }
        });




        // The pivot y is a fraction of img2's height. The density factors cancel, so it equals
        // -(img1height/img2height - 0.5). For example, img1 200px and img2 100px give -1.5, a
        // pivot 150px above img2's top, so the piece swings around a point above it.
        rotate2 = new RotateAnimation(270, 450, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                -(((pxFromDp(this,img1.getHeight()))-(pxFromDp(this,img2.getHeight())/2))/(pxFromDp(this,img2.getHeight())))
        );

        rotate2.setDuration(animationTime);
        rotate2.setRepeatCount(RotateAnimation.INFINITE);
        rotate2.setRepeatMode(RotateAnimation.REVERSE);
        img2.startAnimation(rotate2);
        rotate2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // time1 is reset at the start and on every repeat, so the time in
                // playSecondAnimation is measured from the start of the current one-way sweep.
                time1= SystemClock.elapsedRealtime();
                repeatx=1;reversex=1;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancelling rotate2 reaches here, which turns the cancel into a drop.
                playSecondAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                time1= SystemClock.elapsedRealtime();
                reversex =reversex *-1;
            }
        });

    }


    public void changeAnimationTime(){
        // Durations drop by 160ms every two levels, from 1200 down to 560. When levelx is above 9,
        // the last value is kept.
        if(levelx<=9){
            if(levelx==0|levelx==1)
            {animationTime=1200;}
            else if(levelx==2|levelx==3)
            {animationTime=1040;}
            else if(levelx==4|levelx==5)
            {animationTime=880;}
            else if(levelx==6|levelx==7)
            {animationTime=720;}
            else if(levelx==8|levelx==9)
            {animationTime=560;}
        }
        rotate1.setDuration(animationTime);
        rotate2.setDuration(animationTime);


    }


    public void playSecondAnimation()
    {
        time2= SystemClock.elapsedRealtime();
        time2=time2-time1;
        // Maps elapsed time linearly across the screen width. Integer long arithmetic is used, so
        // fractions are dropped. Example: screenW 1080, animationTime 2000, 500ms elapsed gives
        // 500*1080/2000=270, then 270-540=-270.
        dropPositionX=((time2*screenW)/animationTime)-(screenW/2);

        // The sign is flipped and then multiplied by reversex. In the example above, with reversex
        // 1 the result becomes 270; on the returning sweep it stays -270.
        dropPositionX=dropPositionX*-1*reversex;
        // Each placed piece raises the landing point by a quarter of img2's height. Example:
        // screenH 1920, img1 500, img2 200, levelx 2 gives 1920-500-25-100=1295.
        dropPositionY=screenH-img1.getHeight()-25-((img2.getHeight()/4)*levelx);



        animation = new TranslateAnimation(dropPositionX,dropPositionX, 0, dropPositionY);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        // The translation does not move the view's layout position, so img2 only appears to stay
        // where it landed. For the same reason, the landing point below adds the offsets to
        // getX/getY.
        animation.setFillAfter(true);
        img2.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }
            @Override
            public void onAnimationEnd(Animation animation) {
                anim2Finished=true;
                checkResult((int)((dropPositionX)+img2.getX()),(int)((dropPositionY)+img2.getY()));
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    public void getvalue(View view)
    {
        // rotate2 is created only in test1, so the flag stops a cancel before the game has
        // started.
        if(gameStarted)
        {
            rotate2.cancel();
        }

    }

    public void getscreenWxH(View view) {
        ImageView newView = new ImageView(this);
        newView.setImageResource(R.drawable.picture2);
        newView.setX(img2.getX());
        // Places a copy of picture2 50 pixels below img2's current position.
        newView.setY(img2.getY()+50);
        mainLayout.addView(newView);
    }

    public void addImage(  int x,  int y)
    {
        ImageView imgView = new ImageView(getBaseContext());
        // Even levels use picture2 and odd levels picture3, the same order as the swinging piece.
        if(levelx==0)
        {imgView.setImageResource(R.drawable.picture2);}
        else if(levelx==1)
        {imgView.setImageResource(R.drawable.picture3);}
        else if(levelx==2)
        {imgView.setImageResource(R.drawable.picture2);}
        else if(levelx==3)
        {imgView.setImageResource(R.drawable.picture3);}
        else if(levelx==4)
        {imgView.setImageResource(R.drawable.picture2);}
        else if(levelx==5)
        {imgView.setImageResource(R.drawable.picture3);}
        else if(levelx==6)
        {imgView.setImageResource(R.drawable.picture2);}
        else if(levelx==7)
        {imgView.setImageResource(R.drawable.picture3);}
        else if(levelx==8)
        {imgView.setImageResource(R.drawable.picture2);}
        else if(levelx==9)
        {imgView.setImageResource(R.drawable.picture3);}
        imgView.setX(x);
        imgView.setY(y);
        mainLayout.addView(imgView);
        // The layout params are set after addView, because the view gets its params when it is
        // added to the layout.
        imgView.getLayoutParams().height=(int)pxFromDp(this,50);
        imgView.getLayoutParams().width=(int)pxFromDp(this,100);
        // Each hit therefore adds two views: the 100x50dp piece and a 25dp strip 22dp below it.
        make3d(x,y);

    }

    public void make3d(int x,int y) {
        ImageView img4 = new ImageView(getBaseContext());
        if(levelx==0)
        {img4.setImageResource(R.drawable.picture21);}
        else if(levelx==1)
        {img4.setImageResource(R.drawable.picture31);}
        else if(levelx==2)
        {img4.setImageResource(R.drawable.picture21);}
        else if(levelx==3)
        {img4.setImageResource(R.drawable.picture31);}
        else if(levelx==4)
        {img4.setImageResource(R.drawable.picture21);}
        else if(levelx==5)
        {img4.setImageResource(R.drawable.picture31);}
        else if(levelx==6)
        {img4.setImageResource(R.drawable.picture21);}
        else if(levelx==7)
        {img4.setImageResource(R.drawable.picture31);}
        else if(levelx==8)
        {img4.setImageResource(R.drawable.picture21);}
        else if(levelx==9)
        {img4.setImageResource(R.drawable.picture31);}
        img4.setX(x);
        img4.setY(y+(int)pxFromDp(this,22));
        // z 31 draws the strip above img3, which was given z 30 in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            img4.setZ(31);
        }
        mainLayout.addView(img4);
        img4.getLayoutParams().height=(int)pxFromDp(this,25);
        img4.getLayoutParams().width=(int)pxFromDp(this,100);
        // Shows the number of pieces still needed before levelx is increased. For example, levelx
        // 0 shows 9 and then becomes 1.
        txt2.setText(Integer.toString(9-levelx));
        levelx++;
    }



    public void checkResult(int x,int y)
    {
        // Hit window: centerX plus or minus (half of img2's width - 18dp), with strict bounds.
        // Example: screenW 1080, width 300, density 3 gives centerX 390 and an accepted x from 295
        // to 485.
        if (x>(centerX-(img2.getWidth()/2)+pxFromDp(this,18)) &x<(centerX+(img2.getWidth()/2)-pxFromDp(this,18)))
        {
            playsoundcorrect();
            // playsoundcorrect runs before addImage increases levelx, so the win check sees the
            // count from before this piece.
            addImage(x,y);
        }
        else
        {
            playsoundnotcorrect();
        }

    }


    public void playsoundcorrect()
    {
        // levelx is 9 here on the tenth hit. Cancelling rotate1 stops further restarts, and the
        // dialog cannot be dismissed without choosing.
        if(levelx==9)
        {
            rotate1.cancel();
            mpBravo.start();
            showads();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You Win!!");
            builder.setTitle("You Win!!");
            builder.setMessage("Go to next Level ?");
            builder.setCancelable(false);


            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToNextLevel();
                        }
                    });

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();


        } else
        {
            mpcorrect.start();
        }
    }

    public void playsoundnotcorrect()
    {
        // Each miss costs one credit. The image update below covers 2, 1 and 0.
        credits=credits-1;
        txt1.setText("Credits: "+Integer.toString(credits));
        mpnotcorrect.start();
        if(credits==2)
        {creditsImg.setImageResource(R.drawable.credits2);}
        else if(credits==1)
        {creditsImg.setImageResource(R.drawable.credits1);}
        else if(credits==0)
        { creditsImg.setImageResource(R.drawable.credits0);}

        // At zero or fewer credits, the ad is scheduled and a non-cancellable dialog offers a
        // restart or leaving.
        if(credits<=0)
        {
            showads();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Game Over");
            builder.setTitle("Game Over");
            builder.setMessage("Do you want to try again ?");
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gameOver();
                        }
                    });

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        
    }

    public void gameOver()
    {
        // finish() does not stop the method, so the next activity still starts with a full 3
        // credits.
        finish();
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("MY_KEY",3);
        startActivity(intent);
    }


    public void goToNextLevel()
    {
        finish();
        Intent intent = new Intent(this, dropl3.class);
        // The remaining credits carry over into the next level.
        intent.putExtra("MY_KEY",credits);
        startActivity(intent);
    }




    public void goback(View view) {
        finish();
    }





    public void showads()
    {
        // The ad is delayed 1.5 seconds so the dialog and sound start first, and it is shown only
        // if an ad has loaded by then. The Handler posts to the looper of the calling thread,
        // which here is the UI thread of the callbacks.
        long dely=1500;
        Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
            }
        };
        handler.postDelayed(r,dely);
    }




    public void setImageResource()
    {

    }
}
