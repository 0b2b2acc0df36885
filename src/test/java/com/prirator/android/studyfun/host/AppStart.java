/*
 * Runs the app interactively. A daemon thread copies console lines into a queue, and the test
 * thread, which alone drives the Pad, takes them one at a time. It turns each first word into a
 * Pad action and then prints the screen and any toasts. While no line is waiting, the loop keeps
 * pumping the pad, so the app goes on running between commands. A quit line or the end of input
 * ends the run, and main turns the JUnit result into the exit code.
 */
package com.prirator.android.studyfun.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric, on a tablet-sized screen, and reads typed lines on the
 * console as the screen's user. Not a test: surefire does not pick it up; the README's start command runs main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String HELP = "commands: tap <id>[#n] | tapText <text> | long <id>[#n] | longText <text> | "
            + "type <id> <text> | swipe <id> left|right|up|down | back | wait <ms> | show | deny <permission> | scan <text> | quit";

    /**
     * The exit status is 0 only when run() ended without a failure; runClasses runs the class
     * under the Robolectric runner its annotation names.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Reading blocks, so it happens off the test thread; this thread only adds lines to the
        // queue and never touches the pad.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // console closed
            }
            // A quit line is still queued at end of input or after a read error, so the loop
            // returns instead of polling forever.
            lines.add("quit");
        }, "console");
        // As a daemon, the reader does not keep the JVM alive when run returns while it is still
        // blocked in readLine.
        reader.setDaemon(true);
        reader.start();
        Pad pad = Pad.start();
        System.out.println(HELP);
        System.out.print(pad.screen());
        int shot = 0;
        while (true) {
            // The 20 ms timeout keeps the app pumped between commands instead of frozen while the
            // console is quiet.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                pad.pump();
                continue;
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // The line splits into at most three words: the command, one argument, and the rest
            // kept whole. For example, "type name_edt hello world" types "hello world".
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "quit":
                        return;
                    case "tap":
                        pad.tap(id(w[1]), index(w[1]));
                        break;
                    case "tapText":
                        // Everything after the first space is the text, so text that contains
                        // spaces survives.
                        pad.tapText(line.substring(line.indexOf(' ') + 1));
                        break;
                    case "long":
                        pad.longPress(id(w[1]), index(w[1]));
                        break;
                    case "longText":
                        pad.longPressText(line.substring(line.indexOf(' ') + 1));
                        break;
                    case "type":
                        pad.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "swipe":
                        // A swipe without a direction throws ArrayIndexOutOfBoundsException, which
                        // the catch below prints.
                        pad.swipe(w[1], w[2]);
                        break;
                    case "back":
                        pad.back();
                        break;
                    case "wait":
                        pad.idle(Long.parseLong(w[1]));
                        break;
                    case "deny":
                        pad.granted.remove(w[1]);
                        break;
                    case "scan":
                        pad.scan(line.substring(line.indexOf(' ') + 1));
                        break;
                    case "show":
                        // Pictures are numbered per run, so the first show writes
                        // target/screen-1.png.
                        String png = "target/screen-" + (++shot) + ".png";
                        pad.savePicture(png);
                        System.out.print(pad.screen());
                        System.out.print(pad.toasts());
                        System.out.println("picture: " + png);
                        // This skips the 300 ms idle and the print below, because show has already
                        // printed.
                        continue;
                    default:
                        System.out.println(HELP);
                        continue;
                }
                // The app gets 300 ms to react to the action before the screen is printed.
                pad.idle(300);
                System.out.print(pad.screen());
                System.out.print(pad.toasts());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    /**
     * For example, "list#2" gives "list", and a word without '#' is returned whole.
     */
    private static String id(String word) {
        int i = word.indexOf('#');
        return i < 0 ? word : word.substring(0, i);
    }

    /**
     * For example, "list#2" gives 2, and a word without '#' gives 0, the first match. A non-number
     * after '#' throws NumberFormatException, which run catches.
     */
    private static int index(String word) {
        int i = word.indexOf('#');
        return i < 0 ? 0 : Integer.parseInt(word.substring(i + 1));
    }
}
