/*
 * Holds the API base address and the query fragments that name server actions, plus numeric codes
 * for theme and text size. IP ends in "?", and each fragment is a bare key=value list, so joining
 * IP with one fragment forms a query string. Fragments that end in "=" expect a value appended
 * after them, such as an id, uid or page number. Changing isTest directly neither persists the
 * flag nor rebuilds IP; setIsTest does both.
 */
package com.dradera.club.entity;

import com.dradera.club.utils.PreferenceUtils;

/**
 * Several constants share one fragment: SET_MAJOR, SET_SCHOOL, SET_CLASS, SET_TIME and SELECT_CITY
 * are all the same value, as are SETTING and SWITCH_PUSH, so only further parameters can separate
 * them. FEED_BACK fixes its fid, while PUBLISH_NEW_POST leaves fid for the caller. KAOYAN_LOGIN is
 * a complete absolute URL, not a fragment.
 */
public class ActionURL {
    /**
     * 测试
     */
    public static boolean isTest = PreferenceUtils.getIsText();

    /**
     * Static initializers run in textual order, so the IP declaration reads isTest only after
     * isTest is loaded from preferences; this method repeats the same choice at runtime.
     */
    public static void setIsTest(boolean isTest) {
        PreferenceUtils.setIsText(isTest);
        ActionURL.isTest = isTest;
        // IP is rebuilt from the field just assigned, so the base address always follows the
        // latest flag.
        ActionURL.IP = ActionURL.isTest ? "http://testapi.forum.example/index.php?"
                : "https://mapi.forum.example/index.php?";
    }

    /**
     * IP
     */
    public static String IP = isTest ? "http://testapi.forum.example/index.php?"
            : "https://mapi.forum.example/index.php?";


    /**
     * 白天夜晚模式
     */
    public static final int DAY_THEME = 0;
    /**
     * Day is 0 and night is 1.
     */
    public static final int NIGHT_THEME = 1;
    /**
     * 文本大中小
     */
    public static final int TEXT_NORMAL = 2;
    /**
     * Small 1, normal 2 and big 3 rise with text size, so comparing the codes compares the sizes.
     */
    public static final int TEXT_BIG = 3;
    public static final int TEXT_SMALL = 1;

    /**
     * 程序初始化
     */
    public static final String INIT = "ac=first";
    /**
     * 获取省市列表
     */
    public static final String AREA_LIST = "ac=citycode";
    /**
     * 注册
     */
    public static final String REGISTER = "ac=r_in";
    /**
     * 登录
     */
    public static final String LOGIN = "ac=logging&action=login";
    /**
     * 绑定手机号登陆
     **/
    public static final String BIND = "ac=logging&action=connect";
    /**
     * 手机找回密码
     */
    public static final String FIND_BY_MOBILE = "ac=member&op=getpasswd";
    /**
     * 邮箱找回密码
     */
    public static final String FIND_PSD_EMAIL = "ac=member&op=lostpasswd";
    /**
     * 首页
     */
    public static final String FIRST_PAGE = "ac=index_new";

    /**
     * 发现
     */
    public static final String DISCOVERY = "ac=discovery";
    /**
     * 消息列表
     */
    public static final String MESSAGER_INBOX = "ac=box&folder=inbox";
    /**
     * 发出列表
     */
    public static final String MESSAGER_OUTBOX = "ac=box&folder=outbox";
    /**
     * 删除站内信（或单个）
     */
    public static final String MESSAGER_DELETE = "ac=box&action=delete&folder=inbox";
    /**
     * 删除对话
     */
    public static final String DELETE_TALK = "ac=box&action=deletepost";
    /**
     * 忽略通知
     */
    public static final String MESSAGER_IGNORE = "ac=box&action=ignore";
    /**
     * 版块列表
     */
    public static final String SIDES_FURUMS = "ac=sidesforums";
    /**
     * 专业
     */
    public static final String MAJOR_LIST = "ac=tag&view=list";
    /**
     * 院校性质
     */
    public static final String SCHOOL_LIST = "ac=tag&view=lsschool";
    /**
     * 搜索院校
     */
    public static final String SEARCH_SCHOOL = "ac=tag&view=seschool";
    /**
     * 地域
     */
    public static final String CITY_LIST = "ac=tag&view=lscity";
    /**
     * 年级
     */
    public static final String CLASS_LIST = "ac=tag&view=lsgrade";
    /**
     * 时间
     */
    public static final String TIME_LIST = "ac=tag&view=lsintime";
    /**
     * 性别
     */
    public static final String GENDER_LIST = "ac=tag&view=gender";
    /**
     * 设置专业
     */
    public static final String SET_MAJOR = "ac=tag&view=editme";
    /**
     * 设置院校性质
     */
    public static final String SET_SCHOOL = "ac=tag&view=editme";
    /**
     * 设置年级
     */
    public static final String SET_CLASS = "ac=tag&view=editme";
    /**
     * 设置时间
     */
    public static final String SET_TIME = "ac=tag&view=editme";
    /**
     * 我在哪儿
     */
    public static final String SELECT_CITY = "ac=tag&view=editme";
    /**
     * 设置性别
     */
    public static final String SET_GENDER = "ac=memcp&view=profile";
    /**
     * top-热门
     */
    public static final String HOT_LIST = "ac=top&view=hot&page=";
    /**
     * top-资源
     */
    public static final String RES_HOT_LIST = "ac=top&view=credit&page=";
    /**
     * top-求助
     */
    public static final String HELP_HOT_LIST = "ac=top&view=helpcredit&page=";
    /**
     * top-我看过
     */
    public static final String TAKE_HOT_LIST = "ac=top&view=myread&page=";
    /**
     * 版块列表
     */
    public static final String FORUMS = "ac=forums";
    /**
     * 淘考研
     */
    public static final String KAOYAN_LOGIN = "http://bbs.kaoyan.com/member.php?mod=logging&action=login&mobile=2&emuch=1";

