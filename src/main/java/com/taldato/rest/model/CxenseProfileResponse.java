package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A reader's Cxense profile. No field is read, so any JSON object is accepted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CxenseProfileResponse {
}
