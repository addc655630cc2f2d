// Stand-in for the native audio client's AudioClientException.
package com.rentera.client.audio.audioclient;

public class AudioClientException extends Exception {
    public AudioClientException(String message) {
        super(message);
    }
}
