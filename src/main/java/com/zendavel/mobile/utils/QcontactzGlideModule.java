/*
 * Configures the app-wide Glide image loader. Network fetches of GlideUrl models go through an
 * OkHttp client supplied by GlideOkHttpClient, and the source, disk-cache and animation executors,
 * the memory cache and the default request options are replaced. Glide finds this class through
 * the @GlideModule annotation, calls applyOptions while building its singleton, and calls
 * registerComponents afterward.
 */
package com.zendavel.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class QcontactzGlideModule extends AppGlideModule
{
    private static final String FIFO_SOURCE_EXECUTOR_NAME= "source";
    private static final String FIFO_DISK_CACHE_EXECUTOR_NAME= "cache";
    private static final String FIFO_Animation_EXECUTOR_NAME= "animation";

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry)
    {
        OkHttpClient okHttpClient = GlideOkHttpClient.getUnsafeOkHttpClient(context);
        registry.replace(GlideUrl.class,InputStream.class,new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        super.applyOptions(context, builder);

        // Each executor gets a single thread, so at most one fetch, one disk-cache task and one
        // animation task run at a time.
        builder.setSourceExecutor(GlideExecutor.newSourceBuilder()
                .setThreadCount(1)
                .setName(FIFO_SOURCE_EXECUTOR_NAME)
                .setUncaughtThrowableStrategy(GlideExecutor.UncaughtThrowableStrategy.DEFAULT)
                .build());

        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheBuilder()
                .setThreadCount(1)
                .setName(FIFO_DISK_CACHE_EXECUTOR_NAME)
                .setUncaughtThrowableStrategy(GlideExecutor.UncaughtThrowableStrategy.DEFAULT)
                .build());

        builder.setAnimationExecutor(GlideExecutor.newAnimationBuilder()
                .setThreadCount(1)
                .setName(FIFO_Animation_EXECUTOR_NAME)
                .setUncaughtThrowableStrategy(GlideExecutor.UncaughtThrowableStrategy.DEFAULT)
                .build());

        // Memory cache limit in bytes: 20 * 1024 * 1024 = 20,971,520, which is 20 MiB.
        builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));

        // Defaults for every request: images Glide writes to its disk cache are encoded as WEBP at
        // quality 50, the memory cache stays in use, and decoders return static images instead of
        // animated ones.
        builder.setDefaultRequestOptions(new RequestOptions().encodeFormat(Bitmap.CompressFormat.WEBP).skipMemoryCache(false).encodeQuality(50).dontAnimate());
    }
}
