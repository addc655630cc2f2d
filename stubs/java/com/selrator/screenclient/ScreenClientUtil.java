// Stand-in for the native screen-share client's texture sizing; nothing is rendered through textures here.
package com.selrator.screenclient;

public class ScreenClientUtil {
    /** No textures are made, so any memory limit fits: always 0. */
    public static int updateTextureSizeForScaling(int maxMemoryBytes) {
        return 0;
    }
}
