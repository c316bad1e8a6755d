/*
 * Drives the main screen and the docs screen under Robolectric. It checks the banner, the
 * video-then-install flow, the permission request, the page buttons, the store link, which page
 * URLs the docs screen accepts, page console commands, the copy popup and back navigation. Helpers
 * start activities, grant storage, idle the main looper so posted work and snackbars settle, and
 * feed console messages straight to the docs WebChromeClient. With the stub ad classes, a rewarded
 * video rewards and closes inside show(); one test swaps the video's listener through reflection
 * to change that. Copied files are compared byte for byte with the files in src/main/assets.
 */
package com.zallarel.lottiescript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zallarel.lottiescript.utlity.VideoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String PAGES = "file:///android_asset/docs/";
    static final String DOCS = PAGES + "docs.html";
    static final String SAMPLES = PAGES + "samples.html";
    /**
     * A relative path, so reading the expected assets depends on the tests running from the module
     * folder.
     */
    static final String ASSETS = "src/main/assets";

    /**
     * setup() runs the lifecycle through resume, so views exist and the banner has been asked to
     * load when this returns.
     */
    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The page URL travels in the "page" extra; null is passed through as is for the rejection
     * checks.
     */
    DocsActivity open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocsActivity.class).putExtra("page", page);
        return Robolectric.buildActivity(DocsActivity.class, intent).setup().get();
    }

    File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    String snackbarText(Activity activity) {
        // Snackbars appear through posted work, so the looper is idled first; with no snackbar
        // shown, the lookup gives null and the call on it throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * The installing flag must be set right after the click and cleared after 2000 ms of looper
     * time, with the progress view faded back to 0. The plugin's target file is returned whether
     * or not it was written.
     */
    File tapInstall(MainActivity activity) {
        activity.installBtn.performClick();
        assertTrue(activity.isPluginInstalling);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.isPluginInstalling);
        assertEquals(0f, activity.installProgress.getAlpha(), 0f);
        return external("DroidScript/Plugins/LottieScript/LottieScript.inc");
    }

    WebView webView(DocsActivity activity) {
        return activity.findViewById(R.id.docsWebView);
    }

    // Robolectric runs no page script: commands go straight to the WebChromeClient.
    void command(WebView webView, String message) {
        shadowOf(webView).getWebChromeClient()
                .onConsoleMessage(new ConsoleMessage(message, "", 0, ConsoleMessage.MessageLevel.LOG));
    }

    /**
     * The command leads to a "Copied" snackbar; clicking its action starts an activity, which is
     * returned, or null when none started.
     */
    Intent tapCopy(DocsActivity activity) {
        command(webView(activity), "show-popup-advert");
        assertEquals("Copied", snackbarText(activity));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenStartsWithItsBanner() {
        MainActivity activity = start();
        // The AdView stub sets its text to "Ad" in loadAd, so this shows the banner was asked to
        // load.
        assertEquals("Ad", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals(0f, activity.installProgress.getAlpha(), 0f);
    }

    @Test
    public void installPlaysTheVideoThenCopiesThePlugin() throws Exception {
        grantStorage();
        MainActivity activity = start();
        File plugin = tapInstall(activity);
        assertArrayEquals(Files.readAllBytes(Paths.get(ASSETS, "plugin/LottieScript.inc")),
                Files.readAllBytes(plugin.toPath()));
        assertEquals("LottieScript plugin installed", snackbarText(activity));
    }

    @Test
    public void videoClosedEarlyInstallsNothing() throws Exception {
        grantStorage();
        MainActivity activity = start();
        // The user closes the video before its reward: the ads hear only the close.
        Field video = VideoAds.class.getDeclaredField("rewardedVideoAd");
        video.setAccessible(true);
        final VideoAds videoAds = activity.videoAds;
        ((RewardedVideoAd) video.get(videoAds)).setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardItem rewardItem) {
            }

            public void onRewardedVideoAdClosed() {
                videoAds.onRewardedVideoAdClosed();
            }
        });
        assertFalse(tapInstall(activity).exists());
        // The toast names "Plugin", the name MainActivity passes with the install request.
        assertEquals("Watch the whole video to install the Plugin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installWithoutStorageAsksAndGrantingRestartsIt() {
        MainActivity activity = start();
        // Without a grant, nothing is written and the storage permission is requested.
        assertFalse(tapInstall(activity).exists());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage();
        // Request code 1 matches InstallController's request, and 0 is PERMISSION_GRANTED, so this
        // result starts the install again.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        assertTrue(activity.isPluginInstalling);
    }

    @Test
    public void pageButtonsOpenTheirAssetPages() {
        MainActivity activity = start();
        // Each entry is a view tag and a page, separated by one space; the tag finds the button
        // under the content view.
        for (String tagAndPage : new String[]{"sample samples.html", "docs docs.html", "methods docs.html#methods"}) {
            String[] split = tagAndPage.split(" ");
            activity.findViewById(android.R.id.content).findViewWithTag(split[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(DocsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(PAGES + split[1], intent.getStringExtra("page"));
            // The #methods fragment is stripped because only the file part exists in the assets
            // folder.
            assertTrue(new File(ASSETS, "docs/" + split[1].replace("#methods", "")).isFile());
        }
        View unknown = new View(activity);
        unknown.setTag("other");
        // A view with an unknown tag starts no activity.
        activity.openWebViewer(unknown);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storeButtonOpensTheLottieLibrary() {
        MainActivity activity = start();
        activity.findViewById(R.id.lottieStoreBtn).performClick();
        assertEquals("https://lottiefiles.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void docsShowAnAssetPageOnceLoadedAndCloseOnAnyOther() {
        DocsActivity activity = open(DOCS);
        // Opening the docs screen also creates a LottieScript folder in external storage.
        assertTrue(external("LottieScript").isDirectory());
        WebView webView = webView(activity);
        assertEquals(DOCS, webView.getUrl());
        // The web view stays invisible until onPageFinished arrives.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // A null URL, a non-asset URL and a path that climbs out of android_asset each make the
        // screen finish at once.
        assertTrue(open(null).isFinishing());
        assertTrue(open("file:///sdcard/docs.html").isFinishing());
        assertTrue(open("file:///android_asset/../docs.html").isFinishing());
    }

    @Test
    public void pageCommandsActOnlyOnAssetPages() {
        DocsActivity activity = open(PAGES + "docs.html#methods");
        WebView webView = webView(activity);
        // Commands carry their argument after the hash.
        command(webView, "change-title#Docs");
        assertEquals("Docs", activity.getSupportActionBar().getTitle().toString());
        command(webView, "open-lottie-store");
        assertEquals("https://lottiefiles.com", shadowOf(activity).getNextStartedActivity().getDataString());
        // Robolectric draws no page: a tall view stands for it in the scroll view.
        ScrollView scrollView = activity.findViewById(R.id.scrollView);
        scrollView.removeAllViews();
        View page = new View(activity);
        scrollView.addView(page);
        // The page view is laid out 5000 px tall, so the scroll view has room to reach 3300.
        page.layout(0, 0, 100, 5000);
        command(webView, "scroll-to-methods");
        assertEquals(3300, scrollView.getScrollY());

        // Once the view has left the asset pages, the title and store commands are ignored: the
        // title stays Docs and nothing starts.
        webView.loadUrl("https://lottiefiles.com");
        command(webView, "change-title#Other");
        command(webView, "open-lottie-store");
        assertEquals("Docs", activity.getSupportActionBar().getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copyShowsTheAdThenThePopupThatOpensDroidScript() {
        DocsActivity activity = open(SAMPLES);
        // The expected Play Store link is built from the activity's own DSPackageName.
        String droidScript = activity.DSPackageName;
        // With DroidScript not installed, the popup action opens its Play Store page.
        assertEquals("https://play.google.com/store/apps/details?id=" + droidScript, tapCopy(activity).getDataString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Registering a launcher activity for that package makes the same action launch
        // DroidScript's Main instead.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName(droidScript, "Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(main, tapCopy(activity).getComponent());
    }

    @Test
    public void installSampleCommandCopiesTheSample() throws Exception {
        grantStorage();
        DocsActivity activity = open(SAMPLES);
        WebView webView = webView(activity);
        // install-sample#LottieHello copies samples/LottieHello.js to
        // DroidScript/LottieHello/LottieHello.js.
        command(webView, "install-sample#LottieHello");
        assertArrayEquals(Files.readAllBytes(Paths.get(ASSETS, "samples/LottieHello.js")),
                Files.readAllBytes(external("DroidScript/LottieHello/LottieHello.js").toPath()));
        // A name with no asset fails at open, so no folder is made and the snackbar reports
        // failure.
        command(webView, "install-sample#Missing");
        assertFalse(external("DroidScript/Missing").exists());
        assertEquals("Sample Missing could not be installed", snackbarText(activity));
    }

    @Test
    public void linksLoadHereAndBackGoesThroughHistory() {
        DocsActivity activity = open(DOCS);
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        // History entries are pushed by hand so that going back has a page to return to.
        shadow.pushEntryToHistory(webView.getUrl());
        // A non-asset link is refused: the client returns true and the URL stays DOCS. An asset
        // link then loads in this same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "file:///sdcard/secret.html"));
        assertEquals(DOCS, webView.getUrl());
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, SAMPLES);
        assertEquals(SAMPLES, webView.getUrl());
        shadow.pushEntryToHistory(webView.getUrl());

        // Home steps back to DOCS without finishing; the following back press finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(DOCS, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
