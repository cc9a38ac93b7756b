/*
 * Shell record: type, integer x and y, float dx and dy; construction only reflective, as Gson
 * does.
 */
package Structures;

public class Shell {
    private Shell() {};
    public String type;
    public int x;
    public int y;
    public float dx;
    public float dy;
}
