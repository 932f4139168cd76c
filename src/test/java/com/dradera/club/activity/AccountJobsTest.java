package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private static long tel = 13700009000L;

    private static String newTel() {
        return String.valueOf(++tel);
    }

    /** A launch after the introduction was seen, with no one logged in: the login screen. */
    private Activity loginScreen() {
        PreferenceUtils.isFirst();
        Activity login = host.launch();
        assertTrue(String.valueOf(login), login instanceof LoginSwipeActivity);
        return login;
    }

    /** Waits out a splash on top, whose countdown runs on real time. */
    private Activity pastSplash(Activity top) throws InterruptedException {
        for (int i = 0; i < 50 && top instanceof SplashActivity; i++) {
            Thread.sleep(100);
            top = host.settle();
        }
        return top;
    }

    private void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    private Activity click(int id) {
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    private Activity clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return host.settle();
    }

    /** Taps the view showing this text, or its nearest clickable parent. */
    private Activity tap(String text) {
        View v = find(host.top().getWindow().getDecorView(), text);
        assertTrue(text + " not in " + host.texts(), v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return host.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a group or a child row of an expandable list. */
    private Activity pick(ExpandableListView list, long packed) {
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        return host.settle();
    }

    /** The web page the reset mail links to, posted as a browser would. */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject login(String user, String password) throws Exception {
        return new AppHost.Client().call("ac=logging&action=login", "username", user, "password", password);
    }

    @Test
    public void registerWithAreaCodeOpensTheProfileStep() throws Exception {
        loginScreen();
        assertTrue(click(R.id.login_register) instanceof FindPsdPhoneSwipeActivity);
        Activity area = click(R.id.tv_find_area);
        assertTrue(area instanceof AreaSelectActivity);
        RecyclerView list = (RecyclerView) area.findViewById(R.id.rv_select_area_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        assertEquals("中国香港 +852", ((TextView) host.top().findViewById(R.id.tv_find_area)).getText().toString());
        String phone = newTel();
        type(R.id.register_phone, phone);
        click(R.id.register_auth_btn);
        type(R.id.register_auth, AppHost.server().lastSmsCode(phone));
        assertTrue(click(R.id.register_btn) instanceof RegisterSwipeActivity);
        type(R.id.register_userName, "acctreg");
        type(R.id.register_psd, "secret1");
        type(R.id.register_psd_re, "secret1");
        ((CheckBox) host.top().findViewById(R.id.register_use_cb)).setChecked(true);
        assertTrue(click(R.id.register_btn) instanceof FinishInfoSwipeActivity);
        assertEquals("acctreg", PreferenceUtils.getAccount());
        assertTrue(PreferenceUtils.getLoginState());
        assertEquals(login(phone, "secret1").getJSONObject("sys").getString("uid"), PreferenceUtils.getUid());
    }

    @Test
    public void registerRefusesEmptyPhoneTakenPhoneAndWrongCode() throws Exception {
        String taken = newTel();
        new AppHost.Client().register("accttaken", taken, "secret1");
        loginScreen();
        click(R.id.login_register);
        click(R.id.register_auth_btn);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.register_phone, taken);
        click(R.id.register_auth_btn);
        type(R.id.register_auth, AppHost.server().lastSmsCode(taken));
        assertTrue(click(R.id.register_btn) instanceof FindPsdPhoneSwipeActivity);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        String phone = newTel();
        type(R.id.register_phone, phone);
        click(R.id.register_auth_btn);
        String code = AppHost.server().lastSmsCode(phone);
        type(R.id.register_auth, code.equals("000000") ? "000001" : "000000");
        assertTrue(click(R.id.register_btn) instanceof FindPsdPhoneSwipeActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutProfileOpensTheProfileStepAndStaysAtNextLaunch() throws Exception {
        String phone = newTel();
        new AppHost.Client().register("acctlogin", phone, "secret1");
        loginScreen();
        type(R.id.login_account, phone);
        type(R.id.login_psd, "secret1");
        assertTrue(click(R.id.login_btn) instanceof FinishInfoSwipeActivity);
        JSONObject sys = login(phone, "secret1").getJSONObject("sys");
        assertEquals(sys.getString("uid"), PreferenceUtils.getUid());
        assertFalse(PreferenceUtils.getFormhash().isEmpty());
        assertEquals(phone, PreferenceUtils.getAccount());
        assertFalse(PreferenceUtils.getAccess());

        host.close();
        assertTrue(pastSplash(host.launch()) instanceof FinishInfoSwipeActivity);
        assertEquals(sys.getString("uid"), PreferenceUtils.getUid());
    }

    @Test
    public void silentLoginAtLaunchAsksTheSecurityQuestion() throws Exception {
        new AppHost.Client().register("acctqa", newTel(), "secret1").completeProfile()
                .call("ac=qa&action=set", "question", "第一所学校", "answer", "实验小学");
        PreferenceUtils.setAccount("acctqa");
        PreferenceUtils.setPSD("secret1");
        PreferenceUtils.isFirst();
        Activity auth = host.launch();
        assertTrue(String.valueOf(auth), auth instanceof ManagerAuthSwipeActivity);
        assertTrue(host.texts().contains("第一所学校"));
        assertEquals("0", PreferenceUtils.getUid());
        type(R.id.manager_input, "别的");
        assertTrue(click(R.id.manager_btn) instanceof ManagerAuthSwipeActivity);
        type(R.id.manager_input, "实验小学");
        assertTrue(click(R.id.manager_btn) instanceof GroupActivity);
        assertEquals(login("acctqa", "secret1").getJSONObject("res").getString("uid"), PreferenceUtils.getUid());
        assertTrue(PreferenceUtils.getLoginState());
    }

    @Test
    public void recoverThePasswordByPhoneThenLogInWithIt() throws Exception {
        String phone = newTel();
        new AppHost.Client().register("acctfind", phone, "secret1").completeProfile();
        loginScreen();
        click(R.id.login_find);
        assertTrue(clickDialog(R.id.dialog_two) instanceof FindPsdPhoneSwipeActivity);
        type(R.id.register_phone, phone);
        click(R.id.register_auth_btn);
        type(R.id.register_auth, AppHost.server().lastSmsCode(phone));
        assertTrue(click(R.id.register_btn) instanceof SetPsdPhoneSwipeActivity);
        type(R.id.register_psd, "newpass1");
        type(R.id.register_psd_re, "newpass1");
        assertTrue(click(R.id.register_btn) instanceof LoginSwipeActivity);
        assertEquals("1", login(phone, "secret1").getString("code"));
        type(R.id.login_account, phone);
        type(R.id.login_psd, "newpass1");
        click(R.id.login_btn);
        assertEquals(login(phone, "newpass1").getJSONObject("sys").getString("uid"), PreferenceUtils.getUid());
        assertEquals("newpass1", PreferenceUtils.getPSD());
    }

    @Test
    public void recoverThePasswordByMailThenLogInWithIt() throws Exception {
        String phone = newTel();
        AppHost.Client c = new AppHost.Client();
        String rcode = c.call("ac=sendsms", "tel", phone, "type", "reg").getJSONObject("res").getString("rcode");
        c.call("ac=r_in", "username", "acctmail", "tel", phone, "password", "secret1", "rcode", rcode,
                "smscode", AppHost.server().lastSmsCode(phone), "email", "acctmail@example.com");
        c.completeProfile();
        loginScreen();
        click(R.id.login_find);
        assertTrue(clickDialog(R.id.dialog_one) instanceof FindPsdEmailSwipeActivity);
        type(R.id.find_email, "acctmail@example.com");
        click(R.id.find_btn);
        String mail = AppHost.server().lastMail("acctmail@example.com");
        String link = mail.substring(mail.indexOf("http"));
        String page = post(link.substring(0, link.indexOf("&token=")), link.substring(link.indexOf("token="))
                + "&password=newpass2&password2=newpass2");
        assertTrue(page, page.contains("密码已重置"));
        assertTrue(click(R.id.head_left) instanceof LoginSwipeActivity);
        type(R.id.login_account, "acctmail");
        type(R.id.login_psd, "newpass2");
        assertTrue(click(R.id.login_btn) instanceof GroupActivity);
    }

    @Test
    public void unbindThenBindAPhoneFromSettings() throws Exception {
        String phone = newTel();
        host.launchAs("acctbind", phone, "secret1");
        click(R.id.mine_tv);
        assertTrue(tap("设置") instanceof SettingAcitivity);
        assertTrue(host.texts().contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        assertTrue(tap("手机号") instanceof FindPsdPhoneSwipeActivity);
        assertTrue(host.texts().contains("更改手机号"));
        type(R.id.register_phone, phone);
        click(R.id.register_auth_btn);
        type(R.id.register_auth, AppHost.server().lastSmsCode(phone));
        assertTrue(click(R.id.register_btn) instanceof SettingAcitivity);
        assertEquals("1", login(phone, "secret1").getString("code"));

        String other = newTel();
        tap("手机号");
        assertTrue(host.texts().contains("手机号绑定"));
        type(R.id.register_phone, other);
        click(R.id.register_auth_btn);
        type(R.id.register_auth, AppHost.server().lastSmsCode(other));
        assertTrue(click(R.id.register_btn) instanceof SettingAcitivity);
        assertEquals(PreferenceUtils.getUid(), login(other, "secret1").getJSONObject("sys").getString("uid"));
    }

    @Test
    public void qqSignInCreatesAnAccountAndLogsItIn() throws Exception {
        System.setProperty("xmc.qq.uid", "acct-open-1");
        System.setProperty("xmc.qq.name", "QQ 用户&");
        try {
            loginScreen();
            assertTrue(tap("QQ登录") instanceof FinishInfoSwipeActivity);
        } finally {
            System.clearProperty("xmc.qq.uid");
            System.clearProperty("xmc.qq.name");
        }
        assertEquals("QQ用户", PreferenceUtils.getAccount());
        assertTrue(PreferenceUtils.getLoginState());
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
        assertTrue(click(R.id.finish_ok) instanceof FinishInfoSwipeActivity);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        click(R.id.select_gender);
        assertTrue(tap("女") instanceof FinishInfoSwipeActivity);
        ExpandableListView schools = (ExpandableListView) click(R.id.select_school).findViewById(R.id.selectMajor_list);
        pick(schools, ExpandableListView.getPackedPositionForGroup(1));
        assertTrue(pick(schools, ExpandableListView.getPackedPositionForChild(1, 0)) instanceof FinishInfoSwipeActivity);
        click(R.id.select_major);
        Activity search = click(R.id.search_tv);
        assertTrue(search instanceof SearchSchoolSwipeActivity);
        type(R.id.head_title, "数学");
        host.settle();
        assertTrue(tap("数学") instanceof FinishInfoSwipeActivity);
        click(R.id.select_class);
        assertTrue(tap("硕士研究生") instanceof FinishInfoSwipeActivity);
        click(R.id.select_time);
        assertTrue(tap("2024") instanceof FinishInfoSwipeActivity);
        for (String t : new String[] {"女", "复旦大学", "数学", "硕士研究生", "2024"}) {
            assertTrue(t + " in " + host.texts(), host.texts().contains(t));
        }
        assertTrue(PreferenceUtils.getAccess());
        assertTrue(login("acctprof", "secret1").getJSONObject("sys").getBoolean("access"));
        assertTrue(click(R.id.finish_ok) instanceof GroupActivity);
    }

    @Test
    public void logOutClearsTheSavedLoginAndShowsTheLoginScreen() throws Exception {
        String phone = newTel();
        host.launchAs("acctout", phone, "secret1");
        click(R.id.mine_tv);
        tap("设置");
        click(R.id.setting_exit);
        assertTrue(clickDialog(R.id.umeng_update_id_cancel) instanceof LoginSwipeActivity);
        assertEquals("", PreferenceUtils.getPSD());
        assertFalse(PreferenceUtils.getLoginState());
        assertTrue(host.texts().contains("acctout"));
        host.close();
        assertTrue(pastSplash(host.launch()) instanceof LoginSwipeActivity);
    }
}
