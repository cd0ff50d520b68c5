/*
 * Shows a page of video components through Page.show and checks what the script side hears. An
 * EventSink records each event as target id, name and parameters, and call() reaches the video
 * module's methods and properties as a script binding would. Every clip resolves to one 2500 ms
 * media source registered with ShadowMediaPlayer. advance() moves the main looper's clock, so
 * playback, progress and the end all happen within the test.
 */
package com.dorrobex.view.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.ui.event.EventParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * "video" through Page.show: the player's states and progress reach the script holder through
 * VideoControls.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    /**
     * Each delivered event as 'id name', followed by the parameters' string when there are any.
     */
    private final List<String> events = new ArrayList<>();

    private Page page;

    private void show(String videos) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaInfo info = new MediaInfo(2500, 0);
        // Rendering starts 100 ms into the 2500 ms clip.
        info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                Uri.parse("http://media.test/app/clip.mp4")), info);
        AttrObject tree = AttrObject.from("{type:'body',id:'b',children:[{type:'view',id:'p',children:["
                + videos + "]}]}");
        tree.setBaseUrl("http://media.test/app/page.html");
        page = Page.show(activity, new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                events.add(targetId + " " + event + (params != null ? " " + params : ""));
            }
        }, tree, "");
    }

    @SuppressWarnings("unchecked")
    private Object call(String id, String method) {
        BaseModule<Object> module = page.getScope().getComponentRegistry().getFactory("video");
        View view = page.getScope().getObjectManager().getObject(id, View.class);
        // state is read as a property through get; any other name is invoked as a method with
        // empty arguments and no callback.
        return method.equals("state") ? module.get(view, method) : module.call(view, method, new AttrObject(), null);
    }

    private static void advance(int ms) {
        // Runs everything posted to the main looper that falls due within ms.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsTheSourceAndReportsToTheScript() {
        show("{type:'video',id:'v',events:['play','pause','ended','timeupdate','loadedmetadata'],"
                + "attributes:{source:'clip.mp4',progressVisible:true,controlsVisible:true}}");
        call("v", "play");
        advance(1200);
        call("v", "pause");
        call("v", "play");
        advance(2000);
        // Times are in whole seconds: the 2500 ms duration reports as 2, and 1200 ms of play
        // reports currentTime 1. Resuming sends play and then an immediate timeupdate, and the end
        // sends ended before a last timeupdate.
        assertEquals(Arrays.asList("v loadedmetadata {width=0, height=0, duration=2}",
                "v timeupdate {currentTime=0, duration=2}", "v play", "v timeupdate {currentTime=1, duration=2}",
                "v pause", "v play", "v timeupdate {currentTime=1, duration=2}",
                "v timeupdate {currentTime=2, duration=2}", "v ended", "v timeupdate {currentTime=2, duration=2}"),
                events);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPositionSavedByCommand2IsRestoredPausedByCommand1() {
        show("{type:'video',id:'v',attributes:{source:'clip.mp4'}}");
        BaseModule<Object> module = page.getScope().getComponentRegistry().getFactory("video");
        VideoView view = page.getScope().getObjectManager().getObject("v", VideoView.class);
        // 800 ms of play puts the saved position past the start and away from 100.
        call("v", "play");
        advance(800);
        Object saved = module.get(view, "currentPosition");
        // Command 2 saves the current position, and the seek below then moves away from it.
        view.onCommand(2, null);
        module.call(view, "seekTo", AttrObject.from("{position:100}"), null);
        // Idling 0 lets pending work run before the position is read.
        advance(0);
        assertEquals(100, module.get(view, "currentPosition"));
        // Command 1 seeks back to the saved position and leaves the player paused.
        view.onCommand(1, null);
        advance(0);
        assertEquals(saved, module.get(view, "currentPosition"));
        assertEquals("pause", call("v", "state"));
    }

    @Test
    public void onlyListenedEventsGoOutAndOnlyOnceAControlsFlagIsSet() {
        // Both autoplay the same 2500 ms clip. quiet listens for play and ended but sets no
        // controls flag, while v sets titleVisible, even though to false.
        show("{type:'video',id:'quiet',events:['play','ended'],attributes:{source:'clip.mp4',autoPlay:true}},"
                + "{type:'video',id:'v',events:['ended'],attributes:{source:'clip.mp4',autoPlay:true,"
                + "titleVisible:false}}");
        advance(3000);
        // Both played to the end; the one without a controls flag reported nothing.
        assertEquals("finish", call("quiet", "state"));
        // v did not list play, so only its ended goes out, and quiet sends nothing at all.
        assertEquals(Arrays.asList("v ended"), events);
    }
}
