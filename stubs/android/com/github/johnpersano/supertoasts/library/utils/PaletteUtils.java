// Stand-in for SuperToasts 2.x (com.github.johnpersano.supertoasts.library.utils.PaletteUtils):
// turns a hex colour string into a colour int. Written from the app's calls; not the library's code.
package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

public final class PaletteUtils {
    private PaletteUtils() {
    }

    /** "9C27B0" or "#9C27B0" (also with alpha, "AARRGGBB") to an opaque or alpha colour int. */
    public static int getSolidColor(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }
}
