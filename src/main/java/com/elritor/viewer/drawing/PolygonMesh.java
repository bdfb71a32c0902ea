/*
 * Builds and draws a textured 3D solid from a polygon outline given as "lon lat" pairs. The
 * constructor cleans and orients the outline, may smooth it, and replaces it with its edge
 * midpoints. It then calls buildLayers, which uses offsetOutline to make a stack of rings at
 * different offsets and computeHeight to give each ring a terrain-based z. A RibbonMesh joins the
 * rings into side geometry that is uploaded to GL buffers, while the last ring is triangulated
 * into DrawElements with client-side buffers. draw renders the elements and then the indexed
 * ribbon, and release frees the GL buffers; GLES20 calls need a current GL context.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.elevation.ElevationHelper;
import com.elritor.viewer.geometry.CornerRounder;
import com.elritor.viewer.geometry.CurveSmoother;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.Vector;
import com.elritor.viewer.parcer.CoordinateSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a polygon outline as a 3D sprite
 *
 */
public class PolygonMesh extends Drawable {

	/**
	 * Rings of 3D points built by buildLayers: index 0 is the base ring, which takes terrain
	 * height directly, and the last index is the ring triangulated as the top face.
	 */
	private ArrayList<ArrayList<Vector>> layers;
	/**
	 * -1 means no texture has been loaded yet; draw reloads whenever the id is -1 or TextureLoader
	 * no longer reports it.
	 */
	private int textureId = -1;
    private int resourceId=-1;
	private boolean useEtc1 = false;
	private DrawElement[] elements;
	private RectF bounds;
	/**
	 * Only computeHeight reads this field, and the constructor's smoothing parameter has the same
	 * name without assigning it, so layer heights always use 0.03.
	 */
	private double smoothing = 0.03;
	private Context context;
	private RenderContext renderContext;
	private Float minElevation;
	private String source = "";
	private Vector minXPoint;
	private Vector maxYPoint;
	private Vector maxXPoint;
	private Vector minYPoint;
    /**
     * Positions in outline whose corner can't be offset; offsetOutline skips them for every layer,
     * so each ring has the same length.
     */
    private ArrayList<Integer> invalidIndices = new ArrayList<Integer>();
    /**
     * Open ring (the first point is not repeated at the end), counter-clockwise after the
     * constructor's winding check.
     */
    private List<Vector> outline = new ArrayList<Vector>();

    /**
     * One-element arrays so glGenBuffers can write the id; release resets each to 0.
     */
    private int[] positionBufferId = new int[1];
    private int[] normalBufferId = new int[1];
    private int[] texCoordBufferId = new int[1];
    private int[] indexBufferId = new int[1];
    public FloatBuffer positions;
    private FloatBuffer normals;
    /**
     * Number of shorts in the ribbon index buffer, passed as the count to glDrawElements.
     */
    int indexCount;
    public ShortBuffer indices;
    public FloatBuffer texCoords;

