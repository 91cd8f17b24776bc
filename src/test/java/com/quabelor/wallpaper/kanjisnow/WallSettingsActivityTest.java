/*
 * The back-light list is set to "3" through the real settings fragment. The renderer's next
 * surface change must then clear and fog with 0.8 on every channel, and a second change with
 * nothing new must make no GL call at all.
 */
package com.quabelor.wallpaper.kanjisnow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class WallSettingsActivityTest {

    @Test
    public void lightGreyBackLightReachesTheRendererOnce() {
        WallSettingsActivity activity = Robolectric.setupActivity(WallSettingsActivity.class);
        GlRenderer renderer = new GlRenderer(activity.getApplicationContext());
        WallSettingsFragment fragment =
                (WallSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings);
        ListPreference backLight = (ListPreference) fragment.findPreference("pref_back_light");
        // setValue saves the value, which fires the fragment's listener, and that listener writes
        // the last_pref_update stamp.
        backLight.setValue("3");

        RecordingGL gl = new RecordingGL();
        renderer.onSurfaceChanged(gl.gl, 1080, 1920);
        assertArrayEquals(new Object[]{0.8f, 0.8f, 0.8f, 1f}, gl.calls("glClearColor").get(0));
        float[] fog = new float[4];
        ((FloatBuffer) gl.calls("glFogfv").get(0)[1]).get(fog);
        assertArrayEquals(new float[]{0.8f, 0.8f, 0.8f, 1f}, fog, 0);

        gl.clear();
        renderer.onSurfaceChanged(gl.gl, 1080, 1920);
        // With no change since the last reload, this second onSurfaceChanged issues nothing
        // through gl.
        assertEquals(0, gl.names.size());
    }
}
