// Stand-in for the face SDK (com.baidu.idl.face.*, not served): the detector's statuses that the
// module's screens report.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    FaceLivenessActionComplete,
    FaceLivenessActionTypeLiveEye,
    FaceLivenessActionTypeLiveMouth,
    FaceLivenessActionTypeLivePitchUp,
    FaceLivenessActionTypeLivePitchDown,
    FaceLivenessActionTypeLiveYawLeft,
    FaceLivenessActionTypeLiveYawRight,
    DetectRemindCodePitchOutofUpRange,
    DetectRemindCodePitchOutofDownRange,
    DetectRemindCodeYawOutofLeftRange,
    DetectRemindCodeYawOutofRightRange,
    DetectRemindCodeImageBlured,
    DetectRemindCodeOcclusionLeftEye,
    DetectRemindCodeOcclusionRightEye,
    DetectRemindCodeOcclusionNose,
    DetectRemindCodeOcclusionMouth,
    DetectRemindCodeOcclusionLeftContour,
    DetectRemindCodeOcclusionRightContour,
    DetectRemindCodeOcclusionChinContour,
    DetectRemindCodeTimeout
}
