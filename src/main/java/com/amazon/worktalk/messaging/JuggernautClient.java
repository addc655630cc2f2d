/*
 * Bridges publish, subscribe, unsubscribe and session-id requests, which arrive as UTF-8 byte
 * arrays, to a Delegate that works in Strings, and encodes the session id back to bytes.
 * CallbackDelegate pairs a channel with two opaque long handles and routes responses to the native
 * _callback, but only while the MessagingClient instance still has a peer. The shared instance
 * must exist before any CallbackDelegate.callback runs, since callback reads its stored Context.
 */
package com.amazon.worktalk.messaging;

import android.content.Context;

import com.amazon.worktalk.util.ManagedCharset;

public class JuggernautClient {

    private Context context;

    private static JuggernautClient instance;

    public static JuggernautClient getInstance(Context context) {
        if (instance == null) {
            instance = new JuggernautClient(context);
        }
        return instance;
    }

    public interface Delegate {
        String getSessionId();
        int publish(String channel, String message);
        int subscribe(String channel, long nativeCallback, long nativeContext);
        int unsubscribe(String channel, long nativeCallback, long nativeContext);
    }

    private Delegate delegate;

    public static class CallbackDelegate {

        // channel, response, callback, context
        private native void _callback(byte[] channel, byte[] response, long callback, long context);

        public CallbackDelegate(String channel, long callback, long context) {
            this.channel = channel;
            this.nativeCallbackHandle = callback;
            this.nativeContextHandle = context;
        }

        /**
         * Equality requires both handles and the channel to match. The handles are compared first,
         * so channel.equals is reached only when they agree.
         */
        @Override
        public boolean equals(Object object) {
            if (!(object instanceof CallbackDelegate)) {
                return false;
            }
            CallbackDelegate instance = (CallbackDelegate)object;
            if (this.nativeCallbackHandle != instance.nativeCallbackHandle) {
                return false;
            }
            if (this.nativeContextHandle != instance.nativeContextHandle) {
                return false;
            }
            if (!this.channel.equals(instance.channel)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + channel.hashCode();
            // Each handle is folded in with a long multiply and then cast back to int, which keeps
            // only the low 32 bits. For example, a running result of 100 and a handle of 2^32+5
            // give 3100+2^32+5, which truncates to 3105.
            result = (int)(31 * result + (long)nativeCallbackHandle);
            result = (int)(31 * result + (long)nativeContextHandle);
            return result;
        }

        @Override
        public String toString() {
            return String.format("%s [%d|%d]",
                channel,
                nativeCallbackHandle,
                nativeContextHandle);
        }

        /**
         * The channel, callback and context parameters are used rather than this object's fields.
         * The peer check and the native call both happen under one lock on the MessagingClient
         * instance, so code that zeroes nativePeerHandle while holding that lock cannot slip in
         * between them.
         */
        public void callback(String channel, String response, long callback, long context) {
            MessagingClient instance = MessagingClient.getInstance(JuggernautClient.instance.context);
            synchronized (instance) {
                if(instance.nativePeerHandle == 0L) { return; }
                _callback(ManagedCharset.utf8BytesFromString(channel), ManagedCharset.utf8BytesFromString(response), callback, context);
            }
        }

        public String channel;
        public long nativeCallbackHandle;
        public long nativeContextHandle;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private JuggernautClient(Context context) {
        this.context = context;
    }

    public int subscribe(byte[] channel, long callback, long context) {
        return this.delegate.subscribe(ManagedCharset.stringFromUTF8Bytes(channel), callback, context);
    }

    public int unsubscribe(byte[] channel, long callback, long context) {
        return this.delegate.unsubscribe(ManagedCharset.stringFromUTF8Bytes(channel), callback,context);
    }

    public int publish(byte[] channel, byte[] message) {
        return this.delegate.publish(ManagedCharset.stringFromUTF8Bytes(channel), ManagedCharset.stringFromUTF8Bytes(message));
    }

    /**
     * The delegate's String session id is encoded back to UTF-8 bytes for the caller.
     */
    public byte[] getSessionId() {
        return ManagedCharset.utf8BytesFromString(this.delegate.getSessionId());
    }
}
