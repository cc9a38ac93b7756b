package dalrevik;

import Structures.Node;
import Structures.VectorF2D;

import java.util.List;

/**
 * Start class: connects to the game server, plans a lap once and drives it lap after lap.
 * The race ends when the server closes the connection, which ends the program in Networking.Read().
 */
public class DalreVik {

    // speed asked of SetSpeed, in pixels per message like the velocity the server sends
    private static final float speed = 4f;

    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("usage: java -jar dalrevik.jar HOST PORT NAME");
            System.exit(1);
        }
        Networking net = new Networking(args[0], Integer.parseInt(args[1]), args[2]);
        if (net.game == null)
            System.exit(1);
        // Planned once from the starting place; the same node list is driven again on every lap,
        // so the path must end where it can start over.
        List<Node> path = new AStar(net.game.game_info.map).GetFullPath(net.game.game_info.map.node_path, net.game.local_node, net.game.local_car);
        while (true) {
            for (Node node : path) {
                while (true) {
                    // every command replaces local_car, so its pos is read afresh each time
                    float dx = node.GetFX() - net.game.local_car.pos.x;
                    float dy = node.GetFY() - net.game.local_car.pos.y;
                    float length = (float) Math.hypot(dx, dy);
                    // 0.5 is half a tile: pos and GetFX are both in tile units here.
                    if (length < 0.5f)
                        break;
                    // length is at least 0.5 by now, so neither division is by zero.
                    VectorF2D direction = new VectorF2D(dx / length, dy / length);
                    net.SetDirection(direction);
                    net.SetSpeed(speed, direction);
                    net.Powerup();
                }
            }
        }
    }
}
