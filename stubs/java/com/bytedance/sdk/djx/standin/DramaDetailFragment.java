// Part of the stand-in for the DJX short-drama SDK: its detail player, which "plays" by reporting the episode.
package com.bytedance.sdk.djx.standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the drama and episode, with next, unlock and favourite buttons. Playing an episode records
 * it in the history and calls the config's IDJXDramaListener.onDJXVideoPlay. An episode past the
 * config's free count that is not unlocked starts the unlock flow instead: unlockFlowStart, then on
 * the app's confirmation either the SDK's own ad (MODE_COMMON, taken as watched) or the app's ad
 * through showCustomAd (MODE_SPECIFIC); a valid reward unlocks the confirmed count and plays, a
 * cancel or an invalid reward leaves it locked; unlockFlowEnd ends every flow.
 */
public class DramaDetailFragment extends Fragment {
    StandInService service;
    DJXWidgetDramaDetailParams params;
    boolean destroyed;

    private Catalogue.Entry entry;
    /** Episode on screen (1-based); 0 before the first play. */
    private int current;
    private boolean flowRunning;
    private TextView titleView;
    private TextView statusView;
    private Button unlockButton;
    private Button favourButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        statusView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        statusView.setTextColor(Color.WHITE);
        Button nextButton = new Button(context);
        nextButton.setText("下一集");
        nextButton.setOnClickListener(v -> {
            if (entry != null && current < entry.total) {
                play(current + 1);
            }
        });
        unlockButton = new Button(context);
        unlockButton.setText("解锁");
        unlockButton.setOnClickListener(v -> startUnlock());
        favourButton = new Button(context);
        favourButton.setOnClickListener(v -> {
            service.toggleFavour(entry.id, current);
            show();
        });
        root.addView(titleView);
        root.addView(statusView);
        root.addView(nextButton);
        root.addView(unlockButton);
        root.addView(favourButton);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entry = service == null || params == null ? null : service.find(params.dramaId);
        if (entry == null) {
            titleView.setText("剧集不存在");
            for (int i = 2; i < ((ViewGroup) view).getChildCount(); i++) {
                ((ViewGroup) view).getChildAt(i).setVisibility(View.GONE);
            }
            return;
        }
        if (params.detailConfig.hideFavor) {
            favourButton.setVisibility(View.GONE);
        }
        if (current == 0) {
            play(Math.max(1, Math.min(params.index, entry.total)));
        } else {
            show();
        }
    }

    private DJXDramaDetailConfig config() {
        return params.detailConfig;
    }

    private boolean isUnlocked(int index) {
        return index <= config().freeSet || service.isUnlocked(entry.id, index);
    }

    private void play(int index) {
        if (destroyed) {
            return;
        }
        current = index;
        if (!isUnlocked(index)) {
            show();
            startUnlock();
            return;
        }
        service.recordPlay(entry.id, index);
        show();
        if (config().dramaListener != null) {
            config().dramaListener.onDJXVideoPlay(playMap(index));
        }
    }

    private void show() {
        if (titleView == null) {
            return;
        }
        boolean unlocked = isUnlocked(current);
        titleView.setText(entry.title + " 第" + current + "集/共" + entry.total + "集");
        statusView.setText(unlocked ? "播放中" : "第" + current + "集未解锁");
        unlockButton.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        favourButton.setText(service.isFavoured(entry.id) ? "已收藏" : "收藏");
    }

    /** The episode's values under the keys the player listener reads. */
    private Map<String, Object> playMap(int index) {
        int unlockIndex = entry.total;
        while (unlockIndex > 0 && !isUnlocked(unlockIndex)) {
            unlockIndex--;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", entry.id * 1000L + index);
        map.put("drama_id", entry.id);
        map.put("title", entry.title);
        map.put("index", index);
        map.put("status", entry.status);
        map.put("total", entry.total);
        map.put("cover_image", entry.coverImage);
        map.put("video_width", entry.videoWidth);
        map.put("video_height", entry.videoHeight);
        map.put("video_duration", entry.videoDuration);
        map.put("video_size", entry.videoSize);
        map.put("script_author", entry.scriptAuthor);
        map.put("script_name", entry.scriptName);
        map.put("type", entry.type);
        map.put("desc", entry.desc);
        map.put("unlock_index", unlockIndex);
        return map;
    }

    private void startUnlock() {
        if (destroyed || flowRunning || entry == null || isUnlocked(current)) {
            return;
        }
        flowRunning = true;
        final int index = current;
        final DJXDrama drama = entry.toDrama(index);
        final Map<String, Object> map = new HashMap<>();
        map.put("is_continuity_unlock", false);
        map.put("first_unlock_index", index);
        final IDJXDramaUnlockListener listener = config().unlockListener;
        final boolean[] confirmed = {false};
        listener.unlockFlowStart(drama, info -> {
            if (confirmed[0] || destroyed) {
                return;
            }
            confirmed[0] = true;
            if (info.cancel) {
                endFlow(drama, IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL, map);
            } else if (config().adMode == DJXDramaUnlockAdMode.MODE_COMMON) {
                if (config().adListener != null) {
                    config().adListener.onDJXAdShow(map);
                }
                grant(drama, index, info.lockSet, map);
            } else {
                final boolean[] verified = {false};
                listener.showCustomAd(drama, new IDJXDramaUnlockListener.CustomAdCallback() {
                    @Override
                    public void onShow(String ecpm) {
                    }

                    @Override
                    public void onRewardVerify(DJXRewardAdResult result) {
                        if (verified[0] || destroyed) {
                            return;
                        }
                        verified[0] = true;
                        if (result != null && result.isRewardValid()) {
                            grant(drama, index, info.lockSet, map);
                        } else {
                            endFlow(drama, IDJXDramaUnlockListener.UnlockErrorStatus.REWARD_INVALID, map);
                        }
                    }
                });
            }
        }, map);
    }

    /** Unlocks count episodes from index on, ends the flow and plays index. */
    private void grant(DJXDrama drama, int index, int count, Map<String, Object> map) {
        for (int i = index; i < index + count && i <= entry.total; i++) {
            service.unlock(entry.id, i);
        }
        endFlow(drama, null, map);
        if (isUnlocked(index)) {
            play(index);
        }
    }

    private void endFlow(DJXDrama drama, IDJXDramaUnlockListener.UnlockErrorStatus err, Map<String, Object> map) {
        flowRunning = false;
        show();
        config().unlockListener.unlockFlowEnd(drama, err, map);
    }
}
