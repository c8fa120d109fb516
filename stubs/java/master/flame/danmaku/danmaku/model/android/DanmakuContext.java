/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Display settings read by DanmakuView while drawing. */
public class DanmakuContext {

    /** Makes new danmaku of a type. */
    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type);
        }
    }

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    /**
     * Style, duplicate merging and overlap settings are kept, but DanmakuView here never reads
     * them, whereas the library applies them when laying out danmaku.
     */
    public int danmakuStyle;
    public float danmakuStyleValue;
    public boolean duplicateMergingEnabled;
    /** Multiplies the time a danmaku takes to cross the view: larger is slower. */
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    /** 0..1 */
    public float transparency = 1f;
    public int margin;
    /** Lines per type; a type without entry has no limit. */
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        danmakuStyle = style;
        danmakuStyleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            for (Map.Entry<Integer, Integer> e : lines.entrySet()) {
                if (e.getValue() != null) maximumLines.put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        preventOverlapping.clear();
        if (prevent != null) preventOverlapping.putAll(prevent);
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
