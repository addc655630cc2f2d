package com.rentera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.rentera.client.XLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class to manage video background assets
 */
public class VideoBackgroundHelper {
    private static final String TAG = "VideoBackgroundUtils";


    /**
     * Copy ML model files that power AR segmentation effects to application storage.
     * This method expects the models files to be located under app-specific "assets" directory.
     * @param context The app context.
     * @param modelFiles List of model files that need to be copied to internal storage.
     */
    @SuppressLint("StaticFieldLeak")
    public static void copyModelsToApplicationStorage(final Context context, String[] modelFiles) {
        // Copies on a background thread. The method returns before any file is written, so callers
        // can't assume the files exist yet.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... modelFiles) {
                for (String modelFile : modelFiles) {
                    // Each asset keeps its name inside the app's files directory. An existing file
                    // with that name is overwritten.
                    final File f = new File(context.getFilesDir(), modelFile);
                    XLog.i(TAG, String.format("Looking for segmentation model file with name %s", modelFile));
                    try (final BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(modelFile))) {
                        try (final FileOutputStream fos = new FileOutputStream(f)) {
                            final byte[] databytes = new byte[8192];
                            int count;
                            while ((count = bis.read(databytes)) != -1) {
                                fos.write(databytes, 0, count);
                            }
                        }
                        XLog.i(TAG, String.format("Copied segmentation model file %s under assets to application storage", modelFile));
                    } catch (final IOException ex) {
                        // A failed file is only logged, and the loop continues with the next one.
                        XLog.i(TAG, String.format("Unable to copy segmentation model file %s to application storage", modelFile));
                    }
                }
                return null;
            }
        }.execute(modelFiles);
    }
}
