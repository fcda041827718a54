/*
 * Renders GL ES 1.x frames off screen into an EGL pbuffer. initializeBuffer has to run first, and
 * the constructor does that. On its first call it sets up the display, an RGBA8888 config with a
 * 16-bit depth buffer, and a context. On every call it swaps in a pbuffer of the new size and
 * makes it current. setRenderer then drives a GLSurfaceView.Renderer through one frame, using the
 * gl, config and size kept in fields that both methods share.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Off-screen GL ES 1.x rendering into an EGL pbuffer of a given size. The GL context is current
 * on the thread that created or re-initialized the buffer; the renderer is run on that thread.
 */
public class PixelBuffer {
    protected Context context;

    private int width;
    private int height;

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;

    protected PixelBuffer(Context context, int width, int height) {
        initializeBuffer(context, width, height);
    }

    /**
     * Creates the pbuffer surface for the given size and makes it current. The display, config
     * and context are made once; a later call only replaces the surface.
     */
    public void initializeBuffer(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        // egl doubles as the first-call flag, so a later call keeps the same context and GL
        // objects made in it stay valid across a resize.
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The array receives the EGL major and minor version, which are not kept.
            egl.eglInitialize(eglDisplay, new int[2]);

            int[] configAttributes = {
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_NONE };
            // Only one config is asked for: the first one that matches the attributes.
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl.eglChooseConfig(eglDisplay, configAttributes, configs, 1, numConfigs);
            eglConfig = configs[0];

            // EGL_NO_CONTEXT shares no objects with other contexts, and a null attribute list
            // leaves the client version at EGL's default of 1, which matches the GL10 cast below.
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
            gl = (GL10) eglContext.getGL();
        }

        // On a resize the old surface is released from being current before it is destroyed, and
        // only then is the new one created.
        if (eglSurface != null) {
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
        }

        int[] surfaceAttributes = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE };
        // The pbuffer takes the given size; for example, 512 and 256 give a 512×256 surface, and
        // onSurfaceChanged is told the same numbers.
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    /**
     * Renders one frame with the renderer into the buffer: surface created, surface changed to
     * the buffer size, draw frame, as GLSurfaceView would call them.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // Made current again because the calling thread may have had another surface or context
        // current since initializeBuffer.
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

        renderer.onSurfaceCreated(gl, eglConfig);
        renderer.onSurfaceChanged(gl, width, height);
        renderer.onDrawFrame(gl);
    }
}
