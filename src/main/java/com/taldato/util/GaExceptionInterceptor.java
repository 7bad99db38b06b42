/*
 * OkHttp interceptor that forwards each request unchanged and returns its response as is.
 */
package com.taldato.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class GaExceptionInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		return chain.proceed(chain.request());
	}
}
