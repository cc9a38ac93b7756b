/*
 * Plans a driving route over the tile grid. GetFullPath chains GetPath searches from the start
 * through each checkpoint and back to the start. It then shifts each node's fractional coordinates
 * toward or away from map modifiers and centres the rest within their tiles. GetPath is a
 * four-neighbour A* search whose lists compare Node objects by tile coordinates; IsWalkable reads
 * terrain from the shared Map to mark nodes walkable and add a terrain penalty. Nodes are mutated
 * in place, so GetFullPath returns the same objects the searches produced.
 */
package dalrevik;

import Structures.Car;
import Structures.Map;
import Structures.Modifier;
import Structures.Node;
import Structures.VectorF2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the map; each search builds its own open and closed lists, so calls share no list
 * state.
 */
public class AStar {
    private Map map;

    public AStar(Map map) {
        this.map = map;
    }

    /**
     * Returns the steps from just after start up to and including goal, or null when start equals
     * goal or the open list runs dry. G grows by 10 per orthogonal step, while H is the unscaled
     * Manhattan distance plus a terrain penalty.
     */
    private List<Node> GetPath(Node start, Node goal) {
        //set variables
        int firstTile = 0;
        // Tile count; a node id must fall in [0, map_width * map_height) to be kept.
        int lastTile = map.map_height * map.map_width;
        boolean goal_reached = false;
        Node currentNode = null;

        //Initialize lists and currentNode. Add start to closed list.
        List<Node> NodeArray = new ArrayList<Node>();
        List<Node> openList = new ArrayList<Node>();
        List<Node> closedList = new ArrayList<Node>();
        // Closing start first keeps neighbours from ever reopening it.
        closedList.add(start);
        currentNode = start;

        // Null, not an empty list; GetFullPath treats it as a skipped leg.
        if (currentNode.equals(goal))
            return null;

        while (goal_reached == false) {
            // create 4 nodes (current position +-1)
            Node north = new Node(currentNode.GetX(), currentNode.GetY() - 1, currentNode, currentNode.GetG() + 10, map.map_width);
            Node south = new Node(currentNode.GetX(), currentNode.GetY() + 1, currentNode, currentNode.GetG() + 10, map.map_width);
            Node west = new Node(currentNode.GetX() - 1, currentNode.GetY(), currentNode, currentNode.GetG() + 10, map.map_width);
            Node east = new Node(currentNode.GetX() + 1, currentNode.GetY(), currentNode, currentNode.GetG() + 10, map.map_width);
            //set H value (manhattan method)
            north.SetH(Math.abs(goal.GetX() - north.GetX()) + Math.abs(goal.GetY() - north.GetY()));
            east.SetH(Math.abs(goal.GetX() - east.GetX()) + Math.abs(goal.GetY() - east.GetY()));
            west.SetH(Math.abs(goal.GetX() - west.GetX()) + Math.abs(goal.GetY() - west.GetY()));
            south.SetH(Math.abs(goal.GetX() - south.GetX()) + Math.abs(goal.GetY() - south.GetY()));
            // add them to the list
            NodeArray.add(north);
            NodeArray.add(east);
            NodeArray.add(west);
            NodeArray.add(south);

            for (int i = 0; i < NodeArray.size(); i++) {
                //get X & Y
                int PosX = NodeArray.get(i).GetX();
                int PosY = NodeArray.get(i).GetY();

                //check if they aren't negative, meaning outside the map
                if (PosX < 0 || PosY < 0)
                    NodeArray.remove(i);

                //check walkability
                Node tempNode = NodeArray.get(i);
                NodeArray.remove(i);
                // IsWalkable mutates and returns the same node, setting walkable and adding the
                // penalty to H.
                NodeArray.add(i, IsWalkable(tempNode));

                boolean walkable = NodeArray.get(i).walkable;
                boolean inClosedList = contains(closedList, NodeArray.get(i));
                // Keeps a neighbour only if its id lies inside the grid, its terrain is walkable
                // and its tile is not already closed.
                if (NodeArray.get(i).GetID() < lastTile && NodeArray.get(i).GetID() >= firstTile && walkable == true && inClosedList == false) {
                    if (contains(openList, NodeArray.get(i)) == true) {
                        //check G val
                        if (NodeArray.get(i).GetG() < GetNode(openList, NodeArray.get(i)).GetG()) {
                            openList = RemoveNode(NodeArray.get(i), openList);
                            openList.add(NodeArray.get(i));
                        }
                    } else
                        openList.add(NodeArray.get(i));

                }
            }
            // Cleared so the next iteration starts with exactly four new neighbours.
            NodeArray.clear();
            // get the cheapest F and remove it from the openList and add it to the closed list
            currentNode = GetLowestF(openList);
            closedList.add(currentNode);
            // Removal by reference finds the exact object just selected.
            openList.remove(currentNode);

            if (currentNode == null)
                return null;
            //check for goal
            if (currentNode.equals(goal))
                goal_reached = true;
        }
        // create Path by following the parents back from the goal
        List<Node> Path = ReverseParents(currentNode);
        List<Node> returnPath = new ArrayList<Node>();
        for (int i = 0; i < Path.size(); i++)
            returnPath.add(Path.get(Path.size() - i - 1));
        return returnPath;
    }

