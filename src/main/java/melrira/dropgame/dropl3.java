/*
 * Runs one round of a stacking game. An arm (img1) and a hanging piece (img2) swing together in
 * endlessly reversing rotations. Cancelling the piece's rotation makes it drop straight down, with
 * its horizontal offset worked out from how far through the current swing it was. When the drop
 * ends, the landing x is tested against a window around the screen centre. A hit stacks a new
 * piece and raises levelx; a miss costs a credit. The tenth hit, or running out of credits, shows
 * a dialog and a delayed interstitial ad.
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

public class dropl3 extends AppCompatActivity {

    ImageView img1, img2, img3;
    TextView txt1, txt2;
    Button startBtn;
    /**
     * rotate1 swings img1 and rotate2 swings img2; both are built in test1 and stay null until the
     * start button is pressed.
     */
    RotateAnimation rotate1, rotate2;
    TranslateAnimation animation;
    ConstraintLayout mainLayout;
    /**
     * time1 marks when img2's current swing began; time2 is the milliseconds since then at the
     * moment of the drop.
     */
    long time1, time2;
    MediaPlayer mpcorrect = null;
    MediaPlayer mpnotcorrect = null;
    MediaPlayer mpBravo = null;
    int animationTime = 2000;
    int repeatx = 1;
    /**
     * Holds +1 or -1 for the direction of the current swing; it is flipped on every repeat of
     * rotate2 and sets the sign of the drop offset.
     */
    int reversex = 1;
    int credits = 3;
    /**
     * Counts stacked pieces (0 to 10). It sets the swing speed, the landing height and whether
     * picture2 or picture3 is used.
     */
    int levelx = 0;
    int centerX, screenW, screenH;
    public int mainImageH = 0;
    ImageView creditsImg;
    /**
     * Set when a drop animation ends; rotate1's repeat callback checks it before starting the next
     * swing.
     */
    Boolean anim2Finished = false;
    Boolean gameStarted = false;
    public long dropPositionX, dropPositionY;
    //interstitial ad
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the layout is set only after the
        // window flags. If any of these calls throws, the catch still sets the layout so the
        // findViewById calls below have views.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_dropl3);


        } catch (Exception e) {
            setContentView(R.layout.activity_dropl3);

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

        mainImageH = (int)pxFromDp(this, 100);
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setZ exists only from API 21. Elevation 30 draws img3 over siblings with lower Z.
            img3.setZ(30); }
        mpnotcorrect = MediaPlayer.create(this,R.raw.notcorrect);
        mpcorrect = MediaPlayer.create(this,R.raw.correct);
        mpBravo = MediaPlayer.create(this,R.raw.bravo);


        // Makes the arm half the screen width tall, less 20dp. The pivot maths in test1 reads this
        // height back.
        img1.getLayoutParams().height = (int)((getScreenWidth()/2)-pxFromDp(this, 20));

    credits = 3;
    // The value 3 above is replaced at once by the launching intent's MY_KEY extra. gameOver
    // passes 2 and goToNextLevel passes the credits left; Bundle.getInt gives 0 when the key is
    // absent.
    credits = getIntent().getExtras().getInt("MY_KEY");
    txt1.setText("Credits: " + Integer.toString(credits));
        // Counts above 2 keep whatever image the layout already shows.
        if (credits == 2) {
            creditsImg.setImageResource(R.drawable.credits2);
        } else if (credits == 1) {
            creditsImg.setImageResource(R.drawable.credits1);
        } else if (credits == 0) {
            creditsImg.setImageResource(R.drawable.credits0);
        }


    //Interstitial Ads Code
        MobileAds.initialize(dropl3.this, getResources().getString(R.string.pubid));
        mInterstitialAd = new InterstitialAd(dropl3.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.addid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloads after a failure or after the ad is closed, so showads can find a loaded ad next
        // time.
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(int i) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the three players created in onCreate.
        mpcorrect.release();
        mpnotcorrect.release();
        mpBravo.release();
    }

    //convert between dp and px
    public static float dpFromPx(final Context context, final float px) {
        // Divides by the display density; with density 2, 200px gives 100dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        // Reads the whole display's metrics from the system resources, not this activity's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Start-button handler. It hides the button, records centerX as the left x at which img2 would
     * be centred, and starts both swings.
     */
    public void test1(View view) {
        startBtn.setVisibility(View.INVISIBLE);
        txt1.setText("Credits: " + Integer.toString(credits));
        pxFromDp(this, img2.getHeight());
        centerX = (screenW - img2.getWidth()) / 2;
        gameStarted = true;
         // Rotates from 270 to 450 degrees, a 180-degree arc, about img1's top centre (0.5, 0.0).
         // REVERSE with INFINITE repeats makes it swing back and forth.
         rotate1 = new RotateAnimation(270, 450, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                 0.0f);
        rotate1.setDuration(animationTime);
        rotate1.setRepeatCount(Animation.INFINITE);
        rotate1.setRepeatMode(Animation.REVERSE);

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

                // A new swing starts only after a drop has landed. Restarting both animations
                // here, at an end of img1's arc, puts img2 back under the arm in step with it.
                // Even levelx values pick picture2 and odd values pick picture3.
                if (anim2Finished) {
                    changeAnimationTime();
                    img2.startAnimation(rotate2);
                    img1.startAnimation(rotate1);
                    anim2Finished = false;
                    if (levelx == 0) {
                        img2.setImageResource(R.drawable.picture2);
                    } else if (levelx == 1) {
                        img2.setImageResource(R.drawable.picture3);
                    } else if (levelx == 2) {
                        img2.setImageResource(R.drawable.picture2);
                    } else if (levelx == 3) {
                        img2.setImageResource(R.drawable.picture3);
                    } else if (levelx == 4) {
                        img2.setImageResource(R.drawable.picture2);
                    } else if (levelx == 5) {
                        img2.setImageResource(R.drawable.picture3);
                    } else if (levelx == 6) {
                        img2.setImageResource(R.drawable.picture2);
                    } else if (levelx == 7) {
                        img2.setImageResource(R.drawable.picture3);
                    } else if (levelx == 8) {
                        img2.setImageResource(R.drawable.picture2);
                    } else if (levelx == 9) {
                        img2.setImageResource(R.drawable.picture3);
                    }
                }

            }

        });
        //pivot img2 so it swings together with img1
        float img1H = pxFromDp(this, img1.getHeight());
        float img2H = pxFromDp(this, img2.getHeight());
        // This gives the pivot as a fraction of img2's height, and a negative value puts it above
        // img2. With img1H 600 and img2H 200 it is -((600-100)/200) = -2.5. img2 must have a
        // non-zero height.
        float pivotY = -((img1H - img2H/2)/img2H);
        // Same angles and duration as rotate1, but pivoted at the arm's pivot point, so img2
        // travels along the arm's arc.
        rotate2 = new RotateAnimation(270, 450, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                pivotY);

        rotate2.setDuration(animationTime);
        rotate2.setRepeatCount(Animation.INFINITE);
        rotate2.setRepeatMode(Animation.REVERSE);
        img2.startAnimation(rotate2);
        rotate2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Each fresh start resets the swing clock and sets the direction back to +1.
                time1 = SystemClock.elapsedRealtime();
                repeatx = 1;
                reversex = 1;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when getvalue cancels this infinite animation, which makes it end.
                playSecondAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Every reversal restarts the swing clock, so time2 always measures into the
                // current half-swing.
                time1 = SystemClock.elapsedRealtime();
                reversex = reversex * -1;
            }

        });

    }

    /**
     * Sets the speed for the next round. For example, after the first hit levelx is 1, so the
     * 2000ms opening swing becomes 880ms. Once levelx is past 9, the last duration is kept.
     */
    public void changeAnimationTime() {
        if (levelx <= 9) {
            if (levelx==0 | levelx==1) {animationTime = 880;}
            else if (levelx==2 | levelx==3) {animationTime = 720;}
            else if (levelx==4 | levelx==5) {animationTime = 560;}
            else if (levelx==6 | levelx==7) {animationTime = 530;}
            else if (levelx==8 | levelx==9) {animationTime = 500;}
        }
        rotate1.setDuration(animationTime);
        rotate2.setDuration(animationTime);
    }


    /**
     * Turns the drop moment into a straight vertical fall of img2, then checks where it lands.
     */
    public void playSecondAnimation() {
        time2= SystemClock.elapsedRealtime();
        time2 = time2 - time1;
        //horizontal drop offset from the time spent in the current swing
        dropPositionX = time2 * screenW/animationTime;
        dropPositionX = (dropPositionX - (screenW/2))*-1;
        dropPositionX = dropPositionX * reversex;
        // Each stacked piece lands a quarter of img2's height (integer division) higher. For
        // example, screenH 1920, img1 520, img2 200 and levelx 2 give 1920-520-25-100=1275.
        dropPositionY = screenH - img1.getHeight() - 25 - img2.getHeight()/4*levelx;
        animation = new TranslateAnimation(dropPositionX, dropPositionX, 0, dropPositionY);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        // Keeps img2 drawn at the landing spot until rotate1's next repeat restarts rotate2 on it.
        animation.setFillAfter(true);

        img2.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim2Finished = true;
                // Animations do not move the view, so the landing point is the layout position
                // plus the translation offsets.
                checkResult(((int) (dropPositionX+img2.getX())), ((int)(dropPositionY+img2.getY())));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });


    }


    public void getvalue(View view) {

        // rotate2 exists only after test1 has run, so taps before the start button are ignored.
        if (gameStarted) {
            rotate2.cancel();
        }

    }

    public void getscreenWxH(View view) {
        // Adds a plain picture2 copy 50px below img2's layout position.
        ImageView tempimage = new ImageView(this);
        tempimage.setImageResource(R.drawable.picture2);
        tempimage.setX(img2.getX());

        tempimage.setY(img2.getY() + 50);
        mainLayout.addView(tempimage);
    }

    /**
     * Places the top face of a stacked piece at the landing point. Its size is set after addView
     * because the layout supplies layout params only when the view is added.
     */
    public void addImage(int posx, int posy) {
        ImageView tempimage = new ImageView(getBaseContext());

        if (levelx == 0) {tempimage.setImageResource(R.drawable.picture2);}
        else if (levelx == 1) {    tempimage.setImageResource(R.drawable.picture3); }
        else if (levelx == 2) {    tempimage.setImageResource(R.drawable.picture2); }
        else if (levelx == 3) {    tempimage.setImageResource(R.drawable.picture3); }
        else if (levelx == 4) {    tempimage.setImageResource(R.drawable.picture2); }
        else if (levelx == 5) {    tempimage.setImageResource(R.drawable.picture3); }
        else if (levelx == 6) {   tempimage.setImageResource(R.drawable.picture2); }
        else if (levelx == 7) {   tempimage.setImageResource(R.drawable.picture3); }
        else if (levelx == 8) {   tempimage.setImageResource(R.drawable.picture2); }
        else if (levelx == 9) {    tempimage.setImageResource(R.drawable.picture3); }
       tempimage.setX(posx);
       tempimage.setY(posy);
        mainLayout.addView(tempimage);
        tempimage.getLayoutParams().height = (int) pxFromDp(this, 50);
        tempimage.getLayoutParams().width = (int) pxFromDp(this, 100);
        make3d(posx, posy);
    }
    /**
     * Adds the matching side face 22dp below the top face, at Z 31 so it draws above img3. It
     * shows 9-levelx pieces left and then advances levelx; the first hit shows 9 and sets levelx
     * to 1.
     */
    public void make3d(int posx, int posy) {
        ImageView tempimage = new ImageView(getBaseContext());
        if (levelx == 0) {tempimage.setImageResource(R.drawable.picture21);}
        else if (levelx == 1) {    tempimage.setImageResource(R.drawable.picture31); }
        else if (levelx == 2) {    tempimage.setImageResource(R.drawable.picture21); }
        else if (levelx == 3) {    tempimage.setImageResource(R.drawable.picture31); }
        else if (levelx == 4) {    tempimage.setImageResource(R.drawable.picture21); }
        else if (levelx == 5) {    tempimage.setImageResource(R.drawable.picture31); }
        else if (levelx == 6) {   tempimage.setImageResource(R.drawable.picture21); }
        else if (levelx == 7) {   tempimage.setImageResource(R.drawable.picture31); }
        else if (levelx == 8) {   tempimage.setImageResource(R.drawable.picture21); }
        else if (levelx == 9) {    tempimage.setImageResource(R.drawable.picture31); }
        tempimage.setX(posx);
        tempimage.setY(posy + (int) pxFromDp(this, 22));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tempimage.setZ(31); }
        mainLayout.addView(tempimage);
        tempimage.getLayoutParams().height = (int) pxFromDp(this, 25);
        tempimage.getLayoutParams().width = (int) pxFromDp(this, 100);


        txt2.setText(Integer.toString(9 - levelx));
        levelx++;
    }

    /**
     * x is img2's landing left edge and centerX is the centred left edge, so the hit window is
     * centerX plus or minus (half img2's width less 18dp), with both ends excluded. With width
     * 300, 18dp at 36px and centerX 390, x must lie between 276 and 504.
     */
    public void checkResult(int x, int y) {
        float leftLimit = centerX - img2.getWidth()/2 + pxFromDp(this,18);
        if (x > leftLimit & x < centerX + img2.getWidth()/2 - pxFromDp(this,18)) {
            playsoundcorrect();
            // playsoundcorrect runs before addImage increments levelx, so the win test sees the
            // count of earlier hits.
            addImage(x, y);

        } else {
            playsoundnotcorrect();
        }
    }

    public void playsoundcorrect() {
        // levelx is 9 on the tenth hit. Cancelling rotate1 stops its repeat callback, so no
        // further swing starts.
        if (levelx == 9) {
            rotate1.cancel();
            mpBravo.start();
            showads();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You Win!!");
            builder.setTitle("You Win!!");
            // This replaces the message set two lines above, so only this text is shown.
            builder.setMessage("Go to next Level ?");
            // With cancelling off, the dialog can only be left through one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //add action for yes button
                            goToNextLevel();

                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           //add action for no button
                            finish();

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
        else{
            mpcorrect.start();
        }
    }

    public void playsoundnotcorrect() {
        credits--;
        txt1.setText("Credits: " + Integer.toString(credits));
        mpnotcorrect.start();

        if (credits == 2) {
            creditsImg.setImageResource(R.drawable.credits2);
        } else if (credits == 1) {
            creditsImg.setImageResource(R.drawable.credits1);
        } else if (credits == 0) {
            creditsImg.setImageResource(R.drawable.credits0);
        }
         // The dialog also appears at negative counts. It offers a restart through gameOver or
         // closes the activity.
         if (credits <= 0) {
             showads();
             AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setMessage("Game Over");
             builder.setTitle("Game Over");
             builder.setMessage("Do you want to try again ?");
             builder.setCancelable(false);
             builder.setPositiveButton("Yes",
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             //add event for yes button
                             gameOver();
                         }
                     });
             builder.setNegativeButton("No",
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             //add event for no button
                             finish();
                         }
                     });
             AlertDialog alertDialog = builder.create();
             alertDialog.show();


         }

    }
    /**
     * finish only marks this activity to close, so startActivity still launches dropl2 with 2
     * credits.
     */
    public void gameOver(){
        finish();
        Intent intent = new Intent(this, dropl2.class);
        //restart with 2 credits
        intent.putExtra("MY_KEY",2);
        startActivity(intent);
    }
    /**
     * Launches a fresh instance of this same activity, carrying the credits left over.
     */
    public void goToNextLevel(){
        finish();
        Intent intent = new Intent(this, dropl3.class);
        //carry the remaining credits over
        intent.putExtra("MY_KEY",credits);
        startActivity(intent);
    }

    public void goback(View view) {
        finish();
    }

    public void setImageResource() {
    }

    /**
     * The Handler posts to the thread that created it, here the UI thread. After 1.5 seconds the
     * ad is shown only if one has loaded; otherwise nothing happens.
     */
    public void showads(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();

                }
            }
        },1500);

    }

}
