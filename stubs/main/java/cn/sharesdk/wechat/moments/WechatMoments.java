// Plain stand-in for the ShareSDK platform class WechatMoments (only its NAME constant, which the app
// passes to its share calls); replaces cn.sharesdk.wechat.moments.WechatMoments (not served by any Maven registry).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
