/*
 * Contract for a message that belongs to conversation type U. It covers paged remote queries,
 * local loading, sender, content, attachment, outgoing check, and creating or deleting local
 * ephemeral instances.
 */
package com.rentera.client.models.local;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.rentera.client.models.Profile;
import com.rentera.client.models.worktalkmessaging.WTAttachment;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;

import java.util.List;

public abstract class MessageModel<T extends MessageModel<T, U>, U extends ConversationModel<U>> extends LocallyPersistableModel<T> {

    protected static final String LOCAL_ATTR_ATTACHMENT_URI = "__attachment__";
    protected static final String ATTACHMENT_ONLY = "attachment_only";

    public abstract XDict getRemoteQueryParams(U conversation, int pageSize);
    public abstract void loadLocal(Context context, U conversation, XAsyncCallback<List<T>> callback);
    public abstract Profile getSender();
    public abstract Uri getLocalAttachmentUri();
    public abstract void createEphemeralInstance(Application application, U conversation, Editable message, Uri localAttachmentUri, boolean attachmentOnly, XAsyncCallback<T> callback);
    public abstract boolean isOutgoing(Context context);
    public abstract void deleteLocalEphemeral(Context context, XAsyncVoidCallback callback);
    public abstract String getContent();
    public abstract WTAttachment getAttachment();
    @Override
    public abstract XDict getCreateParams();

    /**
     * A message is attachment-only when its content is null or empty and it has an attachment. For
     * example, content "" with an attachment gives true, "hi" with an attachment gives false, and
     * "" without one gives false.
     */
    public boolean isAttachmentOnly() {
        return TextUtils.isEmpty(this.getContent()) && this.getAttachment() != null;
    }
}
