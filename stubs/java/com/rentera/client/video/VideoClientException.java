// Stand-in for the native video client's VideoClientException.
package com.rentera.client.video;

public class VideoClientException extends Exception {
    public VideoClientException(String message) {
        super(message);
    }
}
