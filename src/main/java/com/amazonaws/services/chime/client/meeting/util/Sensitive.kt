package com.amazonaws.services.chime.client.meeting.util

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Marks fields holding sensitive information; their lowercased names are
 * collected by [Sanitizer.getSanitizeKeys] so their values get redacted.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Sensitive
