/*
 * Common id and created/updated strings inherited by the messaging models.
 */
package com.amazon.worktalk.messaging.models;

public abstract class BaseModel {
    public String id;
    public String created;
    public String updated;

    public BaseModel() { }
}
