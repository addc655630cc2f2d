/*
 * Finds the first capability with the given name in a possibly null list and returns its enabled
 * flag, or false when the list or a match is missing.
 */
@file:JvmName("VerifyJoinMeetingResponseKt")

package com.amazonaws.services.chime.client.meeting.data

fun List<Capability>?.isCapabilityEnabled(capability: String): Boolean {
    return this?.find { it.name == capability }?.enabled ?: false
}
