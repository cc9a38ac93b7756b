/*
 * Checks Networking against two local servers on free ports: KartServer.Race, for what connecting
 * reads and for turning, and a recorder built here that stores each line the driver sends, so
 * tests can compare exact command numbers. The recorder's replies keep the kart still in the
 * middle of tile (0,0), which lets tests set velocity, powerup or place by hand before a command.
 */
package dalrevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import Structures.Node;
import Structures.VectorF2D;
import kartserver.KartServer;

public class NetworkingTest {

    /**
     * A copy-on-write list, since the server thread adds to it while the test thread clears and
     * compares it.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();

    private static void Serve(Runnable server) {
        Thread thread = new Thread(server);
        // Daemon threads let the JVM exit while a server is still blocked in accept or readLine.
        thread.setDaemon(true);
        thread.start();
    }

    // A line-based server of the test's own that records the lines it gets: it answers the name with a map
    // of one row of these tiles, and every later line with one kart, id 0, on the first tile.
    private Networking ConnectRecorded(String tiles) throws IOException {
        ServerSocket server = new ServerSocket(0);
        // Gson writes each char as a one-letter string, so the row arrives as the tiles array; id
        // 0 matches the kart in the state reply.
        String map = "{\"id\":0,\"map\":{\"tile_width\":128,\"tile_height\":128,\"tiles\":" + new Gson().toJson(new char[][] {tiles.toCharArray()})
                + ",\"modifiers\":[],\"path\":[]}}";
        String state = "{\"cars\":[{\"id\":0,\"direction\":{\"x\":1,\"y\":0},\"velocity\":{\"x\":0,\"y\":0},\"pos\":{\"x\":64,\"y\":64},"
                + "\"drift\":0,\"width\":32,\"height\":20,\"powerup\":\"none\"}],\"shells\":[],\"boxes\":[],\"items\":[]}";
        Serve(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                // The first reply, to the name, is the map; every later line gets the state, until
                // the driver closes and readLine returns null.
                for (String reply = map; (line = input.readLine()) != null; reply = state) {
                    // The line is recorded before the reply is written, so once a command's reply
                    // reaches Networking its line is already in received.
                    received.add(line);
                    socket.getOutputStream().write((reply + "\n").getBytes());
                }
            } catch (IOException ex) {
            }
        });
        // without its line ends the name is never read and the driver waits for the map forever
        return assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new Networking("localhost", server.getLocalPort(), "test"));
    }

    // the game server's stand-in, on a free port
    private static Networking ConnectToStandIn() throws IOException {
        ServerSocket server = new ServerSocket(0);
        Serve(new FutureTask<Integer>(() -> KartServer.Race(server, 1)));
        return assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new Networking("localhost", server.getLocalPort(), "test"));
    }

    @Test
    public void ConnectingReadsTheMapAndTakesItsOwnKart() throws Exception {
        Networking net = ConnectToStandIn();

        assertEquals(KartServer.TRACK[0].length(), net.game.game_info.map.map_width);
        assertEquals(KartServer.TRACK.length, net.game.game_info.map.map_height);
        // Race's map gives id 1 and lists a parked kart with id 0 first, so this checks the kart
        // is picked by id, not by position.
        assertEquals(net.game.game_info.id, net.game.local_car.id);
        // Positions come back in tiles: START_X is 2.4 tiles of 128 pixels, so pos.x is 2.4.
        assertEquals(KartServer.START_X / 128, net.game.local_car.pos.x, 1e-4);
        assertEquals(KartServer.START_Y / 128, net.game.local_car.pos.y, 1e-4);
        List<Node> node_path = net.game.game_info.map.node_path;
        assertEquals(KartServer.CHECKPOINTS.length, node_path.size());
        for (int i = 0; i < node_path.size(); i++) {
            assertEquals(KartServer.CHECKPOINTS[i][0], node_path.get(i).GetX());
            assertEquals(KartServer.CHECKPOINTS[i][1], node_path.get(i).GetY());
        }
    }

    @Test
    public void EachCommandSendsItsNumber() throws Exception {
        Networking net = ConnectRecorded("-");
        net.Accelerate();
        net.Decelerate();
        net.TurnLeft();
        net.TurnRight();
        net.AccelerateLeft();
        net.AccelerateRight();
        net.DecelerateLeft();
        net.DecelerateRight();
        net.Drift();
        net.Stop();
        // After the name, connecting itself sends one 0; the commands follow as Race's bits: 1
        // gas, 2 brake, 4 left, 8 right, 16 drift, so AccelerateLeft is 1+4=5 and DecelerateRight
        // 2+8=10.
        assertEquals(List.of("test", "0", "1", "2", "4", "8", "5", "9", "6", "10", "16", "0"), received);
    }

    @Test
    public void SetSpeedAcceleratesOnlyWhileBothAxesAreBelowTheTarget() throws Exception {
        Networking net = ConnectRecorded("-");
        received.clear();
        net.SetSpeed(4, new VectorF2D(1, 0));
        // already faster than asked on x, while y is at its target
        net.game.local_car.velocity.x = 5;
        net.SetSpeed(4, new VectorF2D(1, 0));
        // Only the first call, from a standing kart, sends 1; the second sends nothing.
        assertEquals(List.of("1"), received);
    }

    @Test
    public void PowerupIsUsedOrHeldByTheTileBelowTheKart() throws Exception {
        String tiles = "-|/\\,`.";
        Networking net = ConnectRecorded(tiles);
        String[] powerups = {"none", "lightning", "oil", "banana", "blueshell"};
        // Per powerup, the tiles it is used on: none never, lightning every tile, oil and banana
        // the four corners, blueshell '-', '|' and '.'.
        String[] used_on = {"", "-|/\\,`.", "/\\,`.", "/\\,`.", "-|."};
        for (int p = 0; p < powerups.length; p++) {
            for (int t = 0; t < tiles.length(); t++) {
                // every command replaces local_car, so the powerup and the place are set before each try
                received.clear();
                net.game.local_car.powerup = powerups[p];
                // Tile t spans t to t+1 in tile units, so t+0.5 puts the kart in its middle, on
                // row 0.
                net.game.local_car.pos.x = t + 0.5f;
                net.Powerup();
                assertEquals(used_on[p].indexOf(tiles.charAt(t)) >= 0 ? List.of("32") : List.of(), received, powerups[p] + " on " + tiles.charAt(t));
            }
        }
    }

    @Test
    public void SetDirectionEndsAcrossZeroDegrees() throws Exception {
        Networking net = ConnectToStandIn();
        // the kart heads 0 degrees; the target is 359
        VectorF2D target = new VectorF2D((float) Math.cos(Math.toRadians(-1)), (float) Math.sin(Math.toRadians(-1)));
        assertTimeoutPreemptively(Duration.ofSeconds(2), () -> net.SetDirection(target));
        // The 3 degree margin is under Race's 5 degree turn step: from 0, one left turn gives -5
        // and one right turn 5, both outside it.
        assertEquals(-1, Math.toDegrees(Math.atan2(net.game.local_car.direction.y, net.game.local_car.direction.x)), 3);
    }
}
