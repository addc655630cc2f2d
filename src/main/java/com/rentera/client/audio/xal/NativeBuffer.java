/*
 * Loads the nativebuffer_native library and declares native methods that allocate a ByteBuffer of
 * a given size and free one.
 */
package com.rentera.client.audio.xal;

import java.nio.ByteBuffer;

public class NativeBuffer{

  static{
    System.loadLibrary("nativebuffer_native");
  }

  public static native ByteBuffer allocateNativeBuffer(long size);
  public static native void freeNativeBuffer(ByteBuffer ref);
}
