// Stand-in for the host app runtime's utilities (com.uzmap.*, not served).
package com.uzmap.pkg.uzkit;

import android.os.Environment;

public class UZUtility {

    /** The external storage folder, ending with a separator. */
    public static String getExternaStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
