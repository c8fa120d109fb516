// Stand-in for the DJX short-drama SDK's paging info (com.bytedance.sdk.djx.model.DJXOthers).
package com.bytedance.sdk.djx.model;

/** Extra result info of a service call: whether a further page exists. */
public class DJXOthers {
    public boolean hasMore;

    public DJXOthers(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
