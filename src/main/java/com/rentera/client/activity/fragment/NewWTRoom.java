package com.rentera.client.activity.fragment;

/**
 * Name entry for a new room of NewWTRoomActivity: the room form of RoomsNew, with its events 257
 * (name submitted, {"name"}), 258 (ready) and 259 (not ready) to the host.
 */
public class NewWTRoom extends RoomsNew {
}
