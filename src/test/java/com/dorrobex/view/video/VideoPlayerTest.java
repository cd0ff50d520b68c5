/*
 * Exercises VideoPlayer against Robolectric's ShadowMediaPlayer, where each data source is given a
 * clip with a duration and events scheduled at playback offsets. setUp attaches the player to an
 * activity and records every state change in states and every progress time in ticks. Tests then
 * move the main looper's clock with idleFor, which runs the work posted by the shadow player and
 * the player that falls due in that span. Finally they compare the recorded sequences.
 */
package com.dorrobex.view.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.dorrobex.view.video.VideoPlayer.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private final Uri clip = Uri.parse("file:///sdcard/clip.mp4");
    private final List<PlaybackState> states = new ArrayList<>();
    private final List<Integer> ticks = new ArrayList<>();
    private Activity activity;
    private VideoPlayer player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new VideoPlayer(activity);
        activity.setContentView(player);
        player.addStateListener(states::add);
        player.addProgressListener(new VideoPlayer.ProgressListener() {
            @Override
            public void onProgress(int time, int length, int per) {
                ticks.add(time);
            }

            @Override
            public void onBufferUpdate(int per) {
            }
        });
    }

    /**
     * Registers the clip under the same data source that setDataSource will open; the second
     * argument, 0, is the preparation delay.
     */
    private MediaInfo addClip(int duration) {
        MediaInfo info = new MediaInfo(duration, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, clip), info);
        return info;
    }

    private void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensPlaysStallsPausesAndFinishes() {
        MediaInfo info = addClip(5000);
        // Rendering start is scheduled 600 ms into the clip and a 500 ms buffer underrun at 1000
        // ms. The underrun is the only stall, so it accounts for STALE and the PLAY after it.
        info.scheduleInfoAtOffset(600, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        info.scheduleBufferUnderrunAtOffset(1000, 500);
        player.setStartPosition(500);
        player.setDataSource(clip);
        // A start before preparation is kept and applied once the source is ready.
        player.start();
        assertEquals(Arrays.asList(PlaybackState.OPEN), states);
        // Before preparation the duration is unknown and reads -1.
        assertEquals(-1, player.getDuration());

        idleFor(1000);
        assertEquals(5000, player.getDuration());
        // getPlaying is 1 while playing, and 0 once paused, finished or failed.
        assertEquals(1.0f, player.getPlaying(), 0);
        idleFor(200);
        player.pause();
        assertEquals(0.0f, player.getPlaying(), 0);
        player.start();
        // 5000 ms is more than what is left of the clip, so it plays to the end and reports
        // FINISH.
        idleFor(5000);

        assertEquals(Arrays.asList(PlaybackState.OPEN, PlaybackState.READY, PlaybackState.PLAY,
                PlaybackState.STALE, PlaybackState.PLAY, PlaybackState.PAUSE, PlaybackState.PLAY,
                PlaybackState.FINISH), states);
        assertEquals(0.0f, player.getPlaying(), 0);
    }

    @Test
    public void progressTicksOnWholeSecondsWhilePlaying() {
        // No start position is set here, so ticks count from 0.
        addClip(3500);
        player.setDataSource(clip);
        // Runs pending work so the clip is prepared before start is called.
        idleFor(0);
        player.start();
        idleFor(2350);
        player.pause();
        idleFor(3000);
        // The tick already due still reports the paused position, then ticking stops.
        assertEquals(Arrays.asList(0, 1000, 2000, 2350), ticks);

        player.start();
        idleFor(3000);
        // The ticker resumes at once, then lands on the next whole seconds until the end.
        assertEquals(Arrays.asList(0, 1000, 2000, 2350, 2350, 3000, 3500), ticks);
    }

    @Test
    public void failsWhenTheSourceCannotBeOpened() {
        // Opening this data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, clip), new IOException());
        player.setDataSource(clip);
        idleFor(1000);
        // FAIL follows OPEN directly, with no READY between.
        assertEquals(Arrays.asList(PlaybackState.OPEN, PlaybackState.FAIL), states);
        assertEquals(0.0f, player.getPlaying(), 0);
    }
}
