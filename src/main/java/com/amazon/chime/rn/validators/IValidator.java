package com.amazon.chime.rn.validators;

import android.os.Bundle;

/**
 * Interface for objects that can be validated
 */
public interface IValidator<T> {
    /**
     * Implementations here read their inputs from savedInstanceState as well as params.
     */
    boolean isValid(T params, Bundle savedInstanceState);
}
