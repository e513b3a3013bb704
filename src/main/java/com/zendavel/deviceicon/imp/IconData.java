package com.zendavel.deviceicon.imp;

/**
 * A device icon as the database holds it: the icon's name and its SVG text.
 */
public class IconData {
    public final String name;
    /**
     * The SVG text as the icon table holds it.
     */
    public final String svg;

    public IconData(String name, String svg) {
        this.name = name;
        this.svg = svg;
    }
}
