/*
 * Builds a flat textured annulus in the plane z = centerZ from quads between two circles, passes
 * its arrays to Mesh, and faces it up or down by the sign of normalZ.
 */
package com.belvidor.astroid;

public class Ring extends Mesh {
	
	/**
	 * Create a flat ring between the radii radius1 and radius2 centered at the given coordinates. All vertices
	 * have the normal (0, 0, normalZ). It is not normalized to one because of the OpenGl
	 * command glEnable(GL_RESCALE_NORMAL) 
	 */
	public Ring(float radius1, float radius2, float centerX, float centerY, float centerZ, float normalZ) {
		int num = 80;
	
		float[] vect = new float[(num + 1) * 2 * 3];
		float[] normalVect = new float[(num + 1) * 2 * 3];
		short[] indices = new short[num * 2 * 3];
		float[] texCoords = new float[(num + 1) * 2 * 2];  
		double alpha = 0.0f;
		int j = 0;

		// Dividing by num - 1 puts pair 79, the last one filled, at 2π on top of pair 0, which
		// closes the ring.
		double alphaStep = 2.0 * Math.PI / (double)(num - 1);
		
		// Each step writes one inner and one outer vertex at the same angle, so vertex 2k is inner
		// and vertex 2k+1 is outer.
		for(int i = 0; i < vect.length - 6; i += 6, alpha += alphaStep){
			vect[i] = (float) ((double) centerX + (double) radius1 * Math.cos(alpha));
			vect[i+1] = (float) ((double) centerY + (double) radius1 * Math.sin(alpha));
			vect[i+2] = centerZ;
			
			vect[i+3] = (float) ((double) centerX + (double) radius2 * Math.cos(alpha));
			vect[i+4] = (float) ((double) centerY + (double) radius2 * Math.sin(alpha));
			vect[i+5] = centerZ;
		}
		
		for(int i = 0; i < normalVect.length - 3; i += 3){
			normalVect[i] = 0.0f;
			normalVect[i+1] = 0.0f;
			normalVect[i+2] = normalZ;
		}
		
		if (normalZ == 1.0f){
			// counterclockwise triangle formation for rings of top light source
			for(int i = 0; i < indices.length - 6; i += 6, j += 2){
				indices[i] =  (short) j;
				indices[i + 1] = (short) ((short) j + 1);
				indices[i + 2] = (short) ((short) j + 3);
				indices[i + 3] =  (short) j;
				indices[i + 4] = (short) ((short) j + 3);
				indices[i + 5] = (short) ((short) j + 2);
			}
		}
		else{
			for(int i = 0; i < indices.length - 6; i += 6, j += 2){
				indices[i] =  (short) j;
				indices[i + 1] = (short) ((short) j + 3);
				indices[i + 2] = (short) ((short) j + 1);
				indices[i + 3] =  (short) j;
				indices[i + 4] = (short) ((short) j + 2);
				indices[i + 5] = (short) ((short) j + 3);
			}
		}
		
		float delta = 1.0f/num;
		float texX = 0.0f;
		for(int i = 0; i < texCoords.length - 4; i += 4){
			
            // u runs along the angle in steps of 1/80, and v is 0 at the inner radius and 1 at the
            // outer radius.
            texCoords[i] = texX;
            texCoords[i + 1] = 0.0f; 	
            texCoords[i + 2] = texX;
            texCoords[i + 3] = 1.0f;
            texX += delta;
		}
		
		setIndices(indices);
		setVertices(vect);
		setNormals(normalVect);
		setTextureCoordinates(texCoords);
	}
	
}
