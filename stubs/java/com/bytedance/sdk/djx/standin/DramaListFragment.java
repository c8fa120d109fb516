// Part of the stand-in for the DJX short-drama SDK: the list shown by its feed and drama home widgets.
package com.bytedance.sdk.djx.standin;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per drama ("title · category · N集 · 前F集免费", F from the widget's detail config);
 * tapping a row hands the drama to onTap.
 */
public class DramaListFragment extends Fragment {

    interface OnTap {
        void onTap(Context context, DJXDrama drama);
    }

    List<Catalogue.Entry> dramas = Collections.emptyList();
    OnTap onTap;
    /** The player config the widget was given (free count, unlock listener). */
    public DJXDramaDetailConfig detailConfig;

    static Map<String, Object> clickMap(DJXDrama drama) {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", drama.id);
        map.put("title", drama.title);
        return map;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        for (Catalogue.Entry entry : dramas) {
            TextView row = new TextView(context);
            String free = detailConfig == null ? "" : " · 前" + detailConfig.freeSet + "集免费";
            row.setText(entry.title + " · " + entry.type + " · " + entry.total + "集" + free);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                if (onTap != null) {
                    onTap.onTap(v.getContext(), entry.toDrama(1));
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }
}
