/*
 * Exposes a text search under a descriptive name.
 */
package app.search;

import engine.SearchEngine;

public final class TextSearch {

    /**
     * Returns SearchEngine.find's result for these arguments without any check.
     */
    public static int findIndex(String text, int patternIndex, int offset) {
        return SearchEngine.find(text, patternIndex, offset);
    }
}
