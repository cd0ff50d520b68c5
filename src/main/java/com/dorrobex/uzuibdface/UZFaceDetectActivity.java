/*
 * Extends the Baidu face-detect screen so that each prompt it shows, and the images it finally
 * saves, are sent as result maps to the UZModuleContext held in the static detectCallback.
 * onRefreshView turns each detector state into a non-zero integer status and sends it through
 * callBack. compileSaveImg packs the saved images and the best image into one map with status 0.
 * Two statics are shared with the rest of the module: detectActivity, which lets close() finish
 * the latest screen, and detectCallback. Because ownCallback copies detectCallback when the object
 * is built, detectCallback must be set before the screen is started.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.MouleUtil;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UZFaceDetectActivity extends FaceDetectActivity {
    /**
     * Set in onCreate to the most recently created screen so the static close() can reach it;
     * onDestroy does not reset it.
     */
    public static UZFaceDetectActivity detectActivity;
    /**
     * Every result goes to this context. The screen it was set for clears it in onDestroy, so a
     * later flow must set it again before it opens the screen.
     */
    public static UZModuleContext detectCallback;
    /**
     * Read during construction, before onCreate runs, so it holds whatever context was current
     * when this screen was built; onDestroy compares against it to clear only its own context.
     */
    private final UZModuleContext ownCallback = detectCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detectActivity = this;
    }

    // 关闭 界面
    public static void close(){
        // Does nothing if no screen has been created yet in this process.
        if (detectActivity != null) detectActivity.finish();
    }

    /**
     * Only delegates; both close() and the successful completion path end here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String,
            ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        // The base class handles the completion first; the screen closes only when the status is
        // OK and the base class's mIsCompletion flag is set, so other outcomes leave it open.
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            finish();
        }
    }

    @Override
    protected void onRefreshView(FaceStatusNewEnum status, String message) {
        // The base class updates the view first; then the state is mapped to a status code and
        // sent, e.g. DetectRemindCodeYawOutofLeftRange sends 3 and FaceLivenessActionTypeLiveEye
        // sends 20.
        super.onRefreshView(status, message);
        switch (status){
            // OK only logs and sends nothing; the success result comes from compileSaveImg.
            case OK: {
                LogUtil.logi("ok");
                break;
            }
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
            // Up and down range errors use different codes: up sends 2, down sends 1.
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
            // A timeout is reported as 36 but does not finish the screen here.
            case DetectRemindCodeTimeout: {
                callBack(36);
                //超时
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            }
            // Any state without its own case is reported as the single code 6, so those states
            // cannot be told apart by the receiver.
            default:
                callBack(6);
                LogUtil.logi("default");
        }
    }


    @Override
    protected void compileSaveImg(List<Map.Entry<String, ImageInfo>> list, String best) {
        // Each image entry becomes an object with "key" and "value", where value is the ImageInfo
        // object itself; an empty list gives an empty array.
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
                // A failed put is only printed, and the object is still added to the array below,
                // possibly missing its value.
                e.printStackTrace();
            }
            imageStrs.put(imageJson);
        }
        par.put("imageStrs",imageStrs);
        par.put("bestImageStr",best);
        // Status 0 marks the image result; every code sent from onRefreshView is non-zero, so the
        // receiver can tell the two apart.
        par.put("status",0);
        MouleUtil.succes(detectCallback,par,false);
    }

    /**
     * Sends a map holding only "status"; it reads detectCallback at call time, not ownCallback, so
     * it reaches whichever context is current.
     */
    private void callBack(int status){
        HashMap<String, Object> par = new HashMap<>();
        par.put("status",status);
        MouleUtil.succes(detectCallback,par,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed screen's context is not used again, unless a newer screen has
        // already set its own. Any callback after this point gets a null context.
        if (detectCallback == ownCallback) detectCallback = null;
    }
}
