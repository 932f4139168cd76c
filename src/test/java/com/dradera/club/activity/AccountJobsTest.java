/*
 * Drives the account screens of the app through AppHost against a server that this class starts
 * once. Each test takes a fresh phone number from a static counter. AppHost.Client calls the same
 * server's API directly, both to set accounts up and to check afterwards what the app did. Most
 * AppHost actions (click, type, tap, clickDialog, restart) return the activity on top once the app
 * has settled, and the tests assert on its class. The login the app saved is read back through
 * PreferenceUtils and compared with what the server answers for the same credentials.
 */
package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.activity.MainPager.GroupActivity;
import com.dradera.club.utils.PreferenceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, log in, recover the password, bind a phone, QQ sign-in, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The server must be up before any test builds an AppHost; later calls to AppHost.server()
     * return it so tests can read the SMS codes and mail it recorded.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets its own AppHost, closed
     * again in close().
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Static, so the counter carries on across test instances and no two tests register the same
     * phone on the shared server; the first call to newTel returns "13700009001".
     */
    private static long tel = 13700009000L;

    private static String newTel() {
        return String.valueOf(++tel);
    }

    /** A launch after the introduction was seen, with no one logged in: the login screen. */
    private Activity loginScreen() {
        // Calling isFirst before the launch makes it count as a launch after the introduction, so
        // the launcher goes to the login screen instead.
        PreferenceUtils.isFirst();
        Activity login = host.launch();
        // The activity is the failure message, so a wrong screen is named in the report.
        assertTrue(String.valueOf(login), login instanceof LoginSwipeActivity);
        return login;
    }

    /** Taps a group or a child row of an expandable list. */
    private Activity pick(ExpandableListView list, long packed) {
        // A packed group or child position is turned into a flat row index, which only counts
        // groups that are expanded.
        int flat = list.getFlatListPosition(packed);
        // getChildAt counts visible rows only, so the first visible position is subtracted; with
        // flat 3 and row 0 on top, child 3 is clicked.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        return host.settle();
    }

    /** The web page the reset mail links to, posted as a browser would. */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes the connection send a POST with the form body below.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream completes the request and returns the page the server rendered.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject login(String user, String password) throws Exception {
        // A direct API login. Tests take the uid from its "sys" object, and expect "code" to be
        // "1" where that login must no longer succeed.
        return new AppHost.Client().call("ac=logging&action=login", "username", user, "password", password);
    }

    @Test
    public void registerWithAreaCodeOpensTheProfileStep() throws Exception {
        loginScreen();
        assertTrue(host.click(R.id.login_register) instanceof FindPsdPhoneSwipeActivity);
        Activity area = host.click(R.id.tv_find_area);
        assertTrue(area instanceof AreaSelectActivity);
        RecyclerView list = (RecyclerView) area.findViewById(R.id.rv_select_area_list);
        // Row 1 of the area list is the entry whose label is checked on the next screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        assertEquals("中国香港 +852", ((TextView) host.top().findViewById(R.id.tv_find_area)).getText().toString());
        String phone = newTel();
        host.type(R.id.register_phone, phone);
        host.click(R.id.register_auth_btn);
        // The code typed is the last SMS the server recorded for this phone.
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(phone));
        assertTrue(host.click(R.id.register_btn) instanceof RegisterSwipeActivity);
        host.type(R.id.register_userName, "acctreg");
        host.type(R.id.register_psd, "secret1");
        host.type(R.id.register_psd_re, "secret1");
        ((CheckBox) host.top().findViewById(R.id.register_use_cb)).setChecked(true);
        assertTrue(host.click(R.id.register_btn) instanceof FinishInfoSwipeActivity);
        assertEquals("acctreg", PreferenceUtils.getAccount());
        assertTrue(PreferenceUtils.getLoginState());
        // The saved uid must match the one the server gives for a login by phone with the same
        // password.
        assertEquals(login(phone, "secret1").getJSONObject("sys").getString("uid"), PreferenceUtils.getUid());
    }

    @Test
    public void registerRefusesEmptyPhoneTakenPhoneAndWrongCode() throws Exception {
        String taken = newTel();
        new AppHost.Client().register("accttaken", taken, "secret1");
        loginScreen();
        host.click(R.id.login_register);
        // No phone has been typed yet, so asking for a code only gives the toast.
        host.click(R.id.register_auth_btn);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        host.type(R.id.register_phone, taken);
        host.click(R.id.register_auth_btn);
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(taken));
        // A code is sent for the taken phone, but registration stays on the phone screen.
        assertTrue(host.click(R.id.register_btn) instanceof FindPsdPhoneSwipeActivity);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        String phone = newTel();
        host.type(R.id.register_phone, phone);
        host.click(R.id.register_auth_btn);
        String code = AppHost.server().lastSmsCode(phone);
        // The wrong code is chosen to differ from the real one whatever it is: "000001" if the
        // real code is "000000", otherwise "000000".
        host.type(R.id.register_auth, code.equals("000000") ? "000001" : "000000");
        assertTrue(host.click(R.id.register_btn) instanceof FindPsdPhoneSwipeActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutProfileOpensTheProfileStepAndStaysAtNextLaunch() throws Exception {
        String phone = newTel();
        new AppHost.Client().register("acctlogin", phone, "secret1");
        loginScreen();
        host.type(R.id.login_account, phone);
        host.type(R.id.login_psd, "secret1");
        assertTrue(host.click(R.id.login_btn) instanceof FinishInfoSwipeActivity);
        JSONObject sys = login(phone, "secret1").getJSONObject("sys");
        assertEquals(sys.getString("uid"), PreferenceUtils.getUid());
        assertFalse(PreferenceUtils.getFormhash().isEmpty());
        assertEquals(phone, PreferenceUtils.getAccount());
        // Access stays false while the profile is incomplete.
        assertFalse(PreferenceUtils.getAccess());

        // After a restart the saved uid is still there and the profile step opens again.
        assertTrue(host.restart() instanceof FinishInfoSwipeActivity);
        assertEquals(sys.getString("uid"), PreferenceUtils.getUid());
    }

    @Test
    public void silentLoginAtLaunchAsksTheSecurityQuestion() throws Exception {
        // The question and answer are set through the API on a complete profile, so the only step
        // left at launch is the question.
        new AppHost.Client().register("acctqa", newTel(), "secret1").completeProfile()
                .call("ac=qa&action=set", "question", "第一所学校", "answer", "实验小学");
        PreferenceUtils.setAccount("acctqa");
        PreferenceUtils.setPSD("secret1");
        PreferenceUtils.isFirst();
        Activity auth = host.launch();
        assertTrue(String.valueOf(auth), auth instanceof ManagerAuthSwipeActivity);
        assertTrue(host.texts().contains("第一所学校"));
        // The uid stays "0" until the answer is accepted.
        assertEquals("0", PreferenceUtils.getUid());
        host.type(R.id.manager_input, "别的");
        assertTrue(host.click(R.id.manager_btn) instanceof ManagerAuthSwipeActivity);
        host.type(R.id.manager_input, "实验小学");
        assertTrue(host.click(R.id.manager_btn) instanceof GroupActivity);
        // For this account the uid is read from "res" of the login answer, not from "sys".
        assertEquals(login("acctqa", "secret1").getJSONObject("res").getString("uid"), PreferenceUtils.getUid());
        assertTrue(PreferenceUtils.getLoginState());
    }

    @Test
    public void recoverThePasswordByPhoneThenLogInWithIt() throws Exception {
        String phone = newTel();
        new AppHost.Client().register("acctfind", phone, "secret1").completeProfile();
        loginScreen();
        host.click(R.id.login_find);
        // The dialog's second button leads to recovery by phone.
        assertTrue(host.clickDialog(R.id.dialog_two) instanceof FindPsdPhoneSwipeActivity);
        host.type(R.id.register_phone, phone);
        host.click(R.id.register_auth_btn);
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(phone));
        assertTrue(host.click(R.id.register_btn) instanceof SetPsdPhoneSwipeActivity);
        host.type(R.id.register_psd, "newpass1");
        host.type(R.id.register_psd_re, "newpass1");
        assertTrue(host.click(R.id.register_btn) instanceof LoginSwipeActivity);
        // The old password is refused once the new one is set.
        assertEquals("1", login(phone, "secret1").getString("code"));
        host.type(R.id.login_account, phone);
        host.type(R.id.login_psd, "newpass1");
        host.click(R.id.login_btn);
        assertEquals(login(phone, "newpass1").getJSONObject("sys").getString("uid"), PreferenceUtils.getUid());
        assertEquals("newpass1", PreferenceUtils.getPSD());
    }

    @Test
    public void recoverThePasswordByMailThenLogInWithIt() throws Exception {
        String phone = newTel();
        AppHost.Client c = new AppHost.Client();
        // Registers by raw calls so an email can be given: sendsms returns an rcode, which r_in
        // needs together with the SMS code.
        String rcode = c.call("ac=sendsms", "tel", phone, "type", "reg").getJSONObject("res").getString("rcode");
        c.call("ac=r_in", "username", "acctmail", "tel", phone, "password", "secret1", "rcode", rcode,
                "smscode", AppHost.server().lastSmsCode(phone), "email", "acctmail@example.com");
        c.completeProfile();
        loginScreen();
        host.click(R.id.login_find);
        assertTrue(host.clickDialog(R.id.dialog_one) instanceof FindPsdEmailSwipeActivity);
        host.type(R.id.find_email, "acctmail@example.com");
        host.click(R.id.find_btn);
        String mail = AppHost.server().lastMail("acctmail@example.com");
        // The link runs from the first "http" to the end of the mail.
        String link = mail.substring(mail.indexOf("http"));
        // The token is moved from the query into the POST body: for a link ending "&token=abc",
        // the URL stops before "&token=" and the body is "token=abc&password=…&password2=…".
        String page = post(link.substring(0, link.indexOf("&token=")), link.substring(link.indexOf("token="))
                + "&password=newpass2&password2=newpass2");
        assertTrue(page, page.contains("密码已重置"));
        // The back button in the header returns to the login screen.
        assertTrue(host.click(R.id.head_left) instanceof LoginSwipeActivity);
        host.type(R.id.login_account, "acctmail");
        host.type(R.id.login_psd, "newpass2");
        assertTrue(host.click(R.id.login_btn) instanceof GroupActivity);
    }

    @Test
    public void unbindThenBindAPhoneFromSettings() throws Exception {
        String phone = newTel();
        host.launchAs("acctbind", phone, "secret1");
        host.click(R.id.mine_tv);
        assertTrue(host.tap("设置") instanceof SettingAcitivity);
        // Settings shows the phone masked: the first three digits, four stars, then the digits
        // from index 7, so "13700009001" becomes "137****9001".
        assertTrue(host.texts().contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        // With a phone already bound, this screen changes the number, and verifying the current
        // one unbinds it.
        assertTrue(host.tap("手机号") instanceof FindPsdPhoneSwipeActivity);
        assertTrue(host.texts().contains("更改手机号"));
        host.type(R.id.register_phone, phone);
        host.click(R.id.register_auth_btn);
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(phone));
        assertTrue(host.click(R.id.register_btn) instanceof SettingAcitivity);
        // After unbinding, a login by that phone fails.
        assertEquals("1", login(phone, "secret1").getString("code"));

        String other = newTel();
        host.tap("手机号");
        // With no phone bound, the same row opens the binding screen.
        assertTrue(host.texts().contains("手机号绑定"));
        host.type(R.id.register_phone, other);
        host.click(R.id.register_auth_btn);
        host.type(R.id.register_auth, AppHost.server().lastSmsCode(other));
        assertTrue(host.click(R.id.register_btn) instanceof SettingAcitivity);
        // The new phone logs in to the same account the app has saved.
        assertEquals(PreferenceUtils.getUid(), login(other, "secret1").getJSONObject("sys").getString("uid"));
    }

    @Test
    public void qqSignInCreatesAnAccountAndLogsItIn() throws Exception {
        // The QQ identity is given in system properties, which are cleared in finally so no later
        // test sees them.
        System.setProperty("xmc.qq.uid", "acct-open-1");
        System.setProperty("xmc.qq.name", "QQ 用户&");
        try {
            loginScreen();
            assertTrue(host.tap("QQ登录") instanceof FinishInfoSwipeActivity);
        } finally {
            System.clearProperty("xmc.qq.uid");
            System.clearProperty("xmc.qq.name");
        }
        // The given name "QQ 用户&" is saved as "QQ用户", without the space and the "&".
        assertEquals("QQ用户", PreferenceUtils.getAccount());
        assertTrue(PreferenceUtils.getLoginState());
        // The password the app saved for the QQ account must also work for a direct login.
        JSONObject again = login("QQ用户", PreferenceUtils.getPSD());
        assertEquals(PreferenceUtils.getUid(), again.getJSONObject("sys").getString("uid"));
    }

    @Test
    public void completeTheProfileThenTheMainScreenOpens() throws Exception {
        new AppHost.Client().register("acctprof", newTel(), "secret1");
        PreferenceUtils.setAccount("acctprof");
        PreferenceUtils.setPSD("secret1");
        PreferenceUtils.isFirst();
        assertTrue(host.launch() instanceof FinishInfoSwipeActivity);
        // Confirming with empty fields keeps the screen and shows a toast.
        assertTrue(host.click(R.id.finish_ok) instanceof FinishInfoSwipeActivity);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        host.click(R.id.select_gender);
        assertTrue(host.tap("女") instanceof FinishInfoSwipeActivity);
        ExpandableListView schools = (ExpandableListView) host.click(R.id.select_school).findViewById(R.id.selectMajor_list);
        // Group 1 is expanded first so that its child rows exist, and then its first child is
        // picked.
        pick(schools, ExpandableListView.getPackedPositionForGroup(1));
        assertTrue(pick(schools, ExpandableListView.getPackedPositionForChild(1, 0)) instanceof FinishInfoSwipeActivity);
        host.click(R.id.select_major);
        Activity search = host.click(R.id.search_tv);
        assertTrue(search instanceof SearchSchoolSwipeActivity);
        // The header title serves as the search field on the search screen.
        host.type(R.id.head_title, "数学");
        assertTrue(host.tap("数学") instanceof FinishInfoSwipeActivity);
        host.click(R.id.select_class);
        assertTrue(host.tap("硕士研究生") instanceof FinishInfoSwipeActivity);
        host.click(R.id.select_time);
        assertTrue(host.tap("2024") instanceof FinishInfoSwipeActivity);
        for (String t : new String[] {"女", "复旦大学", "数学", "硕士研究生", "2024"}) {
            assertTrue(t + " in " + host.texts(), host.texts().contains(t));
        }
        // Access is already true on the app and on the server once every field is filled, before
        // finish is tapped.
        assertTrue(PreferenceUtils.getAccess());
        assertTrue(login("acctprof", "secret1").getJSONObject("sys").getBoolean("access"));
        assertTrue(host.click(R.id.finish_ok) instanceof GroupActivity);
    }

    @Test
    public void logOutClearsTheSavedLoginAndShowsTheLoginScreen() throws Exception {
        String phone = newTel();
        host.launchAs("acctout", phone, "secret1");
        host.click(R.id.mine_tv);
        host.tap("设置");
        host.click(R.id.setting_exit);
        // The dialog's confirm button reuses the cancel id, so its label is checked first.
        assertEquals("确定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_cancel)).getText().toString());
        assertTrue(host.clickDialog(R.id.umeng_update_id_cancel) instanceof LoginSwipeActivity);
        assertEquals("", PreferenceUtils.getPSD());
        assertFalse(PreferenceUtils.getLoginState());
        // The login screen still shows the account name after the saved password is cleared.
        assertTrue(host.texts().contains("acctout"));
        assertTrue(host.restart() instanceof LoginSwipeActivity);
    }
}
