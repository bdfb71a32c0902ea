/*
 * Moves an angle in degrees toward a target over time. setTarget normalizes the target, picks the
 * shorter way around the circle by shifting the target or the angle by 360, and sets the
 * direction; advance then steps by elapsed seconds times speed times a factor that grows with the
 * remaining gap.
 */
package com.elritor.viewer.geometry;

public class AngleAnimator {    
    private double direction;
    private double angle;
    private double speed;
    private double target;
    
    public AngleAnimator() {        
        // Sentinel meaning no angle yet: the first setTarget places the angle on its target at
        // once.
        angle = Double.MIN_VALUE;
    }

    public static double normalizeDegrees(double angle) {
        while (angle < 0) {
            angle += 360;
        }
        return angle % 360;
    }

    public double getAngle() {
        return angle;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
    
    public void advance(long delta) {
        if (angle == target) {
            return;
        }
        double acc = Math.abs(target - angle) / 3 + 1;
        angle += delta / 1000d * speed * direction * acc;
        // An overshoot snaps angle and target to the target wrapped into [0, 360). Before any
        // setTarget, direction is 0, so angle stays put.
        if ((direction > 0 && angle > target) || (direction < 0 && angle < target)) {
            angle = target = normalizeDegrees(target);
        }
    }
   
    
    public void setTarget(double target) {
        double nTarget = normalizeDegrees(target);

        if (angle == Double.MIN_VALUE) {
            angle = nTarget;
        } else {
            // E.g. angle 350, target 10: a=340, b=20, so the target becomes 370.
            double a = Math.abs(angle - nTarget);
            double b = Math.abs(angle - (nTarget + 360));
            double c = Math.abs(angle + 360 - nTarget);

            if (b < a) {
                nTarget = nTarget + 360;
            } else if (c < a) {
                angle += 360;
            }
        }
        
        direction = angle < nTarget ? 1d : -1d;
        this.target = nTarget;
    }
}
