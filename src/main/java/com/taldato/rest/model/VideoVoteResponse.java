package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a video vote. No field is read, so any JSON object is accepted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoVoteResponse {
}
