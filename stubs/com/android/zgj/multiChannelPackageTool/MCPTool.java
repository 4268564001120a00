// Stand-in for the multi-channel packaging tool's MCPTool (com.android.zgj.multiChannelPackageTool): reads the channel text from the APK's zip comment.
package com.android.zgj.multiChannelPackageTool;

import android.content.Context;

import java.util.zip.ZipFile;

public class MCPTool {

    /**
     * The zip comment of the app's APK (context's ApplicationInfo.sourceDir), or defValue when it
     * has none or cannot be read. The password is not used: this stand-in reads plain text only.
     */
    public static String getChannelId(Object context, String password, String defValue) {
        try (ZipFile apk = new ZipFile(((Context) context).getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? defValue : comment;
        } catch (Exception e) {
            return defValue;
        }
    }
}
