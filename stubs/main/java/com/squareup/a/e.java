// Picasso's Callback under its obfuscated name "e"; replaces com.squareup.a.e. The t wrapper
// hands it on to the real com.squareup.picasso.Callback.
package com.squareup.a;

public interface e {
    void onSuccess();

    void onError();
}
