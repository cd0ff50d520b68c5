/*
 * Exposes the jsmethod_ entry points to scripts. configuration only stores parameters. The open
 * methods apply the stored settings to the SDK and then start an activity, handing it the module
 * context through a static field. The close methods call the activities' static close methods.
 */
package com.dorrobex.uzuibdface;

import android.content.Intent;
import android.util.Log;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

public class UIBdFaceModule extends BaseModule {

    public UIBdFaceModule(UZWebView webView) {
        super(webView);
    }


    /**
     * 测试用
     * @param moduleContext
    */
    public void jsmethod_test(UZModuleContext moduleContext) {
        Log.i("facetest", "-- " + FaceSDKManager.getVersion());
    }

    /**
     * 设置配置
     * @param moduleContext
     */
    public void jsmethod_configuration(UZModuleContext moduleContext) {
        initConfig(moduleContext);
    }

    /**
     * 打开活检界面
     * @param moduleContext
     */
    public void jsmethod_openLivenessView(UZModuleContext moduleContext) {
        // Defaults: isByOrder true, numOfLiveness 3. With no actions, setLiveness empties the
        // list, and setConfig(true, 3) sets the random count but not the list, while
        // isLivenessRandom stays false.
        JSONArray actions = moduleContext.optJSONArray("actions");
        boolean byOrder = moduleContext.optBoolean("isByOrder", true);
        int numOfLiveness = moduleContext.optInt("numOfLiveness", 3);

        isLivenessRandom = !byOrder;
        setLiveness(actions);
        setFaceConfig();
        setConfig(actions == null, numOfLiveness);

        // Stored before the activity starts, so that the activity can reply through this context.
        UZFaceLivenessActivity.livenessCallbak = moduleContext;
        Intent intent = new Intent(context(), UZFaceLivenessActivity.class);
        startActivity(intent);
    }

    /**
     * 打开检测界面
     * @param moduleContext
     */
    public void jsmethod_openDetectionView(UZModuleContext moduleContext) {
        UZFaceDetectActivity.detectCallback = moduleContext;
        setFaceConfig();
        // Passing false makes setConfig apply whatever livenessList currently holds.
        setConfig(false, 0);
        Intent intent = new Intent(context(), UZFaceDetectActivity.class);
        startActivity(intent);
    }

    /**
     * 关闭活检界面
     * @param moduleContext
     */
    public void jsmethod_closeLivenessView(UZModuleContext moduleContext) {
        UZFaceLivenessActivity.close();
    }

    /**
     * 关闭检测界面
     * @param moduleContext
     */
    public void jsmethod_closeDetectionView(UZModuleContext moduleContext) {
        UZFaceDetectActivity.close();
    }
}
