/*
 * Integer x,y pair set by the constructor; fields stay public and mutable.
 */
package Structures;

public class Vector2D {
    public int x;
    public int y;
    public Vector2D(int x, int y) {
        this.y=y;
        this.x=x;
    }
}
