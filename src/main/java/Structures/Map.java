package Structures;

import java.util.List;

/**
 * Map layout; map_width and map_height are set from the tile grid after parsing.
 */
public class Map {
    public int tile_width;
    public int tile_height;
    public int map_width;
    public int map_height;
    
    public char[][] tiles;
    
    public Modifier[] modifiers;
    public Checkpoint[] path;
    public List<Node> node_path;

    // returns the char from the tile at [column][row], clamped to the last row/column
    public char GetTerrain(int x, int y) {
        // Only the upper bound is clamped; a negative x or y still throws.
        if (y > tiles.length - 1)
            y = tiles.length - 1;
        if (x > (tiles[y].length - 1))
            x = tiles[y].length - 1;
        return tiles[y][x];
    }
}
