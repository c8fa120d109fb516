// Part of the stand-in for the DJX short-drama SDK: the widget factory DJXSdk.factory() returns.
package com.bytedance.sdk.djx.standin;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

/** Builds the feed, the drama home and the detail player as plain fragments. */
public final class StandInFactory {
    private final StandInService service;

    StandInFactory(StandInService service) {
        this.service = service;
    }

    /** The feed: lists the dramas; a tap tells the draw listener, then the enter delegate. */
    public IDJXWidget createDraw(DJXWidgetDrawParams params) {
        DramaListFragment fragment = new DramaListFragment();
        fragment.dramas = service.dramas();
        fragment.detailConfig = params.detailConfig;
        fragment.onTap = (context, drama) -> {
            if (params.listener != null) {
                params.listener.onItemClick(drama, DramaListFragment.clickMap(drama));
            }
            if (params.enterDelegate != null) {
                params.enterDelegate.onEnter(context, drama, 0);
            }
        };
        return new Widget(fragment);
    }

    /** The drama home: lists the dramas; a tap tells the home listener, then the enter delegate. */
    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
        DramaListFragment fragment = new DramaListFragment();
        fragment.dramas = service.dramas();
        fragment.detailConfig = params.detailConfig;
        fragment.onTap = (context, drama) -> {
            if (params.listener != null) {
                params.listener.onItemClick(drama, DramaListFragment.clickMap(drama));
            }
            if (params.enterDelegate != null) {
                params.enterDelegate.onEnter(context, drama, 0);
            }
        };
        return new Widget(fragment);
    }

    /** The detail player of params' drama, starting at its episode. */
    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        DramaDetailFragment fragment = new DramaDetailFragment();
        fragment.service = service;
        fragment.params = params;
        return new Widget(fragment);
    }

    private static final class Widget implements IDJXWidget {
        private final Fragment fragment;

        Widget(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        /** Stops the player from starting further plays or unlock flows. */
        @Override
        public void destroy() {
            if (fragment instanceof DramaDetailFragment) {
                ((DramaDetailFragment) fragment).destroyed = true;
            }
        }
    }
}
