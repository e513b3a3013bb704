package com.zendavel.mobile.utils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.Preconditions;

/**
 * GlideUrl built from the first entry of an array; the whole array is kept as mUrlToken.
 */
public class GlideUrlWithToken extends GlideUrl {
    private String[] mUrlToken;
    public GlideUrlWithToken(String[] url) {
        // url[0] is read before the checks run, so an empty array throws before any precondition
        // is reached.
        super(new StringBuilder(url[0]).toString());
        Preconditions.checkNotNull(url[0]);
        Preconditions.checkNotEmpty(url[0]);
        mUrlToken = url;
    }

    @Override
    public String toString() {
        return super.getCacheKey();
    }

    @Override
    public String getCacheKey() {
        // The cache key follows the URL, so caches can tell two of these URLs apart.
        return super.getCacheKey();
    }
}
