/*
 * Builds an axis-aligned box centred on the origin, reaching half of each given side in each
 * direction, as a textured Mesh of ten vertices and twelve triangles, two per face.
 */
package com.belvidor.astroid;

public class Cube extends Mesh
{
	public Cube(float sideX, float sideY, float sideZ)
	{
        float halfX = sideX / 2.0f;
        float halfY = sideY / 2.0f;
        float halfZ = sideZ / 2.0f;
        short[] indicesD = new short[]	{ 
        		2,1,0, 	
        		4,3,2, 	
        		6,1,2,  
        		2,7,6,
        		7,2,3,
        		3,8,7,
        		8,3,4,
        		4,9,8,
        		5,0,1,
        		1,6,5,
        		5,6,7,
        		7,8,9
        		};
       
        setIndices(indicesD);
        // Vertices 4 and 9 repeat the positions of 0 and 5, so the texture strip around the four
        // sides can end at u = 1 instead of reusing u = 0.
        float[] verticesD = new float[]	{ 
        		-halfX, -halfY, -halfZ,
         		+halfX, -halfY, -halfZ,
               	+halfX, +halfY, -halfZ,
        		-halfX, +halfY, -halfZ,
        		-halfX, -halfY, -halfZ,
        		-halfX, -halfY, +halfZ,
                	
        		+halfX, -halfY, +halfZ,
                	
        		+halfX, +halfY, +halfZ,
                	
        		-halfX, +halfY, +halfZ,
                	
        		-halfX, -halfY, +halfZ
			};
        setVertices(verticesD);	

        float[] textureCoordinatesD = new float[] { 
        		0.0f, 0.5f,
        		0.25f, 0.5f,
        		0.5f, 0.5f,
        		0.75f, 0.5f,
        		1.0f, 0.5f,
        		
        		0.0f, 0.0f,
        		0.25f, 0.0f,
        		0.5f, 0.0f,
        		0.75f, 0.0f,
        		1.0f, 0.0f
        };
        setTextureCoordinates(textureCoordinatesD);
	}
}
