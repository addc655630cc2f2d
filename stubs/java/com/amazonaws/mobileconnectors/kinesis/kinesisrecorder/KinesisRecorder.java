// Stand-in for the AWS SDK's KinesisRecorder (the maker's SDK is not used): keeps records in a file and sends them to the stub server's analytics endpoint.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.logging.Log;
import com.amazonaws.logging.LogFactory;
import com.amazonaws.regions.Regions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are kept, one JSON line each, in a file of the given directory until a submit sends
 * them. A submit POSTs each stream's records to {@code <stubserver.url>/analytics/records} as
 * {"StreamName", "Region", "IdentityPoolId", "Records": [data, ...]}; records that were not
 * accepted stay for the next submit.
 */
public class KinesisRecorder {
    /** The base URL of the analytics service (the stub server): no setting of the app names one. */
    public static final String SERVER_PROPERTY = "stubserver.url";
    private static final String RECORDS_PATH = "/analytics/records";
    private static final Log LOG = LogFactory.getLog(KinesisRecorder.class);

    private final File mRecordsFile;
    private final Regions mRegion;
    private final CognitoCachingCredentialsProvider mCredentialsProvider;
    private final KinesisRecorderConfig mConfig;

    public KinesisRecorder(File directory, Regions region, CognitoCachingCredentialsProvider credentialsProvider, KinesisRecorderConfig config) {
        mRecordsFile = new File(directory, "kinesis_records");
        mRegion = region;
        mCredentialsProvider = credentialsProvider;
        mConfig = config;
    }

    /** A record beyond the store's size limit is dropped. */
    public synchronized void saveRecord(String data, String streamName) {
        try {
            String line = new JSONObject().put("stream", streamName).put("data", data) + "\n";
            if (mRecordsFile.length() + line.length() > mConfig.getMaxStorageSize()) {
                LOG.warn("Record store is full, dropping a record for " + streamName, null);
                return;
            }
            Files.write(mRecordsFile.toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Unable to save the record", e);
        }
    }

    public synchronized void submitAllRecords() {
        Map<String, List<String>> byStream = readRecords();
        if (byStream.isEmpty()) {
            return;
        }
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new AmazonClientException("No analytics endpoint: " + SERVER_PROPERTY + " is not set");
        }
        Map<String, List<String>> kept = new LinkedHashMap<>(byStream);
        try {
            for (Map.Entry<String, List<String>> entry : byStream.entrySet()) {
                post(base + RECORDS_PATH, entry.getKey(), entry.getValue());
                kept.remove(entry.getKey());
                LOG.info("Submitted " + entry.getValue().size() + " records to " + entry.getKey());
            }
        } finally {
            writeRecords(kept);
        }
    }

    private void post(String url, String streamName, List<String> records) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject()
                    .put("StreamName", streamName)
                    .put("Region", mRegion.getName())
                    .put("IdentityPoolId", mCredentialsProvider.getIdentityPoolId())
                    .put("Records", new JSONArray(records));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new AmazonClientException("Records for " + streamName + " refused with status " + status);
            }
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Unable to submit the records for " + streamName, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Map<String, List<String>> readRecords() {
        Map<String, List<String>> byStream = new LinkedHashMap<>();
        if (!mRecordsFile.exists()) {
            return byStream;
        }
        try {
            for (String line : Files.readAllLines(mRecordsFile.toPath(), StandardCharsets.UTF_8)) {
                JSONObject record = new JSONObject(line);
                byStream.computeIfAbsent(record.getString("stream"), k -> new ArrayList<>()).add(record.getString("data"));
            }
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Unable to read the saved records", e);
        }
        return byStream;
    }

    private void writeRecords(Map<String, List<String>> byStream) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, List<String>> entry : byStream.entrySet()) {
                for (String data : entry.getValue()) {
                    text.append(new JSONObject().put("stream", entry.getKey()).put("data", data)).append('\n');
                }
            }
            Files.write(mRecordsFile.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Unable to keep the unsent records", e);
        }
    }
}
