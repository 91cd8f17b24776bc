/*
 * OpenGL ES 1 renderer that draws the field's flakes as textured, rotated quads over a uniform
 * gray-level clear color with linear fog. onSurfaceCreated sets fixed GL state and loads textures.
 * onSurfaceChanged rebuilds the projection and the matching Pyramid and resets the field, but only
 * when the size or the stored settings timestamp changed. onDrawFrame then ticks the field by
 * wall-clock time and draws. Paused and field.IsInit gate every frame, and the settings read in
 * WasSettingsChanged set the clear and fog color.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.preference.PreferenceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
    private TexturedQuad texturedQuad;
    private Field field;
    private Context context;
    /**
     * LastTime 0 means no frame has been timed yet.
     */
    private long LastTime, CurTime;
    SharedPreferences preferencesSettings;
    SharedPreferences preferencesApp;
    /**
     * Number of 256-pixel tiles along the longer side, e.g. 1920 gives 7.5.
     */
    float bgCountInScreen;
    Pyramid pyramid;
    boolean GrainOn;
    float BackLightColor;
    int BackLightType;
    boolean Paused;
    ByteBuffer Vbb;
    FloatBuffer FogColor;
    float width, height;
    long lastSettingsUpdateTimestamp;


    public GlRenderer(Context context) {
        pyramid = new Pyramid();
        LastTime = 0;
        GrainOn = false;
        BackLightColor = 0;
        BackLightType = 1;
        Paused = false;

        width = 1;
        height = 1;

        lastSettingsUpdateTimestamp = 0;

        this.context = context;
        texturedQuad = new TexturedQuad();
        texturedQuad.Init();
        field = new Field(pyramid, context);

        preferencesSettings = PreferenceManager.getDefaultSharedPreferences(this.context);
        preferencesApp = context.getSharedPreferences("com.quabelor.wallpaper.kanjisnow", Context.MODE_PRIVATE);

        // Direct, native-order 16-byte buffer holding the four fog color floats GL reads.
        Vbb = ByteBuffer.allocateDirect(16); // (number of coordinate values * 4 bytes per float)
        Vbb.order(ByteOrder.nativeOrder());
        FogColor = Vbb.asFloatBuffer();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is ticked or drawn until onSurfaceChanged has run field.ReInit.
        if (!Paused && field.IsInit) {
            CurTime = System.currentTimeMillis();
            // The first frame only records the time, so no tick gets a delta measured from 0.
            if (LastTime == 0) {
                LastTime = CurTime;
            } else {
                long dt = CurTime - LastTime;

                {
                    field.Tick(dt);
                    LastTime = CurTime;
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

                    // Flakes are drawn in the z order Field.Tick just sorted, farthest first, as
                    // alpha blending needs. Each resets the modelview, moves to its position and
                    // spins about the view axis.
                    for (Flake flake : field.flakes) {
                        gl.glLoadIdentity();
                        gl.glTranslatef(flake.pos.x, flake.pos.y, flake.pos.z);
                        gl.glRotatef(flake.angle, 0, 0, 1);
                        texturedQuad.draw(gl, flake.flakeType, flake.size, 0, 0, flake.alpha, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // WasSettingsChanged is evaluated first, so its timestamp and preferences update happens
        // on every call. The rebuild is skipped when neither the size nor the settings changed, so
        // an unchanged surface keeps its flakes.
        if (WasSettingsChanged() || this.width != width || this.height != height) {

            this.width = width;
            this.height = height;

            // Guards the aspect division below; this.height already holds the raw value.
            if (height == 0) height = 1;

            bgCountInScreen = (float) Math.max(width, height) / 256;

            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // The Pyramid gets the same 45-degree angle, aspect and distance 10, so its volume
            // matches the camera's view. It spans z 0 to -10 with the far plane's x-y extent. For
            // example, aspect 0.5 gives y within ±4.14 and x within ±2.07.
            GLU.gluPerspective(gl, 45.0f, (float) width / height, 0.1f, 10.0f);
            gl.glTranslatef(0.0f, 0.0f, 0.0f);

            pyramid.Init(45, (float) width / height, 10, 0, -1);

            gl.glMatrixMode(GL10.GL_MODELVIEW);

            // Must follow pyramid.Init because flakes and winds are placed inside the new bounds.
            field.ReInit();
            ChangeBackLight(gl);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending; with depth testing also on, correct results depend on drawing
        // far flakes first.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        texturedQuad.loadTexture(gl, context);

        FogSet(gl);
    }

    /**
     * Linear fog fades flakes from eye distance 2 to 10, the far plane, toward the color set in
     * ChangeBackLight.
     */
    void FogSet(GL10 gl) {
        gl.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);
        gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
        gl.glFogf(GL10.GL_FOG_START, 2.0f);
        gl.glFogf(GL10.GL_FOG_END, 10.0f);
        gl.glEnable(GL10.GL_FOG);
    }


    void onPause() {
        Paused = true;
    }

    void onResume() {
        Paused = false;
    }

    /**
     * Compares the timestamp stored under last_pref_update with the last one seen, and re-reads
     * preferences only when it differs. With no stored value both are 0, so the constructor
     * defaults stay. Back light types 1, 2 and 3 map to gray levels 0, 0.1 and 0.8; any other
     * value keeps the previous level. parseInt throws on a non-numeric string.
     */
    boolean WasSettingsChanged() {
        boolean rc = false;
        long NewLastSettingsUpdateTimestamp = preferencesApp.getLong("last_pref_update", 0);
        if (NewLastSettingsUpdateTimestamp != this.lastSettingsUpdateTimestamp) {
            this.lastSettingsUpdateTimestamp = NewLastSettingsUpdateTimestamp;

            // grain
            GrainOn = preferencesSettings.getBoolean("pref_grain", false);

            // back light
            BackLightType = Integer.parseInt(preferencesSettings.getString("pref_back_light", "1"));
            switch (BackLightType) {
                case 1:
                    BackLightColor = 0;
                    break;
                case 2:
                    BackLightColor = 0.1f;
                    break;
                case 3:
                    BackLightColor = 0.8f;
                    break;
            }
            rc = true;
        }
        return rc;
    }

    /**
     * Clear and fog colors are the same gray, so fogged flakes fade into the background.
     * position(0) rewinds the buffer after the puts so GL reads from the first value.
     */
    void ChangeBackLight(GL10 gl) {
        gl.glClearColor(BackLightColor, BackLightColor, BackLightColor, 1);
        FogColor.clear();
        FogColor.put(BackLightColor);
        FogColor.put(BackLightColor);
        FogColor.put(BackLightColor);
        FogColor.put(1f);
        FogColor.position(0);
        gl.glFogfv(GL10.GL_FOG_COLOR, FogColor);
    }

}
