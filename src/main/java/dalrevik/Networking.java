package dalrevik;

import Structures.Car;
import Structures.Game;
import Structures.MapPacket;
import Structures.VectorF2D;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Line-based JSON client; every command sent blocks until the next server message is read.
 */
public class Networking {

    private PrintWriter output;
    private BufferedReader input;
    private boolean mapPacket = true;
    public GameManager game;
    public Gson json = new Gson();
    public String serverMessage;
    private int CPS=0;
    private long nano_timer_start=0;

    private List<String> powerups_detected = new ArrayList<String>();
    

    /**
     * Creates the connection with the Karting game
     * @param host - host name of the game server
     */
    public Networking(String host, int port, String name) {
        Socket socket;
        try {
            
            socket = new Socket(host, port);
            output = new PrintWriter(socket.getOutputStream(), true);
            input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            
            //send driver name
            Write(name + "\n");
        } catch (IOException ex) {
            // On failure the streams stay null and later writes throw.
            Logger.getLogger(DalreVik.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void map_packet() {
        game = new GameManager();
        game.game_info = json.fromJson(serverMessage, MapPacket.class);
        // map size is derived from the tile grid
        game.game_info.map.map_width = game.game_info.map.tiles[0].length;
        game.game_info.map.map_height = game.game_info.map.tiles.length;
    }
    
    public void status_update() {
        this.game.kartening = json.fromJson(serverMessage, Game.class);
        // The map packet must be processed first, since the car index comes from it.
        this.game.local_car = this.game.kartening.cars[this.game.game_info.id];
        //convert our own pos to tile units
        this.game.local_car.pos.x = this.game.local_car.pos.x / 128.0f;
        this.game.local_car.pos.y = this.game.local_car.pos.y / 128.0f;
        this.game.UpdateLocales(this.game.game_info.map.map_width);
    }

    //give it a speed and a direction
    public void SetSpeed(float speed, VectorF2D direction) {
        float SpeedX = (direction.x * speed);
        float SpeedY = (direction.y * speed); 
        Car local_car = this.game.local_car;
        if ((SpeedX >= 0 && local_car.velocity.x <= SpeedX || SpeedX <= 0 && local_car.velocity.x > SpeedX) && (SpeedY >= 0 && local_car.velocity.y <= SpeedY || SpeedY <= 0 && local_car.velocity.y >= SpeedY))
            this.Accelerate();
    }
    
    public void SetDirection(VectorF2D newDirection) {
        // Angles are mapped to 0 to 360 so the wrap cases below can compare them.
        float currentAngle = (float)Math.toDegrees(Math.atan2(this.game.local_car.direction.y, this.game.local_car.direction.x));
        float target_angle = (float)Math.toDegrees(Math.atan2(newDirection.y, newDirection.x));
        if (currentAngle < 0)
            currentAngle =  180-Math.abs(currentAngle) + 180;
        if (target_angle < 0)
            target_angle = 180-Math.abs(target_angle) + 180;
        // Turns until within 3 degrees, also across 0/360, each turn sending a command and reading a fresh state.
        while (Math.abs(currentAngle - target_angle) > 3 && Math.abs(currentAngle - target_angle) < 357) {
            // These two branches take the short way round across 0 degrees.
            if (currentAngle >= 270 && target_angle >= 0 && target_angle <= 90)
                this.AccelerateRight();
            else if (currentAngle >= 0 && target_angle >= 270 && currentAngle <= 90)
                this.AccelerateLeft();
            else if (currentAngle < target_angle)
                this.AccelerateRight();
            else
                this.AccelerateLeft();
            currentAngle = (float)Math.toDegrees(Math.atan2(this.game.local_car.direction.y, this.game.local_car.direction.x));
            if (currentAngle < 0)
                currentAngle =  180-Math.abs(currentAngle) + 180;
        }
        Stop();
    }

    /**
     * Read from network stream and process what the server sends
     */
    public void Read() {
        try {
            serverMessage = input.readLine();
        } catch (IOException ex) {
            Logger.getLogger(Networking.class.getName()).log(Level.SEVERE, null, ex);
            System.exit(1);
        }
        if (serverMessage == null) // the server closed the connection: the race is over
            System.exit(0);
        // The first message is always the map and is answered with "0" to request updates.
        if (mapPacket) {
            map_packet();
            mapPacket = false;
            Write("0\n");
        } else {
            status_update();
        }
    }

    /**
     * Write the input into the network stream
     * @param toWrite - value to send to server
     */
    public void Write(String toWrite) {
        // Counts commands in one-second windows and prints when the count reaches 60.
        if (nano_timer_start == 0)
            nano_timer_start = System.nanoTime();
        CPS++;
        // No newline is added here, unlike the int overload: callers end the line themselves.
        output.write(toWrite);
        output.flush();
        // Read is called after every write, so a map reply to the name also goes through here.
        this.Read();
        if (System.nanoTime()/1000000 > (nano_timer_start/1000000)+1000L) {
            nano_timer_start = 0;
            if (CPS >= 60)
                System.out.println("Max commands per second hit!\n");
            CPS=0;
        }
    }
    
    /**
     * Stop the Kart
     */
    public void Stop() {
        this.Write("0\n");
    }

    /**
     * Write the input into the network stream
     * @param toWrite - value to send to server
     */
    public void Write(int toWrite) {
        output.write(toWrite + "\n");
        output.flush();
        Read();
    }

    /**
     * Write gas command
     */
    public void Accelerate() {
        Write(1);
    }

    /**
     * Write brake command
     */
    public void Decelerate() {
        Write(2);
    }

    /**
     * Write turn left command
     */
    public void TurnLeft() {
        Write(4);
    }

    /**
     * Write turn right command
     */
    public void TurnRight() {
        Write(8);
    }

    /**
     * Write gas & turn right command
     */
    public void AccelerateRight() {
        Write(9);
    }

    /**
     * Write gas & turn left command
     */
    public void AccelerateLeft() {
        Write(5);
    }

    /**
     * Write brake & turn right command
     */
    public void DecelerateRight() {
        Write(10);
    }

    /**
     * Write brake & turn left command
     */
    public void DecelerateLeft() {
        Write(6);
    }

    /**
     * Write powerslide command
     */
    public void Drift() {
        Write(16);
    }

    /**
     * Write item command
     */
    public void Powerup() {
        // Item use is held back on some tile types, given by the terrain character below the car.
        char terrain = this.game.game_info.map.GetTerrain((int)this.game.local_car.pos.x, (int)this.game.local_car.pos.y);
        switch (this.game.local_car.powerup) {
            case "none":
                break;
            case "lightning":
                Write(32);
                break;
            case "oil":
                if (terrain == '-' || terrain == '|')
                    return;
                Write(32);
                break;
            case "blueshell":
                if (terrain == '/' || terrain == '\\' || terrain == ',' || terrain =='`')
                    return;
                Write(32);
                break;
            case "banana":
                if (terrain == '-' || terrain == '|')
                    return;
                Write(32);
                break;
        }
        
    }

}
