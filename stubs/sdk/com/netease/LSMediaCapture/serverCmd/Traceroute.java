// Stand-in for the live-stream capture SDK's traceroute: runs the machine's own traceroute
// synchronously and hands the listener each hop in pieces ("n:", address, name, "time ms\n"), or
// "n: ***" for a hop that did not answer, then a() when done.
package com.netease.LSMediaCapture.serverCmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Traceroute {
    private static final Traceroute INSTANCE = new Traceroute();
    private static final Pattern HOP = Pattern.compile("^\\s*(\\d+)\\s+(\\S+)(?:\\s+\\((\\S+)\\))?\\s+([\\d.]+) ms.*$");
    private static final Pattern SILENT_HOP = Pattern.compile("^\\s*(\\d+)\\s+\\*.*$");

    public boolean isCTrace;
    private b listener;

    public interface b {
        void a();

        void a(String piece);
    }

    public static Traceroute getInstance() {
        return INSTANCE;
    }

    public void initListenter(b listener) {
        this.listener = listener;
    }

    public void startTraceRoute(String host) {
        try {
            Process process = new ProcessBuilder("traceroute", "-q", "1", "-w", "1", "-m", "30", host)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher hop = HOP.matcher(line);
                    if (hop.matches()) {
                        String address = hop.group(3) != null ? hop.group(3) : hop.group(2);
                        listener.a(" " + hop.group(1) + ":");
                        listener.a(address);
                        listener.a(hop.group(2));
                        listener.a(" " + hop.group(4) + "ms\n");
                    } else {
                        Matcher silent = SILENT_HOP.matcher(line);
                        if (silent.matches()) {
                            listener.a(" " + silent.group(1) + ": ***");
                        }
                    }
                }
            }
            process.waitFor();
        } catch (Exception e) {
            listener.a(e.getMessage() + "\n");
        } finally {
            listener.a();
        }
    }
}
