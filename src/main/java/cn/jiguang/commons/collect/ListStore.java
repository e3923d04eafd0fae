/*
 * Stores each cid's list as JSON text through SpStore, with cid 1100 under "1100_list", so
 * SpStore.init must have run first.
 */
package cn.jiguang.commons.collect;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list per cid, kept in SpStore as a JSON array under "<cid>_list".
 */
public final class ListStore {
    private ListStore() {
    }

    /** An empty list when nothing is stored. */
    public static List<Object> load(int cid) throws JSONException {
        List<Object> list = new ArrayList<>();
        String raw = SpStore.getInstance().getString(cid + "_list", null);
        if (raw != null) {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                // Elements come back in the forms JSONArray returns, such as String, Integer or
                // JSONObject, rather than as the objects that were saved.
                list.add(array.get(i));
            }
        }
        return list;
    }

    public static void save(int cid, List<?> list) {
        SpStore.getInstance().putString(cid + "_list", new JSONArray(list).toString());
    }

    public static void clear(String cid) {
        // Takes the cid as text; the key removed is that text followed by _list.
        SpStore.getInstance().remove(cid + "_list");
    }
}
