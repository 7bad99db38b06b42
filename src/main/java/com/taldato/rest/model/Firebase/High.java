/*
 * Jackson model that adds nothing to Default, writing non-null properties in height, url, width
 * order.
 */
package com.taldato.rest.model.Firebase;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "height",
    "url",
    "width"
})
public class High extends Default
{
}
