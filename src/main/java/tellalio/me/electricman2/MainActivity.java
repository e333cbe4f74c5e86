/*
 * Runs a single-screen launcher that switches between a home menu and a full-screen WebView
 * playing a browser game. A tap on either play control asks BillingManager for the purchase state
 * and shows a loaded interstitial ad to non-buyers. The same tap also hides the menu views and
 * loads that game's page. The back gesture, or a confirmed tap on the back button, blanks the
 * WebView and restores the menu. Both play handlers share one ad request, one load callback and
 * the single mInterstitialAd slot, so each shown ad starts the load for the next tap.
 */
package tellalio.me.electricman2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Menu and game views live in one layout and are swapped by visibility rather than by starting
 * another activity.
 */
public class MainActivity extends AppCompatActivity {

    private final String TAG = "MainActivity";
    private static boolean isSplashOn;
    /**
     * Created in onCreate and queried on every play tap; onStop and onDestroy both call
     * removePurchaseToPreferences on it.
     */
    private BillingManager billingManager;
    /**
     * Product identifier handed to BillingManager; whether it reports this product as purchased
     * decides if interstitials are shown.
     */
    private String productId = "unblocked";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Holds at most one loaded ad: null before the first load completes, after a failed load, and
     * right after an ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so every instance of this activity shares it; each onCreate points it at the newly
     * inflated view.
     */
    private static WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built before any listener is attached, since both play handlers call into it.
        billingManager = new BillingManager(this, productId);
        // The initialization result is ignored; the first interstitial load below starts without
        // waiting for it.
        MobileAds.initialize(this, initializationStatus -> {});

        Button playGame = findViewById(R.id.playGame);
        ImageView imageGame = findViewById(R.id.imageGame);
        Button backGame = findViewById(R.id.backGame);
        webView = findViewById(R.id.webView);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // Main-looper handler that owns the delayed progress-bar hide, so the play handlers can
        // cancel a queued hide with removeCallbacksAndMessages.
        Handler progressHandler = new Handler(Looper.getMainLooper());

        webView.getSettings().setLoadsImagesAutomatically(true);
        // Scripts and DOM storage are switched on so the game pages can run their code and keep
        // in-page storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setBackgroundColor(Color.BLACK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including about:blank on exit. For example, a
                // game page finishing at t=0 hides the bar at t=3000 ms unless a play tap clears
                // the queue first.
                progressHandler.postDelayed(() -> {
                    Log.i("tag", "This'll run 3 seconds later");
                    progressBar.setVisibility(View.GONE);
                }, 3000);
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView instead of going to another app;
                // returning true tells WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        View moreGamesWrapper = findViewById(R.id.moreGamesWrapper);
        View moreGameOne = findViewById(R.id.moreGameOne);
        View otherApplication = findViewById(R.id.otherApplication);
        View homeWebsiteButton = findViewById(R.id.homeWebsiteButton);
        View homeDiscordButton = findViewById(R.id.homeDiscordButton);
        View homeYoutubeButton = findViewById(R.id.homeYoutubeButton);
        View homeTiktokButton = findViewById(R.id.homeTiktokButton);

