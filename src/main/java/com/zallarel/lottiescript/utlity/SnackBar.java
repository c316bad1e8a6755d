package com.zallarel.lottiescript.utlity;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a snackbar on the given view whose action runs the given Runnable.
 */
public class SnackBar {

    public void show(String text, String actionText, final Runnable action, View view, Context context) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        }).show();
    }
}
