// Plain stand-in for the ShareSDK platform class Wechat (only its NAME constant, which the app
// passes to its share calls); replaces cn.sharesdk.wechat.friends.Wechat (not served by any Maven registry).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
