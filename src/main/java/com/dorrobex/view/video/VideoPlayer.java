/*
 * Video surface that registers itself for all of its MediaPlayer callbacks and turns them into a
 * PlaybackState plus notifications to four listener lists. The mediaPlayer field is assigned only
 * in onPrepared, so volume, progress and save calls act on the player only after preparation. Data
 * flows from setDataSource (OPEN), through preparation (READY), to start and the info callbacks
 * (PLAY, PAUSE, STALE), and ends in completion or error (FINISH or FAIL). While playing,
 * progressTicker reports position once per second, aligned to whole seconds.
 */
package com.dorrobex.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dorrobex.engine.component.view.video.widget.PlaybackControls;
import com.dorrobex.engine.component.view.video.widget.VideoSurface;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayer extends VideoSurface implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * 播放状态
     */
    public enum PlaybackState {
        /**
         * 空
         */
        EMPTY,

        /**
         * 打开
         */
        OPEN,

        /**
         * 就绪
         */
        READY,

        /**
         * 阻塞
         */
        STALE,

        /**
         * 播放
         */
        PLAY,

        /**
         * 暂停
         */
        PAUSE,

        /**
         * 播放失败
         */
        FAIL,

        /**
         * 播放完成
         */
        FINISH
    }

    /**
     * Reschedules itself to land on the next whole second. At position 2350 ms it waits 650 ms.
     * Once playback stops it is not posted again until start() restarts it.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            int progress = updateProgress();
            if (isPlaying()) {
                // 只有当真正在播放时才发送消息
                postDelayed(progressTicker, 1000 - progress % 1000);
            }
        }
    };

    private boolean autoStart = false;
    /**
     * The last buffer percent reported; used to skip duplicate updates.
     */
    private int bufferPercent;

    /**
     * 数据源对象
     */
    private MediaPlayer mediaPlayer;
    /**
     * The last rate sent through notifyPlayingChanged (1 or 0 in this class); getPlaying returns
     * it.
     */
    private float playing;

    /**
     * 状态变化监听列表
     */
    private final List<StateListener> stateListeners = new ArrayList<>();

    /**
     * 播放率变化的监听器
     */
    private final List<PlayingListener> playingListeners = new ArrayList<>();
    /**
     * 进度监听
     */
    private final List<ProgressListener> progressListeners = new ArrayList<>();

    /**
     * 视频尺寸变化监听
     */
    private final List<VideoSizeListener> sizeListeners = new ArrayList<>();

    /**
     * Starts as EMPTY; changed only through setState, so listeners see each transition.
     */
    private PlaybackState state;

    private int startPosition;
    private float playbackRate;
    private boolean looping = false;
    private boolean muted = false;
    /**
     * Position in milliseconds captured by savePosition and restored by resumeFromSaved.
     */
    private int savedPosition;

    public VideoPlayer(Context context) {
        super(context);

        // The callbacks are registered in the constructor, before any source is opened, so none of
        // the first preparation or info events are missed.
        registerInfoListener(this);
        registerPreparedListener(this);
        registerErrorListener(this);
        registerCompletionListener(this);
        registerVideoSizeListener(this);
        registerBufferingListener(this);

        state = PlaybackState.EMPTY;
    }


    private void notifyProgress(int time, int length, int per) {
        for (int i = 0; i < progressListeners.size(); i++) {
            progressListeners.get(i).onProgress(time, length, per);
        }
    }

    /**
     * Listeners are notified only when the state actually changes, so calling pause() twice
     * reports PAUSE once.
     */
    private void setState(PlaybackState state) {
        if (this.state != state) {
            this.state = state;
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onStateChanged(this.state);
            }
        }
    }

    private void notifyVideoSize(int width, int height, int dur) {
        for (int i = 0; i < sizeListeners.size(); i++) {
            sizeListeners.get(i).onVideoSize(width, height, dur);
        }
    }

    /**
     * Unlike setState, this notifies on every call, even when the value is unchanged.
     */
    private void notifyPlayingChanged(int playbackRate) {
        this.playing = playbackRate;
        for (int i = 0; i < playingListeners.size(); i++) {
            playingListeners.get(i).onPlayingChanged(playbackRate);
        }
    }

    /**
     * The pending tick is removed before posting, so repeated start() calls never run two ticker
     * chains.
     */
    private void startTicker() {
        removeCallbacks(progressTicker);
        post(progressTicker);
    }

    /**
     * Reports progress in thousandths of the duration: 30000 of 120000 ms gives 250. The long
     * multiply keeps large positions such as 3,000,000 ms from overflowing int. A duration of zero
     * or less skips the report but still returns the position.
     */
    private int updateProgress() {
        if (mediaPlayer == null) {
            return 0;
        }

        int progress = getCurrentPosition();
        int duration = getDuration();

        if (duration > 0) {
            notifyProgress(progress, duration, (int) (progress * 1000L / duration));
        }
        return progress;
    }

    private void notifyBuffer() {
        for (int i = 0; i < progressListeners.size(); i++) {
            progressListeners.get(i).onBufferUpdate(bufferPercent);
        }
    }

    /**
     * From PAUSE the state goes straight to PLAY. After FINISH it goes to OPEN, so playback
     * restarts. Other states wait for onInfo to report PLAY. The ticker starts only once a
     * prepared player exists.
     */
    @Override
    public void start() {
        // 通知状态改变
        notifyPlayingChanged(1);

        if (state == PlaybackState.PAUSE) {
            setState(PlaybackState.PLAY);
        } else if (state == PlaybackState.FINISH) {
            /*
             *  播放完成时点击播放，重新播放
             */
            setState(PlaybackState.OPEN);
        }

        super.start();
        if (mediaPlayer != null) {
            startTicker();
        }
    }

    public void setPlaybackRate(float rate) {
        if (playbackRate != rate) {
            playbackRate = rate;
        }
    }

    /**
     * Values of zero or less are stored but no seek is made.
     */
    public void setStartPosition(int position) {
        startPosition = position;

        if (startPosition > 0) {
            seekTo(startPosition);
        }
    }

    /**
     * A null source drops the prepared player reference, so the next onPrepared is treated as a
     * new player. A non-null source is marked OPEN before it is opened.
     */
    public void setDataSource(Uri source) {
        if (source == null) {
            mediaPlayer = null;
            setState(PlaybackState.EMPTY);
        } else {
            setState(PlaybackState.OPEN);
            openSource(source);
        }
    }

    public void attachController(PlaybackControls controller) {
        if (controller != null) {
            bindController(controller);
        } else {
            bindController(null);
        }
    }

    /**
     * 插入到监听列表尾部
     */
    public void addSizeListener(VideoSizeListener listener) {
        sizeListeners.add(listener);
    }

    /**
     * 插入到监听列表尾部
     */
    public void addPlayingListener(PlayingListener listener) {
        playingListeners.add(listener);
    }

    /**
     * 插入到监听列表尾部
     */
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * 添加一个监听器到监听列表尾部
     */
    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * The state is set to PAUSE before the surface pauses. This keeps onInfo from switching to
     * PLAY while a pause is underway.
     */
    @Override
    public void pause() {
        setState(PlaybackState.PAUSE);
        notifyPlayingChanged(0);
        super.pause();
    }

    /**
     * Applied right away only once prepared; otherwise onPrepared applies the stored flag.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            if (this.muted) {
                mediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    /**
     * The ticker is removed first, so it does not query the player after the surface is released.
     */
    public void release() {
        removeCallbacks(progressTicker);
        releaseSurface();
    }

    /**
     * Reports rate 0 but does not pause playback. It saves 0 when no player is prepared yet.
     */
    public void savePosition() {
        notifyPlayingChanged(0);
        savedPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Skipped while a source is still OPEN. Otherwise it seeks to the saved position and leaves
     * playback paused there.
     */
    public void resumeFromSaved() {
        if (state != PlaybackState.OPEN) {
            seekTo(savedPosition);
            pause();
        }
    }

    /**
     * Listeners hear only real changes in the buffer percent.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferPercent != percent) {
            bufferPercent = percent;
            notifyBuffer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlaybackState.FINISH);
        notifyPlayingChanged(0);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(PlaybackState.FAIL);
        notifyPlayingChanged(0);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // When rendering starts or buffering ends, a stopped player moves to PAUSE. A playing
        // player moves to PLAY unless a pause was requested. When buffering starts, the state
        // moves to STALE.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!mp.isPlaying()) {
                    setState(PlaybackState.PAUSE);
                    notifyPlayingChanged(0);
                } else {
                    if (PlaybackState.PAUSE != state) {
                        setState(PlaybackState.PLAY);
                        notifyPlayingChanged(1);
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setState(PlaybackState.STALE);
                notifyPlayingChanged(0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The identity check means the same player instance is set up only once. It applies looping,
     * reports size and duration, moves to READY, then sets volume from the muted flag.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // 仅在播放器实例变化时处理
        if (mediaPlayer != mp) {
            mediaPlayer =  mp;

            mp.setLooping(looping);

            notifyVideoSize(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration());

            setState(PlaybackState.READY);

            if (autoStart) {
                start();
            }

            if (muted) {
                mediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    public float getPlaying() {
        return playing;
    }

    public PlaybackState getState() {
        return state;
    }

    /**
     * 播放状态监听
     */
    public interface StateListener {
        /**
         * 状态改变时被调用
         *
         * @param state 新的状态
         */
        void onStateChanged(PlaybackState state);
    }

    /**
     * 视频播放尺寸监听
     */
    public interface VideoSizeListener {

        /**
         * 视频准备好时被调用
         *
         * @param width 宽
         * @param height 高
         * @param duration 时长
         */
        void onVideoSize(int width, int height, int duration);
    }

    /**
     * 进度改变监听器
     */
    public interface ProgressListener {

        /**
         * 进度改变时被调用
         *
         * @param time 当前位置
         * @param length 总时长
         * @param per 千分比进度
         */
        void onProgress(int time, int length, int per);

        /**
         * 缓冲进度改变时被调用
         *
         * @param per 缓冲百分比
         */
        void onBufferUpdate(int per);
    }

    /**
     * Receives 1 when playback starts and 0 whenever it stops, pauses, stalls, fails or finishes.
     */
    public interface PlayingListener {
        void onPlayingChanged(int playbackRate);
    }
}
