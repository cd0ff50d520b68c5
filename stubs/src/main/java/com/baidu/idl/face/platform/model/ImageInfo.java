// Stand-in for the face SDK (com.baidu.idl.face.*, not served): one captured image, as a base64 string.
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    /** The image's base64 string, which is what the screens put into their JSON results. */
    @Override
    public String toString() {
        return base64;
    }
}
