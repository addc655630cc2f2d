/*
 * Models a message attachment. Server fields hold the name, type, URL, size and preview, while
 * local attributes hold the parent id, the staged upload URI and an adjusted content type. Uploads
 * start in createEphemeralInstance, which builds a new attachment from a local file and stages it
 * through Uploadable.Helper. Downloads use the Attachable cache path, which is named from the
 * parent id local attribute.
 */
package com.rentera.client.models;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.FileContent;

public class Attachment extends Attachable implements Uploadable<Attachment> {

    public static final String FILENAME = "filename";
    public static final String PREVIEW = "preview";
    public static final String CONTENT_TYPE = "content_type";
    public static final String URL = "url";
    public static final String SIZE = "size";

    public static final String DOWNLOAD_DIRECTORY = "message.attachments";
    public static final String LOCAL_ATTR_ATTACHMENT_URI = "__attachment__";
    public static final String LOCAL_ATTR_PARENT_ID = "__parent_id__";

    public Attachment() {
    }

    /**
     * Works on a fresh instance built from the file's last path segment and detected type, not on
     * this one. The preview key is put with a null value.
     */
    public void createEphemeralInstance(Context context, Uri localPath, XAsyncCallback<Attachment> xAsyncCallback) {
        Attachment att = initWithMap(new XDict(FILENAME, localPath.getLastPathSegment(),
                CONTENT_TYPE, FileContent.getContentType(context, localPath),
                PREVIEW, null), Attachment.class);
        att.stageLocalFileForUpload(context, localPath, xAsyncCallback);
    }

    @Override
    public void setContentType(String contentType) {
        // Writes only the local override, so the server value in data is kept and getContentType
        // returns the override from then on.
        setLocalAttr(CONTENT_TYPE, contentType);
    }

    @Override
    public String getContentType() {
        // Computed once and cached as a local attribute. A generic application type is replaced
        // when the filename suggests a more specific non-application type. For example,
        // application/octet-stream with "photo.jpg" becomes image/jpeg. If the inferred type is
        // empty or is also an application type, the server value stays.
        if (!hasLocalAttr(CONTENT_TYPE)) {
            String contentType = data.getString(CONTENT_TYPE);
            setLocalAttr(CONTENT_TYPE, contentType);
            if (contentType.startsWith("application")) {
                final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(getFileName());
                final String extensionMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if (!TextUtils.isEmpty(extensionMimeType) && !extensionMimeType.startsWith("application")) {
                    contentType = extensionMimeType;
                    setLocalAttr(CONTENT_TYPE, contentType);
                }
            }
        }
        return getLocalStringAttr(CONTENT_TYPE);
    }

    public String getFileName() {
        return data.getString(FILENAME);
    }

    public String getPreview() {
        return data.getString(PREVIEW);
    }

    public boolean hasPreview() {
        // Tests whether the key is present, not what value it holds.
        return data.containsKey(PREVIEW);
    }

    @Override
    public String getRemoteLocation() {
        return data.getString(URL);
    }

    @Override
    public boolean isDownloadable() {
        return !TextUtils.isEmpty(getRemoteLocation());
    }

    public long getSize() {
        return data.getLong(SIZE);
    }

    @Override
    public void updateModel(Object newData) {
        if (newData instanceof XDict) {
            XDict update = (XDict) newData;
            // if the updated doesn't have preview, but the model was reloaded with the last copy,
            // remove the previous preview copy.
            if (hasPreview() && !update.containsKey(PREVIEW)) {
                data.remove(PREVIEW);
            }
        }
        super.updateModel(newData);

    }

    @Override
    protected String getParentId() {
        // Must be set as a local attribute before getLocalFile is used, since Attachable rejects
        // an invalid parent id.
        return getLocalStringAttr(LOCAL_ATTR_PARENT_ID);
    }

    @Override
    public String getLocalCacheDirKey() {
        return DOWNLOAD_DIRECTORY;
    }

    @Override
    public void stageLocalFileForUpload(Context context, Uri localPath, XAsyncCallback<Attachment> xAsyncCallback) {
        Uploadable.Helper.stageLocalFileForUpload(context, localPath, xAsyncCallback, this);
    }

    @Override
    public void setLocalUri(Uri localUri) {
        setLocalAttr(LOCAL_ATTR_ATTACHMENT_URI, localUri);
    }

    /**
     * Distinct from getLocalUri(Context): this one returns the URI recorded during staging, not
     * the URI of the cache file.
     */
    @Override
    public Uri getLocalUri() {
        return (Uri) getLocalObjectAttr(LOCAL_ATTR_ATTACHMENT_URI);
    }

    /**
     * Staging filenames are not tracked; the setter does nothing and the getter returns null.
     */
    @Override
    public void setStagingFilename(String filename) {
    }

    @Override
    public String getStagingFilename() {
        return null;
    }

}
