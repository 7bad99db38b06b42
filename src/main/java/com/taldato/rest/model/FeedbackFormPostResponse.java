package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to the feedback form post. No field is read, so any JSON object is accepted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackFormPostResponse {
}
