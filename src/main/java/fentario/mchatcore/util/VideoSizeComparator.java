/*
 * Orders Camera.Size objects ascending by area, then width, then height, e.g. 300x400 before
 * 400x300; openCamera sorts video sizes with it.
 */
package fentario.mchatcore.util;

import android.hardware.Camera;

import java.util.Comparator;

final class VideoSizeComparator implements Comparator {

    @Override
    public final int compare(Object s1, Object s2) {
        int w1 = ((Camera.Size) s1).width;
        int h1 = ((Camera.Size) s1).height;
        int w2 = ((Camera.Size) s2).width;
        int h2 = ((Camera.Size) s2).height;
        if (w1 == w2 && h1 == h2)
            return 0;
        if (w1 * h1 != w2 * h2)
            return w1 * h1 < w2 * h2 ? -1 : 1;
        if (w1 != w2)
            return w1 < w2 ? -1 : 1;
        return h1 < h2 ? -1 : 1;
    }
}
