// Stand-in for the sign-in and share SDK: name of the QQ platform.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
