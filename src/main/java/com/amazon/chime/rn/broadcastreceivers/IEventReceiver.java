/*
 * Pairs registering and unregistering a receiver with its event source.
 */
package com.amazon.chime.rn.broadcastreceivers;

public interface IEventReceiver {

    void subscribe();

    void unsubscribe();
}
