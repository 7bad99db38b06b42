/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.taldato.rest.model;

public class Properties {
}