	/**
	 * Everything after the three assignments below runs inside one try block, so any exception
	 * stops construction at that step and is only printed.
	 */
	public PolygonMesh(String source, CoordinateSource shape, Context context, int resourceId,
					   float smoothing, Projection.SmoothingMode smoothingMode, boolean useEtc1, RenderOptions options, RenderContext renderContext) {

		this.useEtc1 = useEtc1;
		this.context = context;
		this.resourceId = resourceId;

		try {
			String coordinates = shape.getCoordinates();
			this.source = source;
			this.renderContext = renderContext;
			ArrayList<String> coordLines = new ArrayList<String>();
			// Points are separated by commas, and each point is "longitude latitude" separated by
			// a space.
			for (String c : coordinates.split(",")) {
				coordLines.add(c);
			}

			String[] linePoints = coordLines.get(0).split(" ");
			float y1 = (float) Projection.parseLatitude(linePoints[1]);
			float x1 = (float) Projection.parseLongitude(linePoints[0]);
			// Seeds the minimum with the first point's height, so the loop below only has to lower
			// it.
			this.minElevation = ElevationHelper.getInstance().heightAt(x1, y1, renderContext);

            //Collect the minimum elevation of the vertices in the dataset and store the
            //vertices in outline so we can later offset it to create the layers.
			for (int i = 0; i < coordLines.size(); i++) {
				String c = coordLines.get(i);
				String[] xy = c.split(" ");

				float gpsY = (float) Projection.parseLatitude(xy[1]);
				float gpsX = (float) Projection.parseLongitude(xy[0]);
				Vector v = new Vector(gpsX, gpsY);
				// Consecutive points with the same x and y are dropped, because a zero-length edge
				// would give 0/0 slopes later.
				if (outline.size() <= 0 || !outline.get(outline.size() - 1).isSameXY(v)) {
					minElevation = Math.min(minElevation, ElevationHelper.getInstance().heightAt(v, renderContext));
					outline.add(v);
				}
			}
			// A closed input repeats its first point; removing it keeps the modulo wrap-around in
			// midpoints and offsetOutline from making a zero-length closing edge.
			if (outline.get(outline.size() - 1).isSameXY(outline.get(0))) {
				outline.remove(outline.size() - 1);
			}
			// Forcing one winding makes offsetOutline's positive distance, which moves to the
			// right of travel, always point the same way relative to the shape.
			Geometry.Winding w = Geometry.orientation(outline);
			if (w == Geometry.Winding.CW) {
				Collections.reverse(outline);
			}

			//Apply interpolation smoothing to the sprite geometry
			if (smoothingMode == Projection.SmoothingMode.Interpolate) {
				// Centripetal curve smoothing adds points between the originals; the list is
				// copied into an ArrayList because later steps reassign outline.
				outline = new ArrayList<Vector>(CurveSmoother.smooth(outline, 3, CurveSmoother.CurveType.Centripetal));
			}
			//Apply corner smoothing to the sprite geometry
			if (smoothing > 0)
				outline = CornerRounder.roundCorners(outline, smoothing);

			// Smoothing or corner rounding can end the ring on its start point again, so the
			// closing duplicate is removed a second time.
			if (outline.get(outline.size() - 1).isSameXY(outline.get(0))) {
				outline.remove(outline.size() - 1);
			}

            //Find midpoints of each outline line segment
			outline = midpoints(outline);
			// Must run after midpoints, since the returned indices refer to positions in this
			// exact list, which buildLayers passes to offsetOutline.
			invalidIndices = findDegenerateIndices(outline);
			// Loads the texture now, so this constructor itself needs the GL context.
			loadTexture();

			// Bounds and the four extreme points are taken from the midpoint outline, not the raw
			// coordinates, and are rounded to float.
			for (int i = 0; i < outline.size(); i++) {
				float vx = (float) outline.get(i).x;
				float vy = (float) outline.get(i).y;
				if (bounds == null) {
					bounds = new RectF(vx, vy, vx, vy);
				} else {
					bounds.union(vx, vy);
				}

				// Comparisons are strict, so on a tie the first point met keeps the title.
				if (this.minXPoint == null) {
					this.minXPoint = new Vector(vx, vy);
					this.maxYPoint = new Vector(vx, vy);
					this.maxXPoint = new Vector(vx, vy);
					this.minYPoint = new Vector(vx, vy);
				} else {
					if (vx < this.minXPoint.x) {
						this.minXPoint = new Vector(vx, vy);
					}
					if (vx > this.maxXPoint.x) {
						this.maxXPoint = new Vector(vx, vy);
					}
					if (vy < this.minYPoint.y) {
						this.minYPoint = new Vector(vx, vy);
					}
					if (vy > this.maxYPoint.y) {
						this.maxYPoint = new Vector(vx, vy);

					}
				}
			}
			// Needs outline and invalidIndices set above; fills layers.
			buildLayers();

			// The ribbon reads every ring in layers and produces positions, normals, indices and
			// XY texture coordinates used below.
			RibbonMesh ribbMesh = new RibbonMesh(layers);
			ribbMesh.buildMesh();

            //Triangulate the top of the sprite
			List<Vector> topOutline = layers.get(layers.size() - 1);
			// Three floats per ring point, plus three for the first point repeated so the ring
			// handed to the triangulator is closed.
			float[] ringPoints = new float[(topOutline.size() * 3) + 3];
			int ringCount = 0;
			for (Vector v : topOutline) {
				ringPoints[ringCount++] = (float) v.x;
				ringPoints[ringCount++] = (float) v.y;
				ringPoints[ringCount++] = (float) v.z;
			}
			ringPoints[ringCount++] = (float) topOutline.get(0).x;
			ringPoints[ringCount++] = (float) topOutline.get(0).y;
			ringPoints[ringCount++] = (float) topOutline.get(0).z;

			// The top face is the last ring in layers, which buildLayers gives the largest height
			// step and so the lowest z of all the rings.
			elements = LayerPolygon.triangulate(ringPoints);
			// Set once from the first vertex of the first element and shared by all elements, so
			// texture coordinates on the whole top face start from one point.
			Float firstX = null, firstY = null;
			for (DrawElement e : elements) {
				// GLES20 reads client-side attribute arrays only from direct buffers, and native
				// byte order lets GL read the floats correctly.
				ByteBuffer vbb = ByteBuffer.allocateDirect(e.getPointList().length * 4);
				vbb.order(ByteOrder.nativeOrder());
				ByteBuffer nbb = ByteBuffer.allocateDirect(e.getPointList().length * 4);
				nbb.order(ByteOrder.nativeOrder());
				// Every top vertex gets the normal (0, 0, 1), since the face is treated as flat
				// and facing up along z.
				float[] newNormList = new float[e.getPointList().length];
				for (int i = 0; i < e.getPointList().length / 3; i++) {
					int step = i * 3;
					newNormList[step + 0] = 0f;
					newNormList[step + 1] = 0f;
					newNormList[step + 2] = 1f;
				}
				e.setNormalBuffer(nbb.asFloatBuffer());
				e.getNormalBuffer().put(newNormList);
				e.getNormalBuffer().position(0);
				e.setVertexBuffer(vbb.asFloatBuffer());
				e.getVertexBuffer().put(e.getPointList());
				e.getVertexBuffer().position(0);
				for (int i = 0; i < e.getPointList().length; i += 3) {
					Vector v = new Vector(e.getPointList()[i],
							e.getPointList()[i + 1],
							e.getPointList()[i + 2]);
					e.getVertexList().add(v);
				}
				// Two texture coordinates per vertex: its x and y minus the anchor, in the same
				// units as the coordinates; for example, a vertex at (10.5, 20.25) with anchor
				// (10, 20) gets (0.5, 0.25).
				float[] tex2f = new float[(e.getPointList().length / 3) * 2];
				for (int i = 0; i < e.getPointList().length / 3; i++) {
					if (firstX == null || firstY == null) {
						firstX = e.getPointList()[(i * 3)];
						firstY = e.getPointList()[(i * 3) + 1];
					}
					tex2f[i * 2] = e.getPointList()[(i * 3)+0] - firstX;
					tex2f[(i * 2)+1] = e.getPointList()[(i * 3) + 1] - firstY;
				}
				ByteBuffer tbb = ByteBuffer.allocateDirect(tex2f.length * 4);
				tbb.order(ByteOrder.nativeOrder());
				e.setTextureCoordinates(tbb.asFloatBuffer());
				e.getTextureCoordinates().put(tex2f);
				e.getTextureCoordinates().position(0);
				// Stores the vertex count (floats / 3), which draw passes as the count to
				// glDrawArrays.
				e.setNumPolygons(e.getPointList().length / 3);
                // The flat array is dropped once copied into the buffers and the vertex list;
                // getPointList is null from here on.
                e.setPointList(null);
			}


            //Create buffers for the sprite mesh
            ByteBuffer bb = ByteBuffer.allocateDirect(ribbMesh.vertexPositions.length * 4);
            // The ribbon data is copied into direct, native-order buffers before glBufferData
            // copies it into GL memory.
            bb.order(ByteOrder.nativeOrder());
            positions = bb.asFloatBuffer();

            for (float indice : ribbMesh.vertexPositions) {
                positions.put(indice);
            }
            positions.position(0);


            bb = ByteBuffer.allocateDirect(ribbMesh.normals.length * 4);
            bb.order(ByteOrder.nativeOrder());
            normals = bb.asFloatBuffer();
            for (float normal : ribbMesh.normals) {
                normals.put(normal);
            }
            normals.position(0);

            indexCount = ribbMesh.indices.length;
            // A heap ShortBuffer with spare capacity; only ribbMesh.indices.length * 2 bytes, one
            // short per index, are uploaded below.
            indices = ShortBuffer.allocate(ribbMesh.indices.length * 2);
            indices.put(ribbMesh.indices);
            indices.position(0);


            bb = ByteBuffer.allocateDirect(ribbMesh.positionsXY.length * 4);
            bb.order(ByteOrder.nativeOrder());
            texCoords = bb.asFloatBuffer();
            for (float position : ribbMesh.positionsXY) {
                texCoords.put(position);
            }
            texCoords.position(0);


            // Each buffer is bound, filled once with GL_STATIC_DRAW, and unbound, so later GL
            // calls elsewhere can't write into it.
            GLES20.glGenBuffers(1, positionBufferId, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBufferId[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, ribbMesh.vertexPositions.length * 4, positions, GLES20.GL_STATIC_DRAW);

            // Unbinding before the next glGenBuffers keeps each upload aimed only at the buffer
            // just generated.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glGenBuffers(1, normalBufferId, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBufferId[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, ribbMesh.normals.length * 4, normals, GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glGenBuffers(1, texCoordBufferId, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, ribbMesh.positionsXY.length * 4, texCoords, GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glGenBuffers(1, indexBufferId, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, ribbMesh.indices.length * 2, indices, GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

		} catch (Exception e) {
			// Fields not reached before the exception keep their defaults (elements stays null,
			// buffer ids stay 0).
			e.printStackTrace();
		}
	}

	//This loops through each line segment defined by each outer polygon
    //and estimates if the segment is degenerate (overlapped).  Indices
    //of such lines are returned
    private ArrayList<Integer> findDegenerateIndices(List<Vector> outline){
        // Applies the same corner intersection as offsetOutline with distance 0 and flags index i
        // where that intersection can't be computed.
        ArrayList<Integer> retVal = new ArrayList<Integer>();

        // Indices wrap with % count, so segment i always runs from point i to point i+1 and the
        // last segment returns to point 0.
        int count = outline.size();
        //For all line segments in the layer
        for(int i=0;i<outline.size();i++) {
            //Calculate the slope of the current element
            double slope1 = (outline.get((i +1)%count).y - outline.get(i).y) / (outline.get((i+1)%count).x - outline.get(i).x);
            //Calculate the slope of the next element
            double slope2 = (outline.get((i + 2)%count).y - outline.get((i + 1)%count).y) / (outline.get((i + 2)%count).x - outline.get((i + 1)%count).x);

            //Length of the current segment
            double len1 = Math.sqrt((outline.get((i + 1)%count).x - outline.get(i).x)*(outline.get((i + 1)%count).x - outline.get(i).x) + (outline.get((i + 1)%count).y - outline.get(i).y)*(outline.get((i + 1)%count).y - outline.get(i).y));
            //Length of the next segment
            double len2 = Math.sqrt((outline.get((i + 2)%count).x - outline.get((i + 1)%count).x)*(outline.get((i + 2)%count).x - outline.get((i + 1)%count).x) + (outline.get((i + 2)%count).y - outline.get((i + 1)%count).y)*(outline.get((i + 2)%count).y - outline.get((i + 1)%count).y));

            //Apply offsets to get the points along the extensions of each segment of the outline
            double pX1 = outline.get(i).x + 0 * (outline.get((i + 1)%count).y - outline.get(i).y) / len1;
            double pX2 = outline.get((i + 1)%count).x + 0 * (outline.get((i + 2)%count).y - outline.get((i + 1)%count).y) / len2;
            double pY1 = outline.get(i).y - 0 * (outline.get((i + 1)%count).x - outline.get(i).x) / len1;
            double pY2 = outline.get((i + 1)%count).y - 0 * (outline.get((i + 2)%count).x - outline.get((i + 1)%count).x) / len2;

            //Calculate the intersection of the offset segments
            double x = (slope2 * pX2 - slope1 * pX1 + pY1 - pY2) / (slope2 - slope1);
            // Double division by zero yields NaN or Infinity rather than throwing, which is why
            // failures show up as those values; for example (0,0),(1,1),(2,2) gives slopes 1 and 1
            // and a 0/0 intersection.
            double y = (slope1 * slope2 * (pX2 - pX1) + slope2 * pY1 - slope1 * pY2) / (slope2 - slope1);

            // A vertical segment has an infinite slope, so the point is rebuilt from the vertical
            // line's x and the other segment's line.
            if (outline.get((i + 1)%count).x - outline.get(i % count).x == 0) {
                x = (outline.get((i + 1)%count).x) + 0 * (outline.get((i + 1)%count).y - outline.get(i % count).y) / Math.abs(outline.get((i + 1)%count).y - outline.get(i % count).y);
                y = slope2 * x - slope2 * pX2 + pY2;
            }
            if (outline.get((i + 2)%count).x - outline.get((i + 1)%count).x == 0) {
                x = (outline.get((i + 2)%count).x) + 0 * (outline.get((i + 2)%count).y - outline.get((i + 1)%count).y) / Math.abs(outline.get((i + 2)%count).y - outline.get((i + 1)%count).y);
                y = slope1 * x - slope1 * pX1 + pY1;
            }
            // With a distance of 0 the shifted points are the original vertices. NaN appears when
            // segment i or i+1 has zero length (0 / 0 in the shift term), or when both have the
            // same slope and lie on one line (0 / 0 in the intersection, or x / 0, infinite, once
            // rounding leaves the numerator off zero).
            if(Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)){
                // Index i names the corner at point i+1, the point shared by segment i and segment
                // i+1.
                retVal.add(i);
            }
        }

        return retVal;
    }

