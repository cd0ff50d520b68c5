/*
 * Drives UIBdFaceModule the way a script would. Each jsmethod call gets a UZModuleContext whose
 * callback appends the result's JSON to sent, so tests can check exactly which callbacks went out
 * and in what order. Opening a liveness or detection view starts an activity; started() picks up
 * that intent and builds the screen. The test then feeds SDK statuses straight into the screen's
 * completion method. The SDK manager's FaceConfig and the screens' static instance fields outlive
 * a single test, so setUp resets them before each one.
 */
package com.dorrobex.uzuibdface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UIBdFaceModuleTest {
    /**
     * Every callback result in arrival order, as JSON text; an empty list means the script heard
     * nothing.
     */
    private final List<String> sent = new ArrayList<>();
    private UIBdFaceModule module;

    @Before
    public void setUp() throws Exception {
        // The screens keep their latest instance in these static fields; clearing them stops one
        // test's screen from answering another test's close or callback.
        UZFaceLivenessActivity.livenessActivity = null;
        UZFaceDetectActivity.detectActivity = null;
        // A fresh config on the shared SDK manager, so lists and counts set by an earlier test
        // don't leak in.
        FaceSDKManager.getInstance().setFaceConfig(new FaceConfig());
        // The licence ID and file name come from the web view's feature settings under the
        // UIBdFace key; testLogsTheSdkVersionAndTheLicenceIsRefused checks that they reach Config.
        JSONObject features = new JSONObject().put("UIBdFace", new JSONObject()
                .put("licenseID_android", "id-1").put("licenseName_android", "face.lic"));
        module = new UIBdFaceModule(new UZWebView(RuntimeEnvironment.getApplication(), features));
    }

    private UZModuleContext call(String json) throws Exception {
        // The callback's second argument is ignored; only the result is recorded.
        return new UZModuleContext(new JSONObject(json), (result, flag) -> sent.add(result.toString()));
    }

    private <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // Each call consumes the next started intent, so screens must be taken in the order they
        // were opened, and the class check fails if a different screen was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the started intent, so it sees whatever the module put on it,
        // and is then taken through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static HashMap<String, ImageInfo> images(String... keyValues) {
        HashMap<String, ImageInfo> map = new HashMap<>();
        // Arguments are read in pairs, key then value; an odd count throws at the last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], new ImageInfo(keyValues[i + 1]));
        return map;
    }

    private List<LivenessTypeEnum> sdkList() {
        return FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList();
    }

    @Test
    public void configurationReachesSdkWhenAScreenOpensAndKeepsLeftOutOptions() throws Exception {
        // Each of the two calls sets only part of the options; the second must leave the first's
        // minFaceSize, timeout and pitch alone.
        module.jsmethod_configuration(call("{minFaceSize: 120, timeout: 20, eulurAngle: {pitch: 5}}"));
        module.jsmethod_configuration(call("{sound: false, eulurAngle: {yaw: 7}}"));
        assertEquals(120, module.minFaceSize);
        assertEquals(5, module.pitch);
        assertEquals(7, module.yaw);
        // Neither call sets roll, so 10 is the module's own value.
        assertEquals(10, module.roll);
        assertFalse(module.sound);
        // Settings reach the SDK only when a screen opens. Timeout 20 arrives as 20 * 1000 = 20000
        // milliseconds, and the module's config becomes the SDK's current one.
        module.jsmethod_openDetectionView(call("{}"));
        assertEquals(20000, FaceEnvironment.TIME_MODULE);
        assertTrue(module.config == FaceSDKManager.getInstance().getFaceConfig());
        // Neither configuring nor opening sends a callback.
        assertEquals(Arrays.asList(), sent);
    }

    @Test
    public void livenessViewRunsTheListedActionsThenSendsTheImages() throws Exception {
        // Actions 0 and 1 are eye then mouth (see the index test), so the sequence has two
        // actions.
        module.jsmethod_openLivenessView(call("{actions: [0, 1]}"));
        UZFaceLivenessActivity screen = started(UZFaceLivenessActivity.class).get();
        // Each action prompt is sent at once: eye as status 20, mouth as status 21.
        screen.onLivenessCompletion(FaceStatusNewEnum.FaceLivenessActionTypeLiveEye, "", null, null, 0);
        // An OK after only one of the two actions is not reported and does not end the sequence,
        // so the screen stays open.
        screen.onLivenessCompletion(FaceStatusNewEnum.OK, "", null, null, 1);
        assertFalse(screen.isFinishing());
        screen.onLivenessCompletion(FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth, "", null, null, 1);
        // The OK after both actions closes the screen and sends status 0 with the images.
        screen.onLivenessCompletion(FaceStatusNewEnum.OK, "", images("b", "B64b", "a", "B64a"), null, 2);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("{\"status\":20}", "{\"status\":21}"), sent.subList(0, 2));
        JSONObject done = new JSONObject(sent.get(2));
        assertEquals(0, done.getInt("status"));
        // Given the keys b and a, the best image is a's value, and b's entry is the second in
        // imageStrs; each entry is an object of key and value.
        assertEquals("B64a", done.getString("bestImageStr"));
        assertEquals("{\"key\":\"b\",\"value\":\"B64b\"}", done.getJSONArray("imageStrs").get(1).toString());
        assertEquals(3, sent.size());
    }

    @Test
    public void detectionViewReportsStatusesUntilAFaceIsFound() throws Exception {
        module.jsmethod_openDetectionView(call("{}"));
        UZFaceDetectActivity screen = started(UZFaceDetectActivity.class).get();
        // The timeout is reported as status 36 and does not end detection.
        screen.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null);
        assertFalse(screen.isFinishing());
        // A result with images ends detection: the screen finishes and sends status 0, with every
        // image in imageStrs and the single one as bestImageStr.
        screen.onDetectCompletion(FaceStatusNewEnum.OK, "", images("crop", "B64"), null);
        assertTrue(screen.isFinishing());
        assertEquals("{\"status\":36}", sent.get(0));
        JSONObject done = new JSONObject(sent.get(1));
        assertEquals("[{\"key\":\"crop\",\"value\":\"B64\"}]", done.getJSONArray("imageStrs").toString());
        assertEquals("B64 0", done.getString("bestImageStr") + " " + done.getInt("status"));
        assertEquals(2, sent.size());
    }

    @Test
    public void closeFinishesTheOpenScreenAndDoesNothingWithNoScreen() throws Exception {
        // Closing before any screen has been opened must neither throw nor send anything.
        module.jsmethod_closeLivenessView(call("{}"));
        module.jsmethod_closeDetectionView(call("{}"));
        module.jsmethod_openLivenessView(call("{actions: [0]}"));
        UZFaceLivenessActivity liveness = started(UZFaceLivenessActivity.class).get();
        module.jsmethod_openDetectionView(call("{}"));
        UZFaceDetectActivity detect = started(UZFaceDetectActivity.class).get();
        // Each close finishes only its own kind of screen, so the detection screen stays open
        // here.
        module.jsmethod_closeLivenessView(call("{}"));
        assertTrue(liveness.isFinishing());
        assertFalse(detect.isFinishing());
        module.jsmethod_closeDetectionView(call("{}"));
        assertTrue(detect.isFinishing());
        assertEquals(Arrays.asList(), sent);
    }

    @Test
    public void testLogsTheSdkVersionAndTheLicenceIsRefused() throws Exception {
        // The licence is refused, so the module logs its init failure under uz_UIBdFace. The
        // licence values from the feature settings are still stored on Config, which resolves to
        // this package since it is not imported.
        module.jsmethod_test(call("{}"));
        assertEquals("-- " + FaceSDKManager.getVersion(), ShadowLog.getLogsForTag("facetest").get(0).msg);
        assertEquals("init faile", ShadowLog.getLogsForTag("uz_UIBdFace").get(0).msg);
        assertEquals("id-1", Config.licenseID);
        assertEquals("face.lic", Config.licenseFileName);
    }

    @Test
    public void actionIndexesMapToActionsAndUnknownIndexesAreSkipped() throws Exception {
        // Index 0 is Eye, 1 Mouth, 2 HeadRight, 3 HeadLeft, 4 HeadUp and 5 HeadDown. 6 and -1 are
        // dropped without error, and the repeated 0 adds Eye a second time, so nine indexes give
        // seven actions.
        module.jsmethod_openLivenessView(call("{actions: [5, 4, 3, 2, 1, 0, 6, -1, 0]}"));
        assertEquals(Arrays.asList(LivenessTypeEnum.HeadDown, LivenessTypeEnum.HeadUp, LivenessTypeEnum.HeadLeft,
                LivenessTypeEnum.HeadRight, LivenessTypeEnum.Mouth, LivenessTypeEnum.Eye, LivenessTypeEnum.Eye), sdkList());
    }

    @Test
    public void orderedModeInstallsTheListAndRandomModeOnlyTheCount() throws Exception {
        // In ordered mode numOfLiveness is not used: the count stays at 3, and the listed actions
        // are installed in the given order.
        module.jsmethod_openLivenessView(call("{actions: [1, 0], numOfLiveness: 1}"));
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        assertFalse(config.isLivenessRandom());
        assertEquals(3, config.getLivenessRandomCount());
        assertEquals(Arrays.asList(LivenessTypeEnum.Mouth, LivenessTypeEnum.Eye), sdkList());

        // config was fetched before this call and still changes, so the module updates that same
        // object rather than replacing it. Random mode takes only the count and leaves the
        // module's list empty.
        module.jsmethod_openLivenessView(call("{isByOrder: false, numOfLiveness: 2}"));
        assertTrue(config.isLivenessRandom());
        assertEquals(2, config.getLivenessRandomCount());
        assertTrue(module.livenessList.isEmpty());
    }

    @Test
    public void bothScreensReportTheSameStatusCodes() throws Exception {
        FaceStatusNewEnum[] statuses = FaceStatusNewEnum.values();
        // Expected codes for every status but the first, OK, in declaration order: for example
        // FaceLivenessActionComplete gives 27, the eye action 20 and DetectRemindCodeTimeout 36.
        String codes = "[27, 20, 21, 24, 25, 22, 23, 2, 1, 3, 4, 9, 10, 11, 12, 13, 14, 15, 16, 36]";
        module.jsmethod_openLivenessView(call("{actions: [0]}"));
        UZFaceLivenessActivity liveness = started(UZFaceLivenessActivity.class).get();
        for (int i = 1; i < statuses.length; i++) liveness.onLivenessCompletion(statuses[i], "", null, null, 0);
        module.jsmethod_openDetectionView(call("{}"));
        UZFaceDetectActivity detect = started(UZFaceDetectActivity.class).get();
        for (int i = 1; i < statuses.length; i++) detect.onDetectCompletion(statuses[i], "", null, null);
        List<Integer> got = new ArrayList<>();
        for (String json : sent) got.add(new JSONObject(json).getInt("status"));
        // got is split at statuses.length - 1, so each of the twenty statuses after OK must send
        // exactly one callback on each screen, with the same code on both.
        assertEquals(codes, got.subList(0, statuses.length - 1).toString());
        assertEquals(codes, got.subList(statuses.length - 1, got.size()).toString());
    }

    @Test
    public void noCallbackReachesTheScriptAfterAScreenIsDestroyed() throws Exception {
        module.jsmethod_openLivenessView(call("{actions: [0]}"));
        ActivityController<UZFaceLivenessActivity> liveness = started(UZFaceLivenessActivity.class);
        module.jsmethod_openDetectionView(call("{}"));
        ActivityController<UZFaceDetectActivity> detect = started(UZFaceDetectActivity.class);
        // Both screens are taken through pause, stop and destroy before their callbacks fire.
        liveness.pause().stop().destroy();
        detect.pause().stop().destroy();
        // Even a successful liveness result from a destroyed screen must not reach the script, and
        // neither must the later close.
        liveness.get().onLivenessCompletion(FaceStatusNewEnum.OK, "", images("a", "A"), null, 1);
        detect.get().onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null);
        module.jsmethod_closeLivenessView(call("{}"));
        assertEquals(Arrays.asList(), sent);
    }

    @Test
    public void aScreenReopenedBeforeTheOldOneIsDestroyedKeepsItsCallback() throws Exception {
        module.jsmethod_openLivenessView(call("{actions: [0]}"));
        ActivityController<UZFaceLivenessActivity> oldLiveness = started(UZFaceLivenessActivity.class);
        module.jsmethod_openLivenessView(call("{actions: [0]}"));
        UZFaceLivenessActivity liveness = started(UZFaceLivenessActivity.class).get();
        // The older screen is destroyed after the newer one has opened. That must not cut off the
        // newer screen's callback, so both timeouts below are reported.
        oldLiveness.pause().stop().destroy();
        liveness.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        module.jsmethod_openDetectionView(call("{}"));
        ActivityController<UZFaceDetectActivity> oldDetect = started(UZFaceDetectActivity.class);
        module.jsmethod_openDetectionView(call("{}"));
        UZFaceDetectActivity detect = started(UZFaceDetectActivity.class).get();
        oldDetect.pause().stop().destroy();
        detect.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null);
        assertEquals(Arrays.asList("{\"status\":36}", "{\"status\":36}"), sent);
    }
}
