/*
 * A plain stand-in for the karting game's server, not the game: it serves one driver on one small
 * looped track, moves its kart by the commands it sends, hands out items from boxes and counts its laps.
 * Start: java stubs/kartserver/KartServer.java PORT [LAPS]
 */
package kartserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class KartServer {

    public static final int TILE = 128;
    public static final String[] TRACK = {
        "............",
        ".,--------\\.",
        ".|........|.",
        ".|........|.",
        ".|........|.",
        ".`--------/.",
        "............"};
    // checkpoints in driving order, as tile column and row
    public static final int[][] CHECKPOINTS = {{4, 1}, {10, 2}, {5, 5}, {1, 3}};
    // the driver's kart starts on the top straight heading right; pos is its middle, in pixels
    public static final float START_X = 2.4f * TILE, START_Y = 1.4f * TILE;
    // rectangles in pixels: x, y, width, height
    static final String[] MODIFIER_TYPES = {"booster", "oil"};
    static final int[][] MODIFIERS = {{8 * TILE + 20, 5 * TILE + 20, 60, 40}, {10 * TILE + 10, 4 * TILE + 30, 40, 40}};
    static final int[][] BOXES = {{6 * TILE + 32, TILE + 32, 64, 64}, {10 * TILE + 32, 3 * TILE + 32, 64, 64}, {3 * TILE + 32, 5 * TILE + 32, 64, 64}};
    static final String[] POWERUPS = {"lightning", "oil", "blueshell", "banana"};
    static final int WIDTH = 32, HEIGHT = 20;
    // degrees per message, and speeds in pixels per message: at CAP the kart turns on a 46 pixel radius
    static final float TURN = 5, CAP = 4, GAS = 0.5f, BRAKE = 1, COAST = 0.25f;
    static final int MAX_MESSAGES = 50000;

    public static void main(String[] args) throws IOException {
        int laps = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            Race(server, laps);
        }
    }

    /**
     * Serves one driver until it has driven the laps or sent MAX_MESSAGES; returns the laps driven.
     */
    public static int Race(ServerSocket server, int laps) throws IOException {
        try (Socket socket = server.accept()) {
            // the driver sends one line a message: its name, then commands
            BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter output = new PrintWriter(socket.getOutputStream(), true);
            System.out.println("driver: " + input.readLine());
            output.println(MapPacket());

            // the driver is id 1; cars[0] is a second kart parked inside the loop
            String parked = Car(0, 1, 0, 0, 5.5f * TILE, 3.5f * TILE, 0, "none");
            String boxes = Arrays.stream(BOXES).map(box -> "{" + Rectangle(box) + "}").collect(Collectors.joining(","));
            float x = START_X, y = START_Y, angle = 0, speed = 0;
            String powerup = "none";
            List<String> items = new ArrayList<String>(), shells = new ArrayList<String>();
            int messages = 0, given = 0, checkpoint = 0, done = 0;
            String text;
            while ((text = input.readLine()) != null && ++messages < MAX_MESSAGES) {
                int command = Integer.parseInt(text);
                if ((command & 4) != 0)
                    angle -= TURN;
                if ((command & 8) != 0)
                    angle += TURN;
                if ((command & 1) != 0)
                    speed = Math.min(CAP, speed + GAS);
                else if ((command & 2) != 0)
                    speed = Math.max(0, speed - BRAKE);
                else
                    speed = Math.max(0, speed - COAST);
                float dx = (float) Math.cos(Math.toRadians(angle)), dy = (float) Math.sin(Math.toRadians(angle));
                if ((command & 32) != 0 && !powerup.equals("none")) {
                    System.out.println("used " + powerup);
                    if (powerup.equals("blueshell"))
                        shells.add("{\"type\":\"blueshell\",\"x\":" + (int) x + ",\"y\":" + (int) y + ",\"dx\":" + dx * CAP * 2 + ",\"dy\":" + dy * CAP * 2 + "}");
                    else if (!powerup.equals("lightning"))
                        items.add("{\"type\":\"" + powerup + "\"," + Rectangle(new int[] {(int) x - 16, (int) y - 16, 32, 32}) + "}");
                    powerup = "none";
                }
                x += dx * speed;
                y += dy * speed;
                for (int[] box : BOXES)
                    if (powerup.equals("none") && Math.abs(x - box[0] - box[2] / 2f) < (WIDTH + box[2]) / 2f && Math.abs(y - box[1] - box[3] / 2f) < (HEIGHT + box[3]) / 2f)
                        powerup = POWERUPS[given++ % POWERUPS.length];
                if ((int) (x / TILE) == CHECKPOINTS[checkpoint][0] && (int) (y / TILE) == CHECKPOINTS[checkpoint][1] && ++checkpoint == CHECKPOINTS.length) {
                    checkpoint = 0;
                    if (++done == laps)
                        break;
                }
                output.println("{\"cars\":[" + parked + "," + Car(1, dx, dy, speed, x, y, (command & 16) != 0 ? 1 : 0, powerup) + "],\"shells\":[" + String.join(",", shells)
                        + "],\"boxes\":[" + boxes + "],\"items\":[" + String.join(",", items) + "]}");
            }
            System.out.println(done + " laps in " + messages + " messages");
            return done;
        }
    }

    static String MapPacket() {
        String tiles = Arrays.stream(TRACK).map(row -> row.chars().mapToObj(c -> "\"" + (c == '\\' ? "\\\\" : (char) c) + "\"").collect(Collectors.joining(",", "[", "]")))
                .collect(Collectors.joining(","));
        List<String> modifiers = new ArrayList<String>();
        for (int i = 0; i < MODIFIERS.length; i++)
            modifiers.add("{\"type\":\"" + MODIFIER_TYPES[i] + "\"," + Rectangle(MODIFIERS[i]) + "}");
        String path = Arrays.stream(CHECKPOINTS).map(c -> "{\"tile_x\":" + c[0] + ",\"tile_y\":" + c[1] + "}").collect(Collectors.joining(","));
        return "{\"id\":1,\"map\":{\"tile_width\":" + TILE + ",\"tile_height\":" + TILE + ",\"tiles\":[" + tiles + "],\"modifiers\":[" + String.join(",", modifiers) + "],\"path\":[" + path + "]}}";
    }

    static String Rectangle(int[] r) {
        return "\"x\":" + r[0] + ",\"y\":" + r[1] + ",\"width\":" + r[2] + ",\"height\":" + r[3];
    }

    static String Car(int id, float dx, float dy, float speed, float x, float y, int drift, String powerup) {
        return "{\"id\":" + id + ",\"direction\":{\"x\":" + dx + ",\"y\":" + dy + "},\"velocity\":{\"x\":" + dx * speed + ",\"y\":" + dy * speed + "},\"pos\":{\"x\":" + x + ",\"y\":" + y
                + "},\"drift\":" + drift + ",\"width\":" + WIDTH + ",\"height\":" + HEIGHT + ",\"powerup\":\"" + powerup + "\"}";
    }
}
