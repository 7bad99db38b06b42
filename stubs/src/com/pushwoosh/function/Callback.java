// Stand-in for com.pushwoosh.function.Callback of the Pushwoosh 5.x API (only 4.12.2, another API, is served).
package com.pushwoosh.function;

import com.pushwoosh.exception.PushwooshException;

public interface Callback<T, E extends PushwooshException> {

    void process(Result<T, E> result);
}