        // Force landscape when started in portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The fullscreen flag hides the status bar, and the decor flag below hides the navigation
        // bar. The system shows the navigation bar again on the next touch, because no immersive
        // flag is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        getWindow().getDecorView().
                setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );

        // This enabled callback replaces the default back behaviour, so back never finishes the
        // activity. During a game it returns to the menu without the confirm dialog; on the menu
        // it just reapplies the same visibility.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Loading about:blank unloads the running game instead of only hiding it. It also
                // triggers onPageFinished, which queues a progress-bar hide.
                webView.loadUrl("about:blank");
                playGame.setVisibility(android.view.View.VISIBLE);
                imageGame.setVisibility(android.view.View.VISIBLE);
                moreGamesWrapper.setVisibility(android.view.View.VISIBLE);
                otherApplication.setVisibility(android.view.View.VISIBLE);
                webView.setVisibility(android.view.View.GONE);
                backGame.setVisibility(android.view.View.GONE);
            }
        });

        // On Back button Click
        backGame.setOnClickListener(v -> {
            // Asks for confirmation before leaving a game from the on-screen button; YES performs
            // the same reset as the back callback.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setCancelable(true);
            builder.setTitle("CONFIRM ACTION");
            builder.setMessage("Are you sure you want to exit this game?");
            builder.setPositiveButton("YES", (dialog, which) -> {
                webView.loadUrl("about:blank");
                playGame.setVisibility(android.view.View.VISIBLE);
                imageGame.setVisibility(android.view.View.VISIBLE);
                moreGamesWrapper.setVisibility(android.view.View.VISIBLE);
                otherApplication.setVisibility(android.view.View.VISIBLE);
                webView.setVisibility(android.view.View.GONE);
                backGame.setVisibility(android.view.View.GONE);
            });
            builder.setNegativeButton("NO", (dialog, which) -> {
                //do nothing
            });
            builder.create().show();
        });

        // One request and one callback object are built here and captured by both play handlers,
        // so every reload writes into the same mInterstitialAd field.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded
                        Log.d(TAG, "Ad was loaded.");
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        mInterstitialAd = null;
                    }
                };
        // The first load starts at creation so an ad can be ready by the first play tap.
        InterstitialAd.load(this,AD_UNIT_ID, adRequest, adLoadCallback);
        // When play now button is click
        playGame.setOnClickListener(view -> {

            // The purchase check reports back through a callback, and the view switch below does
            // not wait for it. Any ad is shown over the game while the game is already loading.
            // Only players without the purchase (isPurchased false) get the ad, and only if one
            // has finished loading.
            billingManager.checkPurchaseStatusOnlineIfNecessary(new BillingManager.PurchaseStatusCallback() {
                @Override
                public void onPurchaseStatusChecked(boolean isPurchased) {
                    if (!isPurchased) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(MainActivity.this);
                            // An ad shows once: load the next one for the next start.
                            mInterstitialAd = null;
                            InterstitialAd.load(MainActivity.this, AD_UNIT_ID, adRequest, adLoadCallback);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    } else {
                        Log.d(TAG, "Product has been purchased.");
                    }
                }
            });

            // The bar is shown before the load starts; onPageFinished hides it after its delay.
            // Drop a hide still queued by an earlier page, such as the blank page of the last exit.
            progressHandler.removeCallbacksAndMessages(null);
            progressBar.setVisibility(android.view.View.VISIBLE);
            // These are exactly the views that the back callback and the dialog's YES branch
            // switch back, in reverse.
            playGame.setVisibility(android.view.View.GONE);
            imageGame.setVisibility(android.view.View.GONE);
            moreGamesWrapper.setVisibility(android.view.View.GONE);
            otherApplication.setVisibility(android.view.View.GONE);
            webView.setVisibility(android.view.View.VISIBLE);
            backGame.setVisibility(android.view.View.VISIBLE);
            webView.loadUrl("https://arcade.example/embed/electric-man-2?webview");
        });

        // Same flow as the play button, differing only in the page URL; any change to the ad or
        // view logic of one handler has to be copied to the other.
        moreGameOne.setOnClickListener(view -> {

            billingManager.checkPurchaseStatusOnlineIfNecessary(new BillingManager.PurchaseStatusCallback() {
                @Override
                public void onPurchaseStatusChecked(boolean isPurchased) {
                    if (!isPurchased) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(MainActivity.this);
                            mInterstitialAd = null;
                            InterstitialAd.load(MainActivity.this, AD_UNIT_ID, adRequest, adLoadCallback);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    } else {
                        Log.d(TAG, "Product has been purchased.");
                    }
                }
            });

            progressHandler.removeCallbacksAndMessages(null);
            progressBar.setVisibility(android.view.View.VISIBLE);
            playGame.setVisibility(android.view.View.GONE);
            imageGame.setVisibility(android.view.View.GONE);
            moreGamesWrapper.setVisibility(android.view.View.GONE);
            otherApplication.setVisibility(android.view.View.GONE);
            webView.setVisibility(android.view.View.VISIBLE);
            backGame.setVisibility(android.view.View.VISIBLE);
            webView.loadUrl("https://arcade.example/embed/creative-kill-chamber?webview");
        });

        // Each social button hands its link to whatever installed app handles ACTION_VIEW for it.
        homeWebsiteButton.setOnClickListener(view -> {
            openWebLink("https://arcade-home.example/");
        });

        homeDiscordButton.setOnClickListener(view -> {
            openWebLink("https://discord.gg/EXAMPLE_INVITE");
        });

        homeYoutubeButton.setOnClickListener(view -> {
            openWebLink("https://www.youtube.com/@arcadechannel");
        });

        homeTiktokButton.setOnClickListener(view -> {
            openWebLink("https://www.tiktok.com/@arcade.channel");
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also called from onStop, so a stop followed by destruction runs it twice.
        billingManager.removePurchaseToPreferences();
    }

    @Override
    protected void onStop() {
        super.onStop();
        billingManager.removePurchaseToPreferences();
    }

    private void openWebLink(String url) {
        Uri uri = Uri.parse(url);
        Intent launchWeb = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can view the URI, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        startActivity(launchWeb);
    }
}
