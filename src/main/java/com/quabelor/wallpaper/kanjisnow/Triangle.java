/*
 * Holds the three vertices of a small triangle, about 0.02 units wide at z 0, in a direct,
 * native-order float buffer. draw sets a half-transparent green color and the modulate texture
 * mode, then leaves texturing disabled.
 */
package com.quabelor.wallpaper.kanjisnow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Triangle {
    // Note the use of FloatBuffer for reasons of efficiency.
    private FloatBuffer vertexBuffer;

    // Triangle vertices (x, y, z).
    private float vertices[] = {
            -0.01f, -0.01f, 0.0f,	// 0. left-bottom
            0.01f, -0.01f, 0.0f,	// 1. right-bottom
            0.00f, 0.01f, 0.0f,	// 2. top

    };


    public Triangle() {
        // Four bytes per float. Native order and rewinding to position 0 let GL read the vertices
        // from the start.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public void draw(GL10 gl) {
        gl.glColor4f(0.0f, 1.0f, 0.0f, 0.5f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glDisable(GL10.GL_TEXTURE_2D);

    }
}
