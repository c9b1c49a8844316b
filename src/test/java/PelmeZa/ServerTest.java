/*
 * Base of the server tests: each test gets its own folder, writes files into the plug-in's data
 * folder, starts it through ConsoleServer, and reads back blocks, log lines and printed output.
 * Log capture hangs on the root logger, so it sees every logger that forwards there.
 */
package PelmeZa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.ConsoleServer;

/**
 * Starts the plug-in the way the console server does, in a new server folder, and keeps what it
 * logs.
 */
public abstract class ServerTest {

    @TempDir
    protected File dir;
    protected final List<String> log = new ArrayList<>();
    /**
     * formatMessage fills in a record's parameters but adds no level or time, so entries hold only
     * the message text.
     */
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(new SimpleFormatter().formatMessage(record));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * The root logger is shared across tests, so the handler is added before each test and removed
     * after it, keeping one test's lines out of another's list.
     */
    @BeforeEach
    void listen() {
        Logger.getLogger("").addHandler(handler);
    }

    @AfterEach
    void stopListening() {
        Logger.getLogger("").removeHandler(handler);
    }

    protected Plugin start() throws Exception {
        return (Plugin) ConsoleServer.start(dir);
    }

    /**
     * Writes a file of the plug-in's data folder.
     */
    protected void write(String name, String text) throws IOException {
        // Parent folders are made first, so names such as world/notes.txt work.
        File file = new File(dir, "plugins/PelmeZa/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    protected static Material type(String world, int x, int y, int z) {
        return Bukkit.getWorld(world).getBlockAt(x, y, z).getType();
    }

    /**
     * Every player joins in the world named world.
     */
    protected static Player join(String name, double x, double y, double z) {
        return Bukkit.getServer().join(name, new Location(Bukkit.getWorld("world"), x, y, z));
    }

    /**
     * Types a line at the console server and returns what it prints.
     */
    protected static String line(String line) {
        return output(() -> ConsoleServer.run(Bukkit.getServer(), line));
    }

    /**
     * What the action prints: the messages to players and to the console.
     */
    protected static String output(Runnable action) {
        // System.out is swapped for a buffer and restored in finally even if the action throws;
        // anything other threads print meanwhile lands in the buffer too.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        // toString decodes with the platform default charset.
        return out.toString();
    }
}
