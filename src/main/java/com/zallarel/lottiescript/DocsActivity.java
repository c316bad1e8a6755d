/*
 * Shows a bundled HTML documentation page in a WebView and acts on commands that the page sends as
 * console messages. onCreate closes the screen unless isAssetPage accepts the starting URL.
 * Otherwise it prepares the storage folders, the ads and the WebView, then loads the page. The
 * chrome client turns console text into an ad, a sample install, LottieStore, a title change or a
 * scroll. The web client keeps navigation inside the WebView and blocks file URLs outside the
 * asset folder. The up button and the back press both step back through WebView history before
 * finishing.
 */
package com.zallarel.lottiescript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zallarel.lottiescript.utlity.BannerAds;
import com.zallarel.lottiescript.utlity.InstallController;
import com.zallarel.lottiescript.utlity.LottieStore;
import com.zallarel.lottiescript.utlity.SnackBar;
import com.zallarel.lottiescript.utlity.VideoAds;
import com.snatik.storage.Storage;

import java.io.File;

public class DocsActivity extends AppCompatActivity {

    private WebView docsWebView;
    private InterstitialAd mInterstitialAd;
    private VideoAds videoAds;
    /**
     * Set from an "install-sample" message just before InstallSample runs. The install callback
     * reads it later, so it holds the most recently requested sample.
     */
    String currentInstallSample;
    /**
     * Package that showCopiedPopup launches, or whose store page it opens when no launch intent is
     * found.
     */
    String DSPackageName="com.smartphoneremote.androidscriptfree";
    Storage storage;
    String droidscriptFolder;
    String lottieFolder;
    BannerAds bannerAds;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docs);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("page");
        if(!isAssetPage(url)){
            finish();
            return;
        }
        // Starts with an empty title; the page can set it later through a "change-title" message.
        setActionBar("");
        storage=new Storage(getApplicationContext());
        lottieFolder=storage.getExternalStorageDirectory()+ File.separator+"LottieScript";
        droidscriptFolder=storage.getExternalStorageDirectory()+File.separator+"DroidScript";
        // Only the LottieScript folder is created when absent; droidscriptFolder is computed but
        // never created here.
        if(!storage.isDirectoryExists(lottieFolder)){
            storage.createDirectory(lottieFolder);
        }
        //init interstitial ad
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adunit_interstilar_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Reloading straight after the ad closes lets the next "show-popup-advert" message
                // show a fresh ad. The same copied snackbar then appears whether or not an ad was
                // shown.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                showCopiedPopup();
            }
        });
        videoAds=VideoAds.build(getApplicationContext());
        bannerAds=BannerAds.build((AdView) findViewById(R.id.adView),getApplicationContext());
        scrollView = findViewById(R.id.scrollView);
        docsWebView = findViewById(R.id.docsWebView);
        docsWebView.getSettings().setJavaScriptEnabled(true);
        docsWebView.getSettings().setLoadWithOverviewMode(true);
        docsWebView.getSettings().setUseWideViewPort(true);
        docsWebView.getSettings().setDomStorageEnabled(true);
        docsWebView.getSettings().setDomStorageEnabled(true);
        docsWebView.getSettings().setAllowContentAccess(true);
        docsWebView.getSettings().setAllowFileAccess(true);
        docsWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        docsWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        docsWebView.getSettings().setUseWideViewPort(true);
        docsWebView.setBackgroundColor(Color.TRANSPARENT);
        docsWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Once the WebView has left an asset page, every command is ignored. The method
                // still returns true, so the message counts as handled either way.
                if(!isAssetPage(docsWebView.getUrl())){
                    return true;
                }
                // This keyword must match exactly, while the later ones only need to be contained.
                // A message holding several keywords takes the first branch that matches.
                if(consoleMessage.message().equals("show-popup-advert")){
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        Toast.makeText(getApplicationContext(),"Copied",Toast.LENGTH_SHORT).show();
                    }else {
                        showCopiedPopup();
                    }
                }else if(consoleMessage.message().contains("install-sample")){
                    // The payload is the text after the first '#', so "install-sample#abc" gives
                    // "abc" and "a#b#c" gives "b". A message with no '#' splits into one element,
                    // and index 1 then throws ArrayIndexOutOfBoundsException.
                    currentInstallSample=consoleMessage.message().split("#")[1];
                    InstallSample();
                }else if(consoleMessage.message().contains("open-lottie-store")){
                    new LottieStore().show(DocsActivity.this);
                }else if(consoleMessage.message().contains("change-title")){
                    setActionBar(consoleMessage.message().split("#")[1]);
                }else if(consoleMessage.message().contains("open-lottie-store")){
                    new LottieStore().show(DocsActivity.this);
                }else if(consoleMessage.message().contains("scroll-to-methods")){
                    // Scrolls the native ScrollView to a fixed vertical offset, whatever the page
                    // content is.
                    scrollView.scrollTo(0,3300);
                }

                return true;
            }
        });
        docsWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A file URL outside the asset folder is swallowed by returning true without
                // loading it. Every other URL, http(s) included, loads in this same WebView
                // instead of an external app.
                if("file".equalsIgnoreCase(uri.getScheme()) && !isAssetPage(url)){
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, so the WebView is visible from the first
                // completed page on.
                docsWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });
        // A fragment such as "#methods" survives validation because isAssetPage inspects only the
        // path.
        docsWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle back btn
        if(item.getItemId()==android.R.id.home){
            // Behaves the same as onBackPressed, so the up button steps back through page history
            // first.
            if(docsWebView.canGoBack()){
                docsWebView.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private static boolean isAssetPage(String url){
        if(url==null){
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String authority = uri.getAuthority();
        return "file".equalsIgnoreCase(uri.getScheme())
                && (authority==null || authority.isEmpty())
                && path!=null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    public void setActionBar(String title){
        SpannableString ss = new SpannableString(title);
        // The span covers the whole title, so an empty title gets a zero-length span.
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(ss);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline);
        // Tints the up arrow white with SRC_ATOP to match the white title text.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void InstallSample(){
        // The first Runnable does the install and the second does nothing. VideoAds decides when
        // each one runs.
        videoAds.show("Sample", new Runnable() {
            @Override
            public void run() {
                InstallController installSample=new InstallController();
                // currentInstallSample is read when this callback runs, not when it was scheduled.
                // A newer "install-sample" message arriving in between changes which sample is
                // added.
                installSample.addSample(currentInstallSample,getApplicationContext(),DocsActivity.this,docsWebView);

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

    }


    public void showCopiedPopup(){
        new SnackBar().show("Copied", "Open Droidscript", new Runnable() {
            @Override
            public void run() {
                Intent intent=null;
                try{
                    // getLaunchIntentForPackage returns null when the package is not installed. A
                    // thrown exception is swallowed and also leaves intent null, so both cases
                    // open the store page.
                    intent=getPackageManager().getLaunchIntentForPackage(DSPackageName);
                }catch (Exception e){

                }
                if(intent==null){
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id="+DSPackageName)));

                }else{
                    startActivity(intent);
                }
            }
        },docsWebView,getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        if(docsWebView.canGoBack()){
            docsWebView.goBack();
        }else{
            finish();
        }
    }
}
