package com.rentera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.rentera.client.XLog;
import com.rentera.idiom.XAsyncCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DataURI {

    /**
     * The fixed protocol scheme
     */
    public static final String DATA_SCHEME = "data:";

    /**
     * The mime type and parameters required to declare a
     * base64 encoding
     */
    public static final String BASE64_ENCODING_PARAM = ";base64";

    /**
     * The mime type and parameters required to declare
     * a character encoding for the data.
     * If the encoding is not specified UTF-8 is used.
     */
    public static final String CHARSET_PARAM = ";charset=";

    /**
     * A commonly supplied default - human readable string
     */
    public static final String DEFAULT_MIMETYPE = "text/plain;charset=US-ASCII";

    public static final String US_ASCII = "US-ASCII";
    public static final String UTF8_CHARSET_NAME = "UTF-8";

    private static final String TAG = "DataURI";

    public byte[] getData() {
        return data;
    }

    public String getType() {
        return mimeType;
    }

    private String mimeType;
    private byte[] data;

    private DataURI(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data;
    }

    /**
     * Parses "data:[type][;charset=x][;base64],payload". Returns null if the scheme is missing or
     * decoding fails. A comma is required; null is returned when there is none.
     */
    public static DataURI dataFromDataURI(String dataURI) {
        if (!dataURI.startsWith(DATA_SCHEME)) {
            return null;
        }

        int mimeTypeIndex = dataURI.indexOf(',');
        if (mimeTypeIndex < 0) {
            return null;
        }
        String encoding = dataURI.substring(0, mimeTypeIndex);
        String dataSection = dataURI.substring(mimeTypeIndex + 1);

        if (encoding.endsWith(BASE64_ENCODING_PARAM)) {
            // Keeps only the part between "data:" and ";base64": "data:image/png;base64,..." gives
            // "image/png".
            String mimeType = encoding.substring(DATA_SCHEME.length(), encoding.indexOf(BASE64_ENCODING_PARAM));
            try {
                return new DataURI(mimeType, Base64.decode(dataSection));
            } catch (IOException e) {
                // A failed decode falls through to the final return null.
                e.printStackTrace();
            }
        } else {
            String charset = UTF8_CHARSET_NAME;
            int charsetIndex = encoding.indexOf(CHARSET_PARAM);
            // The charset is everything after ";charset=", so it must be the last parameter.
            if (charsetIndex > 0) {
                charset = encoding.substring(charsetIndex + CHARSET_PARAM.length());
            }
            // Parameters stay in the type, e.g. "text/plain;charset=UTF-8".
            String mimeType = encoding.substring(DATA_SCHEME.length()).trim();
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "text/plain;charset=US-ASCII";
            }

            try {
                // Percent-decoding and then re-encoding with the same charset yields the payload
                // bytes. "data:,Hello%20World" gives the bytes of "Hello World". A literal '+'
                // stays a plus sign.
                String decoded = URLDecoder.decode(dataSection.replace("+", "%2B"), charset);
                return new DataURI(mimeType, decoded.getBytes(charset));
            } catch (IllegalArgumentException e) {
                XLog.w(TAG, "Unexpected input in data url", e);
                return null;
            } catch (UnsupportedEncodingException e) {
                XLog.w(TAG, "Encoding is not supported in decoding this data: " + charset, e);
                return null;
            }
        }
        return null;
    }

    /**
     * Runs on the AsyncTask pool. Both callbacks fire on that background thread, and every failure
     * reports code 0.
     */
    public static void decodeImageWorker(final String uri, final XAsyncCallback<Bitmap> cb) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DataURI dataURI = dataFromDataURI(uri);
                if (dataURI == null) {
                    cb.error(0,
                            "DataURI is not acceptable, refer to logs for more information.");
                    return;
                }

                String[] split = dataURI.mimeType.split(";");
                // An empty type still splits to one element, but a type of only semicolons splits
                // to none.
                if (split.length < 1) {
                    cb.error(0, "Data URI Mime type is not understood");
                    return;
                }

                String mimeType = split[0];
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                if (!mimeTypeMap.hasMimeType(mimeType)) {
                    cb.error(0, "Data URI Mime type is not supported" + mimeType);
                    return;
                }

                if (!FileContent.isImage(mimeType)) {
                    cb.error(0, "Type is not an image: " + mimeType);
                    return;
                }

                // decodeByteArray returns null for undecodable bytes, and that null is reported
                // as an error.
                Bitmap decoded = BitmapFactory.decodeByteArray(
                        dataURI.data,
                        0,
                        dataURI.data.length);
                if (decoded == null) {
                    cb.error(0, "Data URI image could not be decoded");
                    return;
                }
                cb.ok(decoded);
            }
        });
    }
}
