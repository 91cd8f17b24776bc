/*
 * The test checks that exactly one GL thread runs once the engine is created. It then checks that
 * the renderer uploads 22 distinct textures and draws 200 strips in each of five frames. Every
 * flake must move each frame, most of them downward, and the GL thread must be gone after
 * onDestroy.
 */
package com.quabelor.wallpaper.kanjisnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The start: does what the wallpaper host does, then runs the service's renderer on the GL
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KjWallServiceTest {

    @Test
    public void startsAndSnowFalls() throws Exception {
        KjWallService service = Robolectric.setupService(KjWallService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Calling onCreate by hand is what builds the GL view. A count of 1 shows the engine
        // reached setRenderer, which is where GLSurfaceView starts its thread.
        engine.onCreate(engine.getSurfaceHolder());
        assertEquals(1, GlThreads());
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);

        GlRenderer renderer = (GlRenderer) service.getNewRenderer();
        RecordingGL gl = new RecordingGL();
        renderer.onSurfaceCreated(gl.gl, null);
        HashSet<Object> textures = new HashSet<>();
        for (Object[] bind : gl.calls("glBindTexture")) {
            textures.add(bind[1]);
        }
        // RecordingGL never reuses a name, so the number of distinct bound names is the number of
        // textures uploaded.
        assertEquals(22, textures.size());

        renderer.onSurfaceChanged(gl.gl, 1080, 1920);
        renderer.onDrawFrame(gl.gl);
        Field field = GlRendererTest.FieldOf(renderer);
        int moved = 0, fallen = 0;
        for (int frame = 0; frame < 5; frame++) {
            // The map is keyed by identity, so each flake is matched with its own earlier position
            // even after Tick reorders the list.
            Map<Flake, Vector> before = new IdentityHashMap<>();
            for (Flake flake : field.flakes) {
                before.put(flake, new Vector(flake.pos));
            }
            Thread.sleep(20);
            gl.clear();
            renderer.onDrawFrame(gl.gl);
            // One strip per flake means 200 flakes in the field at this surface size.
            assertEquals(200, gl.calls("glDrawArrays").size());
            for (Flake flake : field.flakes) {
                moved += flake.pos.Distance(before.get(flake)) > 0 ? 1 : 0;
                fallen += flake.pos.y < before.get(flake).y ? 1 : 0;
            }
        }
        assertEquals(5 * 200, moved);
        // moved is 1000 here, so more than 750 of those moves must lower y. The rest may rise with
        // the wobble.
        assertTrue("fallen: " + fallen, fallen > 3 * moved / 4);

        engine.onDestroy();
        assertEquals(0, GlThreads());
    }

    /**
     * Threads are matched by class name because GLSurfaceView's GLThread class is not public.
     */
    private static int GlThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getClass().getName().equals("android.opengl.GLSurfaceView$GLThread") ? 1 : 0;
        }
        return count;
    }
}
