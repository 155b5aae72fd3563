package main;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the stand-in server of stubs/ and the game in MicroEmulator's headless mode, once for all
 * tests of a run. The game's classes live in the emulator's MIDlet class loader, so tests reach
 * them by name.
 */
final class Emulator {
    private static Process server;
    private static ClassLoader game;
    /** GameCanvas.currentScreen as the game showed it on start, before any test ran. */
    static Object firstScreen;

    static synchronized void start() throws Exception {
        // A loaded class loader means the game already runs; synchronized so concurrent callers
        // start it only once.
        if (game != null) {
            return;
        }
        int port;
        // Port 0 lets the OS choose a free port; closing the probe frees it for the server.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dfarm.hour=12", "stubs/src/StandInServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        // The hook stops the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(Emulator::stopServer));
        // The server must accept connections before the game starts and connects.
        waitForPort(port);
        // Set before Headless.main, since the game starts inside that call.
        System.setProperty("Server-Host", "127.0.0.1");
        System.setProperty("Server-Port", String.valueOf(port));
        Headless.main(new String[] {"--device", "org/microemu/device/resizable/device240x320.xml", "main.GameMidlet"});
        // Game classes are reached through this loader; the test's own loader does not see them.
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor(() -> get("main.GameCanvas", "currentScreen") != null, 60000);
        firstScreen = get("main.GameCanvas", "currentScreen");
    }

    static synchronized void stopServer() {
        if (server != null) {
            server.destroy();
            server = null;
        }
    }

    private static void waitForPort(int port) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, game);
    }

    static Object get(Object target, String name) throws Exception {
        // A String target names a class and reads a static field, so a String object itself can
        // never be the target.
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        Field f = field(c, name);
        return f.get(target instanceof String ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        field(c, name).set(target instanceof String ? null : target, value);
    }

    /**
     * Overloads are told apart only by argument count; the first match, from the class up to its
     * superclasses, is used.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    MethodHandle h = MethodHandles.lookup().unreflect(m);
                    return invoke(target instanceof String ? h : h.bindTo(target), args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Builds a game object with the first constructor that takes the arguments. */
    static Object make(String className, Object... args) throws Exception {
        // A constructor with the right count but other types throws on invoke, and the next one is
        // tried.
        for (java.lang.reflect.Constructor<?> c : type(className).getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length) {
                c.setAccessible(true);
                try {
                    return invoke(MethodHandles.lookup().unreflectConstructor(c), args);
                } catch (ClassCastException | WrongMethodTypeException e) {
                    // try the next constructor
                }
            }
        }
        throw new NoSuchMethodException(className);
    }

    /** Method handles, not Method.invoke: its generated accessors cannot load in the MIDlet class loader. */
    private static Object invoke(MethodHandle h, Object... args) throws Exception {
        try {
            return h.invokeWithArguments(args);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key press and release, once the screen has slid in (the game drops keys until then). */
    static void press(int key) throws Exception {
        // If the transition never ends, the key is still sent after 10 seconds.
        waitFor(() -> (Integer) get("main.GameCanvas", "transitionState") == -1, 10000);
        display().keyPressed(key);
        display().keyReleased(key);
        // The pause gives the game's thread time to handle the key before the test reads state.
        Thread.sleep(300);
    }

    /** Waits until the game's current screen is the given object, or fails after the timeout. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Polls every 100 ms; an exception from the condition ends the wait and propagates.
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
