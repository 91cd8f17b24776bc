/*
 * Wallpaper service base that gives each engine its own renderer from the subclass's
 * getNewRenderer. On creation, each engine requests an OpenGL ES 1 context kept across pauses,
 * then installs that renderer.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new OpenGLES2Engine();
    }

    /**
     * Called once in each engine's onCreate, so engines don't share a renderer instance.
     */
    abstract GLSurfaceView.Renderer getNewRenderer();

    class OpenGLES2Engine extends GLEngine {
        OpenGLES2Engine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // The supported OpenGL ES version is queried but not enforced
            final ActivityManager activityManager =
                    (ActivityManager)
                            getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo configurationInfo =
                    activityManager.getDeviceConfigurationInfo();
            if (configurationInfo.reqGlEsVersion >= 0x20000) {
            }

            // The client version and context options come before setRenderer, the order
            // GLSurfaceView requires.
            setEGLContextClientVersion(1);
            setPreserveEGLContextOnPause(true);
            setRenderer(getNewRenderer());
        }
    }
}
