/*
 * Turns a bitmap resource into an OpenGL ES texture in one call. The call must run on a thread
 * whose GL context is current, since every gl call acts on that context. The returned name is what
 * later glBindTexture calls use.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads a drawable into a new GL texture. The drawables must have power-of-two sizes (GL ES 1.x)
 * and lie in drawable-nodpi, so the decoder does not scale them.
 */
public class CreateTexture
{
	/**
	 * Decodes the drawable, uploads it with GLUtils.texImage2D and returns the GL texture name.
	 * The texture repeats in s (longitude wraps around) and is clamped in t.
	 */
	public int createTexture(GL10 gl, Context context, int resourceId)
	{
		int[] textures = new int[1];
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

		gl.glGenTextures(1, textures, 0);
		// Binding first makes the parameters and the upload below apply to the new texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		// No mipmap filter: only level 0 is uploaded below, and a mipmap min filter would leave
		// the texture incomplete.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// Level 0 with border 0; the format and type come from the bitmap.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL holds its own copy of the pixels now.
		bitmap.recycle();

		return textures[0];
	}
}
