/*
 * Wraps one ExoPlayer at a time and relays its events to a single PlayListener. initPlay releases
 * any previous player, builds a new one attached to the shared Player.Listener and starts
 * playback. The listener forwards ready, end, playing, loading, error and seek events. The view
 * fields are optional, and null ones are skipped. Call destroy to release the player and drop the
 * listener.
 */
package com.quatetia.seeplusearn.manage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.quatetia.seeplusearn.App

/**
 * 视频播放管理：持有 ExoPlayer，把播放状态转给 [PlayListener]。
 * 每次 [initPlay] 都会新建播放器（旧的先释放）。
 */
class PlayManage {

    /** 加载中提示，开始加载时显示 */
    var progressBar: ProgressBar? = null
    /** 播放/暂停按钮 */
    var mainPlay: ImageView? = null
    /** 播放失败时显示的提示文字 */
    var tipTxt: TextView? = null
    /** 当前播放地址 */
    var mainUrl: String? = null
    var player: Player? = null

    private var playListener: PlayListener? = null

    /**
     * One listener instance is attached to every player that initPlay builds.
     */
    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // Ready passes mainUrl, the address given to the most recent initPlay.
                Player.STATE_READY -> playListener?.stateReady(mainUrl)
                Player.STATE_ENDED -> playListener?.stateEnd()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            playListener?.onIsPlayingChanged(isPlaying)
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            playListener?.onIsLoadingChanged(isLoading)
        }

        override fun onPlayerError(error: PlaybackException) {
            tipTxt?.visibility = View.VISIBLE
            playListener?.playError()
        }

        // 拖动进度后按新位置重新取弹幕
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // Only seek discontinuities trigger a danmu reload; all other reasons are ignored.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                playListener?.danmu()
            }
        }
    }

    /**
     * 新建播放器并开始播放 [url]
     */
    fun initPlay(url: String) {
        // Releasing first keeps at most one player alive per PlayManage.
        player?.release()
        mainUrl = url
        // The error tip left by a previous failure is hidden before the new attempt.
        tipTxt?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        player = ExoPlayer.Builder(App.instance).build().apply {
            addListener(listener)
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            // playWhenReady makes playback begin as soon as preparation reaches the ready state.
            playWhenReady = true
        }
    }

    /**
     * Returns false when no player has been built yet, or after destroy.
     */
    fun isPlaying(): Boolean = player?.isPlaying == true

    fun isLoading(): Boolean = player?.isLoading == true

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    /**
     * 设置倍速，收起倍速面板并恢复控制器
     */
    fun speedPlay(speed: Float, speedLl: LinearLayout?, playerView: PlayerView) {
        // With no player the speed call does nothing, but the panel is still hidden and the
        // controller restored.
        player?.setPlaybackSpeed(speed)
        speedLl?.visibility = View.GONE
        playerView.useController = true
    }

    fun setPlayListener(playListener: PlayListener) {
        this.playListener = playListener
    }

    fun destroy() {
        player?.release()
        player = null
        playListener = null
    }

    interface PlayListener {
        fun stateReady(url: String?)
        fun stateEnd()
        fun onIsPlayingChanged(isPlaying: Boolean)
        fun onIsLoadingChanged(isLoading: Boolean)
        fun playError()
        fun danmu()
    }
}
