// Plain stand-in for the ShareSDK platform class QQ (only its NAME constant, which the app
// passes to its share calls); replaces cn.sharesdk.tencent.qq.QQ (not served by any Maven registry).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
