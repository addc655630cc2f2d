/*
 * Contract for a locally persistable conversation: it supplies remote query parameters, loads
 * stored instances asynchronously and lists its participant profiles. The self-referential type
 * parameter makes callbacks return the concrete type.
 */
package com.rentera.client.models.local;

import android.content.Context;

import com.rentera.client.models.Profile;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.List;

public abstract class ConversationModel<T extends ConversationModel<T>> extends LocallyPersistableModel<T> {

    public abstract XDict getRemoteQueryParams();
    public abstract void loadLocal(Context context, XAsyncCallback<List<T>> callback);
    public abstract List<? extends Profile> getParticipants();
}