	/**
	 * ETC1 compressed loading is used only when it was requested and the device supports it;
	 * otherwise the resource is loaded as a plain texture.
	 */
	private void loadTexture() {
		if (this.useEtc1 && ETC1Util.isETC1Supported()) {
			this.textureId = TextureLoader.loadEtc1Texture(context, this.resourceId);
		} else {
			this.textureId = TextureLoader.loadResourceTexture(context, this.resourceId);
		}
	}

	/**
	 * Height step 0 returns a fresh terrain lookup; otherwise the result is baseElevation −
	 * smoothing·√(heightOffset/10), e.g. base 100 and step 4 give 100 − 0.03·0.632 ≈ 99.981.
	 */
	public float computeHeight(float heightOffset, Vector outlinePoint, float baseElevation) {
		float elevation;
		if (heightOffset == 0) {
			elevation = ElevationHelper.getInstance().heightAt(outlinePoint, renderContext);
		} else {
			elevation = (float) (baseElevation - ((baseElevation - (baseElevation - smoothing)) * (Math.sqrt(heightOffset / 10))));
		}
		return elevation;
	}

	/**
	 * Longitude/latitude extent of the midpoint outline, or null if construction stopped before
	 * the bounds loop.
	 */
	public RectF getBounds() {
		return bounds;
	}

