/*
 * Init makes the two buffers once, and loadTexture uploads one texture per entry of
 * Flake.imgTypes, keyed by resource id. draw then rewrites both buffers in place for every flake
 * and issues one strip. Init must run before draw. loadTexture must run on the GL thread each time
 * a new context is made, because the texture names belong to that context.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.SparseIntArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A square drawn as a two-triangle strip in the z = 0 plane, textured with one of the flake
 * drawables. The caller's modelview places and turns it.
 */
public class TexturedQuad {
    /**
     * The buffers are direct and in native order because GL reads them outside the Java heap. draw
     * fills them with absolute puts, so their position stays 0, which is where the pointer calls
     * start reading, and every flake reuses them.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    // GL texture name for each drawable resource id.
    private SparseIntArray textures = new SparseIntArray();

    public void Init() {
        // Four corners of two floats each, 4 bytes per float.
        ByteBuffer vbb = ByteBuffer.allocateDirect(8 * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(8 * 4);
        tbb.order(ByteOrder.nativeOrder());
        textureBuffer = tbb.asFloatBuffer();
    }

    public void loadTexture(GL10 gl, Context context) {
        int[] names = new int[Flake.imgTypes.length];
        gl.glGenTextures(names.length, names, 0);
        for (int i = 0; i < names.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Flake.imgTypes[i]);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, names[i]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // The bitmap is uploaded at level 0 in its own format. GL has copied the pixels by
            // then, so the bitmap can be recycled on the next line.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            textures.put(Flake.imgTypes[i], names[i]);
        }
    }

    /**
     * Draws a square of half-side size, counter-clockwise as the camera sees it. The texture
     * starts at (s, t) and repeats n times across the square.
     */
    public void draw(GL10 gl, int imgType, float size, float s, float t, float alpha, float n) {
        // An imgType that was never loaded gives 0 from the SparseIntArray, which binds the
        // default texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(imgType));
        // Under GL's default modulate texture mode, white keeps the texel colours and only the
        // alpha is scaled.
        gl.glColor4f(1, 1, 1, alpha);

        // Bitmap rows run top down, so t grows toward the bottom of the square.
        PutCorners(vertexBuffer, -size, -size, size, size);
        // With s = 0, t = 0 and n = 1, the bottom-left corner gets (0, 1) and the top-right gets
        // (1, 0): the whole bitmap, upright. With n = 2 the coordinates span 0 to 2, which gives 2
        // by 2 copies under GL's default repeat wrapping.
        PutCorners(textureBuffer, s, t + n, s + n, t);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        // Four vertices give two triangles, (0, 1, 2) and (1, 2, 3). The client states are left
        // enabled for the next flake.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    // Strip order: bottom-left, bottom-right, top-left, top-right.
    private static void PutCorners(FloatBuffer buffer, float left, float bottom, float right, float top) {
        buffer.put(0, left).put(1, bottom).put(2, right).put(3, bottom)
                .put(4, left).put(5, top).put(6, right).put(7, top);
    }
}
