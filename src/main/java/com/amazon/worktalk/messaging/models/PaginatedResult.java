/*
 * Wraps one page of models and the next value; elements are typed BaseModel, so callers cast them
 * to the concrete model.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class PaginatedResult {
    public BaseModel[] result;
    public String next;

    public PaginatedResult(BaseModel[] result, String next) {
        this.result = result;
        this.next = next;
    }

    public PaginatedResult(BaseModel[] result, byte[] next) {
        this(result, ManagedCharset.stringFromUTF8Bytes(next));
    }
}
