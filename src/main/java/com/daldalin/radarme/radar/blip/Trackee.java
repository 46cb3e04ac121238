/*
 * A tracked point whose setPosition also derives an angle from the point's offset. The angle is 0
 * degrees toward negative y and rises clockwise through positive x. Angle and radius can also be
 * set directly, and radius starts at the inherited 48.
 */
package com.daldalin.radarme.radar.blip;

import android.graphics.Point;

public class Trackee extends BaseTrackee {

    public Trackee(int id) {
        super();
        trackeeId = id;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }


    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Each quadrant adds atan of the offsets to 90 or 270, or subtracts it. (3, -3) gives 45, (3,
     * 3) gives 135, (-3, 3) gives 225 and (-3, -3) gives 315. At (0, 0) no branch matches and the
     * angle keeps its old value. The caller's Point is kept by reference, not copied.
     */
    public void setPosition(Point p) {
        this.position = p;

        // angle in degrees, 0 towards -y and increasing clockwise through +x

        if (p.x < 0 && p.y < 0) { //-x,-y
            this.angle = 270
                    + Math.toDegrees(Math.atan((-1 * p.y) / (double) (-1 * p.x)));

        } else if (p.x < 0 && p.y > 0) { //-x,y
            this.angle = 270
                    - Math.toDegrees(Math.atan(p.y / (double) (-1 * p.x)));

        } else if (p.x > 0 && p.y < 0) { //+x,-y
            this.angle = 90
                    - Math.toDegrees(Math.atan((-1 * p.y) / (double) p.x));

        } else if (p.x > 0 && p.y > 0) { //+x,+y
            this.angle = 90
                    + Math.toDegrees(Math.atan(p.y / (double) p.x));
        }
        else if (p.x > 0 && p.y == 0) { //+x,0
            this.angle = 90;
        }
        else if (p.x == 0 && p.y > 0) { //0,+y
            this.angle = 180;
        }
        else if (p.x < 0 && p.y == 0) { //-x,0
            this.angle = 270;
        }
        else if (p.x == 0 && p.y < 0) { //0,-y
            this.angle = 0;
        }

        this.position.set(p.x, p.y);
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        // Needs setPosition first, because position starts null.
        return new StringBuffer()
                .append("\nTrackee: ")
                .append(trackeeId).append(",x=")
                .append(position.x).append(",y=")
                .append(position.y)
                .append(",angle=")
                .append(angle).toString();

    }

}
