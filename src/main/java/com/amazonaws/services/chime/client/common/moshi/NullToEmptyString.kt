/*
 * Runtime-visible Moshi qualifier that marks String properties whose JSON null should become an
 * empty string.
 */
package com.amazonaws.services.chime.client.common.moshi

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class NullToEmptyString
