package Structures;

/**
 * Float pair for directions, velocities and positions.
 */
public class VectorF2D {
    public float x;
    public float y;
    /**
     * Keeps x and y as given with no normalising; DalreVik divides by the length itself before
     * building a direction.
     */
    public VectorF2D(float x, float y) {
        this.y=y;
        this.x=x;
    }
}
