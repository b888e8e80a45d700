/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the statuses a face check reports.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeNoFaceDetected,
    DetectRemindCodeFaceMoreThanOne,
    DetectRemindCodeBeyondPreviewFrame,
    DetectRemindCodePitchOutofUpRange,
    DetectRemindCodePitchOutofDownRange,
    DetectRemindCodeYawOutofLeftRange,
    DetectRemindCodeYawOutofRightRange,
    DetectRemindDistanceCodeTooClose,
    DetectRemindDistanceCodeTooFar,
    DistanceLivenessFar,
    DistanceLivenessNear,
    DistanceLivenessStay,
    FaceLivenessActionComplete,
    FaceLivenessActionTypeLiveEye,
    FaceLivenessActionTypeLiveMouth,
    FaceLivenessActionTypeLiveYaw,
    FaceLivenessActionTypeLiveYawLeft,
    FaceLivenessActionTypeLiveYawRight,
    FaceLivenessActionTypeLivePitch,
    FaceLivenessActionTypeLivePitchUp,
    FaceLivenessActionTypeLivePitchDown,
    DetectRemindCode,
    NoFaceImage,
    Mask,
    HeadUp,
    HeadDown,
    HeadLeft,
    HeadRight,
    EyeClose,
    MouthOpen,
    NoLight,
    BrightLight
}
