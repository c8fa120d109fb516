/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Holder of the view's drawing callback. */
public class DrawHandler {

    /** Events of a danmaku view. */
    public interface Callback {
        /** The view has been prepared and can start. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        /** A danmaku has been drawn for the first time. */
        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
