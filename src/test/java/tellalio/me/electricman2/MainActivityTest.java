/*
 * Robolectric tests that start MainActivity through the package's launch intent and drive it by
 * clicking views and idling the main looper. After each step they check which views are visible,
 * the URL the WebView last loaded, the latest alert dialog and any started intent. The menu and
 * game id groups are checked as opposites to tell which screen is showing. The "purchases"
 * preferences under key "unblocked" decide whether an ad dialog appears, and tests that need it
 * set write it with commit before launching.
 */
package tellalio.me.electricman2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Starts MainActivity as the phone's launcher does, through the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Views expected visible on the menu and gone during a game; GAME is the reverse, and
     * assertMenu and assertGame always check both groups together.
     */
    private static final int[] MENU = {R.id.imageGame, R.id.playGame, R.id.moreGamesWrapper, R.id.otherApplication};
    private static final int[] GAME = {R.id.webView, R.id.backGame};

    /**
     * setup() takes the activity through create, start and resume. assertNotNull fails early if
     * the manifest declares no launcher entry.
     */
    private static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The same preferences file BillingManager reads and writes, so tests can seed or inspect its
     * stored answer.
     */
    private static SharedPreferences purchases() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread, such as ad loading, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(MainActivity activity, int[] ids, int visibility) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    private static void assertMenu(MainActivity activity) {
        assertShown(activity, MENU, View.VISIBLE);
        assertShown(activity, GAME, View.GONE);
    }

    private static void assertGame(MainActivity activity, String url) {
        assertShown(activity, MENU, View.GONE);
        assertShown(activity, GAME, View.VISIBLE);
        // The shadow records the last URL handed to the WebView; no page is fetched.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void opensOnTheMenuInLandscapeAndFullScreen() {
        MainActivity activity = launch().get();
        assertMenu(activity);
        assertShown(activity, new int[] {R.id.moreGameOne, R.id.homeWebsiteButton, R.id.homeDiscordButton,
                R.id.homeYoutubeButton, R.id.homeTiktokButton}, View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void playGameLoadsTheGameKeepsLinksInsideAndHidesTheBarAfterThreeSeconds() {
        MainActivity activity = launch().get();
        click(activity, R.id.playGame);
        assertGame(activity, "https://arcade.example/embed/electric-man-2?webview");

        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        // A true return means the client handled the link itself. The next check shows it loaded
        // the link in this same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://arcade.example/next"));
        assertEquals("https://arcade.example/next", shadow.getLastLoadedUrl());

        View progressBar = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, "https://arcade.example/next");
        // idleFor advances the looper clock. At 2999 ms the bar is still shown, and one more
        // millisecond reaches 3000, where the delayed hide runs, which pins the delay to three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void moreGameOneLoadsTheOtherGame() {
        MainActivity activity = launch().get();
        click(activity, R.id.moreGameOne);
        assertGame(activity, "https://arcade.example/embed/creative-kill-chamber?webview");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void backGameAsksFirstThenNoKeepsTheGameAndYesReturnsToTheMenu() {
        MainActivity activity = launch().get();
        click(activity, R.id.playGame);
        String game = "https://arcade.example/embed/electric-man-2?webview";

        click(activity, R.id.backGame);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit this game?", shadowOf(confirm).getMessage().toString());
        // The negative button has to leave both the screen and the loaded game URL unchanged.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertGame(activity, game);

        click(activity, R.id.backGame);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertMenu(activity);
        // Returning to the menu also loads about:blank, so the game page no longer stays loaded.
        assertEquals("about:blank", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void systemBackReturnsToTheMenuWithoutAsking() {
        MainActivity activity = launch().get();
        click(activity, R.id.moreGameOne);
        // Kept so that assertSame below can show that system back opened no new confirmation
        // dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertMenu(activity);
        assertEquals("about:blank", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Back goes to the menu instead of finishing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linkButtonsOpenTheirPages() {
        MainActivity activity = launch().get();
        int[] buttons = {R.id.homeWebsiteButton, R.id.homeDiscordButton, R.id.homeYoutubeButton, R.id.homeTiktokButton};
        String[] urls = {"https://arcade-home.example/", "https://discord.gg/EXAMPLE_INVITE",
                "https://www.youtube.com/@arcadechannel", "https://www.tiktok.com/@arcade.channel"};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            // getNextStartedActivity takes started intents in order, so each pass reads the intent
            // from its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(urls[i], started.getDataString());
        }
    }

    @Test
    public void stoppingRemovesTheStoredAnswerSoTheNextCheckGoesOnlineAndFindsNoPurchase() {
        // commit writes synchronously, so the stored answer is already present when the activity
        // starts.
        purchases().edit().putBoolean("unblocked", true).commit();
        ActivityController<MainActivity> controller = launch();
        // Pausing and stopping must clear the key, as the assertion below checks.
        controller.pause().stop();
        assertFalse(purchases().contains("unblocked"));

        // Starts at true, so a false at the end shows the callback ran and answered false.
        boolean[] answer = {true};
        new BillingManager(controller.get(), "unblocked").checkPurchaseStatusOnlineIfNecessary(bought -> answer[0] = bought);
        // Runs any callback the billing client posted to the main looper before the answer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer[0]);
    }

    @Test
    public void playerWithoutThePurchaseGetsAFreshAdOnEachStart() {
        MainActivity activity = launch().get();
        click(activity, R.id.playGame);
        // The ad dialog shows on top of the game, which has already loaded underneath it.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Advertisement", shadowOf(ad).getTitle().toString());
        assertGame(activity, "https://arcade.example/embed/electric-man-2?webview");

        // The ad is closed, then the player backs out and starts another game. assertNotSame shows
        // a new dialog was built, since a shown ad won't show twice.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        click(activity, R.id.moreGameOne);
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ad, next);
        assertTrue(next.isShowing());
    }

    @Test
    public void buyerGetsNoAd() {
        purchases().edit().putBoolean("unblocked", true).commit();
        MainActivity activity = launch().get();
        click(activity, R.id.moreGameOne);
        // Null means no alert dialog appeared in this test, so a stored purchase suppresses the
        // ad.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertGame(activity, "https://arcade.example/embed/creative-kill-chamber?webview");
    }
}