    /**
     * 版块列表
     */
    public static final String FORUMS_DISPLAY = "ac=forumdisplay&fid=";
    /**
     * 版块列表(排序)
     */
    public static final String FORUMS_DISPLAY_ORDER = "ac=forumdisplay&order=tid&fid=";
    /**
     * 选中子版块列表
     */
    public static final String FORUM_LIST = "ac=forums&op=subforums&fid=";
    /**
     * 选中版块置顶列表
     */
    public static final String STICK_FORUMS = "ac=forumdisplay&op=topic";
    /**
     * 用户详情
     */
    public static final String USER_INFO = "ac=space&view=profile&uid=";
    /**
     * 获取token
     */
    public static final String UPLOAD_INFO = "ac=token";
    /**
     * 更新个人信息（头像）
     */
    public static final String UPADTE_HEAD = "ac=memcp&action=profile";
    /**
     * 设置
     */
    public static final String SETTING = "ac=setting";
    /**
     * 搜索帖子
     */
    public static final String SEARCH_POST = "ac=search";
    /**
     * 搜索帖子new
     */
    public static final String SEARCH_POST_NEW = "ac=search_new";
    /**
     * User-帖子
     */
    public static final String PUBLISH_POST = "ac=space&view=thread&uid=";
    /**
     * user-回复过的帖
     */
    public static final String REPLAY_POST = "ac=space&view=post&uid=";


    /**
     * User-收藏帖子
     */
    public static final String COLLECT_POST = "ac=space&view=fav&uid=";
    /**
     * 隐私设置
     */
    public static final String PRIVACY = "ac=space&view=privacy";
    /**
     * 支付
     */
    public static final String PAY_WINDOW = "ac=pay";
    /**
     * 支付查询
     */
    public static final String PAY_QUERY = "ac=pay&op=checktrade";
    /**
     * 管理员认证
     */
    public static final String MANAGER_AUTH = "ac=qa&action=login&target=1";
    /**
     * 清除cookie
     */
    public static final String OUT_LOGIN = "ac=logging&action=logout&r=";
    /**
     * 取消关注
     */
    public static final String UNATTENTION = "ac=misc&action=myread&idtype=authorid&subop=delete";
    /**
     * 关注版主
     */
    public static final String ATTENTION = "ac=misc&action=myread&idtype=authorid";
    /**
     * 关注版块
     */
    public static final String ATTENTION_ADD = "ac=misc&action=myread&idtype=fid";
    /**
     * 取消关注版块
     */
    public static final String ATTENTION_DELETE = "ac=misc&action=myread&idtype=fid&subop=delete";
    /**
     * 收藏
     */
    public static final String COLLECT = "ac=memcp&action=favorites&tid=";
    /**
     * 回复层主。启动回复页面
     */
    public static final String REPLY_UI = "ac=post&action=reply&fid=";
    /**
     * 取消收藏
     */
    public static final String REMOVE_COLLECT = "ac=space&view=fav";
    /**
     * 消息通知未读
     */
    public static final String NOTICE_NO = "ac=space&view=note&uid=";
    /**
     * 消息通知已经读
     */
    public static final String NOTICE_READ = "ac=space&view=note&subview=old&uid=";
    /**
     * app 结束引导页
     */
    public static final String USE_DOCUMENT = "ac=app&action=clause&_tpl=app";
    /**
     * 是否开启推送
     */
    public static final String SWITCH_PUSH = "ac=setting";
    /**
     * 关于我们
     */
    public static final String ABOUT = "ac=app&action=about&type=android&_tpl=app";
    /**
     * 意见反馈
     */
    public static final String FEED_BACK = "ac=post&action=newthread&fid=321";
    /**
     * 二维码
     */
    public static final String QR_CODE = "ac=qrcode&value=";
    /**
     * 发布帖子
     */
    public static final String PUBLISH_NEW_POST = "ac=post&action=newthread&fid=";
    /**
     * 直播间的IP
     */
    public static final String CHAT_IP = "ac=chat&tid=";
    /**
     * 直播间消息列表
     */
    public static final String CLASS_LOOPER = "ac=chat&op=list&tid=";

    /**
     * 任务状态接口
     */
    public static final String SEND_SMS_CHECK = "ac=sendsms&op=check";

    /**
     * 发送短信接口
     */
    public static final String SEND_SMS = "ac=sendsms";


}
