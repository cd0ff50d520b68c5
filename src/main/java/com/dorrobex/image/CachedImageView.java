/*
 * An ImageView that loads its image through the scope's image loader and tracks the outcome.
 * setSource and onAttachedToWindow call loadSource, which clears the view, shows the placeholder
 * and requests the source. On the posted result it applies the drawable or an error image and
 * reports to the ImageLoadNotifier. The loaded flag, set whenever a non-null drawable is applied,
 * stops placeholder and error images from covering the real one, and loadState lets the notifier
 * replay an outcome that finished before anyone listened.
 */
package com.dorrobex.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.image.ImageLoadCallback;
import com.dorrobex.engine.image.ImageLoader;
import com.dorrobex.drawable.layer.GravityDrawable;

public class CachedImageView extends ImageView {
    /**
     * Cache policy codes; loadSource only distinguishes POLICY_NO_CACHE, which turns off request
     * caching, from the others.
     */
    public static int POLICY_CACHE_ELSE_NETWORK = 0;
    public static int POLICY_NO_CACHE = 1;
    public static int POLICY_CACHE_ONLY = 2;
    public static int POLICY_DEFAULT = POLICY_CACHE_ELSE_NETWORK;

    private boolean loaded;
    private ImageLoadNotifier callback;
    /**
     * loadedSource is the last source handed to the loader, and loadSource compares against it to
     * skip repeated requests.
     */
    private String source,loadedSource,placeholderSource,errorSource;
    private boolean autoLoad = true;
    private int cachePolicy = CachedImageView.POLICY_DEFAULT;
    private int loadState = NONE;
    /**
     * Gravity waiting for a bitmap; NO_GRAVITY means none is pending and applyDrawable leaves the
     * scale type alone.
     */
    int displayMode = Gravity.NO_GRAVITY;
    private ComponentContext scope;


    public CachedImageView(ComponentContext context) {
        super(context.getContext());
        scope = context;
    }

    private void notifyCallback(boolean loaded, int w, int h){
        if(callback != null){
            if(loaded){
                callback.dispatchLoad(w, h);
            }else{
                callback.dispatchError();
            }
        }
    }

    private void setLoadState(int state){
        loadState = state;
    }

    private void setLoaded(boolean v){
        loaded = v;
    }

    /**
     * Null or unrecognised strings map to POLICY_DEFAULT. For example, "CACHE_ONLY" in upper case
     * gives 0, because the match is case sensitive.
     */
    public static int parseCachePolicy(String v){
        if(v != null){
            switch (v) {
                case "cache_else_network":
                    return POLICY_CACHE_ELSE_NETWORK;
                case "no_cache":
                    return POLICY_NO_CACHE;
                case "cache_only":
                    return POLICY_CACHE_ONLY;
                case "default":
                    return POLICY_DEFAULT;
            }
        }
        return POLICY_DEFAULT;
    }

    private void loadImage(final String source){
        // Once the main image is shown, placeholder and error loads stop here, so a late
        // placeholder never replaces it.
        if(getLoaded()) return;
        if(scope == null) return;
        if(TextUtils.isEmpty(source)) return;
        //先移除可能存在的图片显示在实现背景更好的加载体验
        setImageIfNotLoaded(null);
        ImageLoader.ImageRequest request = ImageLoader.createRequest(source);
        scope.getImageLoader().load(request, new ImageLoadCallback<CachedImageView>(this,null) {

            @Override
            public void onPending(Drawable drawable) {

            }

            @Override
            protected void onSuccess(CachedImageView view, Drawable drawable) {
                // Checked again at delivery, so a main image applied while this request was in
                // flight stays in place.
                view.setImageIfNotLoaded(drawable);
            }

        });
    }

    public ImageLoadNotifier getCallback(){
        return callback;
    }

    public void setDisplayMode(int mode){
        this.displayMode = mode;
    }

