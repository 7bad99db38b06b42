/*
 * Plain holder of three public mutable fields with no behaviour.
 */
package com.taldato.rest.model;

public class ReactionData {
    public String displayName;
    public int resourceID;
    public String reactionName;
}
