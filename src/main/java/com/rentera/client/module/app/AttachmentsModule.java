/*
 * Launches the attachment picker and viewer flows for a messaging client. A lazily created
 * singleton builds camera, video and document-picker intents and returns the camera output URI so
 * the caller can resolve the chosen file later. It also opens received attachments in an in-app
 * viewer or an external chooser. A directory map, read once from file-store metadata, turns
 * logical cache keys into subdirectories of the app cache dir, and both capture output and gallery
 * export paths go through it. Callers run showChooser, keep its returned URI, then pass it with
 * the result Intent to getSelectedAttachment.
 */
package com.rentera.client.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.amazon.chime.R;
import com.rentera.client.activity.AttachmentViewerActivity;
import com.rentera.client.models.worktalkmessaging.WTAttachment;
import com.rentera.util.FileContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class AttachmentsModule {
    /**
     * Request code passed to startActivityForResult by showChooser; the calling activity matches
     * it when the result arrives.
     */
    public static int IMAGE_CHOOSER_REQUEST_CODE = 550;

    /**
     * Size cap in bytes for video capture: 50 * 1024 * 1024 = 52,428,800, which fits in int
     * arithmetic before widening to long.
     */
    public static final long MAX_UPLOAD_SIZE = 50 * 1024 * 1024;

    /**
     * Maps logical keys such as the upload key or "message.attachments" to directory paths under
     * the cache dir; filled in the constructor and read by getCachePath and getFilePath.
     */
    private final HashMap<String, String> CACHE_DIRECTORY_MAP = new HashMap<>();
    private static final String IMAGE_TEMP_FILE = "capturer.jpg";
    private static final String UPLOAD_KEY = "tmp.upload";

    protected final Context context;

    /**
     * Creates the V19 variant on first call and returns that same object afterwards; the passed
     * context is only used on the first call.
     */
    public static final AttachmentsModule getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentsModuleV19(context);
        }

        return instance;
    }

    public static final void reset() {
        instance = null;
    }

    private static AttachmentsModule instance;

    private static final String TAG = AttachmentsModule.class.getSimpleName();

    private AttachmentsModule(Context context) {
        this.context = context.getApplicationContext();
        loadCacheMap();
    }

    /**
     * Fills the directory map once; the early return makes repeat calls no-ops while entries
     * exist. Each key/value pair stored under "cache-path" arrives through the callback.
     */
    private synchronized void loadCacheMap() {
        if (!CACHE_DIRECTORY_MAP.isEmpty()) {
            return;
        }

        FileStore.getInstance(context).loadDirectoryMap("cache-path", new FileStore.onMetadataReadCallback() {
            @Override
            public void onMetadataRead(String key, String value) {
                CACHE_DIRECTORY_MAP.put(key, value);
            }
        });
    }

    /**
     * Resolves a logical key through the directory map and lets the file store make sure that path
     * exists under the cache dir.
     */
    public synchronized File getCachePath(String key) {
        String path = CACHE_DIRECTORY_MAP.get(key);
        return FileStore.getInstance(context).ensureDirectoryPath(context.getCacheDir(), path);
    }

    public abstract Uri showChooser(Activity activity);

    /**
     * Adds one explicit intent per installed handler of the capture action to intentList and
     * returns the URI the camera should write to. Image capture writes to a fixed file in the
     * upload cache dir exposed as a FileProvider URI. Video capture only sets the size limit and
     * returns null. Any other action adds nothing and returns null.
     */
    protected Uri queryCaptureActivites(List<Intent> intentList, String captureType) {
        Intent baseIntent = new Intent(captureType);
        Uri outputUri = null;

        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(captureType)) {
            File imageDirectory = new File(getCachePath(UPLOAD_KEY), IMAGE_TEMP_FILE);

            outputUri = FileStore.getInstance(context).getFileProviderUri(imageDirectory);
            baseIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        } else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(captureType)) {
            baseIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_UPLOAD_SIZE);
        } else {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        // The bare action intent is used for the query, so baseIntent's extras play no part in
        // which handlers match.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(new Intent(captureType), 0);

        for (ResolveInfo res : resInfo) {
            Intent intent = new Intent(baseIntent);
            intent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
            intent.setPackage(res.activityInfo.packageName);

            // Only image capture has an output URI. These intents travel as chooser extras, so
            // each package is granted read/write on it explicitly as well as through the flags,
            // letting the camera write the photo.
            if (outputUri != null) {
                context.grantUriPermission(res.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intentList.add(intent);
        }

        return outputUri;
    }

    public Uri getSelectedAttachment(Uri outputUri, Intent data) {
        boolean isCamera = false;
        if (data == null || data.getData() == null || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())) {
            isCamera = true;
        }
        Uri selectedImageUri = (isCamera) ? outputUri : ((data == null) ? null : data.getData());

        return selectedImageUri;
    }

    private static class AttachmentsModuleV9 extends AttachmentsModule {
        private AttachmentsModuleV9(Context context) {
            super(context);
        }

        @Override
        public Uri showChooser(Activity activity) {
            List<Intent> intentList = new ArrayList<>();

            Uri outputUri = queryCaptureActivites(intentList, MediaStore.ACTION_IMAGE_CAPTURE);
            queryCaptureActivites(intentList, MediaStore.ACTION_VIDEO_CAPTURE);

            Intent videoIntent = new Intent();
            videoIntent.setType("video/*");
            videoIntent.setAction(Intent.ACTION_GET_CONTENT);
            intentList.add(videoIntent);

            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

            Intent chooserIntent = Intent.createChooser(galleryIntent, context.getString(R.string.choose_upload_source));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

            activity.startActivityForResult(chooserIntent, IMAGE_CHOOSER_REQUEST_CODE);
            return outputUri;
        }
    }

    private static class AttachmentsModuleV19 extends AttachmentsModule {
        private AttachmentsModuleV19(Context context) {
            super(context);
        }

        @Override
        public Uri showChooser(Activity activity) {
            List<Intent> intentList = new ArrayList<>();
            Uri outputUri = queryCaptureActivites(intentList, MediaStore.ACTION_IMAGE_CAPTURE);
            queryCaptureActivites(intentList, MediaStore.ACTION_VIDEO_CAPTURE);

            Intent galleryIntent = new Intent();
            galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("*/*");
            {
                String[] mimeTypes = {"text/*", "application/*", "image/*", "video/*"};

                galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            {
                Intent galleryCompatIntent = new Intent();
                galleryCompatIntent.setType("image/*,video/*");
                galleryCompatIntent.setAction(Intent.ACTION_PICK);

                intentList.add(galleryCompatIntent);
            }

            Intent chooserIntent = Intent.createChooser(galleryIntent, context.getString(R.string.choose_upload_source));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

            activity.startActivityForResult(chooserIntent, IMAGE_CHOOSER_REQUEST_CODE);
            return outputUri;
        }
    }

    /**
     * Images and videos open in the in-app viewer. Any other type gets a chooser listing share
     * targets for the original URI, together with explicit view handlers for the scheme-adjusted
     * URI.
     */
    public void viewAttachment(WTAttachment attachment) {
        Uri path = attachment.getLocalUri(context);
        boolean isImage = FileContent.isImage(attachment.getContentType()) || FileContent.isVideo(attachment.getContentType());
        if (isImage) {
            Intent intent = new Intent(context, AttachmentViewerActivity.class);
            intent.setData(path);
            // NEW_TASK is needed because the context here is the application context, not an
            // activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            PackageManager pm = context.getPackageManager();
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);

            // Only the viewed URI gets a lower-case scheme; view handlers are granted the viewed URI, sharing uses the original one
            String path_scheme = path.getScheme();
            Uri viewPath = path;
            if (path_scheme != null && !path_scheme.equals(path_scheme.toLowerCase(Locale.ROOT))) {
                // Example: a scheme of "Content" becomes "content", while a lower-case or null
                // scheme leaves viewPath equal to path.
                viewPath = path.buildUpon().scheme(path_scheme.toLowerCase(Locale.ROOT)).build();
            }

            viewIntent.setDataAndType(viewPath, FileContent.normalizeMimeType(attachment.getContentType()));

            List<ResolveInfo> resInfo = pm.queryIntentActivities(viewIntent, 0);
            List<Intent> intentList = new ArrayList<>(resInfo.size());
            for (ResolveInfo res : resInfo) {
                Intent intent = new Intent(viewIntent);
                intent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
                intent.setPackage(res.activityInfo.packageName);

                // Each listed handler is granted read access to the viewed URI, because these
                // intents ride inside the chooser as extras.
                context.grantUriPermission(res.activityInfo.packageName, viewPath, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intentList.add(intent);
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(attachment.getContentType());
            sendIntent.putExtra(Intent.EXTRA_STREAM, path);
            // The send intent is the chooser's main target; the view intents built above join it
            // as extra initial entries.
            Intent chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.choose_download_target));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(chooserIntent);
        }
    }

    /**
     * Copies an attachment from the message-attachments cache dir into the system image store,
     * titled with the URI's last path segment. A missing file only prints a stack trace; the
     * caller is not told.
     */
    public void saveImageAttachmentToGallery(Uri finalImageUri) {
        try {
            String filePath = getFilePath(finalImageUri);
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, finalImageUri.getLastPathSegment(), context.getString(R.string.image_from_biba_save));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with "message.attachments" mapped to "msgs", a URI ending in abc.jpg gives
     * <cacheDir>/msgs/abc.jpg.
     */
    public String getFilePath(Uri finalImageUri) {
        String lastPathSegment = finalImageUri.getLastPathSegment();
        String messageAttachmentsDirectoryPath = CACHE_DIRECTORY_MAP.get("message.attachments");

        return context.getCacheDir() + File.separator + messageAttachmentsDirectoryPath + File.separator + lastPathSegment;
    }
}
