/*
 * Captures 16-bit mono microphone audio into a ring of reusable short arrays and hands each filled
 * array to the callback given to init, which must run first to size the ring. start1 and stop1,
 * also reached through start and stop, run a recording thread whose Looper receives periodic
 * position notifications. start2 and stop2 read in a plain blocking loop instead. Both pairs share
 * the static stopping flag: the stop methods set it, the read loops watch it, and a new thread
 * spins until it clears before it opens the recorder.
 */
package com.rentera.client.audio.xal;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.rentera.client.XLog;
import com.rentera.idiom.XFunction;

import java.io.IOException;

public class AudioIn {

  private static final String TAG = "AudioIn";

  public static final int STYLE = 1;

  private Object stop_lock = new Object();

  /**
   * Set by the recording thread after Looper.prepare, so it is bound to that thread's queue; stop1
   * waits on this instance until it is non-null.
   */
  private Handler handler;
  private AudioRecord recorder;
  private int minBufferSize;
  private Thread thread;
  /**
   * Holds numBufs slots of bufferSize samples each; a slot is reused after buffers.length further
   * reads, so a callback that keeps the array sees it overwritten.
   */
  private short[][] buffers;

  private static volatile boolean stopping;

  private int lastBuffer = 0;
  private int bufferSize;
  private int sampleRate;
  private float bufferSizeInMs;
  private int numBufs;

  private XFunction callback;

  public void init(XFunction callback)
  throws IOException{
    init(16000, 128, 1600, callback);
  }

  public void init(
      int sample_rate, 
      int num_bufs,
      int buffer_size,
      XFunction callback)
  throws IOException{
    this.sampleRate = sample_rate;
    this.bufferSize = buffer_size;
    this.numBufs = num_bufs;
    buffers = new short[num_bufs][buffer_size];
    this.callback = callback; 
    // Computed in float. The defaults give 1600/16000 s, so 100 ms per buffer.
    this.bufferSizeInMs =
      bufferSize * 1000.0f / sampleRate;
  }

  private synchronized void init_recorder()
  throws IOException{
    // Runs on the recording thread right after the stopping spin, and turns both constructor
    // failures and an uninitialised state into IOException.
    minBufferSize = AudioRecord.getMinBufferSize(
        sampleRate,
        AudioFormat.CHANNEL_CONFIGURATION_MONO, 
        AudioFormat.ENCODING_PCM_16BIT);

    // getMinBufferSize reports bytes; halving gives the count in 16-bit samples, and the
    // constructor receives ten times this value.
    minBufferSize /= 2;

    try{ 
      recorder = new AudioRecord( 
          MediaRecorder.AudioSource.MIC, 
          sampleRate, 
          AudioFormat.CHANNEL_CONFIGURATION_MONO, 
          AudioFormat.ENCODING_PCM_16BIT, 
          minBufferSize*10); 
      XLog.i(TAG, "Recorder state is " + recorder.getState());
    }
    catch(Throwable t){
      throw new IOException(
          "AudioIn INIT FAILED " + 
          "sr:" + sampleRate +
          " buffsize:" + minBufferSize*10 + 
          "\n" + t.getMessage());
    } 

    if(recorder != null){
      if (recorder.getState() != AudioRecord.STATE_INITIALIZED){
        XLog.w(TAG, "Error setting up recorder. "+
            "Is Initialized = " + 
            (recorder.getState() == AudioRecord.STATE_INITIALIZED) +
            " state " + recorder.getState());
        recorder.release();
        throw new IOException(
            "Error setting up recorder. Not initialized.");
      }
    }
  }
  
  public synchronized void start(XFunction f){
    this.start1(f);
  }

  public synchronized void stop(XFunction f){
    this.stop1(f);
  }

