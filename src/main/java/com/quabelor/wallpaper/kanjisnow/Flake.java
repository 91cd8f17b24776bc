/*
 * A single falling glyph particle with a position inside the shared Pyramid, a random texture
 * resource and spin values. Init picks a new random image and places the flake anywhere in the
 * volume at start, or on its surface when respawning. Tick applies the field's impact and derives
 * the step direction. It then respawns a flake that left the pyramid and adds a wobble by rotating
 * a perpendicular offset around the travel direction.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.opengl.Matrix;

import java.util.Random;

public class Flake {
    public Vector pos, prePos;
    public Vector direction;
    public Vector directionNormal;
    public int flakeType;
    private Pyramid pyramid;
    Random rand;
    public float alpha;
    public float size;
    float angle, angleSpd, dirAngle, dirAngleSpd; // rotation
    public static final Vector boxSize = new Vector(8, 8, 13);
    /**
     * Scratch matrix and vector reused by DirectionalRotate on every tick instead of allocating.
     */
    float[] m = new float[16];
    float[] v = new float[4];
    // The drawables a flake picks from; TexturedQuad makes a texture for each.
    static final int[] imgTypes = new int[]{
            R.drawable.s1, R.drawable.s2, R.drawable.s3,
            R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
            R.drawable.s8, R.drawable.s9, R.drawable.s10,
            R.drawable.s11, R.drawable.s12, R.drawable.s13, R.drawable.s14,

            R.drawable.j1, R.drawable.j2, R.drawable.j3, R.drawable.j4,
            R.drawable.j5, R.drawable.j6, R.drawable.j7, R.drawable.j8};

    public Flake(Random rnd, Pyramid pyramid) {
        this.pyramid = pyramid;
        rand = rnd;
        pos = new Vector();
        prePos = new Vector();

        direction = new Vector();
        directionNormal = new Vector();
    }

    public void Init(boolean atStart) {

        size = 0.1f;
        alpha = 1f;

        flakeType = imgTypes[rand.nextInt(imgTypes.length)];

        if (atStart) {
            pyramid.GetRandomPointIn(pos);
        } else {
            pyramid.GetRandomPointOn(pos);
        }
        angle = rand.nextInt(360);
        // angleSpd falls in [-2, 2) and dirAngleSpd in [-5, 5) degrees per tick; neither is scaled
        // by deltaTime.
        angleSpd = rand.nextFloat() * 4 - 2;
        dirAngle = rand.nextInt(360);
        dirAngleSpd = rand.nextFloat() * 10 - 5;

        // prePos equals pos, so the first Tick measures only that tick's movement.
        prePos.Init(pos);
    }


    public void Tick(float deltaTime, Vector envImpact) {
        prePos.Init(pos);
        pos.Add(envImpact);

        direction.Init(pos);
        direction.Sub(prePos);

        // Crossing +z with the step gives a vector perpendicular to travel in the x-y plane. A
        // step purely along z gives zero, so the x axis stands in. Its length then becomes a third
        // of the step, e.g. a step of 0.006 gives an offset of 0.002.
        directionNormal.Init(0, 0, 1);
        directionNormal.Mult(direction);
        if (directionNormal.Len() == 0) {
            directionNormal.Init(1, 0, 0);
        }
        directionNormal.Norm();
        directionNormal.Mult(direction.Len() / 3);


        // The respawn happens before the wobble, so direction still holds the step that carried
        // the flake out.
        if (!pyramid.IsInside(pos)) { // re-initialization of lost flake
            Init(false);
        }

        dirAngle += dirAngleSpd;
        angle += angleSpd;

        if (direction.Len() != 0) {
            DirectionalRotate();
        }
    }

    /**
     * Rotates directionNormal by dirAngle degrees about the travel direction and adds the result
     * to pos, so the flake circles its path. getArray supplies w = 0, so the matrix only rotates.
     */
    void DirectionalRotate() {

        Matrix.setRotateM(m, 0, dirAngle, direction.x, direction.y, direction.z); // rotation around the direction axis
        Matrix.multiplyMV(v, 0, m, 0, directionNormal.getArray(), 0); // applied to the direction normal (1/3 of the direction length)

        pos.Add(v); // shift the flake by the rotated normal
    }
}
