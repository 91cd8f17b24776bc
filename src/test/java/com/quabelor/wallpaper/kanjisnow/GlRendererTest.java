/*
 * The tests drive GlRenderer through RecordingGL and reach its private field by reflection. They
 * then test Field and Pyramid directly: a long time gap, the respawn of flakes that left the
 * pyramid, the depth order after a tick, and the pyramid's inside test and random points.
 */
package com.quabelor.wallpaper.kanjisnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each frame draws every flake with its own texture, and the rules of the field that the frames
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GlRendererTest {

    /**
     * This reads GlRenderer's private member named field, so renaming that member breaks this
     * helper and KjWallServiceTest, which uses it too.
     */
    static Field FieldOf(GlRenderer renderer) throws Exception {
        java.lang.reflect.Field field = GlRenderer.class.getDeclaredField("field");
        field.setAccessible(true);
        return (Field) field.get(renderer);
    }

    @Test
    public void drawsEachFlakeWithItsOwnTextureAndAlpha() throws Exception {
        GlRenderer renderer = new GlRenderer(RuntimeEnvironment.getApplication());
        RecordingGL gl = new RecordingGL();
        // onSurfaceCreated does the uploads, so each glBindTexture recorded so far is one texture,
        // in imgTypes order. loaded.get(k)[1] is then the GL name of imgTypes[k].
        renderer.onSurfaceCreated(gl.gl, null);
        List<Object[]> loaded = gl.calls("glBindTexture");
        assertEquals(Flake.imgTypes.length, loaded.size());

        renderer.onSurfaceChanged(gl.gl, 720, 1280);
        renderer.onDrawFrame(gl.gl);
        Thread.sleep(20);
        gl.clear();
        // After the first frame, the 20 ms sleep and the clear, only the second frame's calls
        // remain on record, so the counts below cover exactly one frame.
        renderer.onDrawFrame(gl.gl);

        Field field = FieldOf(renderer);
        List<Object[]> binds = gl.calls("glBindTexture");
        List<Object[]> colors = gl.calls("glColor4f");
        // One bind per flake means the frame binds nothing else, so the i-th bind belongs to the
        // i-th flake.
        assertEquals(field.flakes.size(), binds.size());
        for (int i = 0; i < field.flakes.size(); i++) {
            Flake flake = field.flakes.get(i);
            int type = 0;
            // This finds the index of the flake's resource id in imgTypes. A type missing from the
            // array runs off its end and throws.
            while (Flake.imgTypes[type] != flake.flakeType) {
                type++;
            }
            assertEquals(loaded.get(type)[1], binds.get(i)[1]);
            // Argument 3 of glColor4f is alpha, and the delta of 0 demands the exact float.
            assertEquals(flake.alpha, (float) colors.get(i)[3], 0);
        }
    }

    private static Field NewField() {
        Pyramid pyramid = new Pyramid();
        pyramid.Init(45, 0.5625f, 10, 0, -1);
        Field field = new Field(pyramid, RuntimeEnvironment.getApplication());
        field.ReInit();
        return field;
    }

    @Test
    public void gapOverHalfSecondMovesNothing() {
        Field field = NewField();
        List<Vector> before = new ArrayList<>();
        for (Flake flake : field.flakes) {
            before.add(new Vector(flake.pos));
        }
        // The list is copied because Tick may reorder field.flakes, and before is indexed in the
        // original order.
        List<Flake> flakes = new ArrayList<>(field.flakes);
        // 501 ms is just over half a second, and a gap that long must leave every position exactly
        // where it was.
        field.Tick(501);
        for (int i = 0; i < flakes.size(); i++) {
            assertEquals(0, flakes.get(i).pos.Distance(before.get(i)), 0);
        }
    }

    @Test
    public void lostFlakesComeBackOnTheBoundary() {
        Field field = NewField();
        for (Flake flake : field.flakes) {
            // This puts every flake far above, so each one must be brought back on the next tick.
            flake.pos.y = 100;
        }
        field.Tick(16);
        Vector corner = field.pyramid.farCorner;
        // The respawned flake still takes this tick's wobble, a third of its step.
        float near = 0.01f;
        for (Flake flake : field.flakes) {
            Vector p = flake.pos;
            // The first check keeps each flake within near of the volume: |x| and |y| within the
            // far corner, and z between corner.z and 0. The second check needs at least one
            // coordinate within near of a face: a side, the z = 0 plane or the far plane.
            assertTrue(Math.abs(p.x) < corner.x + near && Math.abs(p.y) < corner.y + near
                    && p.z < near && p.z > corner.z - near);
            assertTrue(Math.abs(Math.abs(p.x) - corner.x) < near || Math.abs(Math.abs(p.y) - corner.y) < near
                    || Math.abs(p.z) < near || Math.abs(p.z - corner.z) < near);
        }
    }

    @Test
    public void flakesAreSortedFarToNear() {
        Field field = NewField();
        field.Tick(16);
        for (int i = 1; i < field.flakes.size(); i++) {
            // Far means more negative z here, because the far corner's z is below zero. Equal
            // depths pass.
            assertTrue(field.flakes.get(i - 1).pos.z <= field.flakes.get(i).pos.z);
        }
    }

    @Test
    public void isInsideIsStrictOnZOnly() {
        Pyramid pyramid = new Pyramid();
        pyramid.Init(45, 0.5625f, 10, 0, -1);
        Vector corner = pyramid.farCorner;
        // x and y equal to the far corner's, at a depth between the planes, count as inside, while
        // 1% past corner.x does not. Both z = 0 and z = corner.z are outside.
        assertTrue(pyramid.IsInside(new Vector(corner.x, -corner.y, -5)));
        assertFalse(pyramid.IsInside(new Vector(0, 0, 0)));
        assertFalse(pyramid.IsInside(new Vector(0, 0, corner.z)));
        assertFalse(pyramid.IsInside(new Vector(corner.x * 1.01f, 0, -5)));
    }

    @Test
    public void pointsStayBetweenTheNearAndFarPlanes() {
        Pyramid pyramid = new Pyramid();
        // Here the fourth argument moves the near plane to z = -2, as the asserts below show, and
        // the far plane stays at -10.
        pyramid.Init(45, 0.5625f, 10, 2, -1);
        Vector point = new Vector();
        for (int i = 0; i < 1000; i++) {
            pyramid.GetRandomPointIn(point);
            assertTrue(point.z <= -2 && point.z >= -10);
            pyramid.GetRandomPointOn(point);
            // GetRandomPointOn gets 0.0001 of slack past the far plane and GetRandomPointIn gets
            // none, so a point on the far face may land a float step beyond -10.
            assertTrue(point.z <= -2 && point.z >= -10.0001f);
        }
    }
}
