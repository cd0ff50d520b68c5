/*
 * Static values shared across the module; BaseModule may replace licenseID and licenseFileName
 * before the SDK initializes.
 */
package com.dorrobex.uzuibdface;

public class Config {

    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";

    public static String licenseID = "请修改licenseID";
    public static String licenseFileName = "idl-license.face-android";
    public static String groupID = "替换为你的人脸组groupID";
}
