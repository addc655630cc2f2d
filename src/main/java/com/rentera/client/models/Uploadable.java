package com.rentera.client.models;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.rentera.client.XLog;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.FileStore;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.util.FileContent;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Content that is copied into app-private cache storage before it is uploaded.
 */
public interface Uploadable<T extends Uploadable> {
    /**
     * Get the local URI for this uploadable instance.
     *
     * @return Local device URI pointing to a file associated with this instance.
     */
    Uri getLocalUri();

    /**
     * Overwrite the local device URI pointing to a content associated with this instance.
     *
     * @param uri the local URI to the content associated with this instance.
     */
    void setLocalUri(Uri uri);

    /**
     * Get the fully qualified file name for any staged upload content.
     *
     * @return Absolute file path of the content associated with this instance.
     */
    String getStagingFilename();

    /**
     * Set the staging filename property for this instance. Typically the staging filename is the result of a previous staging process.
     *
     * @param filename the absolute filename.
     */
    void setStagingFilename(String filename);

    /**
     * Get the partial cache path key value for use when copying a local file to the cached directory.
     *
     * @return Cacahe directory key.
     */
    String getLocalCacheDirKey();

    void setContentType(String contentType);

    String getContentType();

    void stageLocalFileForUpload(Context context, Uri uri, XAsyncCallback<T> callback);

    class Helper {
        /**
         * Shared AsyncTask pool. Callbacks therefore run on a worker thread, not the caller's
         * thread.
         */
        private static final Executor workerPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

        /**
         * Copy a given local file into an app private directory for uploading to Biba.
         *
         * @param context Android context required for accessing SDK module functions and the local app private file system.
         * @param uri Local Android URI of content to copy.
         * @param callback Notify via this callback once the local file has been successfully staged.
         */
        public static <T extends Uploadable> void stageLocalFileForUpload(final Context context, final Uri uri, final XAsyncCallback<T> callback, final T uploadable) {
            // beginOperation runs on the calling thread before any work is queued. The callback
            // may be null.
            if (callback != null)
                callback.beginOperation(null);

            workerPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception during staging is reported as error(-1, message) and
                        // leaves the cache key's directory as the only state touched.
                        stageLocalFile(context, uri, uploadable.getLocalCacheDirKey(), uploadable);
                        if (callback != null)
                            callback.ok(uploadable);
                    } catch (Exception e) {
                        XLog.e(uploadable.getClass().getSimpleName(), "Unable to stage local file for upload", e);
                        if (callback != null)
                            callback.error(-1, e.getMessage());
                    }
                }
            });
        }

        private static void stageLocalFile(Context context, Uri uri, String localStagePath, Uploadable uploadable) {
            // Each implementation stages into its own cache subdirectory, chosen by its cache dir
            // key.
            File file = AttachmentsModule.getInstance(context).getCachePath(localStagePath);
            String contentType = FileContent.getContentType(context, uri);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
            // A random UUID name keeps staged files in the same directory from overwriting each
            // other.
            String filename = String.format("%s.%s", UUID.randomUUID().toString(), extension);
            file = new File(file, filename);

            // The uploadable's fields are set only after the copy returns, so an exception from
            // the copy leaves them untouched.
            FileStore.getInstance(context).copy(uri, file);
            uploadable.setLocalUri(FileStore.getInstance(context).getFileProviderUri(file));
            uploadable.setStagingFilename(file.getAbsolutePath());
            uploadable.setContentType(contentType);
        }
    }
}
