/*
 * Maps an integer from native code to the enum constant whose getNativeValue equals it, scanning
 * every constant and returning null when none matches.
 */
package com.amazon.worktalk.messaging.util;

import java.util.EnumSet;

public class NativeEnum {
  public interface Interface {
    public int getNativeValue();
  }

  public static <T extends Enum<T> & Interface> T valueFromNativeEnum(Class<T> cls, int nativeValue) {
    for (T w : EnumSet.allOf(cls)) {
      if (w.getNativeValue() == nativeValue) return w;
    }
    return null;
  }
}
