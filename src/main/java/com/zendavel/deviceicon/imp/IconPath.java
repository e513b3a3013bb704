package com.zendavel.deviceicon.imp;

/**
 * Where the SVG file of a device icon lies, with the key image caches keep it under.
 */
public class IconPath {
    public final String name;
    /**
     * This, not name, is the key for image caches.
     */
    public final String cacheName;
    public final String path;

    public IconPath(String name, String cacheName, String path) {
        this.name = name;
        this.cacheName = cacheName;
        this.path = path;
    }
}
