// Stand-in for the face SDK (com.baidu.idl.face.*, not served): the SDK's entry point. Its licence
// check always refuses: no licence is accepted here, whatever is passed.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    public static final int LICENCE_REFUSED = -1;
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(LICENCE_REFUSED, "licence refused: " + licenseId + " / " + licenseFileName);
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
