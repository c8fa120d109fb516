/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/** Source of the danmaku a view starts with. */
public abstract class BaseDanmakuParser {

    /** Screen facts of the view the parser was prepared for. */
    public static class Displayer {
        public final float density;

        public Displayer(float density) {
            this.density = density;
        }
    }

    /** Set by DanmakuView.prepare. */
    public Displayer displayer;

    public abstract IDanmakus parse();
}
