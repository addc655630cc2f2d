@file:JvmName("RestResponseWrapperKt")

package com.amazonaws.services.chime.client.common.rest

/**
 * Wrap exception in Error object to include in result
 */
fun <T> RestResponseWrapper<T>.toError(throwable: Throwable? = null): RestResponseWrapper.Error {
    // An existing Error is kept and the throwable dropped. Other states become code 0.
    return if (this is RestResponseWrapper.Error)
        this
    else
        RestResponseWrapper.Error(code = 0, error = throwable)
}
