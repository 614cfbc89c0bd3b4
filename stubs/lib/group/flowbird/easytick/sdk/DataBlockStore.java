// Stand-in for the ticketing SDK's on-device store of data blocks (bought tickets): the blocks of
// the current media as JSON text, by block id, in the app's SharedPreferences. The NFC
// presentation reads them from here and writes back the blocks a reader updates.
package group.flowbird.easytick.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataBlockStore {

    private static final String PREFERENCES = "easytick_datablocks";

    private final SharedPreferences preferences;

    public DataBlockStore(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Replaces every stored block with these (id → block JSON). */
    public void replaceAll(Map<String, String> blocks) {
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Map.Entry<String, String> entry : blocks.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void put(String id, String block) {
        preferences.edit().putString(id, block).apply();
    }

    public String get(String id) {
        return preferences.getString(id, null);
    }

    /** Every stored block, ordered by id. */
    public List<String> getAll() {
        List<String> blocks = new ArrayList<>();
        for (Object block : new TreeMap<>(preferences.getAll()).values()) {
            blocks.add((String) block);
        }
        return blocks;
    }
}
