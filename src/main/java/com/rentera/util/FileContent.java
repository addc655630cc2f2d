/*
 * Helpers for content reached through Android URIs: MIME-type prefix tests, bitmap sample-size
 * math with downscaled decoding, video thumbnails, and lookups of type, name and extension that
 * fall back on one another. getContentType tries the resolver, then the extension from
 * getFileExtension, then a mimeType query parameter, and getFileExtension may in turn query the
 * display name through getFileName. disallowedFileTypeFromUri checks the resulting type and
 * extension against the two static sets. createScaledBitmap reads the image bounds first, picks a
 * sample size with the AtLeast or AtMost calculator, and then decodes a second time.
 */
package com.rentera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileContent {

    /**
     * 2048 pixels per side; calculateInSampleSizeAtMost caps requests at this value, and
     * calculateInSampleSizeAtLeast applies the same cap through it.
     */
    public static final int MAX_IMAGE_DIMENSION = 2 * 1024;
    public static final String CONTENT_TYPE_IMAGE = "image";
    public static final String CONTENT_TYPE_VIDEO = "video";
    public static final String CONTENT_TYPE_APPLICATION = "application";
    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";

    public static final String CONTENT_TYPE_ALL_IMAGES = "image/*";
    public static final String CONTENT_TYPE_ALL_VIDEOS = "video/*";
    public static final String CONTENT_TYPE_ALL_MEDIA = CONTENT_TYPE_ALL_IMAGES + "," + CONTENT_TYPE_ALL_VIDEOS;
    public static final String CONTENT_TYPE_ALL_FILES = "*/*";
    public static final String CONTENT_TYPE_ALL_TEXT = "text/*";
    public static final String CONTENT_TYPE_ALL_APPLICATION = CONTENT_TYPE_APPLICATION + "/*";

    /**
     * Lookups against this set are exact, so a type with parameters or with different letter case
     * does not match; extensions are lower-cased before they are checked.
     */
    public static final Set<String> DISALLOWED_TYPES = new HashSet<>();
    public static final Set<String> DISALLOWED_EXTENSIONS = new HashSet<>();
    static
    {
        DISALLOWED_TYPES.add("application/x-dosexec");
        DISALLOWED_TYPES.add("application/x-msdos-program");
        DISALLOWED_TYPES.add("application/x-msdownload");
        DISALLOWED_TYPES.add("application/exe");
        DISALLOWED_TYPES.add("application/x-exe");
        DISALLOWED_TYPES.add("application/dos-exe");
        DISALLOWED_TYPES.add("application/x-winexe");
        DISALLOWED_TYPES.add("application/msdos-windows");

        DISALLOWED_EXTENSIONS.add("exe");
        DISALLOWED_EXTENSIONS.add("cmd");
        DISALLOWED_EXTENSIONS.add("bat");
        DISALLOWED_EXTENSIONS.add("com");
    }

    /**
     * This is a plain prefix test, so "image" matches any type starting with those letters. Null
     * or empty input on either side gives false.
     */
    public static boolean isType(String mimeType, String typePrefix) {
        return !TextUtils.isEmpty(mimeType) &&
                !TextUtils.isEmpty(typePrefix) &&
                mimeType.startsWith(typePrefix);
    }

    public static boolean isImage(String mimeType) {
        return isType(mimeType, CONTENT_TYPE_IMAGE);
    }

    public static boolean isVideo(String mimeType) {
        return isType(mimeType, CONTENT_TYPE_VIDEO);
    }

    /**
     * Returns a sampleSize for decoding bitmaps at least as large as width and height,
     * limited by {@link #MAX_IMAGE_DIMENSION}.
     */
    public static int calculateInSampleSizeAtLeast(final BitmapFactory.Options options, int width, int height) {
        // Raw height and width of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;

        if (rawHeight > height || rawWidth > width) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Integer.highestOneBit(Math.round(rawHeight / height));
            // Integer division truncates before the rounding, and highestOneBit rounds down to a
            // power of two. For example, requesting 1000x1000 from a 4000x3000 image gives a width
            // ratio of 4 and a height ratio of 2. A raw side smaller than its request gives a
            // ratio of 0, so the minimum can be 0.
            final int widthRatio = Integer.highestOneBit(Math.round(rawWidth / width));

            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image
            // with both dimensions larger than or equal to the requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        int upperLimitSampleSize = calculateInSampleSizeAtMost(options, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION);
        // The larger value wins, which lifts a 0 back to at least 1 and enforces the 2048 cap. In
        // the 4000x3000 case both values are 2, giving a 2000x1500 decode.
        return Math.max(inSampleSize, upperLimitSampleSize); // never exceed MAX_IMAGE_DIMENSION
    }

    /**
     * Returns a power-of-two sampleSize for decoding bitmaps no larger than width and height,
     * each capped at {@link #MAX_IMAGE_DIMENSION}.
     */
    public static int calculateInSampleSizeAtMost(final BitmapFactory.Options options, int width, int height) {
        // Raw height and width of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        int upperLimitWidth = Math.min(width, MAX_IMAGE_DIMENSION);
        int upperLimitHeight = Math.min(height, MAX_IMAGE_DIMENSION);

        // Example with a 5000x3000 image and a 1000x1000 request: the width ratio is 4999/1000 =
        // 4, so 2 << 2 = 8; the height ratio is 2999/1000 = 2, so 2 << 1 = 4. The result is 8,
        // which decodes to 625x375.
        if (rawHeight > upperLimitHeight || rawWidth > upperLimitWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = (rawHeight - 1) / upperLimitHeight;
            // Computing (raw-1)/limit and then 2 << floor(log2) gives the smallest power of two
            // above the ratio, so the decoded side fits within the limit. A side that already fits
            // gives ratio 0, which makes the shift count -1. Java masks that count to 31, so the
            // term becomes 0 and the other side decides.
            inSampleSize = 2 << (31 - Integer.numberOfLeadingZeros(heightRatio));;
            int widthRatio = (rawWidth - 1) / upperLimitWidth;
            inSampleSize = Math.max(inSampleSize, 2 << (31 -Integer.numberOfLeadingZeros( widthRatio)));
        }

        return inSampleSize;
    }

    public static Bitmap createScaledBitmap(final Context context, final Uri uri, int width, int height, boolean useAtLeast) {
        InputStream in = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels, which is
            // all the sample-size calculators read.
            options.inJustDecodeBounds = true;

            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so it is closed here and reopened for the real
            // decode.
            in.close();

            if (useAtLeast) {
                options.inSampleSize = calculateInSampleSizeAtLeast(options, width, height);
            } else {
                options.inSampleSize = calculateInSampleSizeAtMost(options, width, height);
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // Asks for 16-bit pixels, which need half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            in = context.getContentResolver().openInputStream(uri);
            // An undecodable image returns decodeStream's null from here. The finally block closes
            // this second stream after the return value is computed.
            return BitmapFactory.decodeStream(in, null, options);


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after an IOException, including a missing file, is printed.
        return null;
    }

    public static Bitmap createVideoThumbnail(final Context context, final Uri fileUri) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap frame = null;
        ParcelFileDescriptor pfd = null;
        // Runtime and file-not-found failures are swallowed, leaving frame null so the method
        // returns null.
        try {
            pfd = context.getContentResolver()
                    .openFileDescriptor(fileUri,"r");
            retriever.setDataSource(pfd.getFileDescriptor());
            // A negative time asks the retriever to pick a representative frame itself.
            frame = retriever.getFrameAtTime(-1);
        } catch (RuntimeException | FileNotFoundException ex) {
        } finally {
            // The retriever is released and the descriptor closed on every path; failures in
            // either step are ignored.
            try {
                retriever.release();
            } catch (Exception ex) {
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ex) {
                }
            }
        }

        if (frame == null) {
            return null;
        }

        final int width = frame.getWidth();
        final int height = frame.getHeight();
        int maxDimension = Math.max(width, height);
        // A frame whose longer side is at most 512 is returned unscaled.
        if (maxDimension <= 512) {
            return frame;
        }

        // Example: a 1920x1080 frame gives a scale of 512/1920 and a filtered result of 512x288.
        final float scale = 512f / maxDimension;
        final int destWidth = Math.round(width * scale);
        final int destHeight = Math.round(height * scale);
        return Bitmap.createScaledBitmap(frame, destWidth, destHeight, true);
    }


    public static String getContentType(final Context context, final Uri uri) {
        String contentType = context.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(contentType)) {
            // Falls back to the extension only when the resolver reports no type.
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(context, uri));
        }
        if (TextUtils.isEmpty(contentType)) {
            // As a last resort, reads a mimeType query parameter from the URI itself.
            contentType = uri.getQueryParameter("mimeType");
        }
        // Only null becomes text/plain; an empty query parameter value is returned unchanged.
        return contentType == null ? CONTENT_TYPE_TEXT_PLAIN : contentType;
    }


    public static String getFileName(final Context context, final Uri uri) {
        final String scheme = uri.getScheme();
        // A file URI uses its last path segment, and a content URI uses the DISPLAY_NAME column of
        // the first row. Any other scheme, an empty cursor or a missing column gives null.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getLastPathSegment();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String columnName = OpenableColumns.DISPLAY_NAME;
            final String[] projection = { columnName };
            Cursor metaCursor = null;
            try {
                metaCursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (metaCursor != null && metaCursor.moveToFirst()) {
                    int index = metaCursor.getColumnIndex(columnName);
                    if (index != -1) {
                        return metaCursor.getString(index);
                    }
                }
            } finally {
                // The cursor is closed on every path, including the early return inside the try.
                if (metaCursor != null) {
                    metaCursor.close();
                }
            }
        }

        return null;
    }


    public static String getFileExtension(final Context context, final Uri uri) {
        // Tries the URI text first; only when that yields nothing is the display name split.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (!TextUtils.isEmpty(extension)) {
            return extension;
        }
        String fileName = getFileName(context, uri);
        if (!TextUtils.isEmpty(fileName)) {
            // The lookahead splits only on the last dot: "a.b.pdf" gives "a.b" and "pdf". A name
            // with no dot, or one ending in a dot, stays whole and falls through to the empty
            // string.
            String[] split = fileName.split("\\.(?=[^\\.]+$)"); // split the string on the last dot
            if (split.length > 1) {
                return split[1];
            }
        }
        return "";
    }

    public static String normalizeMimeType(final String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // Trims, lower-cases with the root locale and drops parameters, so " Text/HTML;
        // charset=UTF-8" becomes "text/html".
        final String mimeTypeLower = mimeType.trim().toLowerCase(Locale.ROOT);
        final int semicolonIndex = mimeTypeLower.indexOf(';');
        return (semicolonIndex != -1) ? mimeTypeLower.substring(0, semicolonIndex) : mimeTypeLower;
    }

    public static String disallowedFileTypeFromUri(final Context context, final Uri uri) {
        final String contentType = getContentType(context, uri);
        // Returns the matching type or extension so the caller can name it; null means neither
        // check matched.
        if (DISALLOWED_TYPES.contains(contentType)) {
            return contentType;
        }
        final String extension = getFileExtension(context, uri);
        // Lower-casing first means "EXE" is caught by the "exe" entry.
        if (DISALLOWED_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT))) {
            return extension;
        }
        return null;
    }
}
