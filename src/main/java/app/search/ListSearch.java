/*
 * Exposes a list search under a descriptive name.
 */
package app.search;

import androidx.compose.runtime.p;

import java.util.List;

public final class ListSearch {

    /**
     * Returns p.a's result for the list, target and hint unchanged.
     */
    public static int indexOf(List list, int target, int hint) {
        return p.a(list, target, hint);
    }
}
