/*
 * Immutable value holding one theme's display name, the two colour values of its gradient, and the
 * drawable resource id used behind pressable items.
 */
package com.obralix.music.ui.theme;

/**
 * One colour theme: a gradient (start and end colour values) and the drawable resource for
 * pressable items.
 */
public class ThemeColors {
    public final String name;
    public final int startColor;
    public final int endColor;
    public final int itemBackground;

    public ThemeColors(String name, int startColor, int endColor, int itemBackground) {
        this.name = name;
        this.startColor = startColor;
        this.endColor = endColor;
        this.itemBackground = itemBackground;
    }
}
