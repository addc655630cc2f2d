package com.rentera.client.models;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.amazon.chime.databinding.UploadTestBinding;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.XAsyncUICallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * Alpha tool (settings, "Upload test"): stages a file of the given number of bytes for upload, as
 * an attachment is, and shows how long that took.
 */
public class UploadTest extends RenteraFragmentActivity {
    private UploadTestBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = UploadTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupActionBar(true, true);
        binding.progress.setVisibility(View.GONE);
        binding.execute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute();
            }
        });
    }

    private void execute() {
        final int numBytes;
        try {
            numBytes = Integer.parseInt(binding.numBytes.getText().toString().trim());
        } catch (NumberFormatException e) {
            binding.Status.setText("Enter a number of bytes");
            return;
        }
        if (numBytes < 0) {
            binding.Status.setText("Enter a number of bytes");
            return;
        }
        File file = new File(getCacheDir(), "upload_test.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[numBytes];
            new Random().nextBytes(data);
            out.write(data);
        } catch (IOException e) {
            binding.Status.setText(e.getMessage());
            return;
        }
        binding.execute.setEnabled(false);
        binding.progress.setVisibility(View.VISIBLE);
        binding.Status.setText(null);
        final long start = SystemClock.elapsedRealtime();
        new Attachment().createEphemeralInstance(this, Uri.fromFile(file), new XAsyncUICallback<Attachment>(this) {
            @Override
            protected void onOk(Attachment result) {
                long ms = Math.max(1, SystemClock.elapsedRealtime() - start);
                done("OK", String.format(Locale.US, "%d bytes in %d ms (%.1f KB/s)", numBytes, ms, numBytes / 1.024 / ms));
            }

            @Override
            protected void onError(int code, String reason) {
                done("Error " + code + ": " + reason, null);
            }
        });
    }

    private void done(String status, String stats) {
        binding.execute.setEnabled(true);
        binding.progress.setVisibility(View.GONE);
        binding.Status.setText(status);
        binding.stats.setText(stats);
    }
}
