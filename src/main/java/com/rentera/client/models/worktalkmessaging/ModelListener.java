/*
 * Adapts a Juggernaut client callback delegate into an event listener. The listener's id and
 * channel both come from the delegate's channel, and qualifying events are passed to the
 * delegate's callback as JSON along with its native callback and context handles.
 */
package com.rentera.client.models.worktalkmessaging;

import com.amazon.worktalk.messaging.JuggernautClient;
import com.rentera.client.models.RenteraModel;
import com.rentera.idiom.XDict;

/**
 * Helper class to wrap a Juggernaut callback delegate so that it receives XEvents
 */
public class ModelListener extends RenteraModel implements RawXEventListener {
  public JuggernautClient.CallbackDelegate delegate;

  public ModelListener(JuggernautClient.CallbackDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public String getId() {
    return delegate.channel;
  }

  @Override
  public String getChannel() {
    return delegate.channel;
  }

  @Override
  public void onEvent(Object src, int eventType, XDict data) {
    // Only event type 1 reaches the delegate; every other event type is dropped.
    if (eventType == 1) {
      delegate.callback(delegate.channel, data.toJson(), delegate.nativeCallbackHandle, delegate.nativeContextHandle);
    }
  }
}
