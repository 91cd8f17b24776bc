/*
 * Each engine owns one GL view, made in onCreate, and forwards visibility changes and destruction
 * to it. The three setters pass GL setup straight through to that view, so a subclass's engine can
 * call them only after super.onCreate has run; before then the field is null.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw through a GLSurfaceView on the engine's own surface. The
 * view pauses and resumes with the engine's visibility and ends its GL thread when the engine is
 * destroyed.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        private WallpaperGLSurfaceView glSurfaceView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // GLSurfaceView pauses or resumes its GL thread here. Unless preservation was
                // asked for and the device keeps the context, pausing releases the EGL context,
                // and the renderer's onSurfaceCreated runs again on resume.
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The engine's own teardown runs first, then the GL thread is ended, so nothing draws
            // after the engine is gone.
            glSurfaceView.onDestroy();
        }

        /**
         * GLSurfaceView throws IllegalStateException if this comes after setRenderer, so call it
         * first.
         */
        void setEGLContextClientVersion(int version) {
            glSurfaceView.setEGLContextClientVersion(version);
        }

        void setPreserveEGLContextOnPause(boolean preserve) {
            glSurfaceView.setPreserveEGLContextOnPause(preserve);
        }

        /**
         * GLSurfaceView starts its GL thread in setRenderer, and a second call throws, so each
         * engine gets one renderer.
         */
        void setRenderer(GLSurfaceView.Renderer renderer) {
            glSurfaceView.setRenderer(renderer);
        }

        /**
         * A GLSurfaceView that is never attached to a window: it draws on the engine's surface
         * holder, and onDestroy stands in for the detach that ends its GL thread.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView registers its surface callbacks on whatever getHolder returns, so
                // the GL thread draws on the wallpaper's surface rather than on the view's own
                // surface, which is never shown.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // onDetachedFromWindow asks the GL thread to exit and waits for it.
                // KjWallServiceTest relies on this when it counts zero GL threads right after
                // engine.onDestroy.
                super.onDetachedFromWindow();
            }
        }
    }
}
