/*
 * Tests a ScreenRay against a triangle: it intersects the ray with the triangle's plane, then
 * checks the hit point's barycentric coordinates. intersect returns -1 for a degenerate triangle,
 * 0 for no hit, 1 for a hit and 2 for a ray parallel to and lying in the plane. Vec3 helpers each
 * allocate a new three-element array.
 */
package com.elritor.viewer.geometry;

import java.util.Arrays;

public class Triangle {
    public static class Vec3 {
        public static float dot(float[] A, float[] B) {
            return A[0] * B[0] + A[1] * B[1] + A[2] * B[2];
        }

        public static float[] scale(float A, float[] B) {
            return new float[] {A * B[0], A * B[1], A * B[2]};
        }

        public static float[] subtract(float[] A, float[] B) {
            return new float[] {A[0] - B[0], A[1] - B[1], A[2] - B[2]};
        }

        public static float[] add(float[] A, float[] B) {
            return new float[] {A[0] + B[0], A[1] + B[1], A[2] + B[2]};
        }

        public static float[] cross(float[] A, float[] B) {
            return new float[] {
                A[1] * B[2] - A[2] * B[1],
                A[2] * B[0] - A[0] * B[2],
                A[0] * B[1] - A[1] * B[0]
            };
        }
    }

    public float[] vertexA;
    public float[] vertexB;
    public float[] vertexC;

    /**
     * Keeps the given arrays, so later changes to them move the triangle.
     */
    public Triangle(float[] a, float[] b, float[] c) {
        vertexA = a;
        vertexB = b;
        vertexC = c;
    }

    /**
     * intersectionPoint needs at least three slots; it gets the plane hit before the barycentric
     * test, so it is also filled when that test returns 0.
     */
    public static int intersect(ScreenRay ray, Triangle tri, float[] intersectionPoint) {
        //  Find vectors for two edges sharing V1
        float[] e1 = Vec3.subtract(tri.vertexB, tri.vertexA);
        float[] e2 = Vec3.subtract(tri.vertexC, tri.vertexA);
        //  Normal of the triangle's plane
        float[] P = Vec3.cross(e1, e2);
        float vd = 0;

        float[] t = {0, 0, 0};

        //  Degenerate triangle
        if (Arrays.equals(P, t)) {
            return -1;
        }

        // The direction is not normalized, so r = 0 is the near point and r = 1 the far point.
        final float[] rayDirection = Vec3.subtract(ray.farPoint, ray.nearPoint);

        float[] n = P;
        vd = Vec3.dot(n, rayDirection);

        // calculate distance from V1 to ray origin
        float[] tmp = Vec3.subtract(ray.nearPoint, tri.vertexA);
        // v0 = n·(A - near); dividing by vd gives the ray parameter of the plane.
        float v0 = -Vec3.dot(n, tmp);

        //  If the ray is parallel to the triangle's plane
        if (Math.abs(vd) < 0.00000001f) {
            if (v0 == 0)
                //coplanar, 2 intersections possible
                return 2;
            else
                //no intersections
                return 0;
        }

        float[] hitPoint = {0, 0, 0};
        // compute intersection point on ray
        float r = 0;

        r = v0 / vd;

        if (r < 0.00f) //no intersection, triangle is "behind"
        {
            return 0;
        }

        hitPoint = Vec3.add(ray.nearPoint, Vec3.scale(r, rayDirection));
        intersectionPoint[0] = hitPoint[0];
        intersectionPoint[1] = hitPoint[1];
        intersectionPoint[2] = hitPoint[2];

        // barycentric coordinates of the hit point
        float d00 = Vec3.dot(e1, e1);
        float d01 = Vec3.dot(e1, e2);
        float d11 = Vec3.dot(e2, e2);

        float[] hp = Vec3.subtract(hitPoint, tri.vertexA);

        float d20 = Vec3.dot(hp, e1);
        float d21 = Vec3.dot(hp, e2);
        float u = 0, v = 0;

        // Equals -|e1×e2|², nonzero for a non-degenerate triangle. E.g. A=(0,0,0), B=(1,0,0),
        // C=(0,1,0), hit (0.25,0.25,0): denominator -1, u = v = 0.25, u+v = 0.5, a hit.
        float denominator = d01 * d01 - d00 * d11;

        u = (d01 * d21 - d11 * d20) / denominator;
        if (u < 0 || u > 1) {
            return 0;
        }
        
        v = (d01 * d20 - d00 * d21) / denominator;
        if (v < 0 || u + v > 1) {
            return 0;
        }
        
        // if u and v's legal, intersect!
        return 1;
    }

}
