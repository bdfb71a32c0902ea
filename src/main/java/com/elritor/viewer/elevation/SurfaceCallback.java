/*
 * Declares two no-argument hooks, release and prepare, for implementers.
 */
package com.elritor.viewer.elevation;

public interface SurfaceCallback {
    public abstract void release();
    public abstract void prepare();
}
