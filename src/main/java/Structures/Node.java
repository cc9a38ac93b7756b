/*
 * Grid node for AStar's search: integer tile coordinates, a row-major id, a parent link used to
 * rebuild paths, and costs G, H and F. The fractional fx and fy start at the tile coordinates, and
 * Adjust shifts them to steer the route within a tile. pos keeps the construction values, since
 * the floats are copied into it. The flags record which axes were shifted and what the search
 * found for the tile.
 */
package Structures;

public class Node {
    private Node parent;
    private int H; //Cost to goal
    private int G; //Cost to start
    private int F; //G + H
    private int x; //x pos
    private int y; //y pos
    //floats
    private float fx; 
    private float fy;
    private int id;
    public VectorF2D pos;
    public boolean adjustedx = false;
    public boolean adjustedy = false;
    public boolean checkpoint = false;
    public boolean corner = false;
    public boolean walkable = false;
    
    /**
     * id is row-major, e.g. x 3 and y 2 on a 10-wide map give 23; F stays 0 until SetH, SetG or
     * CalculateF runs.
     */
    public Node(int x, int y, Node parent, int G, int map_width) {
        this.x = x;
        this.y = y;
        fy = y;
        fx = x;
        id = this.y * map_width + this.x;
        this.parent = parent;
        this.G = G;
        pos = new VectorF2D(fx,fy);
    }
    public Node() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Overloads rather than overrides Object.equals, so List.remove(Object) still matches by
     * identity; only coordinates are compared.
     */
    public boolean equals(Node target) {
        if (target.x == this.x && target.y == this.y)
            return true;
        return false;
    }
    
    /**
     * Each axis shifts at most once, and a zero offset leaves its flag unset, e.g. Adjust(0, 0.7)
     * then Adjust(0.5, 0.2) moves fx by 0.5 and fy by 0.7.
     */
    public void Adjust(float x, float y) {
        if (adjustedx == false && x != 0) {
            fx += x;
            adjustedx = true;
        }
        if (adjustedy == false && y != 0) {
            fy += y;
            adjustedy = true;
        }
    }
    
    public int GetID() {
        return id;
    }
    
    public Node GetParent() {
        return parent;
    }
    
    public void SetParent(Node parent) {
        this.parent = parent;
    }
    
    public int GetY() {
        return y;
    }
    
    public int GetX() {
        return x;
    }    
    
    public float GetFY() {
        return fy;
    }
    
    public float GetFX() {
        return fx;
    }
    
    public void SetFY(float f) {
        fy = f;
    }
    
    public void SetFX(float f) {
        fx = f;
    }
    
    public int GetH() {
        return H;
    }
    
    public void SetH(int H) {
        this.H = H;
        F = G + this.H;
    }
    
    public int GetG() {
        return G;
    }
    
    public void SetG(int G) {
        this.G = G;
        F = H + this.G;
    }
    
    public int GetF() {
        return F;
    }
    
    public void CalculateF() {
        F = G + H;
    }
}
