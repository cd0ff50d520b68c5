/*
 * Binds the "video" element to VideoView through one PropertyHandler shared by the module. Reads
 * of state, duration and currentPosition come straight from the view. Each set first runs the base
 * handling and then passes every attribute key through apply. Script methods map onto the view,
 * with play calling init, and destroy releases the player before the base cleanup.
 */
package com.dorrobex.view.video;

import android.net.Uri;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.PropertyHandler;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.engine.module.ProxyHandler;

/**
 * The "video" component: a VideoView whose attributes are its setters' names (source and
 * posterUri resolve against the page), with the methods play, pause, seekTo {position} (ms)
 * and release, and the readable state, duration and currentPosition.
 */
public class VideoModule extends ViewModule<VideoView> {

    private static final String[] METHODS = {"play", "pause", "seekTo", "release"};

    private final ProxyHandler<VideoView> handler;

    public VideoModule(ComponentContext scope) {
        super(scope);
        handler = new PropertyHandler<VideoView>(scope) {
            @Override
            public Object get(VideoView view, String name) {
                switch (name) {
                    case "state":
                        // The state enum's constant name, lower-cased with toLowerCase in the
                        // default locale.
                        return view.getState().name().toLowerCase();
                    case "duration":
                        return view.getDuration();
                    case "currentPosition":
                        return view.getCurrentPosition();
                    default:
                        // Any other name goes to the generic property lookup.
                        return super.get(view, name);
                }
            }

            @Override
            public void set(VideoView view, AttrObject attrs) {
                super.set(view, attrs);
                // Every key is passed to apply, including keys the base set already handled; apply
                // ignores keys it does not know.
                for (String key : attrs.keySet()) {
                    apply(view, key, attrs);
                }
            }
        };
    }

    private Uri uri(AttrObject attrs, String key) {
        String url = attrs.optString(key);
        // A missing or empty value gives null. Any other value is resolved by the scope's URL
        // resolver and then parsed, so a relative path is taken against the page.
        return url == null || url.isEmpty() ? null : Uri.parse(getScope().getUrlResolver().resolve(url));
    }

    private void apply(VideoView view, String key, AttrObject attrs) {
        // Read for every key, though only the boolean cases use it.
        boolean on = attrs.optBoolean(key, false);
        switch (key) {
            case "source": view.setSource(uri(attrs, key)); break;
            case "posterUri": view.setPosterUri(uri(attrs, key)); break;
            case "autoPlay": view.setAutoPlay(on); break;
            case "looping": view.setLooping(on); break;
            case "muted": view.setMuted(on); break;
            // Read as an int; absent means 0.
            case "startPosition": view.setStartPosition(attrs.optInt(key, 0)); break;
            // Read as an int; absent means 1.
            case "playbackRate": view.setPlaybackRate(attrs.optInt(key, 1)); break;
            case "controlsVisible": view.setControlsVisible(on); break;
            case "progressVisible": view.setProgressVisible(on); break;
            case "titleVisible": view.setTitleVisible(on); break;
            case "volumeVisible": view.setVolumeVisible(on); break;
            case "fullscreenVisible": view.setFullscreenVisible(on); break;
            case "seekBarVisible": view.setSeekBarVisible(on); break;
            case "nextVisible": view.setNextVisible(on); break;
            case "prevVisible": view.setPrevVisible(on); break;
            case "repeatVisible": view.setRepeatVisible(on); break;
            default: break;
        }
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public VideoView createView(AttrObject argument) {
        return new VideoView(getScope());
    }

    @Override
    public ProxyHandler<VideoView> getProHandler(VideoView view) {
        return handler;
    }

    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(METHODS);
    }

    @Override
    public Object call(VideoView view, String method, AttrObject args, JsInvocation invocation) {
        switch (method) {
            case "play": view.init(); break;
            case "pause": view.pause(); break;
            // When args is null or has no position, the seek goes to 0 ms.
            case "seekTo": view.seekTo(args != null ? args.optInt("position", 0) : 0); break;
            case "release": view.release(); break;
            default: break;
        }
        // None of the methods returns a value to the script.
        return null;
    }

    @Override
    public void destroy(VideoView view) {
        // The player is released before the base cleanup; a null view skips only the release.
        if (view != null) {
            view.release();
        }
        super.destroy(view);
    }
}
