/*
 * Shows the start menu: sets up push notifications and a full-screen portrait window, keeps an
 * interstitial ad loading, and launches one of two games with a starting credit count. Each game
 * launch asks showads to display the ad 1.5s later if it is ready, and the ad listener requests a
 * new ad after a failed load and after an ad is closed. sharemyapp passes a text message to the
 * system share chooser.
 */
package melrira.dropgame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

public class MainActivity extends AppCompatActivity
{
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // OneSignal Initialization
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
        }
        catch (Exception e)
        {
        }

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
                // Requests a fresh ad after a failure, and again after a shown ad is closed, so a
                // later showads call has an ad to find.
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

    /**
     * Starts the drop game with 3 credits under MY_KEY, the key Main2Activity reads.
     */
    public void openGame1(View v)
    {
        Intent myIntent1 = new Intent(MainActivity.this, Main2Activity.class);
        myIntent1.putExtra("MY_KEY", 3);
        MainActivity.this.startActivity(myIntent1);
        showads();
    }

    public void openGame2(View v)
    {
        // ball1 receives its credits under a different key, MY_KEY1.
        Intent myIntent1 = new Intent(MainActivity.this, ball1.class);
        myIntent1.putExtra("MY_KEY1", 3);
        MainActivity.this.startActivity(myIntent1);
        showads();
    }

    public void openelaya(View v)
    {
    }

    public void showads()
    {
        // Checks readiness only when the delay ends; if no ad has loaded by then, nothing is shown
        // for this launch.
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

    /**
     * Sends the share text as plain text through the system chooser, so the user picks the target
     * app.
     */
    public void sharemyapp(View v)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Drop it");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nDrop it *https://play.google.com/store/apps/details?id=melrira.dropgame* \n\n");
        startActivity(Intent.createChooser(sharingIntent, "choose one"));
    }
}
