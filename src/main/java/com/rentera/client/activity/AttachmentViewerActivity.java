/*
 * Displays the attachment named by the intent's data URI: an image in a zoomable ImageView, a
 * video in a VideoView with media controls, or otherwise a format error message. For an image, a
 * GL surface view is made visible and registered as a listener. Once its EGL context exists, it
 * reads the maximum texture size and calls back into the activity, which then decodes the image
 * scaled to that limit. The options menu offers a share action and a save-to-gallery item that is
 * visible only for images. The content type is recomputed from the URI in onCreate,
 * onPrepareOptionsMenu and the share intent.
 */
package com.rentera.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.util.FileContent;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AttachmentViewerActivity extends RenteraActivity {

	/**
	 * The ids also serve as menu order values, so share sorts before save.
	 */
	public static final int MENU_SHARE = Menu.FIRST + 10;
	public static final int MENU_SAVE = MENU_SHARE + 1;
	private TextView formatError;
	private ImageView image;
	private VideoView video;
	private MediaController mediaController;
	private PhotoViewAttacher photoViewAttacher;
	private MenuItem saveMenuItem;
	private DummyView dummyView;
	
	// Hidden GL surface used only to query the maximum texture size for bitmap scaling
	public static class DummyView extends GLSurfaceView implements GLSurfaceView.Renderer {

		/**
		 * Held weakly so the view does not keep a finished activity reachable. If the activity has
		 * been collected, the callback is simply dropped.
		 */
		private WeakReference<AttachmentViewerActivity> listener;
		
		/**
		 * Until this is called, the listener is null and surface creation is ignored; only the
		 * image branch of onCreate sets it.
		 */
		private void setOnSurfaceCreatedListener(AttachmentViewerActivity activity) {
			listener = new WeakReference<AttachmentViewerActivity>(activity);
		}
		
		public DummyView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public DummyView(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			// Version 2 is required because onSurfaceCreated queries through GLES20.
			setEGLContextClientVersion(2);
			setRenderer(this);
			// Nothing is ever drawn, so frames are rendered only on request; the surface exists
			// only to get a GL context.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
		}
		
		/**
		 * Runs on the GL thread, not the UI thread. It can run again if the EGL context is
		 * recreated, and each run reloads the image.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		      final int[] intBuffer = new int[1];
		      // glGetIntegerv writes its result into an array at the given offset, so a
		      // one-element buffer receives the single value.
		      GLES20.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, intBuffer, 0);
		      if (listener != null) {
		    	  AttachmentViewerActivity activity = listener.get();
		    	  if (activity != null) activity.onSurfaceCreated(intBuffer[0]);
		      }
		}
		
		public void onSurfaceChanged(GL10 gl, int width, int height) {}

		public void onDrawFrame(GL10 gl) {}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(false, true);
		setContentView(R.layout.attachment_viewer);
		dummyView = (DummyView) findViewById(R.id.dummy);
		image = (ImageView) findViewById(R.id.image);
		video = (VideoView) findViewById(R.id.video);
		formatError = (TextView) findViewById(R.id.format_error);
		String type = FileContent.getContentType(this, getIntent().getData());
		if (FileContent.isImage(type)) {
			// The image is not loaded here; the bitmap waits for the surface callback so the
			// texture limit is known first.
			dummyView.setVisibility(View.VISIBLE);
			dummyView.setOnSurfaceCreatedListener(this);
			image.setVisibility(View.VISIBLE);
		} else if (FileContent.isVideo(type)) {
			video.setVisibility(View.VISIBLE);
			mediaController = new MediaController(this);
			video.setMediaController(mediaController);
			video.setVideoURI(getIntent().getData());
			// Playback starts at once; the media controller provides pause and seek.
			video.start();
		} else {
			formatError.setVisibility(View.VISIBLE);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SHARE, MENU_SHARE, R.string.share).setEnabled(true)
			.setIcon(android.R.drawable.ic_menu_share);
		ShareActionProvider shareActionProvider = new ShareActionProvider(thisActivity);
		MenuItemCompat.setActionProvider(menu.findItem(MENU_SHARE), shareActionProvider);
		MenuItemCompat.setShowAsAction(menu.findItem(MENU_SHARE), MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The share intent is fixed when the menu is built and uses the same URI and content type
		// as the display.
		shareActionProvider.setShareIntent(getDefaultShareIntent());
		
		saveMenuItem = menu.add(Menu.NONE, MENU_SAVE, MENU_SAVE, R.string.save_to_gallery)
      .setIcon(R.drawable.ic_menu_save)
      .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem i) {
          AttachmentsModule.getInstance(AttachmentViewerActivity.this).saveImageAttachmentToGallery(getIntent().getData());
          Toast.makeText(AttachmentViewerActivity.this, R.string.saving_to_gallery, Toast.LENGTH_LONG).show();
          return true;
        }
      });
		MenuItemCompat.setShowAsAction(saveMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * saveMenuItem is assigned in onCreateOptionsMenu, which runs before this method.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		String type = FileContent.getContentType(this, getIntent().getData());
		saveMenuItem.setVisible(FileContent.isImage(type));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private Intent getDefaultShareIntent(){
		String type = FileContent.getContentType(this, getIntent().getData());
	  Intent intent = new Intent (Intent.ACTION_SEND);
	  intent.setType(type);
	  intent.putExtra(android.content.Intent.EXTRA_STREAM, getIntent().getData());
	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  return intent;		
	}
	
	/**
	 * Called from the GL thread, so the work is posted to the UI thread, where views may be
	 * touched. Both bounds are set to the texture limit so the bitmap can be drawn as a single
	 * texture.
	 */
	private void onSurfaceCreated(final int maxTextureSize) {
		runOnUiThread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileContent.createScaledBitmap(AttachmentViewerActivity.this, getIntent().getData(), maxTextureSize, maxTextureSize, false);
				// Images with alpha get a gray backing so their transparent areas stay visible. A
				// null bitmap skips this and clears the image below.
				if (bitmap != null && bitmap.hasAlpha()) {
					image.setBackgroundColor(getResources().getColor(R.color.transparent_gray_background));
				}
		    image.setImageBitmap(bitmap);
		    // Attached after the bitmap is set, so zoom and pan work on the loaded image.
		    photoViewAttacher = new PhotoViewAttacher(image);
			}
		});
	}
}
