/*
 * Holds one checkpoint's tile coordinates; GameManager turns each into a Node.
 */
package Structures;

public class Checkpoint {
    public int tile_x;
    public int tile_y;
}
