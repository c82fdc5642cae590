// Stand-in for the polygon library's Point (com.snatik.polygon), which no registry serves.
package com.snatik.polygon;

public class Point {
    final float x;
    final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
