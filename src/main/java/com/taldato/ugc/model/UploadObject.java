package com.taldato.ugc.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the upload calls in Service. No field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadObject {
}
