/*
 * Holds one elevation grid parsed from JSON and turns it into drawable terrain tiles, height
 * queries and a tile selection that follows the camera. parseElevationData validates the data,
 * finds the lowest and highest elevation, and pads the grid with a border of minimum-elevation
 * cells. When a callback is given it then runs buildGrid, which cuts the grid into overlapping 9 ×
 * 9-vertex ElevationSurface tiles, builds the flat vertex list with normals and sets ready. After
 * that, markVisible fills the visible tile list, updateView picks the tile under the camera and
 * refreshTiles rebuilds loadedTiles, and updateTiles draws each loaded tile. Heights are stored
 * everywhere as (elevation − minElevation) / 20, and most methods return early or a default while
 * hasData is false.
 */
package com.elritor.viewer.elevation;

import android.support.annotation.Keep;

import com.elritor.viewer.RenderContext;
import com.elritor.viewer.drawing.Projection;
import com.elritor.viewer.drawing.TextureLoader;
import com.elritor.viewer.geometry.Geometry;
import com.elritor.viewer.geometry.TileValidator;
import com.elritor.viewer.geometry.Vector;
import com.elritor.viewer.parcer.ElevationData;
import com.google.gson.Gson;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElevationHelper {
    /**
     * Created on the first getInstance call; buildGrid reads origin and spacing back through
     * getInstance, so it sees this object's data only when it runs on the instance getInstance
     * returns.
     */
    private static volatile ElevationHelper instance;

    /**
     * Heading values (degrees) the camera heading is snapped to
     */
    private final int[] headings = new int[]{0, 45, 90, 135, 180, 225, 270, 315, 360};

    /**
     * Rows count of the tile being built
     */
    private int tileRowCount = 0;
    /**
     * Columns count of the last row of the tile being built
     */
    private int tileColCount = 0;
    /**
     * Number of tile rows in the grid
     */
    private int tileGridRows = 0;
    /**
     * Number of tile columns in the grid
     */
    private int tileGridColumns = 0;
    /**
     * Vertices per tile side
     */
    private int tileSize = 9;
    /**
     * surface calculation callback
     */
    private SurfaceCallback callback;
    /**
     * Padded grid; null when nothing is loaded or after a failed build, which makes hasData false.
     */
    private ElevationData elevationData;
    /**
     * Lowest and highest value over all unpadded cells, set by parseElevationData; minElevation is
     * subtracted before the division by 20, so the lowest point sits at height 0.
     */
    public Float minElevation;
    public Float maxElevation;
    /**
     * Size of the padded grid; for example, 4 data rows of 5 values become rows = 6 and columns =
     * 7.
     */
    public int columns;
    public int rows;
    /**
     * Scratch x, y, height triples for the tile buildGrid is filling.
     */
    private List<Float> tempValues = new ArrayList<>();
    /**
     * Scratch map used inside refreshTiles; it is empty again when refreshTiles returns.
     */
    public Map<Integer, Integer> pendingTiles = new HashMap<>();
    /**
     * Tiles chosen by loadTiles around the selected tile, each with resolution 1024.
     */
    private ArrayList<TileEntry> loadQueue = new ArrayList<>();
    /**
     * Tile index to resolution for the tiles updateTiles draws; also the lock that updateTiles and
     * clearTiles hold while walking it.
     */
    private Map<Integer, Integer> loadedTiles = new HashMap<>();
    /**
     * Rows of the same Vector objects that vertices holds in flat form; cellRange clamps against
     * its size.
     */
    private ArrayList<ArrayList<Vector>> vertexGrid = new ArrayList<>();
    /**
     * Row-major list of every grid vertex, addressed by index(row, col).
     */
    public ArrayList<Vector> vertices = new ArrayList<>();
    private ArrayList<Vector> unusedTiles = new ArrayList<>();
    /**
     * Surface tiles in row-major tile order, addressed by tileIndex(col, row).
     */
    private ArrayList<ElevationSurface> tiles = new ArrayList<>();
    /**
     * Set only at the end of a successful buildGrid and cleared by reset.
     */
    private boolean ready = false;
    /**
     * Tile indices filled by markVisible; loadTiles queues only tiles listed here.
     */
    private ArrayList<Integer> visibleTiles = new ArrayList<>();
    /**
     * Value heightAt returns for points outside the interior of the grid.
     */
    private float fallbackHeight;
    private Vector cornerP = new Vector(); // queried point (alt=0)
    private Vector cornerQ = new Vector(); // grid cell corners
    private Vector cornerR = new Vector();
    /**
     * These corner vectors are reused by every heightAt call instead of being allocated per call.
     */
    private Vector cornerS = new Vector();
    private Vector cornerT = new Vector();
    /**
     * Vertices of the tile buildGrid is filling, cleared before and after each tile.
     */
    private ArrayList<Vector> tileVertices = new ArrayList<>();

    /**
     * selected tile
     */
    private int currentRow = -1;
    /**
     * -1 in both means no tile is selected; selectCell sets them and resetSelection restores -1.
     */
    private int currentCol = -1;

    /**
     * Flat index into vertices; for example, with columns = 7, row 2 col 3 gives 17.
     */
    private int index(int row, int col) {
        return row * columns + col;
    }

    /**
     * Stores the selected tile and refreshes the loaded tiles.
     */
    private void selectCell(int heading, int col, int row, RenderContext renderContext) {
        currentCol = col;
        currentRow = row;
        // The heading is passed on to loadTiles, but the window computeRange returns depends only
        // on the selected tile.
        refreshTiles(renderContext, heading);
    }

    /**
     * The two overloads let heightAt store double corner coordinates and float query coordinates.
     */
    private void setVertex(Vector dst, double x, double y, double z) {
        dst.x = x;
        dst.y = y;
        dst.z = z;
    }

    private void setVertex(Vector dst, float x, float y, float z) {
        dst.x = x;
        dst.y = y;
        dst.z = z;
    }

    /**
     * Picks the entry of headings closest to value and keeps the earlier entry on a tie; for
     * example, 68 is 22 from 90 and 23 from 45, so it gives 90.
     */
    private int nearestHeading(int value) {
        float min = Math.abs(headings[0] - value);
        int index = 0;
        for (int i = 1; i < headings.length; i++) {
            float diff = Math.abs(headings[i] - value);
            if (diff < min) {
                index = i;
                min = diff;
            }
        }
        // 360 and 0 are the same heading, so the last entry is folded onto the first; 350 snaps to
        // 360 and returns 0.
        int i = index == (headings.length - 1) ? 0 : index;
        return headings[i];
    }

    /**
     * Row-major index into tiles; for example, with 3 tile columns, col 2 row 1 gives 5. Rows
     * above or below the grid give indices outside the list, which callers filter out.
     */
    private int tileIndex(int col, int row) {
        return tileGridColumns * row + col;
    }

    public static ElevationHelper getInstance() {
        if (instance == null) {
            instance = new ElevationHelper();
        }
        return instance;
    }

    /**
     * Refills loadQueue with the window computeRange describes. Starting at from, it takes cellRow
     * consecutive indices, then jumps to the same column in the next tile row, until it reaches
     * to. With 20 tile columns and the selected tile at row 10, col 10, it scans rows 5 to 15 and
     * columns 5 to 15, which is 121 candidates.
     */
    private void loadTiles(int global, int heading) {

        if (loadQueue == null) {
            loadQueue = new ArrayList<>();
        }
        loadQueue.clear();
        int[] range = computeRange(global, heading);
        int from = range[0];
        int to = range[1];
        int cellRow = range[2];
        // load required cells, cellRow tiles per grid row
        int i = from;
        while (i < to) {
            int cellNo = 0;
            while (cellNo < cellRow) {
                ElevationSurface tile = getTile(i);
                // Only tiles that exist, lie in visibleTiles and pass TileValidator are queued,
                // all with resolution 1024.
                if (i > -1 && i < tiles.size() && isSelected(i) && tile != null) {
                    if (TileValidator.isValid(tile)) {
                        loadQueue.add(new TileEntry(i, 1024));
                    }
                }
                cellNo++;
                i++;
            }
            // Moves from one past the last index taken in this row to the window's first column in
            // the next row.
            i = i + tileGridColumns - cellRow;
        }
    }

    /**
     * indexOf scans the whole list, so each check costs time linear in the number of visible
     * tiles.
     */
    private boolean isSelected(int index) {
        return visibleTiles != null && visibleTiles.size() != 0 && visibleTiles.indexOf(index) > -1;
    }

    /**
     * Returns {from, to, cellRow}: a window of 5 tiles on each side of global, with 11 tiles per
     * row. from is raised to the first index of the tile row five above currentRow, and each step
     * drops one tile from cellRow; for example, with 20 tile columns, currentRow = 2 and
     * currentCol = 3, global = 43, from = −62 and first = −60, so from becomes −60 and cellRow 9.
     */
    private int[] computeRange(int global, int heading) {
        int cellRow;
        int from = global - tileGridColumns * 5 - 5;
        int to = global + tileGridColumns * 5 + 5;
        int first = tileIndex(0, currentRow - 5);
        int last = tileIndex(tileGridColumns - 1, currentRow + 5);
        cellRow = 11;
        while (from < first) {
            from++;
            cellRow--;
        }
        // Lowers from toward the last index of the tile row five below currentRow, shrinking
        // cellRow in the same way.
        while (from > last) {
            from--;
            cellRow--;
        }
        return new int[]{from, to, cellRow};
    }

    private Gson gson = new Gson();

    /**
     * get scaled height for point on map
     *
     * @param mapX           -> longitude point
     * @param mapY           -> latitude point
     * @param fallbackToZero -> return -1 instead of the mid height if the point is out of bounds
     * @return -> height (elevation above the minimum divided by 20) for latitude/longitude point
     */
    public float heightAt(float mapX, float mapY, RenderContext renderContext, boolean fallbackToZero) {
        if (!hasData())
            return 0;
        // −1 when fallbackToZero is set, else (maxElevation − minElevation) / 20, the scaled
        // height of the highest point; for example, elevations 100 to 1500 give 70.
        fallbackHeight = fallbackToZero ? -1 : (maxElevation - minElevation) / 20;
        // x is the grid column left of the point (truncated). yCeil is the row south of it and
        // yfloor the row north, since rows advance southward from originLat. minLat and maxLat
        // hold the map y of those two rows, and minLon and maxLon the map x of columns x and x +
        // 1.
        int x = (int) ((Projection.xToLon(mapX) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int yCeil = (int) Math.ceil((elevationData.getOriginLat() - Projection.yToLat(mapY)) / elevationData.getSpacing());
        int yfloor = yCeil - 1;
        int xPlus1 = x + 1;
        double minLat = Projection.latToY(elevationData.getOriginLat() - elevationData.getSpacing() * yCeil);
        double maxLat = Projection.latToY(elevationData.getOriginLat() - elevationData.getSpacing() * yfloor);
        double minLon = Projection.lonToX(elevationData.getOriginLon() + elevationData.getSpacing() * x);
        double maxLon = Projection.lonToX(elevationData.getOriginLon() + elevationData.getSpacing() * xPlus1);
        // Together the four checks require both rows and both columns of the cell to lie in 1 …
        // size − 2, so a cell that touches the outermost padding row or column returns
        // fallbackHeight.
        if (yCeil < 1 || yCeil > elevationData.getRows().size() - 2 || x < 1 || x > elevationData.getRows().get(yCeil).size() - 2)
            return fallbackHeight;
        if (yfloor < 1 || yfloor > elevationData.getRows().size() - 2 || x < 1 || x > elevationData.getRows().get(yfloor).size() - 2)
            return fallbackHeight;
        if (yCeil < 1 || yCeil > elevationData.getRows().size() - 2 || xPlus1 < 1 || xPlus1 > elevationData.getRows().get(yCeil).size() - 2)
            return fallbackHeight;
        if (yfloor < 1 || yfloor > elevationData.getRows().size() - 2 || xPlus1 < 1 || xPlus1 > elevationData.getRows().get(yfloor).size() - 2)
            return fallbackHeight;
        // Elevations map
        double heightQ = (elevationData.getRows().get(yCeil).get(x) - minElevation) / 20.0F;
        double heightR = (elevationData.getRows().get(yfloor).get(x) - minElevation) / 20.0F;
        double heightS = (elevationData.getRows().get(yCeil).get(xPlus1) - minElevation) / 20.0F;
        double heightT = (elevationData.getRows().get(yfloor).get(xPlus1) - minElevation) / 20.0F;
        setVertex(cornerP, mapX, mapY, 0.0F); // P
        setVertex(cornerQ, minLon, minLat, heightQ); // Q
        setVertex(cornerR, minLon, maxLat, heightR); // R
        setVertex(cornerS, maxLon, minLat, heightS); // S
        setVertex(cornerT, maxLon, maxLat, heightT); // T
        // R and S are opposite corners, so the cell splits along RS into two triangles. The
        // triangle taken is the one whose third corner, Q or T, is nearer to P; the point and that
        // triangle go to Geometry.solveCramer, whose result is the returned height.
        Vector third;
        double PQ = Geometry.distance(cornerP, cornerQ);
        double PT = Geometry.distance(cornerP, cornerT);
        if (PQ > PT) {
            third = cornerT;
        } else {
            third = cornerQ;
        }
        return Geometry.solveCramer(mapX, mapY, cornerR, cornerS, third);
    }

    /**
     * These convenience overloads narrow to float and use fallbackToZero = false unless it is
     * given.
     */
    public float heightAt(double x, double y, RenderContext ctx) {
        return heightAt((float) x, (float) y, ctx, false);
    }

    public float heightAt(Vector point, RenderContext ctx) {
        return heightAt((float) point.x, (float) point.y, ctx, false);
    }

    public float heightAt(Vector point, RenderContext ctx, boolean fallbackToZero) {
        return heightAt((float) point.x, (float) point.y, ctx, fallbackToZero);
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Method getTile.
     *
     * @return tile at index, or null if index is out of range
     */
    public ElevationSurface getTile(int index) {
        if (tiles != null && index < tiles.size() && index >= 0)
            return tiles.get(index);
        else return null;
    }

    /**
     * Collects the vertices of rows [rowFrom, rowTo) between colFrom (inclusive) and colTo (exclusive).
     */
    public ArrayList<Vector> getVerticesInRange(int colFrom, int rowFrom, int colTo, int rowTo) {
        ArrayList<Vector> result = new ArrayList<>();
        int i;
        // Each row contributes the vertices from index(i, colFrom) up to but excluding index(i,
        // colTo); for example, with columns = 7, rows 1 to 3 and cols 1 to 4 give 2 rows of 3
        // vertices.
        for (i = rowFrom; i < rowTo; i++) {
            int index1 = index(i, colFrom);
            int index2 = index(i, colTo);
            ArrayList<Vector> tile = new ArrayList<Vector>(vertices.subList(index1, index2));
            result.addAll(tile);
        }
        return result;
    }

    public void updateView(RenderContext renderContext) {
        if (!hasData())
            return;
        // Steps from the camera position by cameraRadius along cameraHeading + 90°, then converts
        // the negated point to a grid column and row. The snapped heading comes from
        // renderContext.heading, not cameraHeading.
        double x = renderContext.cameraX - Math.cos(Geometry.toRadians(renderContext.cameraHeading + 90.0F)) * renderContext.cameraRadius;
        double y = renderContext.cameraY + Math.sin(Geometry.toRadians(renderContext.cameraHeading + 90.0F)) * renderContext.cameraRadius;
        int col = (int) Math.floor((Projection.xToLon(-(float) x) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int row = (int) Math.floor((elevationData.getOriginLat() - Projection.yToLat(-(float) y)) / elevationData.getSpacing());
        // The -1 skips the padding column. Integer division truncates toward zero, so Math.floor
        // changes nothing: col = 0 gives tile 0, and col = 9 gives 8 / 8 = tile 1, which starts at
        // vertex 8.
        int tileCol = (int) Math.floor((col - 1) / (tileSize - 1));
        int tileRow = (int) Math.floor((row - 1) / (tileSize - 1));
        // A point outside the tile grid leaves the current selection and loadedTiles unchanged.
        if (tileRow < 0 || tileRow >= tileGridRows || tileCol < 0 || tileCol >= tileGridColumns) {
            // out of range nothing to do
        } else {
            // Only one turn is added, so headings from −360 up to 0 land in 0 … 360.
            float heading = renderContext.heading < 0 ? renderContext.heading + 360 : renderContext.heading;
            int headingValue = nearestHeading((int) heading);
            selectCell(headingValue, tileCol, tileRow, renderContext);
        }
    }

    /**
     * Recomputes the tiles around the current selection. Each queued tile is moved out of
     * loadedTiles into pendingTiles, so what remains in loadedTiles are tiles that left the
     * window; those get setResolution(0, index) before loadedTiles is replaced by the queued set
     * at resolution 1024.
     */
    public void refreshTiles(RenderContext ctx, int headingValue) {
        int global = tileIndex(currentCol, currentRow);
        pendingTiles.clear();
        loadTiles(global, headingValue);

        for (TileEntry entry : loadQueue) {
            if (loadedTiles.get(entry.getIndex()) != null) {
                pendingTiles.put(entry.getIndex(), entry.getResolution());
                loadedTiles.remove(entry.getIndex());
            } else {
                pendingTiles.put(entry.getIndex(), entry.getResolution());
            }
        }

        for (Integer tileIndex : loadedTiles.keySet()) {
            tiles.get(tileIndex).setResolution(0, tileIndex);
        }
        loadedTiles.clear();
        loadedTiles.putAll(pendingTiles);

        pendingTiles.clear();

        // loadedTiles already holds every queued entry at this point; the loop puts them again and
        // loadQueue is emptied for the next call.
        if (loadQueue.size() < 1)
            return;
        for (TileEntry entry : loadQueue) {
            loadedTiles.put(entry.getIndex(), entry.getResolution());
        }

        loadQueue.clear();
    }

    /**
     * Converts the four corners to grid cells, then to tile column and row with the same (n − 1) /
     * 8 mapping updateView uses. visibleTiles gets a rectangle of tile indices whose width runs
     * from topLeft to topRight and whose height runs from topLeft to bottomLeft.
     */
    public void markVisible(Vector topLeft, Vector topRight, Vector bottomLeft, Vector bottomRight) {
        // Cleared first, so with no data the list stays empty and loadTiles queues nothing.
        visibleTiles.clear();
        if (!hasData())
            return;
        int n01 = (int) Math.floor((Projection.xToLon(topLeft.x) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int m01 = (int) Math.floor((elevationData.getOriginLat() - Projection.yToLat(topLeft.y)) / elevationData.getSpacing());
        int n11 = (int) Math.floor((Projection.xToLon(topRight.x) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int m11 = (int) Math.floor((elevationData.getOriginLat() - Projection.yToLat(topRight.y)) / elevationData.getSpacing());
        int n10 = (int) Math.floor((Projection.xToLon(bottomLeft.x) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int m10 = (int) Math.floor((elevationData.getOriginLat() - Projection.yToLat(bottomLeft.y)) / elevationData.getSpacing());
        int n00 = (int) Math.floor((Projection.xToLon(bottomRight.x) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int m00 = (int) Math.floor((elevationData.getOriginLat() - Projection.yToLat(bottomRight.y)) / elevationData.getSpacing());
        int n01T = (int) Math.floor((n01 - 1) / (tileSize - 1));
        int m01T = (int) Math.floor((m01 - 1) / (tileSize - 1));
        int n11T = (int) Math.floor((n11 - 1) / (tileSize - 1));
        int m11T = (int) Math.floor((m11 - 1) / (tileSize - 1));
        int n10T = (int) Math.floor((n10 - 1) / (tileSize - 1));
        int m10T = (int) Math.floor((m10 - 1) / (tileSize - 1));
        int n00T = (int) Math.floor((n00 - 1) / (tileSize - 1));
        int m00T = (int) Math.floor((m00 - 1) / (tileSize - 1));
        int startIndex = tileIndex(n01T, m01T);
        int endIndex = tileIndex(n11T, m11T);
        int endIndex1 = tileIndex(n10T, m10T);
        tileIndex(n00T, m00T);
        // For example, with 10 tile columns, startIndex 12, endIndex 15 and endIndex1 42, this
        // adds 12–15, 22–25, 32–35 and 42–45. If endIndex1 is less than a full row past
        // startIndex, one row is added; if endIndex < startIndex, rows add no tiles.
        int c, l = 0;
        c = startIndex;
        while (l <= ((endIndex1 - startIndex) / tileGridColumns)) {
            int j = 0;
            while (j <= endIndex - startIndex) {
                visibleTiles.add(c + j++);
            }
            c += tileGridColumns;
            l++;
        }
    }

    /**
     * Returns {minRow, maxRow, minCol, maxCol} for the cells between the two points, clamped to
     * the vertex grid and widened by 30. For example, fromCol 10 and toCol 50 with cols = 99 give
     * minCol 0 and maxCol 80. Columns are found by truncation and rows by ceiling, as in heightAt,
     * and with no data four zeros come back.
     */
    public int[] cellRange(float fromX, float fromY, float toX, float toY, RenderContext renderContext) {
        if (!hasData())
            return new int[4];
        int fromCol = (int) ((Projection.xToLon(fromX) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int fromRow = (int) Math.ceil((elevationData.getOriginLat() - Projection.yToLat(fromY)) / elevationData.getSpacing());
        int toCol = (int) ((Projection.xToLon(toX) - elevationData.getOriginLon()) / elevationData.getSpacing());
        int toRow = (int) Math.ceil((elevationData.getOriginLat() - Projection.yToLat(toY)) / elevationData.getSpacing());
        // Needs buildGrid to have filled vertexGrid; cols is the last valid column index, not the
        // count.
        int rows = vertexGrid.size();
        int cols = vertexGrid.get(0).size() - 1;
        fromCol = fromCol > cols ? cols : fromCol < 0 ? 0 : fromCol;
        toCol = toCol > cols ? cols : toCol < 0 ? 0 : toCol;
        fromRow = fromRow > rows - 1 ? rows - 1 : fromRow < 0 ? 0 : fromRow;
        toRow = toRow > rows - 1 ? rows - 1 : toRow < 0 ? 0 : toRow;
        // widen the range by 30 cells on each side
        int minCol = Math.min(fromCol, toCol) - 30;
        minCol = minCol < 0 ? 0 : minCol;
        int maxCol = Math.min(cols, Math.max(fromCol, toCol) + 30);
        int minRow = Math.min(fromRow, toRow) - 30;
        minRow = minRow < 0 ? 0 : minRow;
        int maxRow = Math.min(rows - 1, Math.max(fromRow, toRow) + 30);
        return new int[]{minRow, maxRow, minCol, maxCol};
    }

    /**
     * method isReady.
     *
     * @return should be ready for surface drawing
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Draws each loaded tile in map order and passes a running count of tiles drawn so far. It
     * returns false at the first tile whose draw returns false. Any exception, including an index
     * outside tiles, is printed and the method returns true.
     */
    public boolean updateTiles(RenderContext renderContext) {
        try {
            int drawCount = 0;
            synchronized (loadedTiles) {
                for (int index : loadedTiles.keySet()) {
                    if (tiles.get(index) == null)
                        continue;
                    if (!tiles.get(index).draw(renderContext, drawCount)) {
                        return false;
                    }
                    drawCount++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the surface tiles and the full vertex grid with normals.
     * Fires the callback when done.
     *
     * @return true if all tiles were built, false if an error or OutOfMemoryError occurred
     */
    public boolean buildGrid() {
        try {
            ArrayList<Vector> rowVertices;
            // Neighbouring tiles share their edge vertices, so tiles start every tileSize − 1 = 8
            // vertices. For example, columns = 20 gives ceil(19 / 8) = 3 tile columns starting at
            // 0, 8 and 16, and the last one is 4 vertices wide.
            double tileColumnsToLoad = Math.ceil((double) (columns - 1) / (tileSize - 1));
            double tileRowsToLoad = Math.ceil((double) (rows - 1) / (tileSize - 1));
            // set tiles to be rebuilt
            tileGridRows = (int) tileRowsToLoad;
            tileGridColumns = (int) tileColumnsToLoad;
            // clear allrows from current tiles
            tiles.clear();
            // allcoate slots
            tiles = new ArrayList<>(tileGridRows);
            tileVertices.clear();
            // results are not used
            Math.ceil(tileGridColumns / 4.0);
            Math.ceil(tileGridRows / 4.0);
            int fromX = 0;
            int toX = 0;
            // compute tiles
            for (int rowNo = 0; rowNo < tileRowsToLoad; rowNo++) {
                for (int colNo = 0; colNo < tileColumnsToLoad; colNo++) {
                    // Reset cache elements
                    tileVertices.clear();
                    tempValues.clear();
                    tileRowCount = 0;
                    // fromY is 8 × rowNo, and toY is clipped to rows, so the last tile row may be
                    // shorter.
                    int fromY = Math.max(tileSize * rowNo - rowNo, 0);
                    int toY = Math.min(rows, Math.max(tileSize * rowNo - rowNo, 0) + tileSize);
                    for (int i = fromY; i < toY; i++) {
                        tileColCount = 0;
                        // fromX and toX are the same for every row of a tile and are read again
                        // after the loops as the ElevationSurface bounds.
                        fromX = Math.max(tileSize * colNo - colNo, 0);
                        toX = Math.min(columns, Math.max(tileSize * colNo - colNo, 0) + tileSize);
                        for (int j = fromX; j < toX; j++) {
                            double lat = elevationData.getOriginLat() - elevationData.getSpacing() * i;
                            final float y = (float) Projection.latToY(lat);
                            double lon = elevationData.getOriginLon() + elevationData.getSpacing() * j;
                            final float x = (float) Projection.lonToX(lon);
                            // Same scaling as heightAt: elevation above minElevation divided by
                            // 20.
                            final float height = (elevationData.getRows().get(i).get(j) - minElevation) / 20.0F;
                            Vector vertex = new Vector(x, y, height);
                            tileVertices.add(vertex);
                            tempValues.add(x);
                            tempValues.add(y);
                            tempValues.add(height);
                            tileColCount++;
                        }
                        tileRowCount++;
                    }
                    // texture coordinates are cached per tile size
                    if (!TextureCoordinateCache.getInstance().contains(tileRowCount, tileColCount)) {
                        //calculate texture coordinates
                        TextureCoordinateCache.getInstance().coordinates = new ArrayList<>();
                        for (int ti = 0; ti < tileRowCount; ti++) {
                            for (int tj = 0; tj < tileColCount; tj++) {
                                // u runs from 0 to 1 down the rows and v from 1 to 0 across the
                                // columns; the list is reversed before it is written to the
                                // buffer.
                                TextureCoordinateCache.getInstance().coordinates.add((float) ti / (tileRowCount - 1));
                                TextureCoordinateCache.getInstance().coordinates.add((float) (tileColCount - 1 - tj) / (tileColCount - 1));
                            }
                        }
                        // Create buffers
                        TextureCoordinateCache.getInstance().byteBuffer = ByteBuffer.allocateDirect(TextureCoordinateCache.getInstance().coordinates.size() * 4);
                        TextureCoordinateCache.getInstance().byteBuffer.order(ByteOrder.nativeOrder());
                        TextureCoordinateCache.getInstance().floatBuffer = TextureCoordinateCache.getInstance().byteBuffer.asFloatBuffer();
                        //Put data
                        Collections.reverse(TextureCoordinateCache.getInstance().coordinates);
                        for (float value : TextureCoordinateCache.getInstance().coordinates) {
                            TextureCoordinateCache.getInstance().floatBuffer.put(value);
                        }
                        //reset buffer
                        ((Buffer) TextureCoordinateCache.getInstance().floatBuffer).position(0);
                        TextureCoordinateCache.getInstance().store(tileRowCount, tileColCount);
                        TextureCoordinateCache.getInstance().coordinates.clear();
                        ((Buffer) TextureCoordinateCache.getInstance().byteBuffer).clear();
                        ((Buffer) TextureCoordinateCache.getInstance().floatBuffer).clear();
                    }
                    ElevationSurface tile = new ElevationSurface(tempValues, tileVertices, tileColCount, tileRowCount, fromX, fromY, toX, toY);
                    tempValues.clear();
                    tileVertices.clear();

                    tiles.add(tile);
                }
            }
            // The second pass builds one Vector per grid point, in the flat vertices list and in
            // per-row vertexGrid lists, which the normal pass and getVerticesInRange address by
            // index(i, j).
            vertexGrid.clear();
            // Origin and spacing are read through getInstance; the same spacing serves for both
            // latitude and longitude.
            double y0 = getInstance().getOriginLat();
            double x0 = getInstance().getOriginLon();
            double dy = getInstance().getSpacing();
            getInstance().minElevation.floatValue();
            vertices = new ArrayList<>();
            int i = 0;
            while (i < rows) {
                rowVertices = new ArrayList<>();
                int j = 0;
                while (j < columns) {
                    final float y = (float) Projection.latToY(y0 - (dy * i));
                    final float x = (float) Projection.lonToX(x0 + (dy * j));
                    final float value = (elevationData.getRows().get(i).get(j) - minElevation) / 20.0F;
                    Vector vertex = new Vector(x, y, value);
                    rowVertices.add(vertex);
                    vertices.add(vertex);
                    j++;
                }
                vertexGrid.add(rowVertices);
                ++i;
            }
            // compute normals for all vertices. Trivial case:  for i , j > 0
            int stride = 1;
            i = 0;
            while (i <= rows - 2) {
                int j = 0;
                while (j <= columns - 2) {
                    int offset = index(i, j);
                    // j + stride is safe since we traverse vertices at most to rows -2, cols - 2
                    Vector v1 = vertices.get(offset + columns + stride);
                    Vector v2 = vertices.get(offset + stride);
                    Vector v3 = vertices.get(offset);
                    // compute normal
                    Vector normal = Geometry.faceNormal(v1, v2, v3);
                    // x, y, z assign
                    vertices.get(offset + columns + stride).setNormal(normal.x, normal.y, normal.z);
                    vertices.get(offset + stride).setNormal(normal.x, normal.y, normal.z);
                    vertices.get(offset).setNormal(normal.x, normal.y, normal.z);
                    // another face normal
                    Vector tv1 = vertices.get(offset + columns);
                    Vector tv2 = vertices.get(offset + columns + stride);
                    Vector tv3 = vertices.get(offset);
                    normal = Geometry.faceNormal(tv1, tv2, tv3);
                    vertices.get(offset + columns).setNormal(normal.x, normal.y, normal.z);
                    vertices.get(offset + columns + stride).setNormal(normal.x, normal.y, normal.z);
                    vertices.get(offset).setNormal(normal.x, normal.y, normal.z);
                    j += stride;
                }
                i += stride;
            }
            // inform all tiles that grid was changed
            for (ElevationSurface tile : tiles) {
                tile.updatePoints();
            }
            // The callback fires once and is dropped, so a later buildGrid without a new
            // parseElevationData call notifies nobody.
            if (callback != null) {
                callback.prepare();
                callback = null;
            }
            ready = true;
            return true;
        } catch (Exception ex) {
            reset();
            elevationData = null;
            ex.printStackTrace();
            if (callback != null) {
                callback.release();
                callback = null;
            }
            return false;
        } catch (OutOfMemoryError err) {
            reset();
            elevationData = null;
            err.printStackTrace();
            if (callback != null) {
                callback.release();
                callback = null;
            }
            return false;
        }
    }

    /**
     * resets selection
     */
    public void resetSelection() {
        currentCol = -1;
        currentRow = -1;
    }

    /**
     * Resets the resolution of all loaded tiles
     */
    public void updateRenderedTiles() {
        // Entries stay in loadedTiles, so updateTiles still walks them after their resolution is
        // set to 0.
        if (loadedTiles == null || !hasData())
            return;
        for (int index : loadedTiles.keySet()) {
            ElevationSurface tile = tiles.get(index);
            TextureCoordinateCache.getInstance();
            tile.setResolution(0, index);
        }
    }

    public boolean hasData() {
        // heightAt, markVisible, cellRange, updateView and the getters rely on this check; it does
        // not test that rows after the first are non-empty or that buildGrid has run.
        return elevationData != null && elevationData.getRows() != null && elevationData.getRows().size() != 0 && elevationData.getRows().get(0).size() != 0 && elevationData.getOriginLat() != null && elevationData.getOriginLon() != null && elevationData.getSpacing() != null;
    }

    /**
     * Returns the map itself, so callers see later changes made by refreshTiles and reset.
     */
    public Map<Integer, Integer> getLoadedTiles() {
        return loadedTiles;
    }

    /**
     * Releases textures of all loaded tiles
     */
    public synchronized void clearTiles() {
        // Holds the loadedTiles lock, so updateTiles cannot walk the map while textures are
        // released.
        synchronized (loadedTiles) {
            for (int index : loadedTiles.keySet()) {
                tiles.get(index).releaseTexture();
            }
            loadedTiles.clear();
        }
    }

    /**
     * The rows include the padding border of minElevation values.
     */
    public ArrayList<ArrayList<Float>> getGrid() {
        if (!hasData())
            return null;
        return elevationData.getRows();
    }

    /**
     * Both counts include the padding columns and rows.
     */
    public int getColumnCount() {
        if (!hasData())
            return 0;
        return elevationData.getRows().get(0).size();
    }

    public int getRowCount() {
        if (!hasData())
            return 0;
        return elevationData.getRows().size();
    }

    public Double getOriginLat() {
        if (!hasData())
            return 0.0;
        return elevationData.getOriginLat();
    }

    public Double getOriginLon() {
        if (!hasData())
            return 0.0;
        return elevationData.getOriginLon();
    }

    public Float getSpacing() {
        if (!hasData())
            return 0f;
        return elevationData.getSpacing();
    }

    /**
     * Drops all data and requests Java's GC
     */
    public void reset() {
        // Leaves vertices, visibleTiles, minElevation, maxElevation, columns and rows as they
        // were; with elevationData null and ready false, hasData and isReady return false.
        if (tempValues != null) tempValues.clear();
        if (tiles != null) tiles.clear();
        if (pendingTiles != null) pendingTiles.clear();
        if (loadQueue != null) loadQueue.clear();
        if (loadedTiles != null) loadedTiles.clear();
        if (vertexGrid != null) vertexGrid.clear();
        elevationData = null;
        ready = false;
        if (vertexGrid != null) vertexGrid.clear();
        if (unusedTiles != null) unusedTiles.clear();
        // Projection.reset and System.gc run on every reset, including the failure path of
        // buildGrid.
        Projection.reset();
        resetSelection();
        System.gc();
    }

    /**
     * Callback will be fired when ready (or error occurs)
     *
     * @param json     -> new grid data in JSON format
     * @param callback altitude data receiving callback
     * @return false on invalid data; otherwise the result of the grid computation when a callback is set, else true
     */
    @Keep
    public boolean parseElevationData(String json, SurfaceCallback callback) {
        // A new callback starts a fresh load: release empties tiles, the texture cache and the
        // textures, and only then is the callback stored; release leaves the callback field
        // untouched.
        if (callback != null) {
            Projection.reset();
            ElevationHelper.getInstance().release();
            this.callback = callback;
        }
        // Each failure path below calls release on the stored callback, drops it and returns
        // false, leaving ready unchanged.
        if (json == null || json.trim().length() == 0) {
            if (this.callback != null) {
                this.callback.release();
            }
            this.callback = null;
            return false;
        }
        try {
            // Any parsing exception is caught and reported through the failure path below.
            elevationData = gson.fromJson(json, ElevationData.class);
        } catch (Exception ex) {
            if (this.callback != null) {
                this.callback.release();
            }
            ex.printStackTrace();
            this.callback = null;
            return false;
        }
        if (elevationData == null
                || elevationData.getSpacing() == null
                || elevationData.getOriginLat() == null || elevationData.getOriginLon() == null
        ) {
            if (this.callback != null) {
                this.callback.release();
            }
            this.callback = null;
            return false;
        }
        if (elevationData.getRows() == null || elevationData.getRows().size() == 0 || elevationData.getRows().get(0).size() == 0) {
            if (this.callback != null) {
                this.callback.release();
            }
            this.callback = null;
            return false;
        }

        // Minimum and maximum come from the unpadded rows. vertexGrid gains one empty list per row
        // after the first, and buildGrid clears it before refilling it.
        minElevation = Collections.min(elevationData.getRows().get(0));
        maxElevation = Collections.max(elevationData.getRows().get(0));
        for (int i = 1; i < elevationData.getRows().size(); i++) {
            vertexGrid.add(new ArrayList<Vector>());
            minElevation = Math.min(minElevation, Collections.min(elevationData.getRows().get(i)));
            maxElevation = Math.max(maxElevation, Collections.max(elevationData.getRows().get(i)));
        }
        // maxLat and minLon sit one spacing north and west of the origin, the extent the padding
        // row and column add.
        elevationData.setMaxLat(elevationData.getOriginLat() + elevationData.getSpacing());
        elevationData.setMinLon(elevationData.getOriginLon() - elevationData.getSpacing());
        // Pad each row with the minimum elevation to prevent holes on left and right sides
        int rowCount = elevationData.getRows().size();
        // For example, a 4 × 5 grid becomes 4 × 7 here and 6 × 7 after the top and bottom rows.
        // Padding with minElevation makes the border height 0 after scaling.
        for (int i = 0; i < rowCount; i++) {
            elevationData.getRows().get(i).add(0, minElevation);
            elevationData.getRows().get(i).add(minElevation);
        }
        // For prevent holes on bottom and top sides
        List<Float> wrapValues = new ArrayList<>(Collections.nCopies(elevationData.getRows().get(0).size(), minElevation));
        // The same list object is inserted at both ends.
        elevationData.getRows().add(0, (ArrayList<Float>) wrapValues);
        // columns and rows are then taken from the padded grid. The grid is built at once only
        // when a callback is set; otherwise buildGrid must be called separately before tiles,
        // vertices or ready change.
        elevationData.getRows().add(elevationData.getRows().size(), (ArrayList<Float>) wrapValues);
        // Calculate columns count
        columns = elevationData.getRows().get(0).size();
        // Calculate rows count
        rows = elevationData.getRows().size();
        // Computing grid
        return this.callback != null ? buildGrid() : true;
    }

    /**
     * Returns the list itself, which buildGrid clears and refills in place.
     */
    public ArrayList<ArrayList<Vector>> getVertexGrid() {
        return vertexGrid;
    }

    /**
     * Order: reset clears the data and loadedTiles, the shared texture coordinate cache is
     * released, clearTiles runs, and TextureLoader.deleteAllTextures runs last.
     */
    public void release() {
        reset();
        TextureCoordinateCache.getInstance().release();
        clearTiles();
        TextureLoader.deleteAllTextures();
    }

}
