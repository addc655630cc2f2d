/*
 * Plays 16-bit mono audio on the voice-call stream by asking the init callback to fill each slot
 * of a ring of short arrays and then writing that slot to the track. init must run first. start1
 * and stop1, also reached through start and stop, drive writes from periodic playback
 * notifications on a Looper thread, while start2 and stop2 write in a blocking loop. The public
 * static stopping flag is set by the stop methods, checked by the write loops, and spun on by a
 * new thread before it opens the track.
 */
package com.rentera.client.audio.xal;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.rentera.client.XLog;
import com.rentera.idiom.XFunction;

import java.io.IOException;

public class AudioOut {

  private static final String TAG = "AudioOut";

  public static final int STYLE = 1;

  private Object lock = new Object();

  private Handler handler;

  private AudioTrack speaker;
  private short[][] buffers;

  /**
   * Public and static, so it is shared across instances and visible to other classes.
   */
  public static volatile boolean stopping;

  private int minBufferSizeInBytes;
  private Thread thread;
  private int bufferSize;

  private int lastBuffer = 0;
  private float bufferSizeInMs;
  private int sampleRate;
  private int numBufs;

  private XFunction callback;

  public void init(XFunction fn)
  throws IOException{
    // Defaults: 8000 Hz, a 128-slot ring, 400 samples per slot.
    init(8000, 128, 400, fn);
  }

  public void init(int sample_rate, int num_bufs, int buffer_size, XFunction f)
  throws IOException{
    this.sampleRate = sample_rate;
    this.bufferSize = buffer_size;
    this.callback = f;
    this.numBufs = num_bufs;
    buffers = new short[num_bufs][buffer_size];
    // Computed in float. The defaults give 400/8000 s, so 50 ms per buffer.
    bufferSizeInMs =
      bufferSize * 1000.0f / sampleRate;
  }

  /**
   * The track buffer is exactly the reported minimum in bytes; any constructor failure becomes an
   * IOException carrying the sample rate.
   */
  private void init_speaker()
  throws IOException{
    try{
      minBufferSizeInBytes = AudioTrack.getMinBufferSize( 
          sampleRate, 
          AudioFormat.CHANNEL_CONFIGURATION_MONO, 
          AudioFormat.ENCODING_PCM_16BIT);

      XLog.i(TAG, "min buf size in bytes " + minBufferSizeInBytes);

      speaker = new AudioTrack( 
          AudioManager.STREAM_VOICE_CALL, 
          sampleRate, 
          AudioFormat.CHANNEL_CONFIGURATION_MONO, 
          AudioFormat.ENCODING_PCM_16BIT, 
          minBufferSizeInBytes, 
          AudioTrack.MODE_STREAM);
    }
    catch(Throwable t){
      throw new IOException(
          "AudioOut INIT FAILED " + 
          "sr:" + sampleRate + 
          "\n" + t.getMessage());
    }

    // Releases the uninitialised track before throwing, so no native track is left open.
    if(speaker.getState() != AudioTrack.STATE_INITIALIZED){
      XLog.w(TAG, "Error setting up recorder. Not initialized");
      speaker.release();
      throw new IOException("Error setting up recorder. Not initialized");
    }

  }
  
  public synchronized void start(XFunction f){
    this.start1(f);
  }

  public synchronized void stop(XFunction f){
    this.stop1(f);
  }

  public synchronized void start1(final XFunction after){
    // Cleared so stop1 waits for this run's handler, not a stale one.
    handler = null;
    thread = new Thread(){
      @Override public void run(){
        try{
          // Wait for a previous thread
          // to finish stopping
          while(stopping){
          }

          init_speaker();
          
          XLog.i(TAG, "STATE " + speaker.getState());
          XLog.i(TAG, "SPEAKER PLAY STATE " + speaker.getPlayState());
          XLog.i(TAG, "Run Thread is " + Thread.currentThread());
          XLog.i(TAG, "Notification marker position " + speaker.getNotificationMarkerPosition());

          // A Handler created after Looper.prepare belongs to this thread, so both the
          // notifications and stop1's posted task run here.
          Looper.prepare();
          synchronized(AudioOut.this){
            handler = new Handler();
            AudioOut.this.notifyAll();
          }
          // Every 400 frames at 8000 Hz, so a notification arrives about every 50 ms.
          speaker.setPositionNotificationPeriod(bufferSize);
          speaker.setPlaybackPositionUpdateListener(
              new AudioTrack.OnPlaybackPositionUpdateListener(){

            long last_read_time = System.currentTimeMillis();

            @Override
            public void onPeriodicNotification(AudioTrack track){
              long now = System.currentTimeMillis();
              long time_last_read = now - last_read_time;
              last_read_time = now;

              short[] cur_buf = buffers[++lastBuffer % buffers.length];

              callback.exec((Object) cur_buf);

              if(time_last_read < bufferSizeInMs){
                try{
                  Thread.sleep((long)bufferSizeInMs - time_last_read);
                } 
                catch(InterruptedException ie){
                }
              }

              speaker.write(cur_buf, 0, bufferSize);
            }

            @Override
            public void onMarkerReached(AudioTrack track){
            }
          },    
          handler);


          XLog.i(TAG, "State is " + speaker.getState());
          XLog.i(TAG, "Recording State " + speaker.getPlayState());
          XLog.i(TAG, "Run Thread is " + Thread.currentThread());
          XLog.i(TAG, "Last buffer is " + lastBuffer);
          XLog.i(TAG, "Minimum Play Buffer Size is " + minBufferSizeInBytes);
          XLog.i(TAG, "Play Buffer Size is " + minBufferSizeInBytes*10);
          XLog.i(TAG, "write buffer_size  is " + bufferSize);
          XLog.i(TAG, "num_bufs  is " + numBufs);
          speaker.play();
          
          int tot_bytes_written = 0;

          // Priming keeps filling and writing slots until the summed write results reach
          // minBufferSizeInBytes or stopping is set; with a 1600 minimum and full 400-sample
          // writes it takes four passes.
          while(tot_bytes_written < minBufferSizeInBytes &&
            !stopping){

            lastBuffer += 1;
            short[] writeBuf = buffers[lastBuffer % buffers.length]; 

            // The callback fills the slot before it is written, so here it produces audio rather
            // than consuming it.
            callback.exec((Object)writeBuf);

            tot_bytes_written += speaker.write(writeBuf,0,bufferSize);

            XLog.i(TAG, "Priming AudioOut - wrote "+tot_bytes_written+" samples"); 
          }
          if (after!=null)
        	  after.exec(new Object[] {null});

          // Runs until stop1 quits this Looper; the track is then released and the thread ends,
          // letting stop1's join return.
          Looper.loop();
          XLog.i(TAG, "AudioOut Looper Exited");
          speaker.release();
        }
        catch(Throwable t){
          // Any failure, including IOException from init_speaker, releases the track and clears
          // it, and after is not run.
          XLog.w(TAG, "Error writing audio", t);
          if(speaker != null){
            speaker.release();
          }
          speaker = null;
        }
      }
    };
    thread.start();
  }

