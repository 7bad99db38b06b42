// Stand-in for com.facebook.HttpMethod: the Graph API is a service that is not rebuilt here.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
