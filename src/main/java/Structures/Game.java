/*
 * Gson-filled container of one status update's cars, shells, boxes and modifiers.
 */
package Structures;

public class Game {
    public Car[] cars;
    public Shell[] shells;
    public Box[] boxes;
    public Modifier[] items;
    
}
