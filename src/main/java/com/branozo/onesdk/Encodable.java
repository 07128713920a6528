package com.branozo.onesdk;

/**
 * A value that carries a numeric channel code, as PlatformEnum does.
 */
public interface Encodable {
    int getChannel();
}
