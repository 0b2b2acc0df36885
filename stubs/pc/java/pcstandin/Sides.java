// PC stand-in: the list of its parts (one line each).
package pcstandin;

import java.util.Arrays;
import java.util.List;

final class Sides {
    static final List<Side> ALL = Arrays.asList(
            new PhotoSide(),
            new LoginSide(),
            new PracticeSide(),
            new BoardSide(),
            new ResSide(),
            new PapersSide(),
            new ToolsSide(),
            new SyncSide(),
            new ClassworkSide(),
            new Side() { }
    );

    private Sides() {
    }
}
