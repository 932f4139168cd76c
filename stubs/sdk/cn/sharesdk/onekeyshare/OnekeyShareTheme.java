// Stand-in for the sign-in and share SDK: look of the share panel (there is no panel).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
