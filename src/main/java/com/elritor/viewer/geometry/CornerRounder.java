/*
 * Offsets each corner of a closed polygon (last point repeats the first) by a fixed distance along
 * a direction set by the corner angle, returning a closed list.
 */
package com.elritor.viewer.geometry;

import java.util.ArrayList;
import java.util.List;

public class CornerRounder {
    /**
     * Negative indices count back from the repeated closing point, so -1 gives the next-to-last
     * point.
     */
    private static Vector atIndex(List<Vector> points, int index) {
        if (index < 0) {
            return points.get(points.size() + index - 1);
        } else {
            return points.get(index);
        }
    }

    public static List<Vector> roundCorners(List<Vector> corners, float offset) {
        List<Vector> roundedCorners = new ArrayList<>();
        for (int i = 0; i < corners.size() - 1; i++) {
            Vector a = atIndex(corners, i - 1);
            Vector b = atIndex(corners, i);
            Vector c = atIndex(corners, i + 1);
            double angle = Geometry.angleAt(a, b, c);
            Vector direction = c.subtract(b).normalize();
            Vector scaled = direction.scale(offset);
            Vector rotated = scaled.rotate((-angle / 2) + Math.PI);
            Vector smoothing = rotated.add(b);
            roundedCorners.add(smoothing);
        }
        // Closes the result; fewer than two corners leave it empty, so get(0) throws.
        roundedCorners.add(roundedCorners.get(0));
        return roundedCorners;
    }

}