    /**
     * Collects the node and its ancestors, goal first, then removes the last one, the parentless
     * root, unless it is the only entry.
     */
    private List<Node> ReverseParents(Node node) {
        List<Node> Path = new ArrayList<Node>();
        while (node != null) {
            Path.add(node);
            node = node.GetParent();
        }
        if (Path.size() > 1)
            Path.remove(Path.size() - 1);
        return Path;
    }

    /**
     * Listed characters set walkable and add to H: '.' 36, '-' and '|' 10, '+' 12, and ',', '`',
     * '/' and '\\' 13, the last five also setting corner. Any other character leaves walkable
     * false. For example, a '.' tile two tiles from the goal gets H 2 + 36 = 38.
     */
    private Node IsWalkable(Node node) {
        try {
            char terrain = map.GetTerrain(node.GetX(), node.GetY());
            switch (terrain) {
                case '.':
                    node.SetH(node.GetH() + 36);
                    node.walkable = true;
                    return node;
                case '-':
                    node.SetH(node.GetH() + 10);
                    node.walkable = true;
                    return node;
                case '|':
                    node.SetH(node.GetH() + 10);
                    node.walkable = true;
                    return node;
                case ',':
                    node.SetH(node.GetH() + 13);
                    node.corner = true;
                    node.walkable = true;
                    return node;
                case '`':
                    node.SetH(node.GetH() + 13);
                    node.corner = true;
                    node.walkable = true;
                    return node;
                case '/':
                    node.SetH(node.GetH() + 13);
                    node.corner = true;
                    node.walkable = true;
                    return node;
                case '\\':
                    node.SetH(node.GetH() + 13);
                    node.corner = true;
                    node.walkable = true;
                    return node;
                case '+':
                    node.SetH(node.GetH() + 12);
                    node.corner = true;
                    node.walkable = true;
                    break;
                default:
                    return node;
            }
            return node;
        } catch (Exception e) {
            System.out.println("Exception in IsWalkable!");
            return node;
        }

    }

    /**
     * Axis-aligned overlap with strict inequalities, so touching edges do not count: A at x 0
     * width 128 and B at x 128 fail because 0 + 128 > 128 is false.
     */
    public boolean Intersects(VectorF2D boxA, VectorF2D boxB, VectorF2D sizeA, VectorF2D sizeB) {
        return (boxA.x < boxB.x + sizeB.x && boxA.x + sizeA.x > boxB.x &&
                boxA.y < boxB.y + sizeB.y && sizeA.y + boxA.y > boxB.y);
    }

