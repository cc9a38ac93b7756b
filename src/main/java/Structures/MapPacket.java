/*
 * Pairs a Map with an id, which indexes the local car in Game.cars.
 */
package Structures;

public class MapPacket {
    public int id;
    
    public Map map;
}