  /**
   * Blocking stop: speaker.stop() runs on the playback thread ahead of queued notifications, and
   * the caller waits at most 1 s. It then quits the Looper, joins the thread, clears stopping and
   * runs after. It first waits for the playback thread's handler, and does nothing when there is
   * no playback thread or a stop is already in progress.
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
    // Still null when the thread died before creating it, for example because init_speaker threw;
    // then nothing is stopped.
    if(handler == null) return;
    // Set before posting, so a start thread launched now spins until this stop completes.
    stopping = true;
    XLog.i(TAG, "STOPPING");
    if(handler.getLooper().getThread().isAlive()){
      handler.postAtFrontOfQueue(new Runnable(){
        @Override public void run(){
          XLog.d(TAG, "RUNNING FROM QUEUE");
          thread.interrupt();
          speaker.stop();
          synchronized(lock){
            lock.notifyAll();
          }
        }
      });
      synchronized(lock){
        try{
          XLog.d(TAG, "WAITING");
          lock.wait(1000L);
        }
        catch(InterruptedException ie){
          ie.printStackTrace();
        }
      }
      XLog.d(TAG, "QUITTING LOOPER");
      // Quitting ends Looper.loop in start1's thread, which then releases the track.
      handler.getLooper().quit(); 
    }
    try{
      thread.join();
      // Clearing the shared flag lets any new start thread spinning on it proceed.
      stopping = false;
      XLog.d(TAG, "AUDIO OUT STOPPED");
      if (after!=null)
        after.exec(new Object[] {null});
    }
    catch(InterruptedException ie){
    }
  }

  /**
   * Start without a Looper: after runs once playback begins, then the thread keeps asking the
   * callback to fill a slot and writes it; in stream mode write blocks until the data is queued,
   * which paces the loop.
   */
  public synchronized void start2(final XFunction after){
    thread = new Thread("AudioOut"){
      @Override public void run(){
        try{
          android.os.Process.setThreadPriority(
              android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
          // Wait for a previous thread
          // to finish stopping
          while(stopping){
          }

          init_speaker();
          
          XLog.i(TAG, "State is " + speaker.getState());
          XLog.i(TAG, "Recording State " + speaker.getPlayState());
          XLog.i(TAG, "Run Thread is " + Thread.currentThread());
          XLog.i(TAG, "Last buffer is " + lastBuffer);
          XLog.i(TAG, "Minimum Play Buffer Size is " + minBufferSizeInBytes);
          XLog.i(TAG, "Play Buffer Size is " + minBufferSizeInBytes*10);
          XLog.i(TAG, "write buffer_size  is " + bufferSize);
          XLog.i(TAG, "num_bufs  is " + numBufs);
          speaker.play();
          if (after!=null)
              after.exec(new Object[] {null});

          
          int num_samples_read = 0;

          short[] cur_buf;
          
          // Ends when stopping is set or write returns a negative error code; the flag is seen
          // only between writes.
          while(!stopping && num_samples_read >= 0){
            lastBuffer += 1;
            cur_buf = buffers[lastBuffer % buffers.length];
            callback.exec((Object)cur_buf);
            num_samples_read = speaker.write(cur_buf,0,cur_buf.length);

          }
        }
        catch(Throwable t){
          XLog.w(TAG, "Error writing audio", t);
          if(speaker != null){
            speaker.release();
          }
          speaker = null;
        } finally{
          // Releases on normal exit; after the catch, speaker is already null, so there is no
          // second release.
          if(speaker != null){
            speaker.release();
          }
        }
      }
    };
    thread.start();
  }

  /**
   * Returns at once; a helper thread sets stopping, joins the writer thread, clears the flag and
   * runs after on itself.
   */
  public synchronized void stop2(final XFunction after){
    new Thread("AudioOutStopper"){
      @Override public void run(){
        try{
          stopping = true;
          thread.join();
          stopping = false;
          XLog.d(TAG, "AUDIO OUT STOPPED");
          if (after!=null)
            after.exec(new Object[] {null});
        }
        catch(InterruptedException ie){
        }
      }
    }.start();
  }
}
