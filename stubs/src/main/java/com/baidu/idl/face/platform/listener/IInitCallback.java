// Stand-in for the face SDK (com.baidu.idl.face.*, not served): result of the SDK's licence check.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
