/*
 * Builds a flat, textured annulus in the XZ plane and draws it as one triangle strip with a bitmap
 * texture. init must run first, with a current GL context: it uploads the texture through
 * createTexture and fills the direct vertex and texture-coordinate buffers that draw then feeds to
 * GL. deleteTextures frees the single texture name kept in textures.
 */
package com.belvidor.astroid.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLRing
{
	/**
	 * Static, so it sets the filters for every ring created after it changes; rings already built
	 * keep their filters.
	 */
	public static boolean m_UseMipmapping = false;
	
	FloatBuffer m_VertexData;
	FloatBuffer m_textureData;
	float[] m_TexCoordsData;
	float m_Scale;

	int segments;

	private int[] textures = new int[1];

	/**
	 * Its alpha of 0.3 is used by draw as the emission colour, which lights the ring whatever the
	 * scene lighting.
	 */
	protected static float[] white = { 1.0f, 1.0f, 1.0f, 0.3f };
	private static float[] paleYellow = { 1.0f, 1.0f, 0.3f, 1.0f };
	
	float[] texCoords = null;	

	boolean isTextureOutside = true;

	int normal = 1;

	/**
	 * Passed to glCullFace in draw, but it only takes effect if face culling is enabled again
	 * later.
	 */
	int faceCulling = GL10.GL_BACK;

	float textureCoords[] = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
	
	/**
	 * Builds the ring as a triangle strip and loads its texture.
	 * 
	 * @param aFaces
	 *            number of segments
	 * @param radius
	 *            inner radius of the ring
	 * @param outerRadius
	 *            outer radius of the ring
	 * @param imageResourceId
	 *            resource id of the ring texture
	 */
	public void init(int aFaces, float radius, float outerRadius, GL10 gl, Context ctx, int imageResourceId)
	{
		// The texture is uploaded before the geometry is built, so init needs a current GL
		// context.
		this.createTexture(gl, ctx, imageResourceId);
		
		this.segments = aFaces;
		float ExtXYZ[], NorXYZ[] ;
		// Holds aFaces+1 pairs of vertices (inner and outer, 3 floats each); for example,
		// aFaces=80 gives 81 pairs, which is 486 floats, and the last pair is filled after the
		// loop.
		ExtXYZ = new float[3*2 * (aFaces+1) ];
		NorXYZ = new float[3*2 * (aFaces+1)];
		texCoords = new float[2*2*(aFaces+1)];
		m_TexCoordsData = texCoords;
		int ve = 0,n=0,t=0;
		
		float delta = (float)1.0/aFaces;
		float xa=0.0f,ya=0.0f,u=0.0f;
		
		float radiusInner = radius;
		float radiusOuter = outerRadius;
		
		for(int i=0; i<aFaces;i++)
		{
			// The angle runs from 0 to 2π over i = 0..aFaces-1. With aFaces=80, i=79 gives exactly
			// 2π, so the last pair lands on the first one and closes the circle.
			float a= (float)(i/(float)(aFaces-1) * Math.PI * 2);
			ya= (float)Math.sin(a);
            xa= (float)Math.cos(a);
            // Inner
            ExtXYZ[ve+0]= xa*radiusInner;  ExtXYZ[ve+1]=0; ExtXYZ[ve+2]=ya*radiusInner;
            // Outer
            ExtXYZ[ve+3]= xa*radiusOuter;  ExtXYZ[ve+4]=0; ExtXYZ[ve+5]=ya*radiusOuter;
            ve+=3*2;
            
            NorXYZ[n+0]=0; NorXYZ[n+2]=0; NorXYZ[n+1]=1;
            NorXYZ[n+3]=0; NorXYZ[n+5]=0; NorXYZ[n+4]=1;
            n+=3*2;
            if( texCoords != null )
            {
                // The inner vertex gets v=0 and the outer vertex gets v=1, so the texture maps
                // radially across the ring. u steps by 1/aFaces, so with aFaces=80 it ends at
                // 79/80, not 1.
                texCoords[t+0]=u; texCoords[t+1]=0;
                texCoords[t+2]=u; texCoords[t+3]=1;
                u+=delta;
            }
            if( texCoords != null )
                t+=2*2;
		}
		// Close the strip by repeating the last outer vertex
		int va = ve-3;
        ExtXYZ[ve+0]= ExtXYZ[va+0];   ExtXYZ[ve+2]= ExtXYZ[va+2]; ExtXYZ[ve+1] = ExtXYZ[va+1];

        ExtXYZ[ve+3]= ExtXYZ[va+3]; ExtXYZ[ve+5]= ExtXYZ[va+5]; ExtXYZ[ve+4] = ExtXYZ[va+4];

        int na = n-3;
        NorXYZ[n+0]= NorXYZ[na+0]; NorXYZ[n+2]= NorXYZ[na+2]; NorXYZ[n+1] = NorXYZ[na+1];

        NorXYZ[n+3]= NorXYZ[na+3]; NorXYZ[n+5]= NorXYZ[na+5]; NorXYZ[n+4] = NorXYZ[na+4];

        if( texCoords != null )
        {
	        // ta points at the last outer texture coordinate, and both extra coordinates copy it
	        // to match the repeated vertex.
	        int ta = t-2;
	        texCoords[t+0]= texCoords[ta+0]; texCoords[t+1]= texCoords[ta+1];
	        texCoords[t+2]= texCoords[t+0]; texCoords[t+3]= texCoords[t+1];
        }
        
		m_VertexData = makeFloatBuffer(ExtXYZ);
		if(texCoords!=null)
			m_textureData = makeFloatBuffer(texCoords);
	}

	/**
	 * Draws the ring.
	 * 
	 * @param gl
	 */
	public void draw(GL10 gl, boolean isPixelBuffer)
	{
		// Blending is turned off when drawing to a pixel buffer and turned on for the normal view.
		if(isPixelBuffer)
			gl.glDisable(GL10.GL_BLEND);
		else
			gl.glEnable(GL10.GL_BLEND);

		// The destination alpha weights the incoming ring colour.
		gl.glBlendFunc(GL10.GL_DST_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		gl.glMaterialfv(
				GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, makeFloatBuffer(white));
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Culling is disabled so the ring is visible from above and below the plane.
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glCullFace(faceCulling);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (texCoords != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_textureData);
		}
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_VertexData);
		// This draws segments*2 vertices, which is only the pairs from the loop; the repeated
		// closing pair at the end of the buffer is not drawn.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, segments * 2 - 2 + 2);
		// Blending is always left off after drawing, whatever the isPixelBuffer setting was.
		// GL_TEXTURE_2D and the vertex array stay enabled.
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	protected static FloatBuffer makeFloatBuffer(float[] arr) 
	{
	    // GL reads client arrays from native memory, so the buffer is direct, uses the platform
	    // byte order, and is rewound to position 0 before GL reads it.
	    ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
	    bb.order(ByteOrder.nativeOrder());
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put(arr);
		fb.position(0);
	    return fb;
	}

	/**
	 * Loads the bitmap resource into a new texture.
	 * @param gl
	 * @param context
	 * @param resourceToLoad
	 * @return The given resource id.
	 */
	public int createTexture(GL10 gl, Context context, int resourceToLoad) 
	{
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeResource(context.getResources(), resourceToLoad);
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		// Uploads the bitmap as mip level 0 of the texture bound just above.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		if (m_UseMipmapping) {
			/*
			 * Nearest parameter are not so demanding for the hardware than
			 * linear parameters. Linear take 4 texels and interpolate them,
			 * while nearest takes only 1.
			 */
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
		} else {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
		// The pixels have already been copied into GL by texImage2D, so the bitmap can be freed
		// here.
		bitmap.recycle();

		// This returns the resource ID that was passed in, not the GL texture name, which stays in
		// textures[0].
		return resourceToLoad;
	}

	/**
	 * Deletes the ring texture.
	 * @param gl
	 */
	public void deleteTextures(GL10 gl) 
	{
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDeleteTextures(1, textures, 0);
	}
}
