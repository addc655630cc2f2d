package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.amazon.chime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The attachment viewer: an image shows with Save, a file it cannot show says so. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentViewerActivityTest extends ScreenTest {

    private AttachmentViewerActivity open(File file) {
        Intent intent = new Intent(app, AttachmentViewerActivity.class).setData(Uri.fromFile(file));
        return Robolectric.buildActivity(AttachmentViewerActivity.class, intent).setup().get();
    }

    @Test
    public void anImageIsShownAndCanBeSaved() throws Exception {
        signIn("alice@example.com");
        File png = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AttachmentViewerActivity viewer = open(png);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.format_error).getVisibility());
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        viewer.onPrepareOptionsMenu(menu);
        RoboMenuItem save = (RoboMenuItem) menu.findItem(AttachmentViewerActivity.MENU_SAVE);
        assertTrue(save.isVisible());
        save.click();
        assertEquals(viewer.getString(R.string.saving_to_gallery), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileOfUnknownTypeShowsTheFormatError() throws Exception {
        signIn("alice@example.com");
        File data = new File(app.getFilesDir(), "notes.bin");
        try (FileOutputStream out = new FileOutputStream(data)) {
            out.write(new byte[] {1, 2, 3});
        }
        AttachmentViewerActivity viewer = open(data);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.format_error).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.image).getVisibility());
    }
}
