// Plain stand-in for the ShareSDK platform class QZone (only its NAME constant, which the app
// passes to its share calls); replaces cn.sharesdk.tencent.qzone.QZone (not served by any Maven registry).
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
