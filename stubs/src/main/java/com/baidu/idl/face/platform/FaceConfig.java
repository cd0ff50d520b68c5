// Stand-in for the face SDK (com.baidu.idl.face.*, not served): the detection settings. The
// stand-in screens read back the liveness settings; the detector's thresholds are only kept.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private float blurnessValue, brightnessValue, notFaceValue, occlusionValue;
    private int cropWidth, headPitchValue, headRollValue, headYawValue, minFaceSize, maskValue;
    private boolean sound;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private int livenessRandomCount = 3;

    public void setBlurnessValue(float value) { blurnessValue = value; }
    public void setBrightnessValue(float value) { brightnessValue = value; }
    public void setCropWidth(int value) { cropWidth = value; }
    public void setHeadPitchValue(int value) { headPitchValue = value; }
    public void setHeadRollValue(int value) { headRollValue = value; }
    public void setHeadYawValue(int value) { headYawValue = value; }
    public void setMinFaceSize(int value) { minFaceSize = value; }
    public void setNotFaceValue(float value) { notFaceValue = value; }
    public void setOcclusionValue(float value) { occlusionValue = value; }
    public void setMaskValue(int value) { maskValue = value; }
    public void setSound(boolean value) { sound = value; }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) { livenessTypeList = list; }
    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessRandom(boolean value) { livenessRandom = value; }
    public boolean isLivenessRandom() { return livenessRandom; }
    public void setLivenessRandomCount(int value) { livenessRandomCount = value; }
    public int getLivenessRandomCount() { return livenessRandomCount; }

    /** How many actions make a whole sequence: in random mode the random count, else the listed ones. */
    public int actionsToDo() {
        return livenessRandom ? livenessRandomCount : livenessTypeList.size();
    }
}