    /**
     * Legs run start, then each checkpoint in order, then start again; a null leg is skipped and
     * the next leg begins from the same node. Returned nodes carry fx and fy as tile coordinates
     * plus offsets in tile units.
     */
    public List<Node> GetFullPath(List<Node> checkpoints, Node start, Car local_car) {
        List<Node> full_path = new ArrayList<Node>();

        //get paths between checkpoints
        Node currentNode = start;

        for (int i = 0; i < checkpoints.size(); i++) {
            List<Node> sub_path = this.GetPath(currentNode, checkpoints.get(i));
            if (sub_path != null) {
                for (Node node : sub_path)
                    full_path.add(node);
                // The leg's last node becomes the next start; clearing its parent makes the next
                // leg's ReverseParents stop there and drop it, so it is not listed twice.
                currentNode = full_path.get(full_path.size() - 1);
                currentNode.SetParent(null);
                sub_path.clear();
            }
        }
        if (currentNode.equals(start) == false) { //if we have not already returned to the start, go there
            List<Node> sub_path = this.GetPath(currentNode, start);
            // An unreachable start ends the path at the last checkpoint.
            if (sub_path != null) {
                for (Node node : sub_path)
                    full_path.add(node);
                currentNode = full_path.get(full_path.size() - 1);
                currentNode.SetParent(null);
                sub_path.clear();
            }
        }

        //adjust for modifiers: boosters are steered onto, everything else is avoided
        for (Modifier mod : map.modifiers) {
            VectorF2D modPos = new VectorF2D(mod.x, mod.y);
            VectorF2D modSize = new VectorF2D(mod.width, mod.height);
            // Only the exact type "booster" is steered onto; every other type is avoided.
            boolean avoid = true;
            if (mod.type.equals("booster"))
                avoid = false;
            // Since Adjust moves each axis once, the first modifier or neighbour to shift a node's
            // axis decides it, so modifier order matters.
            for (int i = 0; i < full_path.size(); i++) {
                Node thisNode = full_path.get(i);
                Node nextNode = null;
                Node lastNode = null;
                VectorF2D tileSize = new VectorF2D(map.tile_width, map.tile_height);
                // Tile rectangle in map units from pos, which still holds integer tile coordinates
                // because Adjust only changes fx and fy.
                VectorF2D tilePos = new VectorF2D(thisNode.pos.x * tileSize.x, thisNode.pos.y * tileSize.y);
                // The path is treated as a loop: the last node's next is the first, and the first
                // node's previous is the last.
                if (i + 1 < full_path.size())
                    nextNode = full_path.get(i + 1);
                else
                    nextNode = full_path.get(0);
                if (i - 1 >= 0)
                    lastNode = full_path.get(i - 1);
                else
                    lastNode = full_path.get(full_path.size() - 1);
                if (this.Intersects(tilePos, modPos, tileSize, modSize)) {
                    // Gaps inside the tile: left and up run from the tile's left or top edge to
                    // the modifier's, right and down from the modifier's right or bottom edge to
                    // the tile's; a negative gap means the modifier extends past that edge.
                    float left = mod.x - (thisNode.pos.x * tileSize.x);
                    float right = ((thisNode.pos.x + 1) * tileSize.x) - (mod.x + mod.width);
                    float up = mod.y - (thisNode.pos.y * tileSize.y);
                    float down = ((thisNode.pos.y + 1) * tileSize.y) - (mod.y + mod.height);

                    float last_next_diffX = nextNode.GetX() - lastNode.GetX();
                    float last_next_diffY = nextNode.GetY() - lastNode.GetY();

                    // shift this node and its neighbours away from (or onto) the modifier where the car fits
                    if (Math.abs(thisNode.GetX() - nextNode.GetX()) > 0) { //driving right-left
                        if (down > local_car.height) {
                            if (avoid) {
                                // Avoiding targets the middle of the gap below the modifier: tile
                                // 128 and down 64 give (128 - 64 + 32) / 128 = 0.75, and
                                // neighbours get (128 - 64 + 21.3) / 128 ≈ 0.67.
                                thisNode.Adjust(0, ((tileSize.y - down + (down / 2f)) / tileSize.y));
                                lastNode.Adjust(0, ((tileSize.y - down + (down / 3f)) / tileSize.y));
                                nextNode.Adjust(0, ((tileSize.y - down + (down / 3f)) / tileSize.y));
                            } else {
                                // A booster targets its own vertical centre, where tileSize.y -
                                // down is its bottom measured from the tile's top; mod.height / 2
                                // uses integer division.
                                thisNode.Adjust(0, (((tileSize.y - down - (mod.height / 2)) / tileSize.y)));
                                lastNode.Adjust(0, (((tileSize.y - down - (mod.height / 3)) / tileSize.y)));
                                nextNode.Adjust(0, (((tileSize.y - down - (mod.height / 3)) / tileSize.y)));
                            }
                        }
                        if (up > local_car.height) {
                            if (avoid) {
                                // Middle of the gap above: up 40 on a 128 tile gives 20 / 128 ≈
                                // 0.16.
                                thisNode.Adjust(0, ((up / 2f) / tileSize.y));
                                lastNode.Adjust(0, ((up / 3f) / tileSize.y));
                                nextNode.Adjust(0, ((up / 3f) / tileSize.y));
                            } else {
                                // Booster centre measured from the tile's top: up + mod.height /
                                // 2.
                                thisNode.Adjust(0, (((up + (mod.height / 2)) / tileSize.y)));
                                lastNode.Adjust(0, (((up + (mod.height / 3)) / tileSize.y)));
                                nextNode.Adjust(0, (((up + (mod.height / 3)) / tileSize.y)));

                            }
                        }
                    }
                    // Here right is tried before left, and only one of them applies; the left
                    // avoid branch also sets this node's y to the half-tile.
                    if (Math.abs(thisNode.GetY() - nextNode.GetY()) > 0) { //driving up-down
                        if (right > local_car.width) {
                            if (avoid) {
                                thisNode.Adjust(((tileSize.x - right + (right / 2f)) / tileSize.x), 0);
                                lastNode.Adjust(((tileSize.x - right + (right / 3f)) / tileSize.x), 0);
                                nextNode.Adjust(((tileSize.x - right + (right / 3f)) / tileSize.x), 0);

                            } else {
                                thisNode.Adjust(((tileSize.x - right - (mod.width / 2)) / tileSize.x), 0);
                                lastNode.Adjust(((tileSize.x - right - (mod.width / 3)) / tileSize.x), 0);
                                nextNode.Adjust(((tileSize.x - right - (mod.width / 3)) / tileSize.x), 0);

                            }
                        } else if (left > local_car.width) {
                            if (avoid) {
                                thisNode.Adjust((left / 2f) / tileSize.x, 0.5f);
                                lastNode.Adjust(((left / 3f) / tileSize.x), 0f);
                                nextNode.Adjust(((left / 3f) / tileSize.x), 0f);

                            } else {
                                thisNode.Adjust(((left + (mod.width / 2)) / tileSize.x), 0);
                                lastNode.Adjust(((left + (mod.width / 3)) / tileSize.x), 0);
                                nextNode.Adjust(((left + (mod.width / 3)) / tileSize.x), 0);

                            }
                        }
                    }
                }
                if (i + 1 < full_path.size()) {
                    full_path.remove(i + 1);
                    full_path.add(i + 1, nextNode);
                }
                if (i - 1 >= 0) {
                    full_path.remove(i - 1);
                    full_path.add(i - 1, lastNode);
                }
                full_path.remove(i);
                full_path.add(i, thisNode);
            }
        }

        // Centres any axis not yet shifted: a node moved only in y to 0.75 ends at (x + 0.5, y +
        // 0.75).
        for (Node node : full_path) {
            if (node.adjustedx == true && node.adjustedy == true)
                continue;
            node.Adjust(0.5f, 0.5f);
        }
        return full_path;
    }

    /**
     * Linear scan comparing tile coordinates through Node.equals(Node), not object identity.
     */
    private boolean contains(List<Node> nodeList, Node target) {
        for (int i = 0; i < nodeList.size(); i++) {
            if (target.equals(nodeList.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Returns the first entry at the target's tile, or null.
     */
    private Node GetNode(List<Node> list, Node target) {
        for (int i = 0; i < list.size(); i++) {
            if (target.equals(list.get(i)))
                return list.get(i);
        }
        return null;
    }

    /**
     * Removes entries at the target's tile from the given list itself and returns that same list.
     */
    private List<Node> RemoveNode(Node target, List<Node> list) {
        for (int i = 0; i < list.size(); i++) {
            if (target.equals(list.get(i)))
                list.remove(i);
        }
        return list;
    }

    /**
     * Returns the first node with the strictly lowest F, so ties favour earlier entries; null for
     * an empty list.
     */
    private Node GetLowestF(List<Node> NodeArray) {
        int F = Integer.MAX_VALUE;
        Node retNode = null;
        for (int i = 0; i < NodeArray.size(); i++) {
            if (NodeArray.get(i).GetF() < F) {
                retNode = NodeArray.get(i);
                F = retNode.GetF();
            }
        }
        return retNode;
    }
}
