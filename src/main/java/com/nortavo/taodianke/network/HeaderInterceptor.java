/*
 * Rewrites each request passing through this OkHttp interceptor, adding a V query parameter and a
 * User-Agent built from device brand, model and OS version, then forwards it down the chain.
 */
package com.nortavo.taodianke.network;

import com.nortavo.taodianke.util.DeviceInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Appends the API version query parameter and a User-Agent header to every request.
 */
public class HeaderInterceptor implements Interceptor {

    private final String apiVersion;

    public HeaderInterceptor() {
        this.apiVersion = "3";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request;

        // addQueryParameter appends, so a URL already carrying V ends up with two.
        HttpUrl url = original.url().newBuilder()
                .addQueryParameter("V", this.apiVersion)
                .build();

        // addHeader also appends rather than replacing; method and body are copied so POST bodies
        // survive.
        request = original.newBuilder()
                .addHeader("User-Agent", "taodianke/3.0.1 (" + DeviceInfo.getBrand() + "/" + DeviceInfo.getModel() + ";Android" + DeviceInfo.getOsVersion() + ")")
                .method(original.method(), original.body())
                .url(url)
                .build();
        return chain.proceed(request);
    }
}
