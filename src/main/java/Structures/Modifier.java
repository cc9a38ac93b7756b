/*
 * Typed map rectangle; AStar steers onto "booster" types and avoids others.
 */
package Structures;

public class Modifier {
    public String type;
    public int x;
    public int y;
    public int width;
    public int height;
    
}
