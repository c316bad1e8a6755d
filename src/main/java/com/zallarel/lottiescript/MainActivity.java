/*
 * Home screen that installs the plugin, opens documentation pages in DocsActivity and opens
 * LottieStore. checkAdAndInstall blocks repeat taps with isPluginInstalling, swaps the button
 * label for a progress indicator, waits two seconds, then calls videoAds.show. Either callback
 * restores the button and clears the flag, and only the first one installs. A granted permission
 * result starts the install again.
 */
package com.zallarel.lottiescript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.zallarel.lottiescript.utlity.BannerAds;
import com.zallarel.lottiescript.utlity.InstallController;
import com.zallarel.lottiescript.utlity.LottieStore;
import com.zallarel.lottiescript.utlity.VideoAds;
import com.snatik.storage.Storage;

public class MainActivity extends AppCompatActivity {

    FrameLayout mainFrameLayout;
    Storage storage;
    VideoAds videoAds;
    BannerAds bannerAds;
    ProgressBar installProgress;
    MaterialButton installBtn;
    /**
     * True from an accepted tap until either videoAds callback resets it. While it is true,
     * further taps do nothing.
     */
    boolean isPluginInstalling=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts ads SDK initialization; nothing waits for it to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mainFrameLayout= findViewById(R.id.mainFrameLayout);
        storage = new Storage(getApplicationContext());
        videoAds = VideoAds.build(getApplicationContext());
        bannerAds = BannerAds.build((AdView) findViewById(R.id.adView),getApplicationContext());
        installProgress=findViewById(R.id.installProgress);
        installBtn=findViewById(R.id.installBtn);
    }



    public void checkAdAndInstall(View v) {
        if(!isPluginInstalling){
            isPluginInstalling=true;
            // Fully transparent text hides the label so the fading-in progress indicator appears
            // in its place.
            installBtn.setTextColor(Color.parseColor("#00000000"));
            installProgress.animate().alpha(1).setDuration(300).start();
            // The Handler is bound to the calling thread's looper, here the main thread, so after
            // the 2000 ms delay runOnUiThread runs its body straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAds.show("Plugin", new Runnable() {
                                @Override
                                public void run() {
                                    installPlugin();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // The path that does not install: it restores the label and
                                    // progress alpha and re-enables taps.
                                    installProgress.setAlpha(0);
                                    installBtn.setTextColor(Color.parseColor("#ffffff"));
                                    isPluginInstalling=false;
                                }
                            });
                        }
                    });
                }
            },2000);
        }
    }


    /**
     * Installs with the application context, this activity and the frame layout, then restores the
     * same UI state as the other callback so the button works again.
     */
    public void installPlugin() {
        new InstallController().addPlugin(this.getApplicationContext(), this, mainFrameLayout);
        installProgress.setAlpha(0);
        installBtn.setTextColor(Color.parseColor("#ffffff"));
        isPluginInstalling=false;
    }

    public void openWebViewer(View v) {
        String title = null;
        String url=null;
        // The clicked view's tag picks the page, and unknown tags return without starting
        // anything. A view with no tag throws NullPointerException at toString.
        switch (v.getTag().toString()) {
            case "sample":
                title="Samples";
                url="file:///android_asset/docs/samples.html";
                break;
            case "docs":
                title="Docs";
                url="file:///android_asset/docs/docs.html";
                break;
            case "methods":
                title="Methods";
                // DocsActivity keeps the "#methods" fragment because its URL check looks only at
                // the path.
                url="file:///android_asset/docs/docs.html#methods";
                break;
            default:
                return;
        }
        Intent intent = new Intent(MainActivity.this, DocsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("page", url);
        startActivity(intent);
    }


    public void openLottieStore(View view) {
        new LottieStore().show(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the request code is not. An empty result array, as
        // from a cancelled request, does nothing. The root view is passed only because
        // checkAdAndInstall takes a View, and that method ignores it.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            checkAdAndInstall(mainFrameLayout.getRootView());

        }

    }
}