    public void applyDrawable(Drawable drawable){
        setImageDrawable(drawable);
        // A gravity mode stored before the image arrived applies to it now.
        if(displayMode != Gravity.NO_GRAVITY && drawable instanceof BitmapDrawable){
            setScaleType(ScaleType.FIT_XY);
            ((BitmapDrawable)drawable).setGravity(displayMode);
        }
        // The loaded flag follows the drawable: null clears it, which lets placeholder and error
        // images through again.
        if(drawable != null){
            setLoaded(true);
        }else{
            setLoaded(false);
        }
    }

    public void setCallback(ImageLoadNotifier callback) {
        this.callback = callback;
    }

    /**
     * Reset the state before loading so listeners do not see the previous image's state. The
     * source already loaded is not loaded again and keeps its state.
     */
    public void setSource(String source){
        this.source = source;
        if(!TextUtils.equals(source, loadedSource)) setLoadState(NONE);
        loadSource();
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setImageIfNotLoaded(Drawable drawable){
        if(getLoaded()) return;
        setImageDrawable(drawable);
    }

    public void setPlaceholderSource(String source){
        placeholderSource = source;
        loadPlaceholder();
    }

    public boolean getAutoLoad(){
        return autoLoad;
    }

    public void setCachePolicy(String policy){
        cachePolicy = parseCachePolicy(policy);
    }

    public boolean getLoaded(){
        return loaded;
    }

    void loadSource() {
        if (scope == null) return;
        if (TextUtils.isEmpty(source)) return;
        // Comparing with loadedSource makes repeated calls for the same source, such as from
        // onAttachedToWindow after setSource, a no-op.
        if (source.equals(loadedSource)) return;
        // Recorded before the request starts, so a second call during loading does not issue
        // another request.
        loadedSource = source;
        //立即清除当前图片并加载新的占位图在没有加载完成的时间里做个占位
        applyDrawable(null);
        loadPlaceholder();
        final String finalSource = loadedSource;
        ImageLoader.ImageRequest request = ImageLoader.createRequest(finalSource);
        // Zero width and height; no target size is passed to the loader.
        request.width = 0;
        request.height = 0;
        request.autoLoad = getAutoLoad();
        // Only POLICY_NO_CACHE disables caching; POLICY_CACHE_ONLY builds the same request as the
        // default.
        request.cache = cachePolicy != POLICY_NO_CACHE;
        setLoadState(LOADING);
        scope.getImageLoader().load(request,
                new ImageLoadCallback<CachedImageView>(this,finalSource) {
                    @Override
                    protected void onSuccess(final CachedImageView view, final Drawable drawable) {
                        // Results are posted through the scope. loadState is set before the
                        // drawable is applied and the callback notified, so a listener that reads
                        // the state sees LOADED.
                        scope.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadState(LOADED);
                                view.applyDrawable(drawable);
                                notifyCallback(true, drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final CachedImageView view, final Drawable drawable) {
                        scope.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadState(ERROR);
                                // A drawable supplied with the failure is preferred over the
                                // configured error image.
                                if (drawable != null) {
                                    view.setImageIfNotLoaded(drawable);
                                } else {
                                    view.loadErrorImage();
                                }
                                notifyCallback(false,0,0);
                            }
                        });
                    }
                });
    }

    void loadPlaceholder(){
        if(placeholderSource != null){
            loadImage(placeholderSource);
        }
    }

    void loadErrorImage(){
        if(errorSource != null){
            loadImage(errorSource);
        }
    }

    int getLoadState(){
        return loadState;
    }

    /**
     * Load states read by ImageLoadNotifier to replay a load or error event that happened before
     * listening began.
     */
    static final int NONE = 0;
    static final int LOADING = 1;
    static final int LOADED = 2;
    static final int ERROR = 3;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadSource();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // GravityDrawable needs FIT_XY, so setting one overrides any scale mode chosen earlier.
        if(drawable instanceof GravityDrawable && getScaleType() != ScaleType.FIT_XY){
            setScaleType(ScaleType.FIT_XY);
        }
        super.setImageDrawable(drawable);
    }
}
