/*
 * Gives downloadable attachments a local cache location. Subclasses supply a parent id, a cache
 * directory key and a content type; getLocalFile combines these into a file path, and getLocalUri
 * wraps that path in a FileProvider URI.
 */
package com.rentera.client.models;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.FileStore;

import java.io.File;

abstract public class Attachable extends Downloadable {
    private Uri localUri;

    @Override
    public Uri getLocalUri(Context context) {
        // The URI is computed once and cached, so later changes to the parent id or content type
        // do not alter it.
        if (localUri == null) {
            File localFile = getLocalFile(context);
            localUri = FileStore.getInstance(context).getFileProviderUri(localFile);
        }
        return localUri;
    }

    protected abstract String getParentId();

    protected abstract String getLocalCacheDirKey();

    @Override
    public File getLocalFile(Context context) {
        String parentId = getParentId();
        if (!isIdValid(parentId)) {
            throw new IllegalStateException("Cannot build a temporary local uri when parent is missing id");
        }
        File dir = AttachmentsModule.getInstance(context).getCachePath(getLocalCacheDirKey());
        // The name joins the class, the parent id and the extension. For example, an Attachment
        // with parent 42 and type image/png becomes "Attachment_42.png".
        String name = String.format("%s_%s.%s",
                this.getClass().getSimpleName(),
                parentId,
                MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentType()));
        return new File(dir, name);
    }

    abstract protected String getContentType();
}
