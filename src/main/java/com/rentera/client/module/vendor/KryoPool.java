/*
 * Serializes objects with Kryo, sharing a pool of at most 64 Kryo instances so that each instance
 * serves one operation at a time. encode writes an object through Kryo into a Base64 stream backed
 * by a byte array and returns the text, and the decode methods reverse that for an XDict or a
 * list. writeToStream and readFromStream work directly on caller-supplied streams with no Base64
 * step. Every operation borrows an instance through getKryoInstance and returns it through
 * releaseInstance in a finally block, which keeps the pool within its cap.
 */
package com.rentera.client.module.vendor;

import android.text.TextUtils;
import android.util.Log;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.rentera.client.XLog;
import com.rentera.client.models.XBaseModel;
import com.rentera.idiom.XDict;
import com.rentera.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class KryoPool implements Serializer.Interface {
  /**
   * Cap on instances ever created; once it is reached, borrowers block until another thread
   * releases one.
   */
  private static final int MAX_INSTANCES = 64;
  /**
   * 16 KiB initial capacity for both the byte array and the buffering layer in encode.
   */
  private static final int BUFFER_SIZE = 1024 * 16;

  private static final BlockingQueue<Kryo> availableResourcePool = new ArrayBlockingQueue<>(MAX_INSTANCES);
  /**
   * Guarded by the pool's monitor and never decremented, so the queue can hold at most
   * MAX_INSTANCES and put() in releaseInstance always finds room.
   */
  private static int sInstanceCount = 0;
  private static KryoPool instance = null;

  public static KryoPool getInstance() {
    if (instance == null) {
      instance = new KryoPool();
    }
    return instance;
  }

  /**
   * Under the lock, an idle pooled instance is reused first, and a new one is created only when
   * the queue is empty and fewer than 64 exist. At the cap, the call leaves the lock before
   * waiting in take(), so releases are not blocked. An interrupt while waiting becomes an
   * IllegalStateException that reports the time waited.
   */
  private static Kryo getKryoInstance() {
    long startTimeMs = System.currentTimeMillis();
    try {
      synchronized (availableResourcePool) {
        if (sInstanceCount < MAX_INSTANCES) {
          if (availableResourcePool.isEmpty()) {
            ++sInstanceCount;
            Log.w("test", "new kryo instance requested " + sInstanceCount);
            return new Kryo();
          } else {
            return availableResourcePool.poll();
          }
        }
      }

      return availableResourcePool.take();
    } catch (InterruptedException e) {
      long durationMs = System.currentTimeMillis() - startTimeMs;
      throw new IllegalStateException("Interrupted after " + durationMs + "ms.", e);
    }
  }

  private static void releaseInstance(Kryo kryo) {
    long startTimeMs = System.currentTimeMillis();
    try {
      availableResourcePool.put(kryo);
    } catch (InterruptedException e) {
      long durationMs = System.currentTimeMillis() - startTimeMs;
      throw new IllegalStateException("Interrupted after " + durationMs + "ms.", e);
    }
  }

  @Override
  public String encode(XDict dict) {
    return encode((Object) dict);
  }

  @Override
  public <T extends XBaseModel> String encode(List<T> list) {
    return encode((Object) list);
  }

  @Override
  public String encode(Object o) {
    if (o == null) return null;
    Kryo kryo = null;
    final long startMs = System.currentTimeMillis();
    // Bytes go from the Kryo output through the Base64 encoder and the buffer into bytesOut, so
    // the string returned is Base64 text.
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(BUFFER_SIZE);
    BufferedOutputStream bufferedOut = new BufferedOutputStream(bytesOut, BUFFER_SIZE);
    Base64.OutputStream encoderOut = new Base64.OutputStream(bufferedOut);
    ByteBufferOutput output = new ByteBufferOutput(encoderOut);

    try {
      kryo = getKryoInstance();
      kryo.writeClassAndObject(output, o);
      XLog.v("OBJECT", "Kryo encode took " + (System.currentTimeMillis() - startMs) + "(ms)");
    } finally {
      // Runs in finally, so the Kryo instance goes back to the pool even when writing throws.
      output.close();
      if (kryo != null)
        releaseInstance(kryo);
    }
    // read only after close() has flushed the encoder chain
    return bytesOut.toString();
  }

  @Override
  public XDict decodeXDict(String encoded) {
    return decode(encoded, XDict.class);
  }

  @Override
  public <T extends XBaseModel> List<T> decodeList(String encoded) {
    // The class token is plain ArrayList, so the cast checks only that the result is an ArrayList;
    // the element types are not checked.
    return decode(encoded, new ArrayList<T>().getClass());
  }

  /**
   * A null or empty string returns null without borrowing an instance. Otherwise the string's
   * bytes are Base64-decoded, read with readClassAndObject and cast to clazz. A stored object of a
   * different type raises ClassCastException.
   */
  private static <T> T decode(String encoded, Class<T> clazz) {
    if (TextUtils.isEmpty(encoded)) return null;
    Kryo kryo = null;
    final long startMs = System.currentTimeMillis();
    T object;
    try {
      kryo = getKryoInstance();
      object = clazz.cast(kryo.readClassAndObject(new ByteBufferInput(Base64.decode(encoded.getBytes()))));
      XLog.v("OBJECT", "Kryo decode took " + (System.currentTimeMillis() - startMs) + "(ms)");
      return object;
    } catch (IOException e) {
      throw new RuntimeException("UNABLE TO DECODE OBJECT FROM STRING " + encoded);
    } finally {
      if (kryo != null)
        releaseInstance(kryo);
    }
  }

  /**
   * Writes raw Kryo bytes with no Base64 step; a null object or a null stream writes nothing and
   * borrows no instance.
   */
  @Override
  public void writeToStream(OutputStream out, Object o) {
    if (o == null || out == null) {
      return;
    }

    long startMs = System.currentTimeMillis();
    ByteBufferOutput output = new ByteBufferOutput(out);

    Kryo kryo = null;
    try {
      kryo = getKryoInstance();
      kryo.writeClassAndObject(output, o);
      XLog.v("OBJECT", "Kryo encode took " + (System.currentTimeMillis() - startMs) + "(ms)");
    } finally {
      output.close();
      if (kryo != null) {
        releaseInstance(kryo);
      }
    }
  }

  /**
   * A null stream or type yields null. Any failure, including a cast mismatch, is rethrown as a
   * RuntimeException whose message names the stream.
   */
  @Override
  public <T> T readFromStream(InputStream in, Class<T> type) {
    if (in == null || type == null) {
      return null;
    }

    Kryo kryo = null;
    final long startMs = System.currentTimeMillis();
    try {
      kryo = getKryoInstance();
      T result = type.cast(kryo.readClassAndObject(new ByteBufferInput(in)));
      XLog.v("OBJECT", "Kryo decode took " + (System.currentTimeMillis() - startMs) + "(ms)");
      return result;
    } catch(Exception e) {
      throw new RuntimeException("UNABLE TO DECODE OBJECT FROM STREAM " + in);
    } finally {
      if (kryo != null) {
        releaseInstance(kryo);
      }
    }
  }
}