    /**
     * This function takes in a list of points, and returns a list of midpoints that
     * bisect the vertices
     * @param offsetPoints a list of points defining a polygon
     * @return a list of midpoints of segments defined by offsetPoints
     */
	public ArrayList<Vector> midpoints(List<Vector> offsetPoints) {
		// n points give n midpoints, where entry i lies between points i and i+1 and the last
		// wraps to point 0; the square (0,0),(2,0),(2,2),(0,2) gives (1,0),(2,1),(1,2),(0,1).
		ArrayList<Vector> retVal = new ArrayList<Vector>();
		for(int i=0;i<offsetPoints.size();i++){
            Vector p1 = offsetPoints.get(i);
            Vector p2;
            //If the current index is at the end of the array, use the beginning point
            //to get the last midpoint
            if(i==offsetPoints.size()-1){
                p2=offsetPoints.get(0);
            }else{
                p2=offsetPoints.get(i+1);
            }
            // The midpoint is built from x and y only, so any z on the input points is not carried
            // over.
            retVal.add(new Vector((p1.x + p2.x)/2,(p1.y + p2.y)/2));
        }
        return retVal;
    }


    /**
     * This function is used for building the layers of the sprite.  It offsets
     * each vertex of the source polygon by the given distance, skipping segments
     * found to be degenerate.
     * @param offsetPoints a series of GPS points that define the overall geometry of the associated
     *                     structure
     * @param elevationGainMeters The distance to offset each point of the polygon
     * @return the input polygon offset by elevationGainMeters
     */
    public ArrayList<Vector> offsetOutline(List<Vector> offsetPoints, double elevationGainMeters) {
        // For each corner, both adjacent edges are shifted sideways by the distance and the
        // shifted lines are intersected; for (0,0),(2,0),(2,2) with distance 1 the corner at (2,0)
        // becomes (3,-1).
        ArrayList<Vector> retVal = new ArrayList<Vector>();

        int count = offsetPoints.size();
        //For all line segments in the layer
        for(int i=0;i<offsetPoints.size();i++) {

            //Skip segments found to be degenerate
            if(invalidIndices != null && invalidIndices.contains(i)) {
                // Skipping an index drops that corner in every layer, because all calls use the
                // same invalidIndices, so ring positions stay aligned.
                continue;
            }

            //Calculate the slope of the current element
            double slope1 = (offsetPoints.get((i +1)%count).y - offsetPoints.get(i).y) / (offsetPoints.get((i+1)%count).x - offsetPoints.get(i).x);
            //Calculate the slope of the next element
            double slope2 = (offsetPoints.get((i + 2)%count).y - offsetPoints.get((i + 1)%count).y) / (offsetPoints.get((i + 2)%count).x - offsetPoints.get((i + 1)%count).x);

            //Length of the current segment
            double len1 = Math.sqrt((offsetPoints.get((i + 1)%count).x - offsetPoints.get(i).x)*(offsetPoints.get((i + 1)%count).x - offsetPoints.get(i).x) + (offsetPoints.get((i + 1)%count).y - offsetPoints.get(i).y)*(offsetPoints.get((i + 1)%count).y - offsetPoints.get(i).y));
            //Length of the next segment
            double len2 = Math.sqrt((offsetPoints.get((i + 2)%count).x - offsetPoints.get((i + 1)%count).x)*(offsetPoints.get((i + 2)%count).x - offsetPoints.get((i + 1)%count).x) + (offsetPoints.get((i + 2)%count).y - offsetPoints.get((i + 1)%count).y)*(offsetPoints.get((i + 2)%count).y - offsetPoints.get((i + 1)%count).y));

            //Apply offsets to get the points along the extensions of each segment of the outline
            double pX1 = offsetPoints.get(i).x + elevationGainMeters * (offsetPoints.get((i + 1)%count).y - offsetPoints.get(i).y) / len1;
            // The shift adds distance·(dy, −dx)/length to each edge's start point, which moves it
            // to the right of the direction of travel.
            double pX2 = offsetPoints.get((i + 1)%count).x + elevationGainMeters * (offsetPoints.get((i + 2)%count).y - offsetPoints.get((i + 1)%count).y) / len2;
            double pY1 = offsetPoints.get(i).y - elevationGainMeters * (offsetPoints.get((i + 1)%count).x - offsetPoints.get(i).x) / len1;
            double pY2 = offsetPoints.get((i + 1)%count).y - elevationGainMeters * (offsetPoints.get((i + 2)%count).x - offsetPoints.get((i + 1)%count).x) / len2;

            //Calculate the actual vertex of the offset segments, which may be different than the
            //original vertex.
            double x = (slope2 * pX2 - slope1 * pX1 + pY1 - pY2) / (slope2 - slope1);
            // This is where the two shifted lines meet: solving y = slope1(x − pX1) + pY1 =
            // slope2(x − pX2) + pY2 for x and y.
            double y = (slope1 * slope2 * (pX2 - pX1) + slope2 * pY1 - slope1 * pY2) / (slope2 - slope1);

            // For a vertical edge, length equals |dy|, so the shift is just ±distance in x, with
            // the sign taken from dy.
            if (offsetPoints.get((i + 1)%count).x - offsetPoints.get(i % count).x == 0) {
                x = (offsetPoints.get((i + 1)%count).x) + elevationGainMeters * (offsetPoints.get((i + 1)%count).y - offsetPoints.get(i % count).y) / Math.abs(offsetPoints.get((i + 1)%count).y - offsetPoints.get(i % count).y);
                y = slope2 * x - slope2 * pX2 + pY2;
            }
            if (offsetPoints.get((i + 2)%count).x - offsetPoints.get((i + 1)%count).x == 0) {
                x = (offsetPoints.get((i + 2)%count).x) + elevationGainMeters * (offsetPoints.get((i + 2)%count).y - offsetPoints.get((i + 1)%count).y) / Math.abs(offsetPoints.get((i + 2)%count).y - offsetPoints.get((i + 1)%count).y);
                y = slope1 * x - slope1 * pX1 + pY1;
            }
            // The result replaces point i+1, so output entry i corresponds to input point i+1.
            retVal.add(new Vector(x,y));
        }
        return retVal;
    }

