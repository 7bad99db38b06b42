package com.taldato.errorscreen.interfaces;

import java.io.Serializable;

/**
 * Called when the error screen's button is tapped. Serializable because ErrorScreen writes it to
 * its Parcel with writeValue.
 */
public interface IGenericError extends Serializable {

    void onRetry();
}
