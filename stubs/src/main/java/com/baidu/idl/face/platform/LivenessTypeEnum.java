// Stand-in for the face SDK (com.baidu.idl.face.*, not served): the liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
