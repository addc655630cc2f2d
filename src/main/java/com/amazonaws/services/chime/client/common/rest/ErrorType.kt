/*
 * Enumerates error categories, each printing its readable label through toString instead of the
 * constant name.
 */
package com.amazonaws.services.chime.client.common.rest

enum class ErrorType(private val typeName: String) {
    NOT_FOUND_ERROR("Not Found Error"),
    NETWORK_ERROR("Network Error"),
    CLIENT_ERROR("Client Error"),
    SERVER_ERROR("Server Error"),
    UNKNOWN_ERROR("Unknown Error");

    override fun toString(): String {
        return typeName
    }
}
