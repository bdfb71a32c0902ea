/*
 * Static vector math on Vector points: angles, distances, rotation, segment intersection,
 * point-in-polygon, winding, face normals, projection and plane interpolation. Most helpers return
 * new vectors, but rotate and faceNormal fill static buffers and return them. add and scale keep
 * only x and y; subtract, magnitude and normalized carry z.
 */
package com.elritor.viewer.geometry;

import java.util.ArrayList;
import java.util.List;

public class Geometry {
    public static enum Winding {
        CW, CCW
    };
    
    /**
     * Shared results of rotate and faceNormal, overwritten on each call; copy a returned vector
     * before calling again.
     */
    private static Vector rotationBuffer = new Vector();
    private static Vector edgeA = new Vector();
    private static Vector edgeB = new Vector();
    private static Vector normalBuffer = new Vector();
    
    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }    
    
    /**
     * Angle at the centre between the rays to start and end, 0 to π; e.g. S=(1,0), C=(0,0),
     * E=(0,1) gives π/2.
     */
    public static double angleAt(double pxS, double pyS, double pxC, double pyC, double pxE, double pyE) {
        double vax = pxS - pxC;
        double vay = pyS - pyC;
        double vbx = pxE - pxC;
        double vby = pyE - pyC;

        double dot = (vax * vbx) + (vay * vby);
        double maga = Math.sqrt((vax * vax) + (vay * vay));
        double magb = Math.sqrt((vbx * vbx) + (vby * vby));
        double a = dot / (maga * magb);

        // The clamp stops rounding from pushing the cosine past ±1, where acos gives NaN; a
        // zero-length ray still yields NaN.
        return Math.acos(Math.min(Math.max(a, -1), 1));
    }
    
    public static double distance(Vector point1, Vector point2) {
        return Math.sqrt(Math.pow(point2.x - point1.x, 2) + Math.pow(point2.y - point1.y, 2));
    }
    
    public static double angleAt(Vector a, Vector b, Vector c) {
        return angleAt(a.x, a.y, b.x, b.y, c.x, c.y);
    }
    
    /**
     * An array of fewer than two points has length 0.
     */
    public static double pathLength(Vector[] path) {
        double length = 0;
        if (path.length > 1) {
            for (int i = 0; i < path.length - 1; i++) {                
                length += path[i].distanceTo(path[i+1]);
            }
        }
        return length;
    }

    /**
     * Interpolates z at (m00, m01) on the plane through v0, v1, v2; e.g. z of 0, 2, 4 at (0,0),
     * (1,0), (0,1) gives 3 at (0.5, 0.5). Collinear points in x-y make the divisor zero.
     */
    public static float solveCramer(double m00, double m01, Vector v0, Vector v1, Vector v2) {
        return (float) ((v0.x*v1.y*v2.z - v0.x*v1.z*v2.y + v0.x*v1.z*m01 - v0.x*v2.z*m01 - v0.y*v1.x*v2.z + v0.y*v1.z*v2.x - v0.y*v1.z*m00 + v0.y*v2.z*m00 + v0.z*v1.x*v2.y - v0.z*v1.x*m01 - v0.z*v1.y*v2.x + v0.z*v1.y*m00 + v0.z*v2.x*m01 - v0.z*v2.y*m00 + v1.x*v2.z*m01 - v1.y*v2.z*m00 - v1.z*v2.x*m01 + v1.z*v2.y*m00)/(v0.x*v1.y - v0.x*v2.y - v0.y*v1.x + v0.y*v2.x + v1.x*v2.y - v1.y*v2.x));
    }
    
    public static double magnitude(Vector v) {
        return Math.sqrt((v.x * v.x) + (v.y * v.y) + (v.z * v.z));
    }

    /**
     * Same result as distance; both ignore z.
     */
    public static double euclideanDistance(Vector a, Vector b) {
        return Math.sqrt(Math.pow(a.x - b.x, 2.0) + Math.pow(a.y - b.y, 2.0));
    }
        
    public static double toDegrees(double r) {
        return (r / Math.PI) * 180.0;
    }        
    
    public static Vector scale(Vector v, double factor) {
        return new Vector(v.x * factor, v.y * factor);
    }
    
    /**
     * A zero vector gives NaN components.
     */
    public static Vector normalized(Vector v) {
        double m = magnitude(v);
        m = 1.0 / m;
        return new Vector(m * v.x, m * v.y, m * v.z);
    }
    
    /**
     * Rotates counterclockwise about the origin in a y-up frame; e.g. (1,0) by π/2 gives (0,1).
     */
    public static Vector rotate(Vector v, double theta) {
        double sin = Math.sin(theta);
        double cos = Math.cos(theta);
        double x = -v.y * sin + v.x * cos;
        double y =  v.y * cos + v.x * sin;
        
        if (rotationBuffer == null) {
            rotationBuffer = new Vector();
        }
        rotationBuffer.x = x;
        rotationBuffer.y = y;
        
        return rotationBuffer;
    }
    
    /**
     * Parameters a and b place the hit on each segment, endpoints included; e.g. (0,0)-(2,0) and
     * (1,-1)-(1,1) give denominator 4, a=b=0.5 and the point (1,0).
     */
    public static Vector segmentIntersection(Vector point1, Vector point2, Vector edge1, Vector edge2) {
        if (point1 == null || point2 == null || edge1 == null || edge2 == null) {
            return null;
        }

        double denominator = ((point2.x - point1.x) * (edge2.y - edge1.y)) - ((point2.y - point1.y) * (edge2.x - edge1.x));
        // Parallel or collinear segments return null even when they overlap.
        if (denominator == 0) {
            return null;
        }

        double a = point1.y - edge1.y;
        double b = point1.x - edge1.x;
        double numerator1 = ((a * (edge2.x - edge1.x)) - (b * (edge2.y - edge1.y)));
        double numerator2 = ((a * (point2.x - point1.x)) - (b * (point2.y - point1.y)));
        a = numerator1 / denominator;
        b = numerator2 / denominator;
        
        if (a < 0 || a > 1 || b < 0 || b > 1) {
            return null;
        }
        
        Vector result = new Vector();
        result.x = point1.x + (a * (point2.x - point1.x));
        result.y = point1.y + (a * (point2.y - point1.y));
        
        return result;
    }
    
    /**
     * Even-odd ray casting; edges with a null end are skipped and an empty polygon yields false.
     */
    public static boolean isInside(Vector vector, ArrayList<Vector> polygon) {
        if (vector == null) {
            return false;
        }
        int i, j = polygon.size() - 1;
        boolean oddNodes = false;

        for (i = 0; i < polygon.size(); i++) {
            if (polygon.get(i) != null && polygon.get(j) != null) {
                // The strict y test skips horizontal edges, so the division never has a zero
                // denominator.
                if ((polygon.get(i).y > vector.y) != (polygon.get(j).y > vector.y)
                    && (vector.x < (polygon.get(j).x - polygon.get(i).x)
                    * (vector.y - polygon.get(i).y) / (polygon.get(j).y - polygon.get(i).y) + polygon.get(i).x)) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        
        return oddNodes;
    }
    
    /**
     * Sums (x2-x1)(y2+y1) over the closed edges; in a y-up frame the square
     * (0,0),(1,0),(1,1),(0,1) sums to -2, CCW. A zero sum also reports CCW.
     */
    public static Winding orientation(List<Vector> coords) {
        double area = 0;
        for (int i = 0; i < coords.size(); i++) {
            Vector current = coords.get(i);
            Vector next = coords.get((i + 1) % coords.size());
            area += (next.x - current.x) * (next.y + current.y);
        }
        return area > 0 ? Winding.CW : Winding.CCW;
    }
    
    /**
     * Unit cross product of a-b and b-c; collinear points give a zero vector.
     */
    public static Vector faceNormal(Vector a, Vector b, Vector c) {
        edgeA.x = a.x - b.x;
        edgeA.y = a.y - b.y;
        edgeA.z = a.z - b.z;
        edgeB.x = b.x - c.x;
        edgeB.y = b.y - c.y;
        edgeB.z = b.z - c.z;

        double length = Math.sqrt(
            (edgeA.y * edgeB.z - edgeA.z * edgeB.y) * (edgeA.y * edgeB.z - edgeA.z * edgeB.y)
            + (edgeA.z * edgeB.x - edgeA.x * edgeB.z) * (edgeA.z * edgeB.x - edgeA.x * edgeB.z)
            + (edgeA.x * edgeB.y - edgeA.y * edgeB.x) * (edgeA.x * edgeB.y - edgeA.y * edgeB.x));

        if (length != 0.0) {
            normalBuffer.x = (edgeA.y * edgeB.z - edgeA.z * edgeB.y) / length;
            normalBuffer.y = (edgeA.z * edgeB.x - edgeA.x * edgeB.z) / length;
            normalBuffer.z = (edgeA.x * edgeB.y - edgeA.y * edgeB.x) / length;
        } else {
            normalBuffer.x = 0.0;
            normalBuffer.y = 0.0;
            normalBuffer.z = 0.0;
        }
        
        return normalBuffer;
    }
    
    /**
     * Averages x and y only; with no points the factor is infinite and the components become NaN.
     */
    public static Vector centroid(Vector... points) {
        Vector result = new Vector(0, 0);
        for (Vector point : points) {
            result = result.add(point);
        }
        return result.scale(1d / points.length);
    }
    
    public static double squaredDistance(Vector a, Vector b) {
        return Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2);
    }
    
    public static double dotAt(Vector first, Vector vertex, Vector second) {
        Vector a = new Vector(first.x - vertex.x, first.y - vertex.y);
        Vector b = new Vector(second.x - vertex.x, second.y - vertex.y);
        return (a.x * b.x) + (a.y * b.y); 
    }
    
    public static Vector subtract (Vector a, Vector b) {
        return new Vector(a.x - b.x, a.y - b.y, a.z - b.z);
    }
    
    /**
     * Foot of the perpendicular at parameter dot/|segment|², or null outside [0,1]; e.g. (1,1) on
     * (0,0)-(2,0) gives 2/4 = 0.5 and (1,0). A zero-length segment returns segmentStart itself.
     */
    public static Vector projectPoint(Vector point, Vector segmentStart, Vector segmentEnd) {
        double distance = squaredDistance(segmentStart, segmentEnd);
        Vector a =  new Vector(point);
        Vector result;
        
        if(distance == 0) {
            result = segmentStart;
        } else {
            double dot = dotAt(a, segmentStart, segmentEnd) / distance;
            
            if (dot >= 0 && dot <= 1) {
                result = segmentEnd.subtract(segmentStart);
                result = result.scale(dot);
                result = result.add(segmentStart);
            } else {
                result = null;
            }
        }
        
        return result;
    }
    
    public static Vector add(Vector a, Vector b) {
        return new Vector(a.x + b.x, a.y + b.y);
    }
}
