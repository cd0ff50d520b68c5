// Stand-in for the face SDK (com.baidu.idl.face.*, not served): its global settings.
package com.baidu.idl.face.platform;

public class FaceEnvironment {
    /** Detection timeout in milliseconds. */
    public static long TIME_MODULE;
}
