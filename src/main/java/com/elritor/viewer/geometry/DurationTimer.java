/*
 * Counts elapsed seconds from millisecond steps and latches finished once the duration is reached;
 * reset clears both so the timer can run again.
 */
package com.elritor.viewer.geometry;

public class DurationTimer {
    private double elapsed;
    private double duration;
    private boolean finished;
    
    public void setDuration(double duration) {
        this.duration = duration;
    }
    
    public void advance(long millis) {
        if (finished) {
            return;
        }
        
        elapsed += millis / 1000d;
        if (elapsed >= duration) {
            finished = true;
        }        
    }    
    
    public boolean isFinished() {
        return finished;
    }
    
    public void reset() {
        elapsed = 0;
        finished = false;
    }
}
