/*
 * Replaces PixelBuffer's buffer setup and its renderer hookup. initializeBuffer only records the
 * size and hands the context to the real object; setRenderer then runs one full created, changed
 * and draw cycle at once on a proxy GL with that size. initializeBuffer must therefore run first,
 * or the renderer sees a size of 0 by 0.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.belvidor.astroid.tools.PixelBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test shadow: the JVM has no EGL (javax.microedition.khronos.egl reaches the native EGLImpl,
 * which Robolectric does not load). This PixelBuffer keeps what it is given, as the real one does,
 * but makes no pbuffer; the renderer runs its frame on a GL that accepts every call and draws
 * nothing.
 */
@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {

    /**
     * Every GL10 call is answered by this handler: 0 for int results, false for boolean ones and
     * null for all others, so calls with no result do nothing.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                return null;
            });

    @RealObject
    private PixelBuffer realPixelBuffer;

    private int width;
    private int height;

    @Implementation
    protected void initializeBuffer(Context context, int width, int height) {
        // Sets the real object's private context field, so its own code that reads the context
        // still finds it.
        ReflectionHelpers.setField(PixelBuffer.class, realPixelBuffer, "context", context);
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        // Same order as a GLSurfaceView: created, then size, then one frame; no EGL config exists,
        // so null is passed.
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, width, height);
        renderer.onDrawFrame(GL);
    }
}
