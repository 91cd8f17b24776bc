/*
 * Wallpaper service whose engines render with a new GlRenderer bound to this service's context.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.opengl.GLSurfaceView;

public class KjWallService extends OpenGLES2WallpaperService {

    @Override
    GLSurfaceView.Renderer getNewRenderer() {
        return new GlRenderer(this);
    }
}
