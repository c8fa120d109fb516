/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.danmaku.model;

/** The view's clock, handed to DrawHandler.Callback.updateTimer. */
public class DanmakuTimer {
    /** Current time of the view, ms. */
    public long currMillisecond;
}
