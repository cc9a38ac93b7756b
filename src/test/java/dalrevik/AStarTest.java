package dalrevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import Structures.Car;
import Structures.Map;
import Structures.Modifier;
import Structures.Node;

public class AStarTest {

    @Test
    public void PlansALapThroughTheCheckpointsAndOverTheModifiers() {
        Map map = new Map();
        map.tiles = Stream.of(
                "..........",
                ".,------\\.",
                ".|######|.",
                ".`------/.",
                "..........").map(String::toCharArray).toArray(char[][]::new);
        map.map_width = 10;
        map.map_height = 5;
        map.tile_width = 128;
        map.tile_height = 128;
        // boosters low in tile (5,1) on the top straight and right in tile (1,2) on the left side,
        // oil at the left of tile (8,2) on the right side
        map.modifiers = new Gson().fromJson("[{\"type\":\"booster\",\"x\":660,\"y\":210,\"width\":60,\"height\":40},"
                + "{\"type\":\"booster\",\"x\":210,\"y\":280,\"width\":40,\"height\":60},"
                + "{\"type\":\"oil\",\"x\":1034,\"y\":290,\"width\":40,\"height\":40}]", Modifier[].class);
        Car car = new Car();
        car.width = 32;
        car.height = 20;
        Node start = new Node(2, 1, null, 0, 10);
        // (4,2) is a wall: that checkpoint can't be reached
        List<Node> checkpoints = List.of(new Node(7, 1, null, 0, 10), new Node(4, 2, null, 0, 10), new Node(4, 3, null, 0, 10));

        List<Node> path = new AStar(map).GetFullPath(checkpoints, start, car);

        List<String> cells = path.stream().map(node -> node.GetX() + "," + node.GetY()).collect(Collectors.toList());
        // Checkpoints are visited in list order, so 7,1 comes before 4,3.
        assertTrue(cells.indexOf("7,1") >= 0 && cells.indexOf("7,1") < cells.indexOf("4,3"), cells.toString());
        assertFalse(cells.contains("4,2"), cells.toString());
        // The lap closes on the start cell, which lets the same path be driven again.
        assertEquals("2,1", cells.get(cells.size() - 1));
        // Starting from start, not the first node, also checks that the first node lies next to
        // the start.
        Node last = start;
        for (Node node : path) {
            // Every step moves one tile up, down, left or right.
            assertEquals(1, Math.abs(node.GetX() - last.GetX()) + Math.abs(node.GetY() - last.GetY()), cells.toString());
            assertNotEquals('#', map.GetTerrain(node.GetX(), node.GetY()));
            last = node;
        }

        // a booster's node goes onto its middle, its neighbours onto it; the other axis stays in the tile's middle
        assertEquals(230, path.get(cells.indexOf("5,1")).GetFY() * 128, 1);
        assertEquals(5.5, path.get(cells.indexOf("5,1")).GetFX(), 1e-4);
        // 230 = x 210 + 40 / 2 for the second booster.
        assertEquals(230, path.get(cells.indexOf("1,2")).GetFX() * 128, 1);
        assertEquals(2.5, path.get(cells.indexOf("1,2")).GetFY(), 1e-4);
        for (String cell : List.of("4,1", "6,1"))
            assertTrue(Math.abs(path.get(cells.indexOf(cell)).GetFY() * 128 - 230) < 20, cell);
        for (String cell : List.of("1,1", "1,3"))
            assertTrue(Math.abs(path.get(cells.indexOf(cell)).GetFX() * 128 - 230) < 20, cell);
        // the oil pushes its node and the neighbours into the free part of the tile right of it
        for (String cell : List.of("8,1", "8,2", "8,3")) {
            // The oil spans x 1034 to 1074; tile 8 ends at 9 * 128 = 1152.
            float x = path.get(cells.indexOf(cell)).GetFX() * 128;
            assertTrue(x > 1034 + 40 && x < 9 * 128, cell + " at x " + x);
        }
    }

    @Test
    public void AnUnreachableStartEndsThePathAtTheLastCheckpoint() {
        Map map = new Map();
        map.tiles = new char[][] {"...".toCharArray(), ".#.".toCharArray()};
        map.map_width = 3;
        map.map_height = 2;
        map.modifiers = new Modifier[0];
        // the kart starts on the wall at (1,1): it can drive off it but not back
        List<Node> path = new AStar(map).GetFullPath(List.of(new Node(2, 1, null, 0, 3)), new Node(1, 1, null, 0, 3), new Car());

        // Only the checkpoint is left, because no path leads back to (1,1).
        assertEquals(List.of("2,1"), path.stream().map(node -> node.GetX() + "," + node.GetY()).collect(Collectors.toList()));
    }
}
