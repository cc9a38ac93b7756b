/*
 * Plain per-car state record with public fields, filled by Gson as part of Game.
 */
package Structures;

public class Car {
    public int id;
    public VectorF2D direction;
    public VectorF2D velocity;
    public VectorF2D pos;
    public int drift;
    public int width;
    public int height;
    public String powerup;
}
