/*
 * Join-time audio choices, each keyed by an integer identifier.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class AudioSettingAtJoin(val identifier: Int) {
	NO_AUDIO(0),
	MUTED(1),
	UNMUTED(2);

	companion object {
		fun fromIdentifier(identifier: Int?): AudioSettingAtJoin {
			for (item in values()) {
				if (item.identifier == identifier) {
					return item
				}
			}
			// A null or unmatched identifier, e.g. 5, falls through the loop to UNMUTED.
			return UNMUTED
		}
	}
}