    /**
     * Draws the top-face elements first, then the indexed ribbon from the GL buffers uploaded by
     * the constructor.
     */
    @Override
    public void draw(RenderContext context) {

        // Reloads the texture if it was never loaded or was lost, for example after the GL context
        // was recreated.
        if (this.textureId == -1 || !TextureLoader.hasTexture(this.resourceId, this.textureId)) {
            loadTexture();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);

        // glVertexAttribPointer does not enable attribute arrays, and this method enables them
        // only in the ribbon pass below, so they must already be on when this loop runs.
        for (DrawElement element : this.elements) {

            // A nonzero VBO id selects buffer-backed drawing, where pointer offsets are 0 into the
            // bound buffer; otherwise the element's client-side buffers are passed directly.
            if(element.getVboId()!=0){
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, element.getTexId());
            GLES20.glClear(0);
                GLES20.glVertexAttribPointer(
                        context.textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, element.getVboId());
                GLES20.glVertexAttribPointer(context.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);


                GLES20.glVertexAttribPointer(context.normalAttribute, 3, GLES20.GL_FLOAT, false, 0, element.getNormalBuffer());
                GLES20.glDrawArrays(element.getType(), 0, element.getNumPolygons());
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            }else{
                // Client-side path: GL reads the direct buffers built in the constructor at draw
                // time.
                GLES20.glVertexAttribPointer(context.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, element.getVertexBuffer());
                GLES20.glVertexAttribPointer(context.textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, element.getTextureCoordinates());
                GLES20.glVertexAttribPointer(context.normalAttribute, 3, GLES20.GL_FLOAT, false, 0, element.getNormalBuffer());
                GLES20.glDrawArrays(element.getType(), 0, element.getNumPolygons());
            }

        }

