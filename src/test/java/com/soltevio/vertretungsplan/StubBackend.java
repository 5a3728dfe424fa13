package com.soltevio.vertretungsplan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs stubs/backend/server.py for the tests of this JVM and points the app's base URLs at it.
 */
public final class StubBackend {
    private static Process process;
    private static int port;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StubBackend::stop));
        // Retrofit hands its callbacks to the main looper only on a device's VM, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private StubBackend() {
    }

    public static synchronized void start() {
        if (process != null) return;
        try {
            ProcessBuilder pb = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(),
                    "--port", String.valueOf(port)).redirectErrorStream(true);
            process = pb.start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.startsWith("stub listening on ")) throw new IllegalStateException("stub: " + line);
            port = Integer.parseInt(line.substring("stub listening on ".length()).trim());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("vertretungsplan.api_url", "http://127.0.0.1:" + port + "/v2/");
        System.setProperty("vertretungsplan.ads_url", "http://127.0.0.1:" + port + "/partner/");
    }

    /** Stops the stub; a later start() serves again on the same port. */
    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        process = null;
    }
}
