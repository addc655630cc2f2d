/*
 * A calendar meeting subtype that adds nothing of its own.
 */
package com.rentera.client.models;

public class ConferenceBridgeMeeting extends CalendarMeeting {
}
