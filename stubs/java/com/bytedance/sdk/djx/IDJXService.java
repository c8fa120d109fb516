// Stand-in for the DJX short-drama SDK's data service (com.bytedance.sdk.djx.IDJXService).
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.List;

/** Drama data: categories, dramas of a category, the watch history and the favourites, paged from 1. */
public interface IDJXService {

    void requestDramaCategoryList(IDJXCallback<List<String>> callback);

    void requestDramaByCategory(String category, int page, int size, int order, IDJXCallback<List<DJXDrama>> callback);

    void getDramaHistory(int page, int size, IDJXCallback<List<DJXDrama>> callback);

    void getFavorList(int page, int size, IDJXCallback<List<DJXDrama>> callback);

    interface IDJXCallback<T> {
        void onError(DJXError error);

        void onSuccess(T t, DJXOthers others);
    }
}
