/*
 * Runs DalreVik's main as a separate Java process and checks how it ends: with no arguments it
 * exits with 1 after printing its usage, and against KartServer.Race asking two laps it exits with
 * 0 once the race is over.
 */
package dalrevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import kartserver.KartServer;

public class DalreVikTest {

    // main ends its JVM, so it runs in a child java with this test's class path
    private static Process Start(String... args) throws Exception {
        List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DalreVik.class.getName()));
        command.addAll(List.of(args));
        // Merging standard error into standard output lets the test read the usage line, which
        // main prints to System.err.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @Test
    public void WithoutArgumentsPrintsTheUsageAndFails() throws Exception {
        Process driver = Start();
        // Reading to the end waits for the child to close its output, so a full pipe can't stall
        // it before waitFor.
        String output = new String(driver.getInputStream().readAllBytes());
        assertTrue(driver.waitFor(30, TimeUnit.SECONDS));
        assertEquals(1, driver.exitValue());
        assertTrue(output.startsWith("usage:"), output);
    }

    @Test
    public void DrivesLapAfterLapUntilTheServerEndsTheRace() throws Exception {
        ServerSocket server = new ServerSocket(0);
        // The FutureTask keeps Race's return, the laps driven, for the last check.
        FutureTask<Integer> race = new FutureTask<Integer>(() -> KartServer.Race(server, 2));
        new Thread(race).start();
        Process driver = Start("localhost", String.valueOf(server.getLocalPort()), "test");
        assertTrue(driver.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, driver.exitValue());
        assertEquals(2, race.get(10, TimeUnit.SECONDS));
    }
}
