// Stand-in for the sign-in and share SDK: the signed-in identity, a local one read from system
// properties (xmc.qq.uid, xmc.qq.name, xmc.qq.icon, xmc.qq.token) with plain defaults.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String getUserId() {
        return System.getProperty("xmc.qq.uid", "local-user");
    }

    public String getUserName() {
        return System.getProperty("xmc.qq.name", "local-user");
    }

    public String getUserIcon() {
        return System.getProperty("xmc.qq.icon", "");
    }

    public String getToken() {
        return System.getProperty("xmc.qq.token", "local-token");
    }

    /** Unknown gender. */
    public String getUserGender() {
        return "";
    }
}
