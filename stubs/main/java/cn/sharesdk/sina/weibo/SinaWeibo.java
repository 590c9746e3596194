// Plain stand-in for the ShareSDK platform class SinaWeibo (only its NAME constant, which the app
// passes to its share calls); replaces cn.sharesdk.sina.weibo.SinaWeibo (not served by any Maven registry).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
