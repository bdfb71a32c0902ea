/*
 * Builds a terrain surface from the shared elevation grid in ElevationHelper and draws it with
 * OpenGL ES 2.0. The first constructor meshes the whole grid into client-side buffers. The second
 * constructor takes a band of grid rows, cuts it into an 8 x 8 set of ElevationTile objects and
 * groups them into a two-level ElevationBatch tree. It builds a single flat mesh in four VBOs only
 * when tile construction throws. drawLod then draws the batches, the flat mesh or the quad from
 * the RenderContext, depending on the elevation flag and the navigation mode; draw and bindTexture
 * reload both textures whenever they are unset or TextureLoader no longer reports them.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRendererBase;
import com.elritor.viewer.RenderContext;
import com.elritor.viewer.elevation.ElevationBatch;
import com.elritor.viewer.elevation.ElevationHelper;
import com.elritor.viewer.elevation.ElevationTile;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class ElevationMesh extends Drawable {
	/**
	 * vertexBuffer holds x, y, z per vertex and texCoordBuffer holds that vertex's x, y again as
	 * texture coordinates; coordBuffer, filled only by the second constructor, holds the
	 * per-vertex normals taken from ElevationHelper.vertices.
	 */
	private FloatBuffer vertexBuffer, texCoordBuffer, coordBuffer;
	private ShortBuffer indexBuffer;
	/**
	 * Each one-element array receives a single buffer name from glGenBuffers; only the flat
	 * fallback path of the second constructor fills them, and drawFlat reads them.
	 */
	private int vboVertices[] = new int[1];
	private int vboCoords[] = new int[1];
	private int vboTexCoords[] = new int[1];
	private int vboIndices[] = new int[1];
	/**
	 * Counts floats, not vertices: there are three per vertex, so vertexCount / 3 is the number of
	 * vertices.
	 */
	private int vertexCount;
	private short[] indices;
	/**
	 * GL texture names, -1 until loadTextures has run; draw and bindTexture treat -1 as a signal
	 * to load again.
	 */
	public int texture3d = -1;
	private int texture2d = -1;
	
	/**
	 * Filled by the first constructor and set to null at its end, so it is null for the rest of
	 * the object's life.
	 */
	public List<Float> vertexList = new ArrayList<Float>();
	
	/**
	 * Elevation range divided by 20, the same scale as the z values; it must be set before
	 * tileBounds runs, which returns half of it.
	 */
	float tileStep = 0;
	
	private Context context;
	
	/**
	 * pendingBatches is scratch space for the four leaf batches of one quadrant; batches holds the
	 * four top-level batches that drawLod draws and releaseBatches releases.
	 */
	private ArrayList<ElevationBatch> pendingBatches = new ArrayList<ElevationBatch>();
	private ArrayList<ElevationBatch> batches = new ArrayList<ElevationBatch>();
	/**
	 * Cleared only when tile construction fails, which switches drawLod from the batch tree to
	 * drawFlat.
	 */
	private boolean useBatches = true;
	private int resId3d = -1, resId2d = -1;
	/**
	 * Set only at the end of the second constructor's flat path, so it stays 0 otherwise.
	 */
	public int rowOffset;
	
	/**
	 * Row-major 8 x 8 tile layout, index = 8 * tile row + tile column; block 27 is tile row 3,
	 * column 3.
	 */
	private ElevationTile[] blocks = new ElevationTile[64];
	
	/**
	 * Meshes every cell of the grid; rows step south by one spacing in latitude and columns step
	 * east in longitude, both projected to map x and y.
	 */
	public ElevationMesh(RenderContext renderContext, int textureResId3d, int textureResId2d, Context context) {
		this.context = context;
		this.resId3d = textureResId3d;
		this.resId2d = textureResId2d;
		List<Float> vertexTextureList = new ArrayList<Float>();
		// With elevation off the lists stay empty, so vertexCount is 0 and the buffers below are
		// allocated with zero size.
		if (renderContext.elevationEnabled) {
			vertexList.clear();
			for (int row = 0; row < ElevationHelper.getInstance().getGrid().size(); row++)
				for (int col = 0; col < ElevationHelper.getInstance().getGrid().get(row).size(); col++) {
					float y = (float) Projection.latitudeToY(ElevationHelper.getInstance().getOriginLat() - row * ElevationHelper.getInstance().getSpacing());
					float x = (float) Projection.longitudeToX(ElevationHelper.getInstance().getOriginLon() + col * ElevationHelper.getInstance().getSpacing());
					// z is the height above the grid minimum divided by 20: a cell at 160 with a
					// minimum of 100 gives z = 3.
					float z = (float) (ElevationHelper.getInstance().getGrid().get(row).get(col) - ElevationHelper.getInstance().minElevation)/20f;
				
					vertexList.add(x);
					vertexList.add(y);
					vertexList.add(z);
					vertexTextureList.add(x);
					vertexTextureList.add(y);
				}
		}
		// Textures load whether or not elevation is enabled.
		loadTextures();
		this.vertexCount = vertexList.size();
		if (renderContext.elevationEnabled) {
			// Index values are stored as short and drawn elsewhere as unsigned short, so a grid's
			// vertex count must fit that range.
			short vertexGridSizeY = (short) ElevationHelper.getInstance().getGrid().size(), vertexGridSizeX = (short) ElevationHelper
					.getInstance().getGrid().get(0).size();
			int lod = 1;
			// With lod 1 each pair of neighbouring vertices forms one cell, so maxX is the last
			// cell column: 5 columns give maxX = 3 and cells 0 to 3.
			short maxX = (short) (vertexGridSizeX - lod - 1), maxY = (short) (vertexGridSizeY - lod - 1);
			// Six indices per cell, two triangles of three: a 5 x 5 grid has 4 x 4 cells and needs
			// 96 indices.
			indices = new short[6 * (maxX + 1) * (maxY + 1)];
			int idx = 0;
			
			// two triangles per grid cell
			for (short y = 0; y <= maxY; y += 1)
				for (short x = 0; x <= maxX; x += 1) {
					// Both triangles share the diagonal from (y, x) to (y + 1, x + 1); with
					// vertexGridSizeX = 5 and y = x = 0 the six indices are 6, 1, 0, 5, 6, 0.
					indices[idx++] = (short) ((y + 1) * vertexGridSizeX + x + 1);
					indices[idx++] = (short) (y * vertexGridSizeX + x + 1);
					indices[idx++] = (short) (y * vertexGridSizeX + x);
					indices[idx++] = (short) ((y + 1) * vertexGridSizeX + x);
					indices[idx++] = (short) ((y + 1) * vertexGridSizeX + x + 1);
					indices[idx++] = (short) (y * vertexGridSizeX + x);
			}
		
			// A heap ShortBuffer; the position is reset so readers start at the first index.
			indexBuffer = ShortBuffer.allocate(indices.length * 2);
			indexBuffer.put(indices);
			indexBuffer.position(0);
			
		}
	
		
		// Four bytes per float in native byte order, the layout GL reads from direct buffers.
		ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		for (float vec : vertexList) {
			vertexBuffer.put(vec);
		}
		
		ByteBuffer cc = ByteBuffer.allocateDirect(vertexTextureList.size() * 4);
		cc.order(ByteOrder.nativeOrder());
		texCoordBuffer = cc.asFloatBuffer();
		for (float vec : vertexTextureList) {

			texCoordBuffer.put(vec);
		}
		
		// Rewound so readers start at the first coordinate.
		texCoordBuffer.position(0);
		
		vertexList = null;
		
	}

	/**
	 * Meshes only the grid rows from topLeftX up to rowEnd, capped at topLeftY; both are row
	 * indices despite their names.
	 */
	public ElevationMesh(RenderContext renderContext, final int textureResId3d, final int textureResId2d, final Context context, int topLeftX,
			int topLeftY, int deltaX, int deltaY, int stepX, boolean useDeltaX, int longitudeArrayOffset) {
		this.context = context;
		this.resId3d = textureResId3d;
		this.resId2d = textureResId2d;
		// actualStepY is the band height, deltaX + 1, raised to stepX when useDeltaX is set and
		// stepX is larger: deltaX 99 with stepX 120 gives 120.
		int actualStepY = deltaX;
		actualStepY+=1;
		if (useDeltaX && stepX > actualStepY) {
			actualStepY = stepX;
		}
		ArrayList<Float> vertices = new ArrayList<Float>();
		ArrayList<Float> textureCoords = new ArrayList<Float>();
		// Exclusive end row before the cap at topLeftY.
		final int rowEnd = topLeftX + actualStepY;
		// tileCols is the column width of one tile and tileRows its row height, both rounded down.
		// The remainder goes to the last column of tiles, which ends at gridCols, and the last row
		// of tiles, which ends at realDeltaY. Example: 81 columns give tileCols = 10, so the last
		// column band runs from 69 to 81. Rows 0 to 80 give tileRows = 10.
		final int tileCols = ElevationHelper.getInstance().getGrid().get(0).size() / 8, tileRows = ((rowEnd > topLeftY ? topLeftY : rowEnd) - topLeftX)/8, gridCols = ElevationHelper.getInstance().getGrid().get(0).size();
		// With elevation off nothing below runs: no tiles, no buffers and no VBOs are created.
		if (renderContext.elevationEnabled) {
			vertices.clear();
			textureCoords.clear();
			
			// Exclusive last row actually meshed: topLeftX 0, rowEnd 120 and topLeftY 81 give 81.
			int realDeltaY = rowEnd > topLeftY ? topLeftY : rowEnd;
			// Full elevation range; zHeightTile is half of it in z units, so a range of 200 gives
			// zHeightTile 5 and tileStep 10.
			float minGap = ElevationHelper.getInstance().maxElevation-ElevationHelper.getInstance().minElevation;
			float zHeightTile = minGap/20f/2f;
			tileStep = Math.abs(ElevationHelper.getInstance().maxElevation-ElevationHelper.getInstance().minElevation)/20f;
			// In this constructor textures load only when elevation is enabled.
			loadTextures();
			
			// Any Exception or OutOfMemoryError while building tiles or batches leads to the flat
			// single-mesh path below.
			try {
			// 8 x 8 tiles, neighbouring tiles share their border row and column
			blocks[0] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, 0, tileCols, zHeightTile, tileStep);
			// Each tile after the first starts one before the previous tile's end. tileBounds
			// reads end - 1, so ends are exclusive and each start repeats the neighbour's last
			// vertex. Example with tileCols = 10: columns 0-9, then 9-19, then 19-29.
			blocks[1] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			// The arguments after context are the start row, the exclusive end row, the start
			// column and the exclusive end column; the same column bands repeat in every tile row.
			blocks[2] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[3] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[4] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[5] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[6] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[7] = new ElevationTile(renderContext, textureResId3d, context, topLeftX, topLeftX + tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			// Each later tile row starts at the previous band's end minus one, so neighbouring
			// tile rows also share a vertex row, as the columns do.
			blocks[8] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, 0, tileCols, zHeightTile, tileStep);
			blocks[9] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[10] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[11] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[12] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[13] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[14] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[15] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + tileRows - 1, topLeftX + 2 * tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			blocks[16] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, 0, tileCols, zHeightTile, tileStep);
			blocks[17] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[18] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[19] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[20] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[21] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[22] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[23] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 2 * tileRows - 1, topLeftX + 3 * tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			blocks[24] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, 0, tileCols, zHeightTile, tileStep);
			blocks[25] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[26] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[27] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[28] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[29] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[30] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[31] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 3 * tileRows - 1, topLeftX + 4 * tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			blocks[32] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, 0, tileCols, zHeightTile, tileStep);
			blocks[33] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[34] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[35] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[36] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[37] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[38] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[39] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 4 * tileRows - 1, topLeftX + 5 * tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			blocks[40] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, 0, tileCols, zHeightTile, tileStep);
			blocks[41] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[42] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[43] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[44] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[45] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[46] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[47] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 5 * tileRows - 1, topLeftX + 6 * tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			blocks[48] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, 0, tileCols, zHeightTile, tileStep);
			blocks[49] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[50] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[51] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[52] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[53] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[54] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[55] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 6 * tileRows - 1, topLeftX + 7 * tileRows, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			// The last tile row ends at realDeltaY and takes the rows left over by the rounding;
			// with topLeftX 0 and tileRows 10 it starts at row 69.
			blocks[56] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, 0, tileCols, zHeightTile, tileStep);
			blocks[57] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, tileCols - 1, tileCols * 2, zHeightTile, tileStep);
			blocks[58] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, tileCols * 2 - 1, tileCols * 3, zHeightTile, tileStep);
			blocks[59] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, tileCols * 3 - 1, tileCols * 4, zHeightTile, tileStep);
			blocks[60] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, 4 * tileCols - 1, tileCols * 5, zHeightTile, tileStep);
			blocks[61] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, 5 * tileCols - 1, tileCols * 6, zHeightTile, tileStep);
			blocks[62] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, 6 * tileCols - 1, tileCols * 7, zHeightTile, tileStep);
			blocks[63] = new ElevationTile(renderContext, textureResId3d, context, topLeftX + 7 * tileRows - 1, realDeltaY, 7 * tileCols - 1, gridCols, zHeightTile, tileStep);
			
			// 2 x 2 tiles form a batch, 2 x 2 such batches form one top-level batch
			pendingBatches = new ArrayList<ElevationBatch>();
			// The fields are replaced, so a failure part-way leaves them holding only what had
			// been added so far, which the catch blocks clear.
			batches = new ArrayList<ElevationBatch>();
			// Blocks 0, 1, 8 and 9 are tile rows 0 and 1, columns 0 and 1; the bounds run from the
			// first tile's start corner to the diagonal tile's exclusive end.
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[0].getStart(), blocks[9].getEnd()), zHeightTile, new ElevationTile[] {blocks[0], blocks[1], blocks[8], blocks[9]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[2].getStart(), blocks[11].getEnd()), zHeightTile, new ElevationTile[] {blocks[2], blocks[3], blocks[10], blocks[11]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[16].getStart(), blocks[25].getEnd()), zHeightTile, new ElevationTile[] {blocks[16], blocks[17], blocks[24], blocks[25]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[18].getStart(), blocks[27].getEnd()), zHeightTile, new ElevationTile[] {blocks[18], blocks[19], blocks[26], blocks[27]}));
			// The top-level batch covers tile rows 0 to 3 and columns 0 to 3; it gets a copy of
			// the list, so clearing pendingBatches afterwards leaves its children intact.
			batches.add(new ElevationBatch(tileBounds(blocks[0].getStart(), blocks[27].getEnd()), zHeightTile, new ArrayList<ElevationBatch>(pendingBatches)));
			pendingBatches.clear();
			pendingBatches = new ArrayList<ElevationBatch>();
			
			// Second quadrant: tile rows 0 to 3, columns 4 to 7.
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[4].getStart(), blocks[13].getEnd()), zHeightTile, new ElevationTile[] {blocks[4], blocks[5], blocks[12], blocks[13]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[6].getStart(), blocks[15].getEnd()), zHeightTile, new ElevationTile[] {blocks[6], blocks[7], blocks[14], blocks[15]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[20].getStart(), blocks[29].getEnd()), zHeightTile, new ElevationTile[] {blocks[20], blocks[21], blocks[28], blocks[29]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[22].getStart(), blocks[31].getEnd()), zHeightTile, new ElevationTile[] {blocks[22], blocks[23], blocks[30], blocks[31]}));
			batches.add(new ElevationBatch(tileBounds(blocks[4].getStart(), blocks[31].getEnd()), zHeightTile, new ArrayList<ElevationBatch>(pendingBatches)));
			pendingBatches.clear();
			pendingBatches = new ArrayList<ElevationBatch>();
			
			// Third quadrant: tile rows 4 to 7, columns 0 to 3, with blocks 56 to 59 taking the
			// leftover rows.
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[32].getStart(), blocks[41].getEnd()), zHeightTile, new ElevationTile[] {blocks[32], blocks[33], blocks[40], blocks[41]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[34].getStart(), blocks[43].getEnd()), zHeightTile, new ElevationTile[] {blocks[34], blocks[35], blocks[42], blocks[43]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[48].getStart(), blocks[57].getEnd()), zHeightTile, new ElevationTile[] {blocks[48], blocks[49], blocks[56], blocks[57]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[50].getStart(), blocks[59].getEnd()), zHeightTile, new ElevationTile[] {blocks[50], blocks[51], blocks[58], blocks[59]}));
			batches.add(new ElevationBatch(tileBounds(blocks[32].getStart(), blocks[59].getEnd()), zHeightTile, new ArrayList<ElevationBatch>(pendingBatches)));
			pendingBatches.clear();
			pendingBatches = new ArrayList<ElevationBatch>();
			
			// Fourth quadrant: tile rows 4 to 7, columns 4 to 7, ending at the grid's last column
			// and realDeltaY.
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[36].getStart(), blocks[45].getEnd()), zHeightTile, new ElevationTile[] {blocks[36], blocks[37], blocks[44], blocks[45]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[38].getStart(), blocks[47].getEnd()), zHeightTile, new ElevationTile[] {blocks[38], blocks[39], blocks[46], blocks[47]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[52].getStart(), blocks[61].getEnd()), zHeightTile, new ElevationTile[] {blocks[52], blocks[53], blocks[60], blocks[61]}));
			pendingBatches.add(new ElevationBatch(tileBounds(blocks[54].getStart(), blocks[63].getEnd()), zHeightTile, new ElevationTile[] {blocks[54], blocks[55], blocks[62], blocks[63]}));
			batches.add(new ElevationBatch(tileBounds(blocks[36].getStart(), blocks[63].getEnd()), zHeightTile, new ArrayList<ElevationBatch>(pendingBatches)));
			pendingBatches.clear();
			// The tiles are reachable only through the batches from here on.
			blocks = null;
			// the batches draw the terrain; the flat mesh below is only built as a fallback
			return;
			} catch (Exception e) {
				e.printStackTrace();
				blocks = new ElevationTile[0];
				pendingBatches.clear();
				batches.clear();
				useBatches = false;
				
				for (int row = topLeftX; row < realDeltaY; row++)
					for (int col = 0; col < ElevationHelper.getInstance().getGrid().get(row).size(); col++) {
						float y = (float) Projection.latitudeToY(ElevationHelper.getInstance().getOriginLat() - row * ElevationHelper.getInstance().getSpacing());
						float x = (float) Projection.longitudeToX(ElevationHelper.getInstance().getOriginLon() + col * ElevationHelper.getInstance().getSpacing());
						float z = (float) (ElevationHelper.getInstance().getGrid().get(row).get(col) - ElevationHelper.getInstance().minElevation)/20f;
				
						vertices.add(x);
						vertices.add(y);
						vertices.add(z);
						textureCoords.add(x);
						textureCoords.add(y);
					}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				blocks = new ElevationTile[0];
				pendingBatches.clear();
				batches.clear();
				useBatches = false;
				
				for (int row = topLeftX; row < realDeltaY; row++)
					for (int col = 0; col < ElevationHelper.getInstance().getGrid().get(row).size(); col++) {
						float y = (float) Projection.latitudeToY(ElevationHelper.getInstance().getOriginLat() - row * ElevationHelper.getInstance().getSpacing());
						float x = (float) Projection.longitudeToX(ElevationHelper.getInstance().getOriginLon() + col * ElevationHelper.getInstance().getSpacing());
						float z = (float) (ElevationHelper.getInstance().getGrid().get(row).get(col) - ElevationHelper.getInstance().minElevation)/20f;
				
						vertices.add(x);
						vertices.add(y);
						vertices.add(z);
						textureCoords.add(x);
						textureCoords.add(y);
					}
			}
			
			// Float count, three per meshed vertex.
			vertexCount = vertices.size();
			
			if (renderContext.elevationEnabled) {
				// The index grid is limited to the rows meshed above, topLeftX to the row end capped
				// at topLeftY; stepX rows of vertexGridSizeX vertices each are triangulated.
				int meshedRows = (rowEnd > topLeftY ? topLeftY : rowEnd) - topLeftX;
				// Caps stepX at the rows that exist so that no index points past the last vertex
				// row: 81 meshed rows and stepX 120 give 81 rows, maxY 79 and 80 cell rows.
				if (stepX >= meshedRows) {
					stepX = meshedRows;
				}
				// Every meshed row holds the full grid width, so the row stride equals the column
				// count.
				short vertexGridSizeY = (short) stepX, vertexGridSizeX = (short) ElevationHelper.getInstance().getGrid().get(0).size();
				int lod = 1;
				short maxX = (short) (vertexGridSizeX - lod-1), maxY = (short) (vertexGridSizeY - lod-1);
				indices = new short[6 * (maxX + 1) * (maxY + 1)];

				int idx = 0;
				
				// two triangles per grid cell
				for (short y = 0; y <= maxY; y += 1)
					for (short x = 0; x <= maxX; x += 1) {
						indices[idx++] = (short) ((y + 1) * vertexGridSizeX + x + 1);
						indices[idx++] = (short) (y * vertexGridSizeX + x + 1);
						indices[idx++] = (short) (y * vertexGridSizeX + x);
						indices[idx++] = (short) ((y + 1) * vertexGridSizeX + x);
						indices[idx++] = (short) ((y + 1) * vertexGridSizeX + x + 1);
						indices[idx++] = (short) (y * vertexGridSizeX + x);
				}
				indexBuffer = ShortBuffer.allocate(indices.length * 2);
				indexBuffer.put(indices);
				indexBuffer.position(0);
				
			}
			
			// One normal per meshed vertex, taken from ElevationHelper.vertices starting at
			// longitudeArrayOffset; subList throws if that range runs past the list's end.
			List<Vector> vectors = ElevationHelper.getInstance().vertices.subList(longitudeArrayOffset, vertexCount/3+longitudeArrayOffset);
			List<Vector> vectorsCopy = new ArrayList<Vector>(vectors);
			
			// Lengths are captured here because the source lists are cleared before the VBO
			// uploads.
			final int iblen = indices.length, vblen = vertexCount;

			ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * 4);
			bb.order(ByteOrder.nativeOrder());
			vertexBuffer = bb.asFloatBuffer();
			for (float point : vertices) {
				vertexBuffer.put(point);
			}
			// Rewound so glBufferData copies from the first float.
			vertexBuffer.position(0);
			
			// ByteBuffer.clear only resets position and limit; the float view and its data are
			// untouched.
			bb.clear();
			
			vertices.clear();
			
			final int vtlen = textureCoords.size();
			
			ByteBuffer cc = ByteBuffer.allocateDirect(textureCoords.size() * 4);
			cc.order(ByteOrder.nativeOrder());

			texCoordBuffer = cc.asFloatBuffer();
			for (float vec : textureCoords) {
	
				texCoordBuffer.put(vec);
			}
			
			texCoordBuffer.position(0);
			
			cc.clear();
			
			textureCoords.clear();
			
			final int blen = vertexCount;

			// Three normal floats per vertex, the same size as the position buffer.
			ByteBuffer cc2 = ByteBuffer.allocateDirect(vertexCount * 4);
			cc2.order(ByteOrder.nativeOrder());

			coordBuffer = cc2.asFloatBuffer();
			for (Vector vec : vectorsCopy) {
				coordBuffer.put((float) vec.normalX);
				coordBuffer.put((float) vec.normalY);
				coordBuffer.put((float) vec.normalZ);
			}
			coordBuffer.position(0);
			
			cc2.clear();
			
			vectorsCopy.clear();
	
			coordBuffer.capacity();
			
			// Each upload sizes data in bytes (count * Float.SIZE / 8, that is 4 per float) and
			// unbinds afterwards so later client-array draws do not read from this VBO.
			GLES20.glGenBuffers(1, vboVertices, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboVertices[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vblen * Float.SIZE / 8, vertexBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
			GLES20.glGenBuffers(1, vboCoords, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboCoords[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, blen * Float.SIZE / 8, coordBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
			GLES20.glGenBuffers(1, vboTexCoords, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTexCoords[0]);
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vtlen * Float.SIZE / 8, texCoordBuffer,
					GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
			GLES20.glGenBuffers(1, vboIndices, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboIndices[0]);
			// Indices take 2 bytes each.
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, iblen * Short.SIZE / 8, indexBuffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

			// Vertex index just past this band within ElevationHelper.vertices, minus twice
			// getColumnCount(): 8100 meshed vertices at offset 0 with a column count of 100 give
			// 7900.
			rowOffset = vertexCount/3+longitudeArrayOffset-ElevationHelper.getInstance().getColumnCount()*2;
			
		}
		
	}
	
	// centre, half width, half height and half tile step of the grid area spanned by two tile corners
	private float[] tileBounds(int[] start, int[] end) {
		// Ends are exclusive, so the corners are vertexGrid[start] and vertexGrid[end - 1]: start
		// (0, 0) with end (10, 10) averages vertices [0][0] and [9][9].
		Vector center = Geometry.scale(Geometry.add(
				(Vector) ((ArrayList) ElevationHelper.getInstance().getVertexGrid().get(end[0] - 1)).get(end[1] - 1),
				(Vector) ((ArrayList) ElevationHelper.getInstance().getVertexGrid().get(start[0])).get(start[1])), 0.5);
		// Height is the y distance along the start column; width is the x distance along the start
		// row.
		float height = Math.abs((float) ((Vector) ((ArrayList) ElevationHelper.getInstance().getVertexGrid().get(end[0] - 1)).get(start[1])).y
				- (float) ((Vector) ((ArrayList) ElevationHelper.getInstance().getVertexGrid().get(start[0])).get(start[1])).y);
		float width = Math.abs((float) ((Vector) ((ArrayList) ElevationHelper.getInstance().getVertexGrid().get(start[0])).get(end[1] - 1)).x
				- (float) ((Vector) ((ArrayList) ElevationHelper.getInstance().getVertexGrid().get(start[0])).get(start[1])).x);
		// Layout is centre x, centre y, half width, half height, half tileStep.
		return new float[] {(float) center.x, (float) center.y, width / 2f, height / 2f, tileStep / 2f};
	}
	
	/**
	 * Releases each top-level batch; after the flat fallback the list is empty and nothing
	 * happens.
	 */
	public void releaseBatches() {
		for (ElevationBatch b : batches) {
			b.release();
		}
	}
	
	/**
	 * Uses ETC1 compressed textures when the device supports them and the plain resource
	 * otherwise, replacing both stored names.
	 */
	private void loadTextures() {
		if (!ETC1Util.isETC1Supported()) 
			texture3d = TextureLoader.loadResourceTexture(context, resId3d);
		else {
			texture3d = TextureLoader.loadEtc1Texture(context, resId3d);
		}
		
		if (!ETC1Util.isETC1Supported())
			texture2d = TextureLoader.loadResourceTexture(context, resId2d);
		else {
			texture2d = TextureLoader.loadEtc1Texture(context, resId2d);
		}
	}
	
	/**
	 * Returns only the 3D texture name, whatever the navigation mode.
	 */
	public int getTexture() {
		return texture3d;
	}
	
	/**
	 * Draws the flat fallback mesh from the four VBOs, with normals fed to coordHandle; it relies
	 * on the second constructor's flat path having filled them.
	 */
	private void drawFlat(RenderContext renderContext) {
		
		GLES20.glUniformMatrix4fv(renderContext.mvpMatrixHandle, 1, false, renderContext.mvpMatrix, 0);
			
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboCoords[0]);
		GLES20.glEnableVertexAttribArray(renderContext.coordHandle);
		GLES20.glVertexAttribPointer(renderContext.coordHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
		// glVertexAttribPointer records the buffer bound at the time of the call, so unbinding
		// afterwards keeps the attribute pointing at its VBO.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboVertices[0]);
		GLES20.glEnableVertexAttribArray(renderContext.positionHandle);
		GLES20.glVertexAttribPointer(renderContext.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboTexCoords[0]);
		GLES20.glEnableVertexAttribArray(renderContext.texCoordHandle);
		GLES20.glVertexAttribPointer(renderContext.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboIndices[0]);
		// The count is the number of indices, not triangles; offset 0 reads from the start of the
		// bound element buffer.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length,
				GLES20.GL_UNSIGNED_SHORT, 0);
			
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	
	/**
	 * Draws the RenderContext quad as a triangle fan, using the 2D texture in 2D navigation and
	 * the 3D texture otherwise; the vertex count is the float count divided by three.
	 */
	public void draw(RenderContext renderContext) {
		// Loads again when either name is unset or TextureLoader no longer reports it for its
		// resource.
		if (texture2d == -1 || texture3d == -1 || !TextureLoader.hasTexture(resId2d, texture2d) || !TextureLoader.hasTexture(resId3d, texture3d)) {
			loadTextures();
		}
		if (renderContext.quadVertexBuffer != null && renderContext.quadTexCoordBuffer != null) {
			// Both shared buffers are rewound before drawing, since other code may have moved
			// their positions.
			renderContext.quadVertexBuffer.position(0);
			renderContext.quadTexCoordBuffer.position(0);
			drawTextured(renderContext, GLES20.GL_TRIANGLE_FAN, renderContext.getNavigationMode() == Course3DRendererBase.NavigationMode.NavigationMode2D ? texture2d : texture3d,
					renderContext.quadVertexBuffer, renderContext.quadTexCoordBuffer, renderContext.getQuadBufferSize() / 3,
					1f);
		}
	}

	/**
	 * Passes i unchanged to each top-level batch.
	 */
	public void drawLod(RenderContext renderContext, int i) {
	
		// Terrain is drawn only with elevation on and outside 2D navigation; otherwise the quad is
		// drawn as in draw, but without its null check or texture reload.
		if (renderContext.elevationEnabled && renderContext.getNavigationMode() != Course3DRendererBase.NavigationMode.NavigationMode2D) {
			if (useBatches) {
				
				for (ElevationBatch b : batches) {
					b.draw(renderContext, i);
				}
			} else {
				drawFlat(renderContext);
			}
		} else {
			drawTextured(renderContext, GLES20.GL_TRIANGLE_FAN, renderContext.getNavigationMode() == Course3DRendererBase.NavigationMode.NavigationMode2D ? texture2d : texture3d, renderContext.quadVertexBuffer,
					renderContext.quadTexCoordBuffer, renderContext.getQuadBufferSize() / 3, 1f);
			
		}
	
	}

	/**
	 * Binds the texture for the current mode to GL_TEXTURE_2D after the same reload check as draw.
	 */
	public void bindTexture(RenderContext renderContext) {
		if (texture2d == -1 || texture3d == -1 || !TextureLoader.hasTexture(resId2d, texture2d) || !TextureLoader.hasTexture(resId3d, texture3d)) {
			loadTextures();
		}
		int t = renderContext.getNavigationMode() == Course3DRendererBase.NavigationMode.NavigationMode2D ? texture2d : texture3d;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
	}
}
