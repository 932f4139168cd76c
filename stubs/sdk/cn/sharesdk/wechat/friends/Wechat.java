// Stand-in for the sign-in and share SDK: name of the chat-friends platform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
