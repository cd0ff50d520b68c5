// Stand-in for the face SDK (com.baidu.idl.face.*, not served): the detection screen. There is no
// camera or detector here: the caller hands the screen each detection result through
// onDetectCompletion, as the detector would. Each result is shown (onRefreshView); each OK passes
// one action, and once the configured liveness sequence has passed (at least one OK), the screen
// is complete and saves the crop images (compileSaveImg).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FaceDetectActivity extends Activity {
    /** True once the whole sequence has passed. */
    protected boolean mIsCompletion;
    private int mPassed;

    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String,
            ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        onRefreshView(status, message);
        if (status == FaceStatusNewEnum.OK
                && ++mPassed >= FaceSDKManager.getInstance().getFaceConfig().actionsToDo()) {
            mIsCompletion = true;
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageCropMap == null
                    ? new ArrayList<>() : new TreeMap<>(base64ImageCropMap).entrySet());
            compileSaveImg(list, list.isEmpty() ? "" : String.valueOf(list.get(0).getValue()));
        }
    }

    /** Shows a status to the user; the subclass reports it. */
    protected void onRefreshView(FaceStatusNewEnum status, String message) {
    }

    /** Hands over the images of a complete sequence; the first one (by key) is the best. */
    protected void compileSaveImg(List<Map.Entry<String, ImageInfo>> list, String best) {
    }
}
