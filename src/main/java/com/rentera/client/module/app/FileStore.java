/*
 * A process-wide singleton, bound to the application context, that offers file helpers: it reads
 * named directory entries from an XML resource, creates directories, builds FileProvider content
 * URIs, copies data and writes gzip files. Copies from a content URI or a File open file streams
 * and pass them to a private channel copy, which moves the whole input in one transfer. Copies
 * from any other InputStream use an 8 KiB buffered loop. Copy failures are logged and returned as
 * false. The gzip helpers print stack traces and return nothing.
 */
package com.rentera.client.module.app;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.amazon.chime.R;
import com.rentera.client.XLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileStore {

    private static final String TAG = "FileStore";
    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static FileStore instance;
    /**
     * 8 * 1024 = 8192 bytes, the chunk size used by the InputStream copy.
     */
    private static final int BUFFER_SIZE = 8 * 1024; // 8k
    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold a
     * short-lived Activity or Service.
     */
    private final Context context;

    public static final FileStore getInstance(Context context) {
        if (instance == null) {
            instance = new FileStore(context);
        }
        return instance;
    }

    private FileStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Receives the name and path attributes of one matched element; XmlPullParser gives null for
     * an attribute that is absent.
     */
    public interface onMetadataReadCallback {
        void onMetadataRead(String name, String path);
    }

    /**
     * Walks R.xml.file_paths event by event and calls back, in document order, for each start tag
     * whose element name equals forType. The callback runs on the caller's thread while the
     * instance lock is held. An IO or parse error is logged and ends the walk, but callbacks
     * already made still stand.
     */
    public synchronized void loadDirectoryMap(@NonNull String forType, @NonNull onMetadataReadCallback callback) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.file_paths);
        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(forType)) {
                    callback.onMetadataRead(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "path"));
                }
                eventType = parser.next();
            }

        } catch (IOException ioe) {
            XLog.e(TAG, "Error reading file_paths xml", ioe);
        } catch (XmlPullParserException xppe) {
            XLog.e(TAG, "Error with xml parsing cache directories", xppe);
        } finally {
            // Runs on every path, so the resource parser is released even after a parse error.
            parser.close();
        }

    }

    /**
     * Returns baseDir/path after trying to create it, e.g. a files directory plus "logs" gives
     * files/logs.
     */
    @NonNull
    public synchronized File ensureDirectoryPath(@NonNull File baseDir, @NonNull String path) {
        File directory = new File(baseDir, path);
        ensureDirectoryPath(directory);
        return directory;
    }

    public synchronized void ensureDirectoryPath(@NonNull File baseDir) {
        // mkdirs also creates missing parents; its boolean result is not checked, so an existing
        // directory and a failed creation look alike here.
        baseDir.mkdirs();
    }

    public Uri getFileProviderUri(File forFile) {
        // With package com.example.app the authority is com.example.app.fileprovider.
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        String authority = String.format("%s.%s", context.getPackageName(), "fileprovider");
        return FileProvider.getUriForFile(context, authority, forFile);
    }

    /**
     * Opens the URI read-only through the content resolver, wraps its descriptor in a
     * FileInputStream and hands off to the channel copy. The destination is created or truncated
     * first. An invalid descriptor, an open failure or a copy failure gives false.
     */
    public boolean copy(Uri fromUri, @NonNull File to) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        boolean result = false;
        ParcelFileDescriptor parcelDescriptor = null;
        try {
            parcelDescriptor = context.getContentResolver().openFileDescriptor(fromUri, "r");
            FileDescriptor descriptor = parcelDescriptor.getFileDescriptor();
            // This early return still passes through finally, which closes parcelDescriptor.
            if (!descriptor.valid()) {
                return false;
            }
            inStream= new FileInputStream(descriptor);
            outStream = new FileOutputStream(to);
            result = copy(inStream, outStream);
        } catch (Exception exception) {
            XLog.e(TAG, "Could not build streams while copying content", exception);
        } finally {
            // The streams close before the ParcelFileDescriptor they read from.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close input file", exception);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close output file", exception);
                }
            }
            if (parcelDescriptor != null) {
                try {
                    parcelDescriptor.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close file descriptor", exception);
                }
            }
        }
        return result;
    }

    /**
     * A missing source returns false without creating the destination; otherwise the destination
     * is created or truncated before copying.
     */
    public final boolean copy(@NonNull File from, @NonNull File to) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            if (!from.exists()) {
                return false;
            }
            inStream = new FileInputStream(from);
            outStream = new FileOutputStream(to);
            return copy(inStream, outStream);
        } catch (Exception exception) {
            XLog.e(TAG, "Could not build streams while copying files", exception);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close input file", exception);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close output file", exception);
                }
            }
        }
        return false;
    }

    /**
     * One transferFrom writes in.size() bytes, measured at call time, starting at position 0 of
     * the output. The result is true once the call returns without an exception. Both channels are
     * closed here, before the callers close their streams.
     */
    private final boolean copy(FileInputStream inStream, FileOutputStream outStream) {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = inStream.getChannel();
            out = outStream.getChannel();
            out.transferFrom(in, 0, in.size());
            return true;
        } catch (Exception exception) {
            XLog.e(TAG, "Could not copy file", exception);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close input file channel", exception);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close output file channel", exception);
                }
            }
        }
        return false;
    }

    /**
     * Serves streams that have no file channel. Closing the BufferedInputStream also closes the
     * caller's inStream, so the stream is used up and closed after this call.
     */
    public final boolean copy(@NonNull InputStream inStream, @NonNull File to) {
        BufferedInputStream streamInput = null;
        BufferedOutputStream streamOutput = null;
        try {
            streamInput = new BufferedInputStream(inStream);
            streamOutput = new BufferedOutputStream(new FileOutputStream(to));

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // With a 20000-byte stream, reads return 8192, 8192 and 3616, then -1 ends the loop.
            while ((length = streamInput.read(buffer, 0, BUFFER_SIZE)) > 0) {
                streamOutput.write(buffer, 0, length);
            }
            return true;
        } catch (Exception exception) {
            XLog.e(TAG, "Could not copy file", exception);
        } finally {
            if (streamInput != null) {
                try {
                    streamInput.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close input file", exception);
                }
            }
            if (streamOutput != null) {
                try {
                    // Closing the buffered stream flushes the last partial chunk still held in its
                    // buffer.
                    streamOutput.close();
                } catch (Exception exception) {
                    XLog.e(TAG, "Unable to close output file", exception);
                }
            }
        }
        return false;
    }

    /**
     * Compresses inFile into gzipTo in 1024-byte chunks. Errors are printed rather than returned,
     * so a caller must check the output file itself.
     */
    public final void gzipFile(File inFile, File gzipTo) {
        FileOutputStream gOutstream;
        GZIPOutputStream gZipOutstream = null;
        FileInputStream fInstream = null;

        try {
            //reading the source file
            fInstream = new FileInputStream(inFile);
            //writing the gzip file
            gOutstream = new FileOutputStream(gzipTo);
            gZipOutstream =  new GZIPOutputStream(gOutstream);

            byte[] buf = new byte[1024];

            int len;
            while((len = fInstream.read(buf)) != -1){
                gZipOutstream.write(buf, 0, len);
            }
            // Closing the gzip stream writes the gzip trailer and also closes the FileOutputStream
            // underneath it.
            gZipOutstream.flush();
            gZipOutstream.close();
            fInstream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the streams when an exception skipped the closes at the end of the try
            // block.
            try {
                if(gZipOutstream != null) {
                    gZipOutstream.flush();
                    gZipOutstream.close();
                }
                if(fInstream != null) {
                    fInstream.close();
                }
            } catch (IOException exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * Writes one gzip stream holding each source file in list order, each one preceded by a header
     * that gives its absolute path. An empty list yields a gzip file with no content. The first
     * failure stops the whole archive and skips any later files.
     */
    public final void appendAndGZipTextFiles(List<File> sourceFiles, File destinationFile) {

        GZIPOutputStream gZipOutstream = null;
        FileInputStream fInstream = null;

        try {
            //writing the gzip file
            gZipOutstream =  new GZIPOutputStream(new FileOutputStream(destinationFile));
            for(File inFile : sourceFiles) {
                // For /data/log.txt the header is two newlines, a line of >, the line "FileName:
                // /data/log.txt", a line of <, then two newlines, encoded as UTF-8.
                gZipOutstream.write(String.format("\n\n>>>>>>>>\nFileName: %s\n<<<<<<<<\n\n", inFile.getAbsolutePath()).getBytes("UTF8"));

                //reading the source file
                fInstream = new FileInputStream(inFile);
                byte[] buf = new byte[1024];

                int len;
                while( (len = fInstream.read(buf)) != -1){
                    gZipOutstream.write(buf, 0, len);
                }
                // Each input is closed before the next one opens, so fInstream only ever refers to
                // the most recent file.
                fInstream.close();
            }

            gZipOutstream.flush();
            gZipOutstream.close();
            if(fInstream != null) {
                fInstream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whatever is still open when an exception left the loop early.
            try {
                if(gZipOutstream != null) {
                    gZipOutstream.flush();
                    gZipOutstream.close();
                }
                if(fInstream != null) {
                    fInstream.close();
                }
            } catch (IOException exe) {
                exe.printStackTrace();
            }
        }
    }
}
