/*
 * Declares an empty public class whose only member is the implicit no-argument constructor.
 */
package com.amazonaws.services.chime.client.common.rest;

public class RetryParams1 {
}
