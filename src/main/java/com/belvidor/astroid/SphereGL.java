/*
 * Builds a sphere mesh from a latitude-longitude grid and hands its index, vertex, normal and
 * texture arrays to the Mesh setters. numSteps sets the number of latitude bands, with twice as
 * many longitude segments. heightFac stretches the z axis, normalFac scales the normals and
 * selects the triangle winding, and texFac is the span of both texture coordinates.
 */
package com.belvidor.astroid;

public class SphereGL extends Mesh {
	
	public SphereGL(float radius, float heightFac, float normalFac, short numSteps, float texFac) {
		super();
		
		short numDivX;
		short numDivY;
		
		numDivY = numSteps;
		numDivX = (short) (2 * numDivY);
		
		// The counts are shorts, so the 12*numSteps² indices must stay within 32767. numSteps up
		// to 52 fits (32448); 53 would overflow. For example, numSteps=4 gives 8x4 quads, 192
		// indices and a 9x5 grid of 45 vertices.
		short numIndices = (short)(3 * 2 * numDivX * numDivY);
		short numVerts = (short) (3 * ((numDivX+1)*(numDivY+1)));
		short numNormals = (short) (3 * ((numDivX+1)*(numDivY+1)));
		short numTexCoords = (short) (2 * ((numDivX+1)*(numDivY+1)));
	
		float vertices[] = new float[numVerts];
		float normals[] = new float[numNormals];
		short indices[] = new short[numIndices];
		float texCoords[] = new float[numTexCoords];
		
		double deltaLatitude = Math.PI / numDivY; //(90.0 - (-90.0))
        double deltaLongitude = 2.0 * Math.PI / numDivX; //(360 - 0.0)
		
		double angleLatitude = 0.0;
        double angleLongitude = 0.0;
        double angleTex_u = 0.0;
        double angleTex_v = 0.0;
        int indexV = 0;
        
        short rowCount = 0;
		for (int i = 0; i <= (numVerts-3); i = i + 3) {
			vertices[i] = (float) (radius * Math.sin(angleLatitude) * Math.cos(angleLongitude));
			vertices[i+1] = (float) (radius * Math.sin(angleLatitude) * Math.sin(angleLongitude));
			vertices[i+2] = (float) (heightFac * radius * Math.cos(angleLatitude));
						
			normals[i] = normalFac * vertices[i];
			normals[i+1] = normalFac * vertices[i+1];
			normals[i+2] = normalFac * vertices[i+2];
			
			angleLongitude = angleLongitude + deltaLongitude;
			
			// After the last vertex of a row (column numDivX, at longitude 2π) the latitude steps
			// on and the longitude resets, so each row repeats its first position as a seam
			// column. The latitude angle runs from 0 at +z to π at -z.
			if (rowCount%(numDivX+1) == numDivX) {
				angleLatitude = angleLatitude + deltaLatitude;
				angleLongitude = 0.0;
			}
			
			rowCount++;
		}
		
		indexV = 0;
		for (int j = 0; j <= (numIndices-6); j = j+6) {
			indices[j] = (short) (indexV);
			// With normalFac exactly 1 one vertex order is used; any other value reverses the
			// order in both triangles of the quad.
			if (normalFac == 1){
				indices[j+1] = (short) (indexV + numDivX + 1);
				indices[j+2] = (short) (indexV + numDivX + 2);
			}
			else {
				indices[j+1] = (short) (indexV + numDivX + 2);
				indices[j+2] = (short) (indexV + numDivX + 1);
			}
			indices[j+3] = (short) (indexV);
			if (normalFac == 1){
				indices[j+4] = (short) (indexV + numDivX + 2);
				indices[j+5] = (short) (indexV + 1);
			}
			else {
				indices[j+4] = (short) (indexV + 1);
				indices[j+5] = (short) (indexV + numDivX + 2);
			}
			
			// Skips the seam column so it never starts a quad. With numDivX=8 a row holds 9
			// vertices, so after the quad starting at 7 the next one starts at 9, not 8.
			if (indexV%(numDivX+1) == numDivX - 1)
				indexV++;
			
			indexV++;
		}
		
		// Texture coordinates reuse the grid walk with linear steps. With texFac=1 and numDivX=8,
		// u runs 0, 0.125 … 1, so the seam column gets u=texFac while its position equals column
		// 0.
		deltaLatitude = texFac / numDivY;
        deltaLongitude = texFac / numDivX;
        angleTex_v = 0.0;
        angleTex_u = 0.0;
		
        rowCount = 0;
        for (int i = 0; i <= (numTexCoords-2); i = i+2) {
			texCoords[i] = (float)angleTex_u;
			texCoords[i+1] = (float)angleTex_v;
			angleTex_u = angleTex_u + deltaLongitude;
			if (rowCount%(numDivX+1) == numDivX) {
				angleTex_v = angleTex_v + deltaLatitude;
				angleTex_u = 0.0;
			}
			rowCount++;
		}
		
		setIndices(indices);
		setVertices(vertices);
		setNormals(normals);
		setTextureCoordinates(texCoords);	
	}

}
