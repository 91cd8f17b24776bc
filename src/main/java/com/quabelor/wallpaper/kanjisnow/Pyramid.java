package com.quabelor.wallpaper.kanjisnow;

import java.util.Random;

/**
 * Every sampled and tested point uses the far-plane half extents at all depths. The region
 * actually used is a box from the near z to the far z.
 */
public class Pyramid {

    Vector farCorner, nearCorner, B, A, C, AB, AC;
    float abLen, viewDist;
    Random rand;

    public Pyramid() {
        farCorner = new Vector();
        nearCorner = new Vector();
        B = new Vector();
        A = new Vector();
        C = new Vector();
        AB = new Vector();
        AC = new Vector();
        rand = new Random();
    }

    public void Init(float fovy, float aspect, float viewDistance, float nearClipParam, float viewDirectZ) {
        viewDist = viewDistance;
        // Far half-height is tan(fovy / 2) times distance. For fovy 45 and distance 10 it is about
        // 4.14; with aspect 0.5 the half-width is about 2.07, and z is -10.
        farCorner.y = (float) Math.tan((float) Math.PI * fovy / 180 / 2) * viewDistance;
        farCorner.x = farCorner.y * aspect;
        farCorner.z = viewDistance * viewDirectZ;

        nearCorner.Init(farCorner);
        // The near corner shares the far x and y; only z differs.
        nearCorner.z = nearClipParam * viewDirectZ;
    }

    public void GetRandomPointOn(Vector out) {
        // One in five points lands on the near or far face; the rest land on a side face.
        if (rand.nextFloat() * 5 >= 4) { // one in five points on the near or far xy plane
            out.x = rand.nextFloat() * farCorner.x * 2 - farCorner.x;
            out.y = rand.nextFloat() * farCorner.y * 2 - farCorner.y;
            if (rand.nextBoolean()) {
                out.z = nearCorner.z;
            } else {
                out.z = farCorner.z;
            }
        } else {
            // The edge runs from the near corner to the far corner. It needs nearClipParam to
            // differ from viewDistance, otherwise Norm gets a zero vector.
            A.Init(farCorner); // edge of the pyramid
            A.Sub(nearCorner);
            A.Norm();
            abLen = rand.nextFloat() * Math.abs(farCorner.z - nearCorner.z); // multiply by random length along the edge
            A.Mult(abLen);
            A.Add(nearCorner); // A is placed
            // Negating both x and y moves A to the diagonally opposite edge.
            if (rand.nextBoolean()) { // up or down?
                A.x *= -1; // A moved to the opposite corner of the screen
                A.y *= -1;
            }

            B.Init(A);
            if (rand.nextBoolean()) { // x or y?
                B.x *= -1; // B mirrored to the adjacent corner (right or left edge)
            } else {
                B.y *= -1; // B mirrored to the adjacent corner (upper or lower edge)
            }
            AB.Init(A);
            AB.Sub(B);
            abLen = AB.Len();
            AB.Norm();
            // A uniform point on segment B to A, which lies in one side face.
            abLen = rand.nextFloat() * abLen;
            AB.Mult(abLen);
            out.Init(B);
            out.Add(AB); // random point on the segment between B and A
        }
    }

    public void GetRandomPointIn(Vector out) {
        out.x = rand.nextFloat() * farCorner.x * 2 - farCorner.x;
        out.y = rand.nextFloat() * farCorner.y * 2 - farCorner.y;
        // Depth spans from the near plane to the far plane, in either viewing direction.
        out.z = nearCorner.z + rand.nextFloat() * (farCorner.z - nearCorner.z);
    }

    /**
     * Bounds are inclusive on x and y but strict on z, so a point exactly on the near or far plane
     * counts as outside.
     */
    public boolean IsInside(Vector P) {
        boolean rc = true;
        if (!((Math.abs(farCorner.x) >= Math.abs(P.x)) &&
                (Math.abs(farCorner.y) >= Math.abs(P.y)))) {

            rc = false;
        } else {
            if (farCorner.z > nearCorner.z) {
                rc = (farCorner.z > P.z) && (P.z > nearCorner.z);
            } else {
                rc = (farCorner.z < P.z) && (P.z < nearCorner.z);
            }
        }

        return rc;
    }
}
