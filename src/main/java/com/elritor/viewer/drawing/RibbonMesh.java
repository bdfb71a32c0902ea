/*
 * Turns a list of equal-length vertex rings into an indexed triangle mesh that joins each ring to
 * the next as a closed band. buildMesh first copies the vertices of every neighbouring ring pair
 * into triangleVertices, interleaved. It then emits two triangles per quad as indices into that
 * list, setting per-vertex normals as it goes. Finally it flattens positions, x/y pairs and
 * normals into float arrays.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.Vector;

import java.util.ArrayList;

public class RibbonMesh {

 ArrayList < Vector > triangleVertices = new ArrayList < Vector > ();
 short[] indices;
 float[] vertexPositions;
 float[] positionsXY;
 float[] normals;
 ArrayList < ArrayList < Vector >> rings;

 public RibbonMesh(ArrayList < ArrayList < Vector >> rings) {
  this.rings = rings;
 }

 /**
  * Any exception is printed and leaves the arrays not yet reached unset, for example an empty ring
  * list or a ring shorter than the first. triangleVertices keeps its earlier entries, so a second
  * call appends again and the mesh must be built once per instance.
  */
 public void buildMesh() {
  try {

   // Interleave the vertices of each pair of neighbouring rings.
   for (int r = 0; r < rings.size(); r++) {
    if (r == rings.size() - 1) {
     continue;
    }
    ArrayList < Vector > ring1 = rings.get(r);
    ArrayList < Vector > ring2 = rings.get(r + 1);
    // Each ring pair occupies ringSize * 2 entries, so vertex v of ring r lands at r * ringSize *
    // 2 + 2v and vertex v of ring r + 1 at the next index. With 3 rings of 4 vertices this gives
    // 16 entries.
    for (int v = 0; v < rings.get(0).size(); v++) {
     triangleVertices.add(ring1.get(v));
     triangleVertices.add(ring2.get(v));
    }
   }
   
  
   int ringSize = rings.get(0).size();
   // Each of the (rings - 1) * ringSize quads writes six indices, three per interleaved vertex, so
   // the array is filled exactly. Indices are shorts, so only vertex positions up to 32767 can be
   // addressed.
   this.indices = new short[triangleVertices.size() * 3];
   int indiciesIndex = 0;

   // Connect rings: two triangles per quad, each face normal stored on its vertices.
   for (int r = 0; r < rings.size(); r++) {
    if (r == rings.size() - 1) {
     continue;
    }
    for (int i = 0; i < ringSize; i++) {

     // The last quad wraps around to vertex 0 of the pair. With ringSize 4 and r 0, triA 0, triB 1
     // and triC 6 give triangles (1, 7, 6) and (0, 1, 6).
     if (i == ringSize - 1) {
      int triA = r * ringSize * 2;
      int triB = triA + 1;
      int triC = i * 2 + (r * ringSize * 2);

      // Connect to zero.
      short firstIndex = this.indices[indiciesIndex++] = (short) triB;
      this.indices[indiciesIndex++] = (short)(triC + 1);
      short lastIndex = this.indices[indiciesIndex++] = (short) triC;
      
      Vector triVectorA = triangleVertices.get(triB);
      Vector triVectorB = triangleVertices.get(triC + 1);
      Vector triVectorC = triangleVertices.get(triC);
      Vector normal = Geometry.faceNormal(triVectorA, triVectorB, triVectorC);
      // Ring vertices are shared between quads and between ring pairs, so the last face to call
      // setNormal on a vertex sets the normal copied out below.
      triVectorA.setNormal(normal);
      triVectorB.setNormal(normal);
      triVectorC.setNormal(normal);

      this.indices[indiciesIndex++] = (short) triA;
      this.indices[indiciesIndex++] = firstIndex;
      this.indices[indiciesIndex++] = lastIndex;

      Vector secondVectorA = triangleVertices.get(triA);
      Vector secondVectorB = triangleVertices.get(triB);
      Vector secondVectorC = triangleVertices.get(triC);
      Vector secondNormal = Geometry.faceNormal(secondVectorA, secondVectorB, secondVectorC);
      secondVectorA.setNormal(secondNormal);
      secondVectorB.setNormal(secondNormal);
      secondVectorC.setNormal(secondNormal);

     } else {

      // triA and triB are vertex i of the two rings, triC is vertex i + 1 of ring r, and triA + 3
      // is vertex i + 1 of ring r + 1. For i 1 and r 0 these are 2, 3, 4 and 5, giving triangles
      // (5, 3, 2) and (4, 5, 2).
      int triA = i * 2 + (r * ringSize * 2);
      int triB = triA + 1;
      int triC = (i + 1) * 2 + (r * ringSize * 2);

      short firstIndex = this.indices[indiciesIndex++] = (short)(triA + 3);
      this.indices[indiciesIndex++] = (short) triB;
      short lastIndex = this.indices[indiciesIndex++] = (short) triA;
      
      Vector triVectorA = triangleVertices.get(triA + 3);
      Vector triVectorB = triangleVertices.get(triB);
      Vector triVectorC = triangleVertices.get(triA);
      Vector normal = Geometry.faceNormal(triVectorA, triVectorB, triVectorC);
      triVectorA.setNormal(normal);
      triVectorB.setNormal(normal);
      triVectorC.setNormal(normal);

      this.indices[indiciesIndex++] = (short) triC;
      this.indices[indiciesIndex++] = firstIndex;
      this.indices[indiciesIndex++] = lastIndex;

      Vector secondVectorA = triangleVertices.get(triC);
      Vector secondVectorB = triangleVertices.get(triA + 3);
      Vector secondVectorC = triangleVertices.get(triA);
      Vector secondNormal = Geometry.faceNormal(secondVectorA, secondVectorB, secondVectorC);
      secondVectorA.setNormal(secondNormal);
      secondVectorB.setNormal(secondNormal);
      secondVectorC.setNormal(secondNormal);

     }
    }
   }

   vertexPositions = new float[triangleVertices.size() * 3];
   positionsXY = new float[triangleVertices.size() * 2];
   this.normals = new float[triangleVertices.size() * 3];
   
   for (int i = 0; i < triangleVertices.size(); i++) {
    Vector vertex = triangleVertices.get(i);
    this.vertexPositions[i * 3] = (float) vertex.x;
    this.vertexPositions[(i * 3) + 1] = (float) vertex.y;
    this.vertexPositions[(i * 3) + 2] = (float) vertex.z;
    
    this.positionsXY[i * 2] = (float) vertex.x;
    this.positionsXY[(i * 2) + 1] = (float) vertex.y;
    
    this.normals[i * 3] = (float) vertex.normalX;
    this.normals[(i * 3) + 1] = (float) vertex.normalY;
    this.normals[(i * 3) + 2] = (float) vertex.normalZ;
   }
   
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

}