        // Each attribute's buffer has to be bound before its glVertexAttribPointer call, because
        // the pointer records whichever buffer is bound at that moment.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBufferId[0]);
        GLES20.glEnableVertexAttribArray(context.normalAttribute);
        GLES20.glVertexAttribPointer(context.normalAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBufferId[0]);
        GLES20.glEnableVertexAttribArray(context.positionAttribute);
        GLES20.glVertexAttribPointer(context.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId[0]);
        GLES20.glEnableVertexAttribArray(context.textureCoordinateAttribute);
        GLES20.glVertexAttribPointer(context.textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        // Indices are read as unsigned shorts, so only ribbon vertices 0 to 65535 can be
        // addressed.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
}

    /**
     * The four getters return points taken from the midpoint outline in the constructor, or null
     * if it stopped before that loop.
     */
    public Vector getMinXPoint() {
        return this.minXPoint;
    }

    public Vector getMaxYPoint() {
        return this.maxYPoint;
    }

    public Vector getMaxXPoint() {
        return this.maxXPoint;
    }

    public Vector getMinYPoint() {
        return this.minYPoint;
    }

    /**
     * Deletes the four ribbon buffers and destroys the top-face elements.
     */
    public void release() {
        if (this.normalBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.normalBufferId[0]);
            GLES20.glDeleteBuffers(1, this.normalBufferId, 0);
            // Zeroing each id makes a second release skip that deletion.
            this.normalBufferId[0] = 0;
        }
        if (positionBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.positionBufferId[0]);
            GLES20.glDeleteBuffers(1, this.positionBufferId, 0);
            this.positionBufferId[0] = 0;
        }
        if (this.texCoordBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.texCoordBufferId[0]);
            GLES20.glDeleteBuffers(1, this.texCoordBufferId, 0);
            this.texCoordBufferId[0] = 0;
        }
        if (this.indexBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId[0]);
            GLES20.glDeleteBuffers(1, this.indexBufferId, 0);
            this.indexBufferId[0] = 0;
        }
        for (DrawElement element : this.elements) {
            element.destroy();
        }
        // An empty array lets later loops over elements run without doing anything.
        this.elements= new DrawElement[0];
    }

    /**
     * Builds offset rings from outline; the most positive offset becomes the base, and each later
     * ring sits a little lower in height than the base ring at the same position.
     */
    public void buildLayers() {
        layers = new ArrayList<ArrayList<Vector>>();
        ArrayList<ArrayList<Vector>> layerOffset = new ArrayList<ArrayList<Vector>>();
        ArrayList<Float> layerElevations= new ArrayList<Float>();
        // offsetAmount steps from -1 by 0.2, and the distance passed on is offsetAmount / 40, so
        // -1 gives -0.025 and 0 gives 0.
        for (double offsetAmount = -1; offsetAmount <= 1; offsetAmount += 1 / 5.0) {
            // Every ring has the same length and order because offsetOutline skips the same
            // invalidIndices each time.
            ArrayList<Vector> offsetPoints = offsetOutline(outline, 0.5*offsetAmount / 20);
            layerOffset.add(offsetPoints);
        }

        boolean baseLayer = true;
        //Offset the outline ribbon by each of the values we calculated

        for (int el=layerOffset.size()-1;el>=0;el--) {
            // The loop runs from the last ring (most positive offset) down to ring 0, so layers
            // gets the rings in reverse order and the height step, size−1−el, grows with each
            // ring.
            ArrayList<Vector> vl = new ArrayList<Vector>();
            for (int i=0;i<layerOffset.get(el).size();i++){
                Vector v = layerOffset.get(el).get(i);

                double z=0;
                //Determine if the current layer is the base layer.  Base layer elevation is inherent,
                //while other layer elevations are virtual, and dependent on the base layer elevation
                if (baseLayer) {
                    // Only the base ring samples terrain, and its elevations are stored by
                    // position i for the later rings to reuse.
                    float elevation = ElevationHelper.getInstance().heightAt(v, renderContext);
                    z = computeHeight(layerOffset.size()-1-el, v, elevation);
                    layerElevations.add(elevation);
                }else{
                    //Calculate the elevation of the given layer point
                    z = computeHeight(layerOffset.size()-1-el, v, (float) layerElevations.get(i));
                }
                // z is the base elevation at the same position lowered by the step formula in
                // computeHeight; for step 10 that is base − 0.03.
                vl.add(new Vector(v.x, v.y, z));
            }
            if (baseLayer) {
                baseLayer = false;
            }
            // The base ring is added first, so layers index 0 is the base and the last index is
            // the top face triangulated in the constructor.
            layers.add(vl);
        }
    }
}
