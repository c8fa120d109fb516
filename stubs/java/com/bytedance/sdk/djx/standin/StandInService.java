// Part of the stand-in for the DJX short-drama SDK: its data service, kept in memory for the process.
package com.bytedance.sdk.djx.standin;

import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers from the catalogue plus what the detail player recorded: plays (history), favourites and
 * unlocked episodes. Callbacks run at once on the caller's thread.
 */
public final class StandInService implements IDJXService {
    /** requestDramaByCategory order that lists the newest dramas (highest id) first; others keep catalogue order. */
    static final int ORDER_NEWEST = 1;

    private final List<Catalogue.Entry> catalogue;
    /** Drama id to last played episode, least recent first. */
    private final LinkedHashMap<Long, Integer> history = new LinkedHashMap<>();
    /** Drama id to the episode on screen when it was favoured, oldest first. */
    private final LinkedHashMap<Long, Integer> favours = new LinkedHashMap<>();
    private final Map<Long, Set<Integer>> unlocked = new HashMap<>();

    StandInService(List<Catalogue.Entry> catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void requestDramaCategoryList(IDJXCallback<List<String>> callback) {
        List<String> types = new ArrayList<>();
        for (Catalogue.Entry e : catalogue) {
            if (!types.contains(e.type)) {
                types.add(e.type);
            }
        }
        callback.onSuccess(types, new DJXOthers(false));
    }

    @Override
    public void requestDramaByCategory(String category, int page, int size, int order, IDJXCallback<List<DJXDrama>> callback) {
        List<DJXDrama> dramas = new ArrayList<>();
        for (Catalogue.Entry e : catalogue) {
            if (e.type.equals(category)) {
                dramas.add(e.toDrama(1));
            }
        }
        if (order == ORDER_NEWEST) {
            Collections.sort(dramas, (a, b) -> Long.compare(b.id, a.id));
        }
        deliverPage(dramas, page, size, callback);
    }

    @Override
    public void getDramaHistory(int page, int size, IDJXCallback<List<DJXDrama>> callback) {
        deliverPage(newestFirst(history), page, size, callback);
    }

    @Override
    public void getFavorList(int page, int size, IDJXCallback<List<DJXDrama>> callback) {
        deliverPage(newestFirst(favours), page, size, callback);
    }

    /** Pages count from 1 (0 is taken as the first page). */
    private static void deliverPage(List<DJXDrama> all, int page, int size, IDJXCallback<List<DJXDrama>> callback) {
        if (size <= 0) {
            callback.onError(new DJXError(1, "page size must be positive, was " + size));
            return;
        }
        int from = (Math.max(page, 1) - 1) * size;
        int to = Math.min(from + size, all.size());
        List<DJXDrama> items = from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>();
        callback.onSuccess(items, new DJXOthers(to < all.size()));
    }

    private List<DJXDrama> newestFirst(LinkedHashMap<Long, Integer> records) {
        List<DJXDrama> list = new ArrayList<>();
        for (Map.Entry<Long, Integer> r : records.entrySet()) {
            list.add(0, find(r.getKey()).toDrama(r.getValue()));
        }
        return list;
    }

    List<Catalogue.Entry> dramas() {
        return catalogue;
    }

    Catalogue.Entry find(long dramaId) {
        for (Catalogue.Entry e : catalogue) {
            if (e.id == dramaId) {
                return e;
            }
        }
        return null;
    }

    void recordPlay(long dramaId, int index) {
        history.remove(dramaId);
        history.put(dramaId, index);
    }

    boolean isFavoured(long dramaId) {
        return favours.containsKey(dramaId);
    }

    void toggleFavour(long dramaId, int index) {
        if (favours.remove(dramaId) == null) {
            favours.put(dramaId, index);
        }
    }

    boolean isUnlocked(long dramaId, int index) {
        Set<Integer> set = unlocked.get(dramaId);
        return set != null && set.contains(index);
    }

    void unlock(long dramaId, int index) {
        Set<Integer> set = unlocked.get(dramaId);
        if (set == null) {
            set = new HashSet<>();
            unlocked.put(dramaId, set);
        }
        set.add(index);
    }
}
