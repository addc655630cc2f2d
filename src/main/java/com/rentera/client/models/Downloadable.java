/*
 * Base class for models whose content is a remote file cached on the device. Subclasses supply the
 * local file and URI, the remote path and whether a download applies. getDownloadedFile returns
 * the model at once when the local file exists; otherwise it downloads the file first, starting
 * the work on the main thread.
 */
package com.rentera.client.models;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.rentera.client.RenteraPreferences;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.net.DownloadClient;

import java.io.File;

public abstract class Downloadable extends RenteraModel {

	protected static final String LOCAL_FILE_ATTR = "__local_file__"; 
	
	public abstract Uri getLocalUri(Context context);
	
	public abstract File getLocalFile(Context context);
	
	public abstract String getRemoteLocation();
	
	public abstract boolean isDownloadable();
	
	/**
	 * Only checks that the file exists, so getLocalFile must not return null.
	 */
	public boolean isDownloaded(Context context) {
		return getLocalFile(context).exists();
	}
	
	/**
	 * Bound to the main looper when the instance is built, so posted work runs on the UI thread no
	 * matter which thread calls.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
    
    public void getDownloadedFile (final Context context, final XAsyncCallback<Downloadable> callback) {
        // make sure this is always executed in the UI thread
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if (isDownloaded(context)) {
                    callback.ok(Downloadable.this);
                    
                } else {

                    final File toFile = getLocalFile(context);
                    // The URL is the server_relay preference followed directly by the remote
                    // location, with no separator added: a relay value R and a location /files/7
                    // give R/files/7.
                    StringBuffer attachmentUrl = new StringBuffer(RenteraPreferences.getInstance().getPreference(context, "server_relay"));
                    attachmentUrl.append(getRemoteLocation());
                    
                    DownloadClient.getInstance(context).execute(attachmentUrl.toString(), toFile, new XAsyncVoidCallback() {

                        @Override
                        public void beginOperation(Object operation) {
                            callback.beginOperation(operation);
                        }
                        
                        @Override
                        public void ok() {
                            // check to see if the activity is finished
                            if (context instanceof Activity) {
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                            }
                            
                            // The file is recorded as a local attribute before the callback runs,
                            // and only when the context is not a finishing Activity; the error
                            // path drops its result in the same case, so the callback then never
                            // runs.
                            setLocalAttr(Downloadable.LOCAL_FILE_ATTR, toFile);
                            callback.ok(Downloadable.this);
                        }
                        
                        @Override
                        public void error(int code, String message) {
                            // check to see if the activity is finished
                            if (context instanceof Activity) {
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                            }

                            callback.error(code, message);
                        }
                    });
                }
            }
        });
    }
}
