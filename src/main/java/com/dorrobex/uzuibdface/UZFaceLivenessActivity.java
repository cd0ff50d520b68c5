/*
 * Same wiring as the detect screen, but for the Baidu liveness screen: each liveness prompt is
 * sent as a non-zero integer status, and the saved images are sent with status 0, all to the
 * context held in the static livenessCallbak. onRefreshView maps states to codes through callBack.
 * compileSaveImg builds the image result. livenessActivity lets close() reach the latest screen,
 * and ownCallback, copied from livenessCallbak at construction, lets onDestroy clear the static
 * only if it still holds this screen's context. livenessCallbak must therefore be set before the
 * screen is started.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.MouleUtil;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UZFaceLivenessActivity extends FaceLivenessActivity {
    /**
     * Set in onCreate to the latest screen; it is not reset when that screen is destroyed.
     */
    public static UZFaceLivenessActivity livenessActivity;
    /**
     * Every result of this flow goes to this context. The screen it was set for clears it in
     * onDestroy.
     */
    public static UZModuleContext livenessCallbak;
    /**
     * Captured at construction, before onCreate; used only by onDestroy to decide whether the
     * static belongs to this screen.
     */
    private final UZModuleContext ownCallback = livenessCallbak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livenessActivity = this;
    }

    public static void close(){
        // A no-op until a liveness screen has been created.
        if (livenessActivity != null) livenessActivity.finish();
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String,
            ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        // The liveness count is only passed on to the base class; the screen finishes only on OK
        // with the base class's mIsCompletion flag set.
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLivenessCount);
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            finish();
        }
    }

    @Override
    protected void onRefreshView(FaceStatusNewEnum status, String message, int currentLivenessCount) {
        // currentLivenessCount goes to the base class only; the status sent depends on the state
        // alone, e.g. FaceLivenessActionTypeLiveMouth sends 21 and
        // DetectRemindCodePitchOutofDownRange sends 1.
        super.onRefreshView(status, message, currentLivenessCount);
        switch (status){
            // No status is sent for OK; success is reported with the images.
            case OK: {
                LogUtil.logi("ok");
                break;
            }
            // 27 reports that the liveness actions are complete, while the image result is still
            // sent separately with status 0.
            case FaceLivenessActionComplete: {
                //完成
                callBack(27);
                LogUtil.logi("liveness ok");
                break;
            }
            case FaceLivenessActionTypeLiveEye: {
                //请眨眨眼
                callBack(20);
                LogUtil.logi("Liveness_Eye");
                break;
            }
            case FaceLivenessActionTypeLiveMouth: {
                //请张张嘴
                callBack(21);
                LogUtil.logi("Liveness_Mouth");
                break;
            }
            case FaceLivenessActionTypeLivePitchUp: {
                //请缓慢抬头
                callBack(24);
                LogUtil.logi("Liveness_HeadUp");
                break;
            }
            case FaceLivenessActionTypeLivePitchDown: {
                //请缓慢低头
                callBack(25);
                LogUtil.logi("Liveness_HeadDown");
                break;
            }
            case FaceLivenessActionTypeLiveYawLeft: {
                //请缓慢左转
                callBack(22);
                LogUtil.logi("Liveness_HeadLeft");
                break;
            }
            case FaceLivenessActionTypeLiveYawRight: {
                //请缓慢右转
                callBack(23);
                LogUtil.logi("Liveness_HeadRight");
                break;
            }
            case DetectRemindCodePitchOutofUpRange: {
                //人脸上下偏出屏幕
                callBack(2);
                LogUtil.logi("Detect_PitchOutOfUpMaxRange");
                break;
            }
            case DetectRemindCodePitchOutofDownRange: {
                //人脸上下偏出屏幕
                callBack(1);
                LogUtil.logi("Detect_PitchOutOfDownMaxRange");
                break;
            }
            case DetectRemindCodeYawOutofLeftRange: {
                //人脸左右偏出屏幕
                callBack(3);
                LogUtil.logi("Detect_PitchOutOfLeftMaxRange");
                break;
            }
            case DetectRemindCodeYawOutofRightRange: {
                //人脸左右偏出屏幕
                callBack(4);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeImageBlured: {
                //清晰度过低，请保持图像清晰
                callBack(9);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionLeftEye: {
                //左眼遮挡或佩戴眼镜
                callBack(10);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionRightEye: {
                callBack(11);
                //右眼遮挡或佩戴眼镜
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionNose: {
                callBack(12);
                //鼻子被遮挡
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionMouth: {
                callBack(13);
                //嘴巴被遮挡
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionLeftContour: {
                callBack(14);
                //左脸颊被遮挡
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionRightContour: {
                callBack(15);
                //右脸颊被遮挡
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            case DetectRemindCodeOcclusionChinContour: {
                callBack(16);
                //下巴被遮挡
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            // Timeout sends 36 and leaves the screen open.
            case DetectRemindCodeTimeout: {
                callBack(36);
                //超时
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            // Every unlisted state collapses to 6.
            default:
                callBack(6);
                LogUtil.logi("default");
        }
    }
    @Override
    protected void compileSaveImg(List<Map.Entry<String, ImageInfo>> list, String best) {
        // The base class processes the images first; then each entry becomes a {"key","value"}
        // object holding the ImageInfo as is, and an empty list yields an empty array.
        super.compileSaveImg(list, best);
        // 图象的保存格式（img_key:img_value）
        HashMap<String, Object> par = new HashMap<>();
        JSONArray imageStrs = new JSONArray();
        for(Map.Entry<String, ImageInfo> ent : list){
            JSONObject imageJson = new JSONObject();
            try {
                imageJson.put("key",ent.getKey());
                imageJson.put("value",ent.getValue());
            } catch (JSONException e) {
                // The exception is only printed; the object is still appended.
                e.printStackTrace();
            }
            imageStrs.put(imageJson);
        }
        par.put("imageStrs",imageStrs);
        par.put("bestImageStr",best);
        // 0 is never sent by callBack, so it alone identifies the image result.
        par.put("status",0);
        MouleUtil.succes(livenessCallbak,par,false);
    }

    @Override
    public void finish() {
        // Plain delegation; reached from close() and from successful completion.
        super.finish();
    }

    /**
     * Reads livenessCallbak when called, so after this screen's onDestroy clears it, the context
     * is null.
     */
    private void callBack(int status){
        HashMap<String, Object> par = new HashMap<>();
        par.put("status",status);
        MouleUtil.succes(livenessCallbak,par,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops later callbacks from reaching the context of the finished flow, unless a newer
        // screen has already set its own.
        if (livenessCallbak == ownCallback) livenessCallbak = null;
    }
}
