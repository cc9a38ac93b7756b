/*
 * Shared session state: map packet, latest status, the local car and its tile as a Node.
 * UpdateLocales needs game_info and local_car set first. It rounds the car position to a tile,
 * e.g. 2.6 to 3, and rebuilds node_path from the map's checkpoints.
 */
package dalrevik;

import Structures.Car;
import Structures.Game;
import Structures.MapPacket;
import Structures.Node;

import java.io.PrintWriter;
import java.util.ArrayList;

public class GameManager {

    MapPacket game_info = null;
    Game kartening = null;
    PrintWriter output;
    Car local_car;
    Node local_node;
    Thread thread;
    
    public void UpdateLocales(int map_width) {
        this.local_node = new Node(Math.round(this.local_car.pos.x), Math.round(this.local_car.pos.y), null, 0, map_width);
        this.game_info.map.node_path = new ArrayList<Node>();
        for (int i = 0; i < this.game_info.map.path.length; i++)
            this.game_info.map.node_path.add(new Node(this.game_info.map.path[i].tile_x, this.game_info.map.path[i].tile_y, null, 0, this.game_info.map.map_width));
    }

}
