package com.zallarel.lottiescript.utlity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Lottie animation library in the browser.
 */
public class LottieStore {

    public void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://lottiefiles.com")));
    }
}
