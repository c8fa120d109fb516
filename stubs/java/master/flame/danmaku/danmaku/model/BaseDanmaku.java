/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.danmaku.model;

/** One bullet comment: its text, look and the view time (ms) at which it enters. */
public class BaseDanmaku {
    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public int padding;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int priority;
    public int borderColor;
    public long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
