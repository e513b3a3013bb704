package com.zendavel.mobile.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type of its typed Glide API (as Glide's generated GlideOptions).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
