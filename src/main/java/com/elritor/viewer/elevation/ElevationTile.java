/*
 * Builds and draws one rectangular block of the shared elevation grid from GPU buffer objects. The
 * constructor reads heights, origin and spacing from ElevationHelper and projects each cell to x
 * and y, with z taken from the height above the minimum. It then loads the static texture, makes
 * or reuses the shared index pattern for its (rows, cols) shape, and uploads vertices, normals,
 * texture coordinates and indices into four buffer objects. drawIfVisible culls using the block's
 * centre and spans before drawTile binds those buffers, and releaseBuffers deletes them.
 */
package com.elritor.viewer.elevation;

import android.content.Context;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.drawing.Drawable;
import com.elritor.viewer.drawing.Projection;
import com.elritor.viewer.drawing.TextureLoader;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class ElevationTile extends Drawable {
    /**
     * Shared by every tile and overwritten by each constructor, so it holds the texture loaded
     * last.
     */
    public static int textureId;
    private ArrayList<Vector> points = new ArrayList();
    private int vertexCount;
    /**
     * Buffer object names, 0 when not created or already deleted.
     */
    private int[] vertexBufferId = new int[1];
    private int[] normalBufferId = new int[1];
    private int[] texCoordBufferId = new int[1];
    private int[] indexBufferId = new int[1];
    private FloatBuffer vertexData;
    private FloatBuffer normalData;
    private FloatBuffer texCoordData;
    private int startCol;
    private int startRow;
    private int endCol;
    private int endRow;
    private int cols;
    private int rows;
    private float spacing;
    private float spanX;
    private float spanY;
    private float centerX;
    private float centerY;
    private float minHeight;
    private float maxSpan;
    private float halfSpacing;
    private float halfSpanX;
    private float halfSpanY;

    /**
     * The row and column ends are exclusive, giving rows = endRow - startRow vertices down and
     * cols = endCol - startCol across.
     */
    public ElevationTile(RenderContext renderContext, int textureResId, Context context, int startRow, int endRow, int startCol, int endCol, float minHeight, float spacing) {
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        this.spacing = spacing;

        rows = endRow - startRow;
        this.minHeight = minHeight;

        cols = endCol - startCol;

        // Centre and spans come from the helper's stored vertex grid at the block corners, not
        // from the projected values computed below.
        Vector center = Geometry.scale(Geometry.add(ElevationHelper.getInstance().getVertexGrid().get(endRow - 1).get(endCol - 1), ElevationHelper.getInstance().getVertexGrid().get(startRow).get(startCol)), 0.5);
        centerX = (float) center.x;
        centerY = (float) center.y;
        spanY = Math.abs((float)ElevationHelper.getInstance().getVertexGrid().get(endRow - 1).get(startCol).y - (float)ElevationHelper.getInstance().getVertexGrid().get(startRow).get(startCol).y);
        spanX = Math.abs((float)ElevationHelper.getInstance().getVertexGrid().get(startRow).get(endCol - 1).x - (float)ElevationHelper.getInstance().getVertexGrid().get(startRow).get(startCol).x);

        // maxSpan becomes half the largest of the two spans and spacing.
        maxSpan = Math.max(spanY, spanX);
        maxSpan = Math.max(maxSpan, spacing);

        maxSpan = maxSpan / 2.0f;
        halfSpacing = spacing / 2.0f;
        halfSpanX = spanX / 2.0f;
        halfSpanY = spanY / 2.0f;

        List<Float> vertexValues = new ArrayList<Float>();
        List<Float> texCoordValues = new ArrayList<Float>();
        vertexValues.clear();

        for (int row=startRow;row<endRow;row++) {
            for (int col=startCol;col<endCol;col++) {
                // Rows step south from the origin latitude and columns east from the origin
                // longitude, each by the helper's spacing, before projection.
                float y = (float)Projection.projectY(ElevationHelper.getInstance().getOriginLat() - (ElevationHelper.getInstance().getSpacing() * row));
                float x = (float)Projection.projectX(ElevationHelper.getInstance().getOriginLon() + (ElevationHelper.getInstance().getSpacing() * col));

                // Height above the grid minimum divided by 20, so the lowest cell gets z = 0.
                float z = (ElevationHelper.getInstance().getGrid().get(row).get(col) - ElevationHelper.getInstance().minElevation) / 20f;
                vertexValues.add(x);
                vertexValues.add(y);
                vertexValues.add(z);
                // Texture coordinates are the projected x and y themselves, unnormalised.
                texCoordValues.add(x);
                texCoordValues.add(y);
            }
        }

        // Uses the ETC1 loader when the device supports that compressed format, otherwise the
        // plain resource loader.
        if (!ETC1Util.isETC1Supported()) {
            textureId = TextureLoader.loadResourceTexture(context, textureResId);
        } else {
            textureId = TextureLoader.loadEtc1Texture(context, textureResId);
        }

        // Counts floats, three per vertex.
        vertexCount = vertexValues.size();

        // Same shared index pattern as the surface class builds, keyed by shape: for cols = 4 the
        // first cell yields (5, 1, 0) and (4, 5, 0).
        if (!IndexBuffers.getInstance().isBuilt(rows, cols)) {
            IndexBuffers.getInstance().indices = null;
            IndexBuffers.getInstance().indices = new short[(cols - 1) * 6 * (rows -1)];

            int intRowCount = 0;
            int intVertexIndex = 0;

            // two triangles per grid cell
            for(int x = 0; x <= rows - 2; x++){
                for(int y = 0; y <= cols - 2; y++){
                    intVertexIndex = (x * cols + y);

                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + cols + 1);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + 1);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) intVertexIndex;

                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + cols);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + cols + 1);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) intVertexIndex;
                }
            }

            IndexBuffers.getInstance().indexBuffer = null;
            IndexBuffers.getInstance().indexBuffer = ShortBuffer.allocate(IndexBuffers.getInstance().indices.length * 2);

            for (short shortValue : IndexBuffers.getInstance().indices) {
                IndexBuffers.getInstance().indexBuffer.put(shortValue);
            }

            IndexBuffers.getInstance().indexBuffer.position(0);

            IndexBuffers.getInstance().build(rows, cols);

            IndexBuffers.getInstance().indexBuffer.clear();
            IndexBuffers.getInstance().indexBuffer = null;
            IndexBuffers.getInstance().indices = null;
        }

        // Normals are read from the helper's vertices for this range, three floats per vertex,
        // into a buffer sized like the vertex buffer.
        points = ElevationHelper.getInstance().getVerticesInRange(startCol, startRow, endCol, endRow);

        int vertexBufferSize = vertexCount;
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertexCount * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexData = vertexByteBuffer.asFloatBuffer();

        for (Float floatValue : vertexValues) {
            vertexData.put(floatValue);
        }

        vertexData.position(0);
        // clear only resets position and limit, so the floats remain available for the upload
        // below.
        vertexByteBuffer.clear();
        vertexValues.clear();

        int normalBufferSize = vertexCount;
        ByteBuffer normalByteBuffer = ByteBuffer.allocateDirect(vertexCount * 4);
        normalByteBuffer.order(ByteOrder.nativeOrder());
        normalData = normalByteBuffer.asFloatBuffer();

        for (Vector vector : points) {
            normalData.put((float)vector.normalX);
            normalData.put((float)vector.normalY);
            normalData.put((float) vector.normalZ);
        }

        normalData.position(0);
        normalByteBuffer.clear();
        points.clear();

        // Two floats per vertex.
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoordValues.size() * 4);
        texCoordByteBuffer.order(ByteOrder.nativeOrder());
        texCoordData = texCoordByteBuffer.asFloatBuffer();

        for (Float floatValue : texCoordValues) {
            texCoordData.put(floatValue);
        }

        texCoordData.position(0);

        // Each upload binds its buffer, copies the data as static, then unbinds, so later
        // client-side attribute pointers are not taken as offsets into it.
        GLES20.glGenBuffers(1, vertexBufferId, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBufferSize * 4, vertexData.position(0), GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, normalBufferId, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, normalBufferSize * 4, normalData.position(0), GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, texCoordBufferId, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordValues.size() * 4, texCoordData, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, indexBufferId, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        // The size argument is the buffer's capacity, which equals the index data's byte count
        // because capacity is twice the index count. For example, 36 indices give capacity 72, and
        // 72 bytes is exactly 36 shorts.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, IndexBuffers.getInstance().getBuffer(rows, cols).position(0).capacity(), IndexBuffers.getInstance().getBuffer(rows, cols).position(0), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Each attribute pointer is set while its buffer object is bound, so the trailing 0 is a byte
     * offset into that buffer. Binding after the pointer call would attach the wrong data.
     */
    private void drawTile(RenderContext renderContext, int textureType) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBufferId[0]);

        GLES20.glEnableVertexAttribArray(renderContext.normalAttribute);

        GLES20.glVertexAttribPointer(renderContext.normalAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);

        GLES20.glEnableVertexAttribArray(renderContext.positionAttribute);

        GLES20.glVertexAttribPointer(renderContext.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId[0]);

        GLES20.glEnableVertexAttribArray(renderContext.texCoordAttribute);

        GLES20.glVertexAttribPointer(renderContext.texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);

        if (IndexBuffers.getInstance().isBuilt(rows, cols)) {
            // capacity / 2 recovers the index count, for example 72 / 2 = 36.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, IndexBuffers.getInstance().getBuffer(rows, cols).position(0).capacity() / 2, GLES20.GL_UNSIGNED_SHORT, 0);
        }

        // Unbinding both targets restores client-side array use for code that draws after this
        // tile.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Skips the draw when the test on the centre, minHeight, half spans and half spacing fails.
     */
    public void drawIfVisible(RenderContext renderContext, int textureType) {
        if (TileValidator.isVisible(centerX, centerY, minHeight, halfSpanX, halfSpanY, halfSpacing)) {
            drawTile(renderContext, textureType);
        }
    }

    /**
     * Returns a new [row, col] array; getEnd returns the exclusive end in the same order.
     */
    public int[] getStart() {
        return new int[] {
          startRow,
          startCol
        };
    }

    public int[] getEnd() {
        return new int[] {
                endRow,
                endCol
        };
    }

    /**
     * Deletes each buffer object that exists and zeroes its name, so repeated calls do nothing
     * further. The static texture is left alone.
     */
    public void releaseBuffers() {
        if (normalBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBufferId[0]);
            GLES20.glDeleteBuffers(1, normalBufferId, 0);
            normalBufferId[0] = 0;
        }
        if (vertexBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
            GLES20.glDeleteBuffers(1, vertexBufferId, 0);
            vertexBufferId[0] = 0;
        }
        if (texCoordBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, texCoordBufferId[0]);
            GLES20.glDeleteBuffers(1, texCoordBufferId, 0);
            texCoordBufferId[0] = 0;
        }
        if (indexBufferId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
            GLES20.glDeleteBuffers(1, indexBufferId, 0);
            indexBufferId[0] = 0;
        }
    }
}
