// Stand-in for the CSJ/GroMore ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: the placeholder every stand-in ad shows.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A solid block with the word AD. It reports its first attach to a window as the impression, and
 * may carry a small corner button (close or skip).
 */
class AdPlaceholderView extends FrameLayout {
    private Runnable onShown;

    AdPlaceholderView(Context context, int color, int heightPx) {
        super(context);
        setBackgroundColor(color);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx > 0 ? heightPx : ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a corner button with the given word, running the action on a click. */
    TextView addCornerButton(String word, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.argb(128, 0, 0, 0));
        button.setPadding(16, 8, 16, 8);
        button.setOnClickListener(v -> action.run());
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return button;
    }

    /** The action runs once, when the view is first on screen (at once if it already is). */
    void setOnShown(Runnable onShown) {
        this.onShown = onShown;
        if (isAttachedToWindow()) {
            fireShown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fireShown();
    }

    private void fireShown() {
        Runnable action = onShown;
        onShown = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * A full-screen play: the placeholder covers the activity and onShow runs; on the next turn of
     * the main loop the play ends, the placeholder goes and onEnd runs.
     */
    static void playFullScreen(Activity activity, int color, Runnable onShow, Runnable onEnd) {
        Handler handler = new Handler(Looper.getMainLooper());
        AdPlaceholderView view = new AdPlaceholderView(activity, color, 0);
        handler.post(() -> {
            activity.addContentView(view, view.getLayoutParams());
            onShow.run();
            handler.post(() -> {
                ((ViewGroup) view.getParent()).removeView(view);
                onEnd.run();
            });
        });
    }
}
