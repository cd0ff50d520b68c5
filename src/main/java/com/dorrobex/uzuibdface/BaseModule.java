/*
 * Connects a UZ script module to the Baidu face SDK. The constructor copies license values from
 * the module's feature settings into Config and then initializes the SDK with them. Public fields
 * hold detection defaults that initConfig overwrites from script parameters. setFaceConfig copies
 * them into the SDK's FaceConfig, and setConfig then adds the liveness actions or random count and
 * stores the config back. setFaceConfig must run before setConfig, because the config field stays
 * null until then.
 */
package com.dorrobex.uzuibdface;

import android.text.TextUtils;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseModule extends UZModule {

    /**
     * The liveness actions, in the order they are added; setConfig passes them to the SDK only on
     * its non-random path.
     */
    public List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    /**
     * Callers set this before calling setConfig, which forwards it to the SDK unchanged; it does
     * not depend on setConfig's isRadom argument.
     */
    public boolean isLivenessRandom = false;

    /*******************************默认配置 Start***********************************/
    public int minFaceSize = 200;
    public int cropFaceSizeWidth = 400;
    public float occluThreshold = 0.5f;
    public int illumThreshold = 40;
    public float blurThreshold = 0.7f;
    public int pitch = 10;
    public int yaw = 10;
    public int roll = 10;
    public boolean isCheckQuality = true;
    /**
     * In seconds; setFaceConfig multiplies it by 1000, so the default 10 becomes 10000
     * milliseconds.
     */
    public int timeout = 10;
    public float threshold = 0.6f;
    /**
     * Passed to the SDK through setMaskValue, not through a crop-count setter.
     */
    public int maxCropImageNum = 1;
    public boolean sound = true;
    /*******************************默认配置 End***********************************/

    FaceConfig config = null;

    /**
     * initLicense must run before initLib, because initLib reads Config.licenseID and
     * Config.licenseFileName.
     */
    public BaseModule(UZWebView webView) {
        super(webView);
        initLicense();
        initLib();
    }

    private void initLicense() {
        String licenseId = getFeatureValue("UIBdFace", "licenseID_android");
        String licenseName = getFeatureValue("UIBdFace", "licenseName_android");

        // Both values must be non-empty; if either is missing, neither is copied and Config keeps
        // its own values.
        if (!TextUtils.isEmpty(licenseId) && !TextUtils.isEmpty(licenseName)) {
            Config.licenseID = licenseId;
            Config.licenseFileName = licenseName;
        }
    }

    /**
     * Each key falls back to the field's current value, so an absent key keeps the default or an
     * earlier call's setting.
     */
    void initConfig(UZModuleContext moduleContext) {
        minFaceSize = moduleContext.optInt("minFaceSize", minFaceSize);
        cropFaceSizeWidth = moduleContext.optInt("cropFaceSizeWidth", cropFaceSizeWidth);
        occluThreshold = (float) moduleContext.optDouble("occluThreshold", occluThreshold);
        illumThreshold = moduleContext.optInt("illumThreshold", illumThreshold);
        blurThreshold = (float) moduleContext.optDouble("blurThreshold", blurThreshold);
        // The three head angles are nested under eulurAngle; if that object is missing, all three
        // angles stay unchanged.
        JSONObject eulurObject = moduleContext.optJSONObject("eulurAngle");
        if(eulurObject != null) {
            pitch = eulurObject.optInt("pitch", pitch);
            yaw = eulurObject.optInt("yaw", yaw);
            roll = eulurObject.optInt("roll", roll);
        }
        isCheckQuality = moduleContext.optBoolean("isCheckQuality", isCheckQuality);
        timeout = moduleContext.optInt("timeout", timeout);
        threshold = (float) moduleContext.optDouble("threshold", threshold);
        maxCropImageNum = moduleContext.optInt("maxCropImageNum", maxCropImageNum);
        sound = moduleContext.optBoolean("sound", sound);
    }

    /**
     * Writes the SDK's FaceConfig in place and sets the SDK timeout from timeout; it must precede
     * setConfig, which reads the config field.
     */
    void setFaceConfig() {
        // The SDK's own FaceConfig object is modified here, then handed back through setFaceConfig
        // in setConfig.
        config = FaceSDKManager.getInstance().getFaceConfig();
        config.setBlurnessValue(blurThreshold);
        config.setBrightnessValue(illumThreshold);
        config.setCropWidth(cropFaceSizeWidth);
        config.setHeadPitchValue(pitch);
        config.setHeadRollValue(roll);
        config.setHeadYawValue(yaw);
        config.setMinFaceSize(minFaceSize);
        config.setNotFaceValue(threshold);
        config.setOcclusionValue(occluThreshold);
        config.setMaskValue(maxCropImageNum);
        config.setSound(sound);

        // 超时时间，单位毫秒
        FaceEnvironment.TIME_MODULE = timeout * 1000;
    }

    /**
     * When isRadom is true, the action list is not applied and randomCount is set; when false,
     * livenessList is applied and the random count is left as it was.
     */
    void setConfig(boolean isRadom, int randomCount) {
        if (!isRadom) {
            config.setLivenessTypeList(livenessList);
        }

        // 设置是否进行randomType个数的活体检测
        config.setLivenessRandom(isLivenessRandom);

        if (isRadom) {
            config.setLivenessRandomCount(randomCount);
        }

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Fills the list with all six actions: Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight.
     */
    void initLiveness() {
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
    }

    /**
     * Maps indices 0 to 5 to actions and skips any other value; duplicates are kept. For example,
     * [1, 2] gives Mouth then HeadRight. A null array leaves the list empty, and a non-numeric
     * entry reads as 0 and adds Eye.
     */
    void setLiveness(JSONArray jsonArray) {
        livenessList.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                int index = jsonArray.optInt(i);
                switch (index) {
                    case 0:
                        livenessList.add(LivenessTypeEnum.Eye);
                        break;
                    case 1:
                        livenessList.add(LivenessTypeEnum.Mouth);
                        break;
                    case 2:
                        livenessList.add(LivenessTypeEnum.HeadRight);
                        break;
                    case 3:
                        livenessList.add(LivenessTypeEnum.HeadLeft);
                        break;
                    case 4:
                        livenessList.add(LivenessTypeEnum.HeadUp);
                        break;
                    case 5:
                        livenessList.add(LivenessTypeEnum.HeadDown);
                        break;
                }
            }
        }
    }

    void initLib() {
        // The callbacks only log the result, so the module keeps no record of whether
        // initialization succeeded.
        FaceSDKManager.getInstance().initialize(context(), Config.licenseID, Config.licenseFileName, new IInitCallback() {
            @Override
            public void initSuccess() {
                LogUtil.logi("init success");
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                LogUtil.logi("init faile");
            }
        });

    }
}