  public synchronized void start1(final XFunction after){
    handler = null;
    XLog.i(TAG, "!! Enter start " + Thread.currentThread() + 
        " stopping is " + stopping);
    thread = new Thread("AudioIn"){
      @Override public void run(){
        try{
          android.os.Process.setThreadPriority(
              android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
          // Wait for a previous thread
          // to finish stopping
          while(stopping){
          }

          init_recorder();

          Looper.prepare();
          // Publishing under the instance lock and notifying wakes stop1, which waits on this
          // monitor and releases it while waiting.
          synchronized(AudioIn.this){
            handler = new Handler();
            AudioIn.this.notifyAll();
          }

          // The period is in frames: 1600 frames at 16000 Hz gives a notification every 100 ms,
          // delivered through handler on this thread.
          recorder.setPositionNotificationPeriod(bufferSize);
          recorder.setRecordPositionUpdateListener(
              new AudioRecord.OnRecordPositionUpdateListener(){

            long lastReadTime = System.currentTimeMillis();
            boolean skipPrimed = true;

            // Each notification delivers the slot filled by the previous one, then fills the next.
            // Trace: priming leaves lastBuffer at 1; the first call finds slot 1, skips it and
            // fills slot 2; the second delivers slot 2 and fills slot 3.
            @Override
            public void onPeriodicNotification(AudioRecord recorder){
              short[] cur_buf = buffers[lastBuffer % buffers.length];

              long now = System.currentTimeMillis();
              long timeSinceLastRead = now - lastReadTime;
              lastReadTime = now;

              // The primed slot was already delivered by the priming read.
              if(!skipPrimed) callback.exec((Object)cur_buf);
              skipPrimed = false;

              // Paces reads to one buffer period: if 30 ms passed since the last call and a buffer
              // lasts 100 ms, it sleeps 70 ms.
              if(timeSinceLastRead < bufferSizeInMs ){
                try{
                  Thread.sleep((long)bufferSizeInMs - timeSinceLastRead);
                } 
                catch(InterruptedException ie){
                }
              }

              int cur_tot = 0;
              cur_buf = buffers[++lastBuffer % buffers.length];
              // Repeats partial reads until bufferSize samples are in, ending early once stopping
              // is set or the running total goes negative.
              while(
                  cur_tot < bufferSize && 
                  cur_tot >= 0 && 
                  !stopping){
                cur_tot += recorder.read(cur_buf,cur_tot,bufferSize-cur_tot);
              }
            }
            @Override
            public void onMarkerReached(AudioRecord recorder){
            }
          }, handler);
          lastBuffer = 0;
          
          XLog.i(TAG, "State is " + recorder.getState());
          XLog.i(TAG, "Recording State " + recorder.getRecordingState());
          XLog.i(TAG, "Run Thread is " + Thread.currentThread());
          XLog.i(TAG, "Last buffer is " + lastBuffer);
          XLog.i(TAG, "Min Record Buffer Size is " + minBufferSize);
          XLog.i(TAG, "Record Buffer Size is " + minBufferSize*10);
          XLog.i(TAG, "read buffer_size  is " + bufferSize);
          XLog.i(TAG, "read buffer_size_in_ms is " + bufferSizeInMs);
          XLog.i(TAG, "num_bufs  is " + numBufs);
          
          recorder.startRecording();

          
          int tot_bytes_read = 0;

          // Priming read before Looper.loop; a full read of bufferSize samples ends it after one
          // pass, and each slot read is handed to the callback.
          while(tot_bytes_read < bufferSize && tot_bytes_read >= 0 && !stopping){
            lastBuffer += 1;
            int trueBufNum = lastBuffer % buffers.length;
            short[] readBuf = buffers[trueBufNum];
            tot_bytes_read += recorder.read(readBuf,0,bufferSize);
            XLog.i(TAG, "Priming Record buffer - read " + tot_bytes_read + " samples "); 

            // An Object[] fills exec's varargs directly, so the callback gets args = {readBuf},
            // the same shape the (Object) cast gives elsewhere.
            callback.exec(new Object[] {readBuf});
          }
          if (after!=null)
        	  after.exec(new Object[] {null});

          // Blocks dispatching notifications until stop1 quits this Looper; the release below then
          // runs and the thread ends, which lets stop1's join return.
          Looper.loop();
          XLog.i(TAG, "AudioIn Looper Exited");
          recorder.release();
        }
        catch(Throwable t){
          // On any failure, including IOException from init_recorder, the recorder is released and
          // cleared, and after is not called.
          XLog.w(TAG, "Error reading audio", t);
          if(recorder != null){
            recorder.release();
            recorder = null;
          }
        }
      }
    };
    thread.start();
  }

  /**
   * Blocks the caller. It runs recorder.stop() on the recording thread and waits at most 1 s for
   * it. Then it quits the Looper, joins the thread, clears stopping and runs after. It first waits
   * for the recording thread's handler, and returns at once when start1 has not run or a stop is
   * already under way.
   */
  public synchronized void stop1(final XFunction after){
    if(thread == null || stopping) return;
    while(handler == null && thread.isAlive()){
      try{
        wait(1000L);
      }
      catch(InterruptedException ie){
        return;
      }
    }
    // Still null when the thread died before creating it, for example because init_recorder threw;
    // nothing is stopped then.
    if(handler == null) return;
    // Set before the stop task is posted, so the read loop in onPeriodicNotification breaks out
    // even mid-buffer.
    stopping = true;
    XLog.i(TAG, "STOPPING");
    XLog.i(TAG, "POSTING AT FRONT OF QUEUE");
    if(handler.getLooper().getThread().isAlive()){
      handler.postAtFrontOfQueue(new Runnable(){
        @Override public void run(){
          thread.interrupt(); // in case interrupted out of a sleep
          recorder.stop();
          synchronized(stop_lock){
            XLog.i(TAG, "IN NOTIFYING FROM QUEUE");
            stop_lock.notifyAll();
          }
        }
      });
      XLog.i(TAG, "WAITING FOR STOP LOCK");
      synchronized(stop_lock){
        try{
          stop_lock.wait(1000L);
        }
        catch(InterruptedException ie){
          ie.printStackTrace();
        }
      }
      XLog.i(TAG, "DONE WAITING FOR STOP LOCK");
      // Quitting makes Looper.loop in start1's thread return, so that thread releases the recorder
      // and ends.
      handler.getLooper().quit(); 
    }
    try{
      thread.join();
      // Clearing the shared flag frees any new start thread spinning on it.
      stopping = false;
      XLog.i(TAG, "AUDIO IN STOPPED");
      if (after!=null)
        after.exec(new Object[] {null});
    }
    catch(InterruptedException ie){
    }
  }
  
  /**
   * Start without a Looper: the thread reads in a blocking loop and runs after as soon as
   * recording begins, before any buffer arrives.
   */
  public synchronized void start2(final XFunction after){
    XLog.i(TAG, "!! Enter start " + Thread.currentThread() + 
        " stopping is " + stopping);
    thread = new Thread("AudioIn"){
      @Override public void run(){
        try{
          android.os.Process.setThreadPriority(
              android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
          // Wait for a previous thread
          // to finish stopping
          while(stopping){
          }

          lastBuffer = 0;
          init_recorder();
          
          XLog.i(TAG, "State is " + recorder.getState());
          XLog.i(TAG, "Recording State " + recorder.getRecordingState());
          XLog.i(TAG, "Run Thread is " + Thread.currentThread());
          XLog.i(TAG, "Last buffer is " + lastBuffer);
          XLog.i(TAG, "Min Record Buffer Size is " + minBufferSize);
          XLog.i(TAG, "Record Buffer Size is " + minBufferSize*10);
          XLog.i(TAG, "read buffer_size  is " + bufferSize);
          XLog.i(TAG, "read buffer_size_in_ms is " + bufferSizeInMs);
          XLog.i(TAG, "num_bufs  is " + numBufs);
          
          recorder.startRecording();
          if (after!=null)
              after.exec(new Object[] {null});
          
          int num_samples_read = 0;

          short[] cur_buf;
          
          // Each read fills a whole slot, and the slot goes to the callback even on a short or
          // negative read; a negative result ends the loop after that delivery.
          while(!stopping && num_samples_read >= 0){
            lastBuffer += 1;
            cur_buf = buffers[lastBuffer % buffers.length];
            num_samples_read = recorder.read(cur_buf,0,cur_buf.length);

            callback.exec((Object)cur_buf);
          }
        }
        catch(Throwable t){
          XLog.w(TAG, "Error reading audio", t);
          if(recorder != null){
            recorder.release();
          }
          recorder = null;
        } finally{
          if(recorder != null){
            recorder.release();
          }
        }
      }
    };
    thread.start();
  }

  /**
   * Returns at once; a helper thread sets stopping, joins the reader thread once its loop sees the
   * flag, then clears the flag and runs after on itself.
   */
  public synchronized void stop2(final XFunction after){
    new Thread("AudioInStopper"){
      @Override public void run(){
        try{
          stopping = true;
          thread.join();
          stopping = false;
          XLog.i(TAG, "AUDIO IN STOPPED");
          if (after!=null)
            after.exec(new Object[] {null});
        }
        catch(InterruptedException ie){
        }
      }
    }.start();
  }
}
