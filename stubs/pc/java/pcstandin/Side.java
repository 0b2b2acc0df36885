// PC stand-in: one area of the PC's behaviour (a job's commands, answers, console pushes and HTTP paths).
package pcstandin;

import com.sun.net.httpserver.HttpServer;

/** A part of the PC stand-in; the parts are listed in {@link Sides}. */
public interface Side {
    /** A frame from a pad (receipts and heartbeats excluded), after the stand-in has sent its receipt. */
    default void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
    }

    /** A console line split into words; true when this part took it. */
    default boolean command(PcStandIn pc, String[] words, String line) {
        return false;
    }

    /** Adds this part's HTTP paths. */
    default void http(PcStandIn pc, HttpServer server) {
    }

    /** One line of console help, or null. */
    default String help() {
        return null;
    }
}
