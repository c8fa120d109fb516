/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), a bullet-comment renderer that is not
 * served by Maven Central. Only the members VideoPlayDetailsActivity calls, written from its calls.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Keeps the danmaku added to it and draws each one as text scrolling right to left from its time
 * on the view's own clock (ms since start, paused time left out).
 */
public class DanmakuView extends View {

    /** Time a danmaku takes to cross the view at scroll speed factor 1, ms. */
    private static final long DURATION = 4000;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Map<BaseDanmaku, Integer> lines = new IdentityHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean showFps;
    private long startUptime;
    private long pausedAt;
    private long pausedTotal;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Reads the parser and settings; the callback hears prepared() on the next main-loop turn. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        if (context != null) config = context;
        if (parser != null) {
            parser.displayer = new BaseDanmakuParser.Displayer(getResources().getDisplayMetrics().density);
            parser.parse();
        }
        prepared = true;
        post(() -> {
            if (callback != null) callback.prepared();
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis();
        pausedTotal = 0;
        invalidate();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    /** There is no drawing cache in this stand-in; text is drawn directly. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** The view's clock, ms. */
    public long getCurrentTime() {
        if (!started) return 0;
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        return now - startUptime - pausedTotal;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) return;
        danmakus.add(danmaku);
        invalidate();
    }

    /** The danmaku added so far, in order of adding. */
    public List<BaseDanmaku> getDanmakus() {
        return new ArrayList<>(danmakus);
    }

    public void release() {
        danmakus.clear();
        lines.clear();
        prepared = false;
        started = false;
        callback = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) return;
        long now = getCurrentTime();
        long duration = (long) (DURATION * config.scrollSpeedFactor);
        Integer max = config.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        boolean pending = false;
        int lineCount = 0;
        for (BaseDanmaku d : danmakus) {
            if (now < d.time) {
                pending = true;
                continue;
            }
            if (now >= d.time + duration) continue;
            pending = true;
            Integer line = lines.get(d);
            if (line == null) {
                line = lines.size();
                lines.put(d, line);
                if (callback != null) callback.danmakuShown(d);
            }
            float size = d.textSize * config.scaleTextSize;
            float lineHeight = size + d.padding * 2 + config.margin / 4f;
            int maxLines = Math.max(1, (int) (getHeight() / Math.max(1f, lineHeight)));
            if (max != null) maxLines = Math.min(maxLines, max);
            int row = line % maxLines;
            paint.setTextSize(size);
            paint.setColor(d.textColor);
            paint.setAlpha((int) (255 * config.transparency));
            String text = String.valueOf(d.text);
            float width = paint.measureText(text);
            float x = getWidth() - (getWidth() + width) * (now - d.time) / (float) duration;
            canvas.drawText(text, x, d.padding + size + row * lineHeight, paint);
            lineCount++;
        }
        if (showFps) {
            // This draws how many danmaku are on screen, whereas the library's showFPS draws the
            // frame rate.
            canvas.drawText(lineCount + " shown", 0, getHeight(), paint);
        }
        if (callback != null && !pending) callback.drawingFinished();
        if (pending && !paused && getVisibility() == VISIBLE) postInvalidateDelayed(16);
    }
}
