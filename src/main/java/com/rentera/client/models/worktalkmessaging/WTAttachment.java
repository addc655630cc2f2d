/*
 * Represents an attachment on a conversation or room message that can be downloaded into a local
 * cache file or staged for upload. Its local file path is built from the cache directory for
 * DOWNLOAD_DIRECTORY, the class name, the message id and an extension looked up from the content
 * type. Whether that file exists decides if getDownloadedFile answers at once or starts a
 * WorkTalkMessaging download, which is chosen by message type.
 */
package com.rentera.client.models.worktalkmessaging;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.amazon.worktalk.messaging.models.Attachment;
import com.rentera.client.models.Uploadable;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.FileStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.XAsyncCallback;

import java.io.File;

public class WTAttachment extends Attachment implements Uploadable<WTAttachment> {

  public static enum MessageType {
    CONVERSATION,
    ROOM,
  }

  public static final String DOWNLOAD_DIRECTORY = "message.attachments";

  private String parentId;
  private String messageId;

  private Uri localUri;
  private MessageType messageType;
  
  

  /**
   * File name, content type and thumbnail start as null and content length as zero; the copy
   * constructor or the staging setters fill them in later.
   */
  public WTAttachment(String parentId, String messageId, MessageType parentType) {
    super((String)null,(String)null,0L,(Thumbnail)null);
    this.parentId = parentId;
    this.messageId = messageId;
    this.messageType = parentType;
  }

  public WTAttachment(Attachment attachmentInfo, String parentId, String messageId, MessageType parentType){
    this(parentId, messageId, parentType);
    // A null attachmentInfo keeps the blank values the other constructor set.
    if (attachmentInfo != null) {
      fileName = attachmentInfo.fileName;
      contentLength = attachmentInfo.contentLength;
      contentType = attachmentInfo.contentType;
      thumbnail = attachmentInfo.thumbnail;
    }
  }

  public String getParentId(){
    return parentId;
  }

  public String getMessageId() {
    return messageId;
  }

  public boolean hasPreview() {
    return thumbnail != null;
  }

  public void getDownloadedFile(Context context, XAsyncCallback<WTAttachment> callback) {
    if (isDownloaded(context)) {
      callback.ok(this);

    } else {
      // fileName is overwritten with the absolute cache path before the download call, so the
      // attachment passed along carries its target location.
      fileName = getLocalFile(context).getAbsolutePath();
      switch (messageType) {
        case CONVERSATION:
          WorkTalkMessaging.getInstance(context).downloadConversationAttachment(this, callback);
          break;
        case ROOM:
          WorkTalkMessaging.getInstance(context).downloadRoomAttachment(this, callback);
          break;
      }
    }
  }

  public boolean isDownloaded(Context context) {
    return getLocalFile(context).exists();
  }

  public Uri getLocalUri(Context context) {
    // The content Uri is worked out once from the local file and then cached; setLocalUri replaces
    // the cached value.
    if (localUri == null) {
      localUri = FileStore.getInstance(context).getFileProviderUri(getLocalFile(context));
    }
    return localUri;
  }

  public File getLocalFile(Context ctx) {
    String messageId = getMessageId();
    File dir = AttachmentsModule.getInstance(ctx).getCachePath(getLocalCacheDirKey());
    // For example, message id "m1" with content type "image/png" gives "WTAttachment_m1.png". An
    // unrecognised type yields a null extension, and the name then ends in ".null".
    String filename = String.format("%s_%s.%s", getClass().getSimpleName(), messageId, MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentType()));
    return new File(dir, filename);
  }

  public boolean isDownloadable() {
    return true;
  }

  @Override
  public void stageLocalFileForUpload(Context ctx, Uri uri, XAsyncCallback<WTAttachment> callback) {
    Helper.stageLocalFileForUpload(ctx, uri, callback, this);
  }

  /**
   * Returns only the cached value without computing it, so the result stays null until
   * getLocalUri(Context) or setLocalUri has run.
   */
  @Override
  public Uri getLocalUri() {
    return localUri;
  }

  @Override
  public String getStagingFilename() {
    return fileName;
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public void setLocalUri(Uri uri) {
    localUri = uri;
  }

  @Override
  public void setStagingFilename(String name) {
    fileName = name;
  }

  @Override
  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  @Override
  public String getLocalCacheDirKey() {
    return DOWNLOAD_DIRECTORY;
  }
}
