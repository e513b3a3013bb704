package com.zendavel.mobile.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry of the app's typed Glide API (as Glide's generated GlideApp): requests built from here are
 * GlideRequests.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // This cast works only when Glide is set up to hand out GlideRequests; otherwise it throws
        // ClassCastException.
        return (GlideRequests) Glide.with(context);
    }
}
