/*
 * Generic callback: the string tag picks the case, and data carries its payload.
 */
package com.amazon.chime.rn.eventhandlers;

public interface IEventHandler<T> {
  public void handleEvent(String tag, T data);
}
