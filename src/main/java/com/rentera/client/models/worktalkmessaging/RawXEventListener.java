package com.rentera.client.models.worktalkmessaging;

import com.rentera.idiom.XEventListener;

/**
 * Marker interface for XEventListener implementations
 *
 */
public interface RawXEventListener extends XEventListener {

}
