/*
 * Renders one block of the elevation grid through an offscreen texture whose size follows a
 * requested resolution level. The constructor measures and centres the block, builds or reuses the
 * shared index pattern for its (rows, cols) shape, writes face normals onto the points, and copies
 * the vertices into a direct buffer. updatePoints must then run to fill the normal buffer that
 * draw reads. setResolution picks a texture size and, through bindFramebuffer and acquireTexture,
 * takes a texture from a static per-level pool along with a per-level framebuffer name.
 * attachTexture attaches that texture to whatever framebuffer the caller has bound, and draw
 * samples it.
 */
package com.elritor.viewer.elevation;

import android.opengl.GLES20;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.drawing.Drawable;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElevationSurface extends Drawable {
    /**
     * Offsets are the negated block centre, and the span and half values feed the visibility test
     * in draw. cellSize and cellHalfWidth come from the helper's elevation range divided by 20.
     */
    public float offsetX, cellHalfWidth, offsetY, spanX, spanY, cellSize, maxSpan, halfSpanY, halfSpanX, cellHalfSize, offsetZ;
    /**
     * level is the current texture resolution, and 0 means no texture is held. draw resets it to 0
     * whenever its texture checks fail, so the next non-zero setResolution rebuilds.
     */
    public int level = 0, textureWidth, textureHeight;
    private ArrayList<Vector> points = new ArrayList<Vector>();
    private FloatBuffer vertexData, normalData;
    private int[] framebufferId = new int[1];
    private TextureHandle currentTexture;
    /**
     * textureIndex is currentTexture's position in its level's pool list, which draw uses to
     * confirm the pool still holds it. indexCount is the number of shorts drawn, six per grid
     * cell.
     */
    private int textureIndex = 0, startRow, startCol, endRow, endCol, cols, rows, indexCount, pointCount;

    private Vector firstCorner, secondCorner, lastCorner, thirdCorner;
    /**
     * Shared by all surfaces: one framebuffer name per resolution level, generated on first use.
     */
    private static Map<Integer, Integer> framebufferIds = new HashMap<Integer, Integer>();
    /**
     * Shared texture pool keyed by resolution level; a handle released by one surface can be taken
     * by another.
     */
    private static Map<Integer, List<TextureHandle>> texturesByLevel = new HashMap<Integer, List<TextureHandle>>();

    /**
     * Pairs a GL texture name with an in-use flag; acquire and release only flip the flag and
     * never touch the GL texture.
     */
    private class TextureHandle {
        private int textureId;
        private boolean available = true;

        public TextureHandle(int id) {
            this.textureId = id;
            available = true;
        }

        public int getTextureId() {
            return this.textureId;
        }

        public boolean isAvailable() {
            return available;
        }

        public void acquire() {
            available = false;
        }

        public void release() {
            available = true;
        }

        /**
         * Identity is the texture name alone, so two handles wrapping the same name compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            return textureId == ((TextureHandle)obj).textureId;
        }
    }

    /**
     * Deletes the framebuffers and pooled textures stored under keys 0 and 1024, detaching colour
     * attachment 0 first, then empties both maps. Each deleted handle's id is set to 0, so a
     * surface still holding it fails the id check in draw and drops back to level 0.
     */
    public static void releaseResources() {
        if (framebufferIds.containsKey(0) && framebufferIds.get(0) != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, new int[] {framebufferIds.get(0)}, 0);
        }
        if (framebufferIds.containsKey(1024) && framebufferIds.get(1024) != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(1024));
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, new int[] {framebufferIds.get(1024)}, 0);
        }
        if (texturesByLevel.containsKey(1024)) {
            List<TextureHandle> handles = texturesByLevel.get(1024);
            for (TextureHandle handle : handles) {
                if (handle.getTextureId() != 0) {
                    GLES20.glDeleteTextures(1, new int[]{handle.getTextureId()}, 0);
                    handle.release();
                    handle.textureId = 0;
                }
            }
        }
        if (texturesByLevel.containsKey(0)) {
            List<TextureHandle> handles = texturesByLevel.get(0);
            for (TextureHandle handle : handles) {
                if (handle.getTextureId() != 0) {
                    GLES20.glDeleteTextures(1, new int[]{handle.getTextureId()}, 0);
                    handle.release();
                    handle.textureId = 0;
                }
            }
        }
        texturesByLevel.clear();
        framebufferIds.clear();
    }

    /**
     * Returns the texture to the pool for other surfaces without deleting it; the surface holds
     * none until bindFramebuffer acquires another.
     */
    public void releaseTexture() {
        if (currentTexture != null) {
            currentTexture.release();
            currentTexture = null;
        }
    }

    /**
     * vertexData is a flat x, y, z list in row-major order with cols vertices per row, and points
     * holds the matching vertices in the same order. Both lists are emptied before returning, so
     * callers must not reuse them.
     */
    public ElevationSurface(List<Float> vertexData, List<Vector> points, int cols, int rows, int startRow, int startCol, int endRow, int endCol) {
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        this.cols = cols;
        this.rows = rows;
        // Corner lookups work on triples: for cols = 4 and rows = 3 (36 floats), the first vertex
        // starts at 0, the first of the last row at 36 - 12 = 24, the last of the first row at 12
        // - 3 = 9, and the last vertex at 33.
        firstCorner = new Vector(vertexData.get(0), vertexData.get(1));
        secondCorner = new Vector(vertexData.get(vertexData.size() - (cols * 3)), vertexData.get(vertexData.size() - (cols * 3) + 1));
        thirdCorner = new Vector(vertexData.get((cols * 3) - 3), vertexData.get((cols * 3) - 2));
        lastCorner = new Vector(vertexData.get(vertexData.size() - 3), vertexData.get(vertexData.size() - 2));

        // Half of the elevation range divided by 20, equal to cellHalfSize below whenever the
        // maximum is not below the minimum.
        cellHalfWidth = (ElevationHelper.getInstance().maxElevation - ElevationHelper.getInstance().minElevation) / 20f / 2;
        // spanY is measured down the first column and spanX along the first row, from the corner
        // vertices.
        spanY = Math.abs((float)secondCorner.y - (float)firstCorner.y);
        spanX = Math.abs((float)thirdCorner.x - (float)firstCorner.x);
        cellSize = Math.abs((ElevationHelper.getInstance().maxElevation - ElevationHelper.getInstance().minElevation)/20f);

        // maxSpan ends as half the largest of the two spans and the height extent: spans 200 and
        // 100 with cellSize 30 give 100.
        maxSpan = Math.max(spanY, spanX);
        maxSpan = Math.max(maxSpan, cellSize);

        maxSpan = maxSpan / 2.0f;
        cellHalfSize = cellSize / 2.0f;
        halfSpanX = spanX / 2.0f;
        halfSpanY = spanY / 2.0f;

        // Midpoint of the first and last vertices; negating it gives offsets that move the block
        // centre to the origin.
        Vector center = Geometry.scale(Geometry.add(lastCorner, firstCorner), 0.5);

        firstCorner = null;
        secondCorner = null;
        thirdCorner = null;
        lastCorner = null;

        offsetX = -(float)center.x;
        offsetY = -(float)center.y;
        // offsetZ is negative half spanY times the tangent of a fixed radian constant, so it
        // scales linearly with spanY.
        offsetZ = (-spanY / 2.0f) * (float) Math.tan(1.1780972450961724);

        // pointCount counts floats, not vertices, which is the unit the direct buffer sizes below
        // need.
        pointCount = vertexData.size();
        // Six indices per cell: rows = 3 and cols = 4 give 2 * 6 * 3 = 36.
        indexCount = (rows - 1) * 6 * (cols - 1);

        // The index pattern depends only on the grid shape, so it is built once per (rows, cols)
        // and shared; normals are written here alongside it.
        if (!IndexBuffers.getInstance().isBuilt(rows, cols)) {
            IndexBuffers.getInstance().indices = null;
            IndexBuffers.getInstance().indices = new short[indexCount];

            int intRowCount = 0;
            int intVertexIndex = 0;
            Vector a;
            Vector b;
            Vector c;

            // two triangles per grid cell; each triangle's face normal is stored on its three vertices
            for(int x = 0; x <= rows - 2; x++){
                for(int y = 0; y <= cols - 2; y++){
                    // Index of the cell's top-left vertex. For cols = 4 the first cell gives
                    // triangles (5, 1, 0) and (4, 5, 0).
                    intVertexIndex = (x * cols + y);

                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + cols + 1);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + 1);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) intVertexIndex;

                    a = points.get(intVertexIndex + cols + 1);
                    b = points.get(intVertexIndex + 1);
                    c = points.get(intVertexIndex);

                    a = Geometry.faceNormal(a, b, c);

                    // A vertex shared by several triangles keeps whichever face normal was written
                    // last, not an average.
                    points.get(intVertexIndex + cols + 1).setNormal(a.x, a.y, a.z);
                        points.get(intVertexIndex + 1).setNormal(a.x, a.y, a.z);
                        points.get(intVertexIndex).setNormal(a.x, a.y, a.z);

                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + cols);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) (intVertexIndex + cols + 1);
                    IndexBuffers.getInstance().indices[intRowCount++] =  (short) intVertexIndex;

                    a = points.get(intVertexIndex + cols);
                    b = points.get(intVertexIndex + cols + 1);
                    c = points.get(intVertexIndex);

                    a = Geometry.faceNormal(a, b, c);

                    points.get(intVertexIndex + cols).setNormal(a.x, a.y, a.z);
                        points.get(intVertexIndex + cols + 1).setNormal(a.x, a.y, a.z);
                        points.get(intVertexIndex).setNormal(a.x, a.y, a.z);
                }
            }

            IndexBuffers.getInstance().indexBuffer = null;
            // Capacity is twice the index count, so only the first half holds indices.
            IndexBuffers.getInstance().indexBuffer = ShortBuffer.allocate(IndexBuffers.getInstance().indices.length * 2);

            for (short shortValue : IndexBuffers.getInstance().indices) {
                IndexBuffers.getInstance().indexBuffer.put(shortValue);
            }

            IndexBuffers.getInstance().indexBuffer.position(0);

            IndexBuffers.getInstance().build(rows, cols);

            // After build, the shared scratch fields are nulled, and later code reaches the buffer
            // only through getBuffer(rows, cols).
            IndexBuffers.getInstance().indexBuffer.clear();
            IndexBuffers.getInstance().indexBuffer = null;
            IndexBuffers.getInstance().indices = null;
        }

        // Direct, native-order storage is needed because draw passes this buffer to GL as a
        // client-side pointer.
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(pointCount * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        this.vertexData = vertexByteBuffer.asFloatBuffer();

        for (Float floatVal : vertexData) {
            this.vertexData.put(floatVal);
        }

        this.vertexData.position(0);

        // clear resets position and limit without erasing, so the floats stay readable from
        // position 0.
        this.vertexData.clear();
        vertexByteBuffer.clear();
        // Empties the caller's list; the vertex data now lives only in the direct buffer.
        vertexData.clear();
        points.clear();
        // Rewinds the shared index buffer so the next reader starts at its first index.
        IndexBuffers.getInstance().getBuffer(rows, cols).clear();
    }

    /**
     * Fetches this block's vertices from the helper and packs their normals, three floats each,
     * into a new direct buffer sized like the vertex buffer. draw reads normalData, so this must
     * run after construction and before the first draw.
     */
    public void updatePoints() {
        points = ElevationHelper.getInstance().getVerticesInRange(startRow, startCol, endRow, endCol);

        ByteBuffer normalByteBuffer = ByteBuffer.allocateDirect(pointCount * 4);
        normalByteBuffer.order(ByteOrder.nativeOrder());
        normalData = normalByteBuffer.asFloatBuffer();

        for (Vector vector : points) {
            normalData.put((float)vector.normalX);
            normalData.put((float)vector.normalY);
            normalData.put((float) vector.normalZ);
        }

        normalData.position(0);
        normalByteBuffer.clear();
        normalData.clear();
    }

    /**
     * Keeps a live texture. Otherwise it looks up or generates the framebuffer name for the
     * current level and takes a textureWidth by textureHeight texture from the pool. It does not
     * bind the framebuffer; callers bind getFramebufferId themselves.
     */
    public void bindFramebuffer(int textureType) {
        if (currentTexture != null && currentTexture.getTextureId() != 0) {
           return;
        }

        framebufferId = new int[1];

        if (!framebufferIds.containsKey(level)) {
            GLES20.glGenFramebuffers(1, framebufferId, 0);
            framebufferIds.put(level, framebufferId[0]);
        } else {
            framebufferId[0] = framebufferIds.get(level);
        }

        currentTexture = acquireTexture();

        GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
    }

    /**
     * Returns true only when a new texture was taken at a new size. An equal level returns false,
     * and resolution 0 also returns false after dropping the texture. A lower resolution is
     * honoured only when stepping down from 1024.
     */
    public boolean setResolution(int resolution, int textureType) {
        if (resolution == level) {
            return false;
        }

        if (resolution == 0) {
            level = resolution;
            releaseTexture();
            return false;
        }

        if (resolution < level) {
            if (level == 1024) {
                // The longer side gets the full resolution and the shorter side shrinks in
                // proportion, truncated.
                if (spanX > spanY) {
                    textureWidth = resolution;
                    textureHeight = (int)((resolution * spanY) / spanX);
                } else {
                    textureHeight = resolution;
                    textureWidth = (int)((resolution * spanX) / spanY);
                }

                level = resolution;
                releaseTexture();
                bindFramebuffer(textureType);
                return true;
            }

            return false;
        }

        // Example: spanX = 200, spanY = 100 and resolution 1024 give 1024 by 512; equal spans take
        // the else branch and give a square texture.
        if (spanX > spanY) {
            textureWidth = resolution;
            textureHeight = (int)((resolution * spanY) / spanX);
        } else {
            textureHeight = resolution;
            textureWidth = (int)((resolution * spanX) / spanY);
        }

        level = resolution;

        // The old texture must go back first, or bindFramebuffer would return early and keep the
        // old size.
        releaseTexture();
        bindFramebuffer(textureType);

        return true;
    }

    /**
     * Returns true when the block is culled or drawn. It returns false, and resets level to 0,
     * when the texture is missing, zeroed, or no longer at textureIndex in the current level's
     * pool.
     */
    public boolean draw(RenderContext renderContext, int textureType) {
        if (!TileValidator.isVisible(-offsetX, -offsetY, cellHalfWidth, maxSpan, halfSpanX, halfSpanY, cellHalfSize)) {
            return true;
        }

        try {
            if (currentTexture == null) {
                level = 0;
                return false;
            } else if (currentTexture.getTextureId() == 0) {
                level = 0;
                return false;
            } else if (texturesByLevel.get(level) == null) {
                level = 0;
                return false;
            } else if (textureIndex >= texturesByLevel.get(level).size()) {
                level = 0;
                return false;
            } else if (!texturesByLevel.get(level).get(textureIndex).equals(currentTexture)) {
                level = 0;
                return false;
            }
        } catch (Exception ex) {
            level = 0;
            return false;
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture.getTextureId());
        // Position, normal and texture coordinate pointers here are client-side buffers, so no
        // array buffer may be bound at this point, or GL would read them as offsets.
        GLES20.glVertexAttribPointer(renderContext.positionAttribute, 3,
                GLES20.GL_FLOAT, false, 0, vertexData);
        // Texture coordinates come from the shared per-shape buffer, rewound to its start each
        // frame.
        GLES20.glVertexAttribPointer(renderContext.texCoordAttribute, 2,
                GLES20.GL_FLOAT, false, 0, IndexBuffers.getInstance().getTexCoordBuffer(rows, cols).position(0));
        GLES20.glEnableVertexAttribArray(renderContext.texCoordAttribute);
        GLES20.glEnableVertexAttribArray(renderContext.positionAttribute);

        GLES20.glVertexAttribPointer(renderContext.normalAttribute, 3, GLES20.GL_FLOAT, false, 0, normalData);
        GLES20.glEnableVertexAttribArray(renderContext.normalAttribute);

        if (IndexBuffers.getInstance().getBuffer(rows, cols) != null) {
            // indexCount is exactly the filled half of the shared buffer for this shape.
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, indexCount,
                    GLES20.GL_UNSIGNED_SHORT, IndexBuffers.getInstance().getBuffer(rows, cols).position(0));

        }

        // Rewinding keeps the next frame's pointers starting at the first element.
        vertexData.clear();
        normalData.clear();
        IndexBuffers.getInstance().getBuffer(rows, cols).clear();

        return true;
    }

    /**
     * Reuses the first free handle at the current level. Otherwise it creates an RGBA texture of
     * textureWidth by textureHeight with no initial data, nearest filtering and edge clamping.
     * textureIndex records the handle's list position in both cases, and the handle is marked in
     * use before returning.
     */
    private TextureHandle acquireTexture() {
        if (!texturesByLevel.containsKey(level)) {
            texturesByLevel.put(level, new ArrayList<TextureHandle>());
        }

        TextureHandle handle = null;
        List<TextureHandle> handles = texturesByLevel.get(level);

        for (int i=0;i<handles.size();i++) {
            TextureHandle textureHandle = handles.get(i);
            if (textureHandle.isAvailable()) {
                handle = textureHandle;
                textureIndex = i;
                break;
            }
        }

        if (handle == null) {
            int[] textureIdValues = new int[1];
            GLES20.glGenTextures(1, textureIdValues, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValues[0]);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_NEAREST);

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                    GLES20.GL_RGBA,
                    textureWidth, textureHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            handle = new TextureHandle(textureIdValues[0]);
            handles.add(handle);
            textureIndex = handles.size() - 1;
        }

        handle.acquire();

        return handle;
    }

    /**
     * Attaches the held texture as colour attachment 0 of whichever framebuffer is bound, then
     * clears colour and depth. setResolution or bindFramebuffer must have set currentTexture
     * first.
     */
    public void attachTexture() {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                currentTexture.getTextureId(), 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }
    public float getOffsetZ() { return offsetZ; }
    /**
     * Returns a fresh Vector on each call.
     */
    public Vector getOffset() { return new Vector(offsetX, offsetY, offsetZ); }

    public int getFramebufferId() {
        return framebufferId[0];
    }

    public int getTextureWidth() { return textureWidth; }
    public int getTextureHeight() { return textureHeight; }
}
