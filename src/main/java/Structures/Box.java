/*
 * Plain mutable record of an integer rectangle: x, y, width and height.
 */
package Structures;

public class Box {   
    public int x;
    public int y;
    public int width;
    public int height;
}
