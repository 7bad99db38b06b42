package com.taldato.weather.models;

/**
 * The "headline" block of the five-day response. Nothing in it is shown, so no fields are read.
 */
public class Headline {
}
