/*
 * JSON body for ReactionsApi.addReaction, naming the object and the counter to add to, with bean
 * accessors that Jackson maps to the same keys as the fields.
 */
package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unset values are left out, and ObjectId keeps its capital O on the wire.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ObjectId",
        "counterName"
})
public class ReactionAdd {

    @JsonProperty("ObjectId")
    private String objectId;
    @JsonProperty("counterName")
    private String counterName;


    @JsonProperty("ObjectId")
    public String getObjectId() {
        return objectId;
    }


    @JsonProperty("ObjectId")
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @JsonProperty("counterName")
    public String getCounterName() {
        return counterName;
    }


    @JsonProperty("counterName")
    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }
}
