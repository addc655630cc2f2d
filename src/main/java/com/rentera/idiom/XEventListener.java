/*
 * Callback receiving a source object, an integer event code and XDict details.
 */
package com.rentera.idiom;

public interface XEventListener {
	public void onEvent(Object source, int eventDescriptor, XDict eventInfo);
}
