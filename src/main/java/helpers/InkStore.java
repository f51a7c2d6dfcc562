package helpers;

import java.util.ArrayList;
import java.util.HashMap;

import models.InkStroke;

/**
 * The ink strokes drawn on each page and not yet saved, and the strokes undone (for redo), by page.
 */
public final class InkStore {
    public static final HashMap<Integer, ArrayList<InkStroke>> drawLines = new HashMap<>();
    public static final HashMap<Integer, ArrayList<InkStroke>> redoLines = new HashMap<>();

    private InkStore() {
    }

    public static ArrayList<InkStroke> getDrawLines(int page) {
        return drawLines.get(page);
    }

    public static ArrayList<InkStroke> getRedoLines(int page) {
        return redoLines.get(page);
    }
}
