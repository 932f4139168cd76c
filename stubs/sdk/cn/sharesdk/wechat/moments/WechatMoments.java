// Stand-in for the sign-in and share SDK: name of the chat-moments platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
