/*
 * Wraps a native callback as an XFunction: exec passes the stored user_object handle and its
 * arguments to a native method from nativecallback_native, and returns that method's result.
 */
package com.rentera.client.audio.xal;

import com.rentera.idiom.XFunction;

public class NativeCallback extends XFunction{

  static{
    System.loadLibrary("nativecallback_native");
  }

  private long user_object;
  private long f_ptr;

  public NativeCallback(long user_object, long f_ptr){
    this.user_object = user_object;
    this.f_ptr = f_ptr;
  }

  @Override public Object exec(Object... args){
    return exec_native_callback(user_object, args);
  }

  private native Object exec_native_callback(long user_object, Object... args);
}
