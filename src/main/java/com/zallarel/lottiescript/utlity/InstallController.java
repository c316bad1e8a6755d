/*
 * Copies a bundled asset to a path under the DroidScript folder in external storage and reports
 * the outcome in a snackbar. Both public methods turn their request into an asset path, a target
 * path and a label, then hand them to one shared private method. That method first checks the
 * write-storage permission. Without it, the method asks for the permission with request code 1 and
 * returns without copying, so the caller must start the install again once the permission is
 * granted.
 */
package com.zallarel.lottiescript.utlity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.snatik.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the bundled plugin and samples into DroidScript's folder on external storage.
 */
public class InstallController {

    public void addPlugin(Context context, Activity activity, View view) {
        install("plugin/LottieScript.inc", "Plugins/LottieScript/LottieScript.inc", "LottieScript plugin",
                context, activity, view);
    }

    public void addSample(String name, Context context, Activity activity, View view) {
        // For the name LottieHello this reads samples/LottieHello.js and writes
        // DroidScript/LottieHello/LottieHello.js under external storage.
        install("samples/" + name + ".js", name + "/" + name + ".js", "Sample " + name, context, activity, view);
    }

    private void install(String asset, String path, String what, Context context, Activity activity, View view) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            return;
        }
        boolean installed = false;
        // If the asset can't be opened, installed stays false, so the snackbar reports failure and
        // no folder is created.
        try (InputStream in = context.getAssets().open(asset)) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            Storage storage = new Storage(context);
            File file = new File(storage.getExternalStorageDirectory() + "/DroidScript/" + path);
            // Creates any missing parent folders first, so the file can be written into them.
            storage.createDirectory(file.getParent());
            installed = storage.createFile(file.getPath(), bytes);
        } catch (IOException e) {
            // An asset that can't be read installs nothing.
        }
        // The OK action runs an empty Runnable, so tapping it only closes the snackbar.
        new SnackBar().show(what + (installed ? " installed" : " could not be installed"), "OK", new Runnable() {
            @Override
            public void run() {
            }
        }, view, context);
    }
}
