// Stand-in for the DJX short-drama SDK's drama model (com.bytedance.sdk.djx.model.DJXDrama).
package com.bytedance.sdk.djx.model;

/**
 * One drama as the service and widgets hand it out; index is the episode it refers to
 * (the last played one in the history).
 */
public class DJXDrama {
    public long id;
    public int index;
    public String title;
    /** The drama's category. */
    public String type;
    public String coverImage;
    /** The drama's number of episodes. */
    public int total;

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", index=" + index + ", title=" + title + ", type=" + type + "}";
    }
}
