/*
 * Reports whether a set of annotations holds one of the given annotation class, using Moshi's
 * internal Util helper.
 */
@file:JvmName("NullToEmptyStringFactoryKt")

package com.amazonaws.services.chime.client.common.moshi

import com.squareup.moshi.internal.Util

internal fun Set<Annotation>.containsAssignable(clazz: Class<out Annotation>) = Util.isAnnotationPresent(this, clazz)
