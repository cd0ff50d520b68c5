/*
 * Reads and writes script properties of a CachedImageView. set first lets PropertyHandler handle
 * its keys, then routes "policy", "src", "mode", "placeholder", "tintColor" and "thumbnail" to
 * helpers that read their value from the same map. Mode strings become ImageView scale types or,
 * for edge positions, a bitmap gravity, and getModeValue maps the scale type back to a mode name.
 * Keys are applied in the key set's iteration order, which matters because the cache policy and
 * auto-load flag only affect requests started after they are set.
 */
package com.dorrobex.image;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.ColorUtils;
import com.dorrobex.engine.util.ImageUtils;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.PropertyHandler;

public class ImageComponent extends PropertyHandler {

    public ImageComponent(ComponentContext scope) {
        super(scope);
    }

    private Object getSourceValue(CachedImageView view){
        // Built from the drawable currently shown rather than from the stored source string.
        return ImageUtils.toSource(getScope(), view.getDrawable());
    }

    private void applyGravity(CachedImageView view,int gravity){
        // A bitmap already shown gets the gravity now, with FIT_XY; otherwise the gravity is
        // stored and CachedImageView.applyDrawable applies it when an image arrives.
        Drawable drawable = view.getDrawable();
        if(drawable != null && drawable instanceof BitmapDrawable){
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ((BitmapDrawable)drawable).setGravity(gravity);
        }else{
            view.setDisplayMode(gravity);
        }
    }

    private Object getModeValue(CachedImageView view){
        String mode = null;
        ImageView.ScaleType type = view.getScaleType();
        // Only four scale types have names, and any other gives null. Several modes share a type,
        // so "widthFix" reads back as "aspectFit", and a gravity mode applied to a bitmap reads
        // back as "stretch" because FIT_XY was set.
        switch (type){
            case CENTER:
                mode = "none";
                break;
            case FIT_XY:
                mode = "stretch";
                break;
            case CENTER_CROP:
                mode = "aspectFill";
                break;
            case FIT_CENTER:
                mode = "aspectFit";
                break;
        }
        return mode;
    }

    private void applySource(CachedImageView view,AttrObject attrs){
        String source = attrs.optString("src");
        if(!StringUtils.isEmpty(source)) {
            // A source that ModuleUtils flags as invalid is dropped, and the current image stays.
            if(ModuleUtils.isInvalidSource(source)) return;
            view.setSource(source);
        }
    }

    private void applyPlaceholder(CachedImageView view,AttrObject attrs){
        String source = attrs.optString("placeholder");
        if(!StringUtils.isEmpty(source)) {
            if(ModuleUtils.isInvalidSource(source)) return;
            view.setPlaceholderSource(source);
        }
    }

    private void applyMode(CachedImageView view,AttrObject attrs){
        String mode = attrs.optString("mode");
        // A null mode resets to FIT_XY; an unrecognised string falls through the switch and
        // changes nothing.
        if(mode == null){
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return;
        }
        switch (mode) {
            case "scaleToFill":
            case "stretch":
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case "widthFix":
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case "bottom":
                applyGravity(view, Gravity.BOTTOM);
                break;
            case "center":
                view.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case "aspectFit":
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case "top-right":
                applyGravity(view, Gravity.TOP | Gravity.RIGHT);
                break;
            case "top-left":
                applyGravity(view, Gravity.TOP | Gravity.LEFT);
                break;
            case "bottom-left":
                applyGravity(view, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case "top":
                applyGravity(view, Gravity.TOP);
                break;
            case "left":
                applyGravity(view, Gravity.LEFT);
                break;
            case "none":
                view.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case "right":
                applyGravity(view, Gravity.RIGHT);
                break;
            case "aspectFill":
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case "bottom-right":
                applyGravity(view, Gravity.RIGHT | Gravity.BOTTOM);
                break;
        }
    }

    private void applyTint(CachedImageView view,AttrObject attrs){
        // Tinting needs API 21; on older versions the key is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Integer color = ColorUtils.parseColor(attrs.optString("tintColor"));
            // When parseColor gives null, the tint list is cleared instead of kept.
            if (color != null) {
                view.setImageTintList(ColorStateList.valueOf(color));
            } else {
                view.setImageTintList(null);
            }
        }
    }

    private void applyThumbnail(CachedImageView view,AttrObject attrs){
        Boolean thumbnail = attrs.optBoolean("thumbnail");
        if(thumbnail != null){
            // The thumbnail flag is stored as the view's autoLoad and copied into the next request
            // that loadSource builds.
            view.setAutoLoad(thumbnail);
        }
    }

    private void applyPolicy(CachedImageView view,AttrObject attrs){
        String policy = attrs.optString("policy");
        // Unknown strings still reach setCachePolicy and resolve to the default policy there.
        if(policy != null) {
            view.setCachePolicy(policy);
        }
    }

    @Override
    public Object get(View holder, String property) {
        return readProperty((CachedImageView)holder,property);
    }

    @Override
    public void set(View view, AttrObject attrs) {
        setProperties((CachedImageView) view,attrs);
    }

    public Object readProperty(CachedImageView holder, String property){
        switch (property) {
            case "src":
                return getSourceValue(holder);
            case "mode":
                return getModeValue(holder);
        }
        // Other properties are answered by PropertyHandler.
        return super.get(holder, property);
    }

    public void setProperties(CachedImageView view,AttrObject attrs){
        // PropertyHandler handles its keys first; the switch below then adds image handling, and
        // keys it does not list get nothing further.
        super.set(view,attrs);
        for(String property : attrs.keySet()){
            switch (property){
                case "policy":
                    applyPolicy(view,attrs);
                    break;
                case "src":
                    applySource(view, attrs);
                    break;
                case "mode":
                    applyMode(view, attrs);
                    break;
                case "placeholder":
                    applyPlaceholder(view, attrs);
                    break;
                case "tintColor":
                    applyTint(view, attrs);
                    break;
                case "thumbnail":
                    applyThumbnail(view, attrs);
                    break;
            }
        }
    }
}
