/*
 * Adapter that turns a list of TalkMessage objects into chat rows: text bubbles, images, cards
 * with a title, link and sponsor, voice clips, coloured notices and a closing row with a connect
 * button. getItemViewType folds the sender flag and the message type into one number. getView
 * inflates a layout for that number once, caches its child views in a TextViewHolder, and then
 * rebinds every field on each call. Row state shared across calls includes a growing list of
 * refund uids, one cached expert icon and the currently playing clip id. Taps and long presses
 * open other activities, post EventBus events, or show the copy/manage dialog from copyText.
 */
package com.dradera.club.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dradera.club.R;
import com.dradera.club.activity.BigImgActivity;
import com.dradera.club.activity.OtherUserDetailSwipeActivity;
import com.dradera.club.activity.StudyClassActivty;
import com.dradera.club.entity.Links;
import com.dradera.club.entity.ManagerMessage;
import com.dradera.club.entity.TalkMessage;
import com.dradera.club.event.AudioPlay;
import com.dradera.club.event.BaseEvent_;
import com.dradera.club.event.HideKeyBoard;
import com.dradera.club.event.JumpOut;
import com.dradera.club.event.ReUpLoadImg;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import zyj.xmc.com.foundation.image.ImageLoader;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class List_Expert extends BaseAdapter {
    private final int MINE = 1, OTHER = 0;
    // Backing list; it is read by position in getView and the listeners, and it is mutated in
    // place by RemoveFaileMsg.
    private ArrayList<TalkMessage> mMsgs = null;
    private Activity mContext = null;
    // Input box that long presses append " @name " to; it may be null, which the head long press
    // checks but the dialog item does not.
    private EditText mInputEt = null;
    // Pieces of an HTML anchor: opening tag up to the href value, the end of the opening tag, and
    // the closing tag; they wrap each link key in getView.
    private String[] mHref = { "<a  href='", "'>", "</a>" };
    // mTid is only passed on when a failed upload is removed; mIsSpeak decides, in BigImgListener,
    // whether expert images post a full-screen event instead of opening the viewer.
    private String mTid = null, mIsSpeak;

    // Read lazily in BigImgListener.onClick, so a change affects listeners already attached to
    // visible rows.
    public void setSpeak(String is) {
        mIsSpeak = is;
    }

    // Without a box uid, mBoxUID stays null and the long-press dialog offers only the copy item.
    public List_Expert(ArrayList<TalkMessage> msgs, Activity context,
                       EditText inputEt) {
        mMsgs = msgs;
        mContext = context;
        mInputEt = inputEt;
    }

    public void setTid(String tid) {
        mTid = tid;
    }

    // A non-empty boxUid turns on the delete and block items in copyText.
    public List_Expert(ArrayList<TalkMessage> msgs, Activity context,
                       EditText inputEt, String boxUid) {
        mBoxUID = boxUid;
        mMsgs = msgs;
        mContext = context;
        mInputEt = inputEt;
    }

    // mPlayingPid and isPlaying are set from outside and read in getView: the voice row whose pid
    // matches animates while isPlaying is true and otherwise shows frame 1.
    public String mBoxUID = null, mPlayingPid = null;
    public boolean isPlaying = false;
    // 维护一个申请退款的名单
    public StringBuffer mRefundNames = null;

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getItem or getView for a
        // position.
        return mMsgs != null ? mMsgs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes and don't identify messages.
        return position;
    }

    // Prefixing "__" lets the first uid match like the others, and requiring "__" on both sides
    // stops partial matches: with "7__45__" the uid "45" matches, but "5" does not, because
    // "__5__" is not in "__7__45__".
    private boolean isRefundUid(String uid) {
        return mRefundNames != null
                && ("__" + mRefundNames).contains("__" + uid + "__");
    }

    // Icon loaded once from the first expert row that has an icon URL and then reused for every
    // later expert row, whatever URL those rows carry.
    private Drawable mExDrawable = null;

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Picks both the layout to inflate and the binding branch below; see getItemViewType for
        // how the number is built.
        int type = this.getItemViewType(position);
        TextViewHolder holder;
        // Stays 0 when isuser is missing or not a number, so such rows bind like other people's
        // messages; values other than 0 and 1 match no case in the switches below.
        int user = 0;
        final TalkMessage msg = mMsgs.get(position);
        try {
            user = Integer.valueOf(msg.getIsuser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are only inflated and looked up on a fresh row; a recycled contentView already has
        // the layout for this type, because the list only recycles views within the same view
        // type.
        if (contentView == null) {
            if (type == 11) {
                contentView = View.inflate(mContext, R.layout.item_talk_mine,
                        null);
            } else if (type == 12) {
                contentView = View.inflate(mContext,
                        R.layout.item_talk_img_right, null);
            } else if (type == 13) {
                contentView = View
                        .inflate(mContext, R.layout.item_hongbao_right, null);
            } else if (type == 14) {
                contentView = View.inflate(mContext, R.layout.item_voice_mine,
                        null);
            } else if (type == 16) {
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            } else if (type == 17) {
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            } else if (type == 18) {
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            } else if (type == 1) {
                contentView = View.inflate(mContext, R.layout.item_talk_other,
                        null);
            } else if (type == 2) {
                contentView = View.inflate(mContext,
                        R.layout.item_talk_img_left, null);
            } else if (type == 3) {
                contentView = View
                        .inflate(mContext, R.layout.item_hongbao_left, null);
            } else if (type == 4) {
                contentView = View.inflate(mContext, R.layout.item_voice_other,
                        null);
            } else if (type == 6) {
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            } else if (type == 7) {
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            } else if (type == 8) {
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            } else if (type == 20) {
                contentView = View.inflate(mContext,
                        R.layout.item_talk_other_last, null);
            } else {
                // Type 10 and any type not listed above use the notice layout.
                contentView = View.inflate(mContext, R.layout.item_talk_refund,
                        null);
            }
            holder = new TextViewHolder();
            holder.head = (ImageView) contentView.findViewById(R.id.talk_head);
            holder.name = (TextView) contentView.findViewById(R.id.talk_name);
            holder.time = (TextView) contentView.findViewById(R.id.talk_time);

            // Each type only looks up the views its layout has, so holder fields stay null for
            // other types and each binding branch below touches only its own fields.
            if (type == 1 || type == 11) {
                holder.content = (TextView) contentView
                        .findViewById(R.id.talk_content);
            } else if (type == 2 || type == 12) {
                holder.iv = (ImageView) contentView.findViewById(R.id.talk_img);
                holder.progress_tv = (TextView) contentView
                        .findViewById(R.id.talk_img_progress_tv);
                holder.progress_container = (LinearLayout) contentView
                        .findViewById(R.id.talk_img_progress);
                holder.image_faile = (ImageView) contentView
                        .findViewById(R.id.talk_faile);
            } else if (type == 3 || type == 13) {
                holder.hb_content = (TextView) contentView
                        .findViewById(R.id.talk_hb_content);
                holder.hb_from = (TextView) contentView
                        .findViewById(R.id.talk_hb_who);
                holder.hb_container = (RelativeLayout) contentView
                        .findViewById(R.id.talk_hb_container);
            } else if (type == 14 || type == 4) {
                holder.image_voice = (ImageView) contentView
                        .findViewById(R.id.talk_voice);
                holder.progress = (ProgressBar) contentView
                        .findViewById(R.id.talk_voice_progress);
                holder.tv_senconds = (TextView) contentView
                        .findViewById(R.id.talk_second);
                // Only other people's voice rows have an unread dot, so voice_red is null for type
                // 14.
                if (type == 4)
                    holder.voice_red = (ImageView) contentView.findViewById(R.id.talk_voice_red);
            } else if (type == 8 || type == 7 || type == 6 ||
                    type == 18 || type == 16 || type == 17 ||
                    type == 10) {
                holder.content = (TextView) contentView
                        .findViewById(R.id.talk_content);
            } else if (type == 20) {
                holder.content = (TextView) contentView
                        .findViewById(R.id.talk_content);
                holder.connectTeacher = (TextView) contentView.findViewById(R.id.chat_ok);
            }
            contentView.setTag(holder);
        }
        // The holder comes from the tag on both fresh and recycled views, so binding always uses
        // the cached child views.
        holder = (TextViewHolder) contentView.getTag();
        // The message is stored on the name view so the async icon callback can tell whether the
        // row still shows this message.
        holder.name.setTag(msg);
        try {
            if (!TextUtils.isEmpty(msg.getUsername()))
                holder.name.setText(msg.getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msg.getIsexperts())) {
            // Types up to 10 are other people's rows (icon to the right of the name); types 11 and
            // up are the user's own rows (icon to the left).
            final boolean isLeft = type <= 10;
            if (!TextUtils.isEmpty(msg.getExperticon())) {
                if (isLeft)
                    holder.name.setCompoundDrawablePadding(Utils.dip2px(4, mContext));
                else
                    holder.name.setCompoundDrawablePadding(Utils.dip2px(4, mContext));
                final TextViewHolder finalHolder = holder;
                // While the icon is not yet cached, each expert row that gets here starts its own
                // load, and each completed load replaces mExDrawable.
                if (mExDrawable == null) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(msg.getExperticon(), ImageLoader.mMemmoryOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Bounds are fixed at 25 by 12 dp, offset 1 dp down, because
                            // setCompoundDrawables uses these bounds rather than the bitmap size.
                            mExDrawable = new BitmapDrawable(loadedImage);
                            mExDrawable.setBounds(0, Utils.dip2px(1, mContext), Utils.dip2px(25, mContext), Utils.dip2px(13, mContext));
                            // If the row was recycled for another message before the load
                            // finished, the tags differ and the icon is only cached, not drawn on
                            // the wrong row.
                            if (finalHolder.name.getTag() != msg)
                                return;
                            if (isLeft)
                                finalHolder.name.setCompoundDrawables(null, null, mExDrawable, null);
                            else
                                finalHolder.name.setCompoundDrawables(mExDrawable, null, null, null);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    // Cached icon path: applied at once, with no load.
                    if (isLeft)
                        finalHolder.name.setCompoundDrawables(null, null, mExDrawable, null);
                    else
                        finalHolder.name.setCompoundDrawables(mExDrawable, null, null, null);
                }
            } else {
                // Clearing is needed because a recycled name view may still carry an icon and
                // padding from an expert row.
                holder.name.setCompoundDrawablePadding(0);
                holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            holder.name.setCompoundDrawablePadding(0);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Avatar tap opens the user detail screen with this message's uid; the listener is
        // replaced on every bind so it always points to the current message.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("uid", msg.getUid());
                intent.setClass(mContext, OtherUserDetailSwipeActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The literal string "null" is treated like an empty dateline and hides the time.
        if (TextUtils.isEmpty(msg.getDateline()) || msg.getDateline().equals("null")) {
            holder.time.setVisibility(View.GONE);
        } else {
            try {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(Utils.getTalkDateLine(msg.getDateline()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(msg.getAvatar(), holder.head,
                ImageLoader.mMemmoryOptions);
        // Only other people's rows (isuser 0) get the long press that mentions the sender in the
        // input box.
        if (user == 0) {
            holder.head.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The cursor is moved to the end so the user keeps typing after the inserted
                    // mention.
                    if (mInputEt != null) {
                        String str = " @" + msg.getUsername() + " ";
                        mInputEt.append(str);
                        mInputEt.setSelection(mInputEt.getText().length());
                        mInputEt.requestFocus();
                    }
                    return true;
                }
            });
        }

        // Text rows: refund styling is used when the message has a positive refund count, or when
        // its uid is already on the refund list, so later messages from that sender keep the
        // styling.
        if (type == 1 || type == 11) {
            if (!TextUtils.isEmpty(msg.getRefund())
                    && Integer.valueOf(msg.getRefund()).intValue() > 0
                    || (!TextUtils.isEmpty(msg.getUid()) && !TextUtils
                    .isEmpty(mRefundNames) && isRefundUid(msg.getUid()))) {
                // The uid is added only once; isRefundUid guards against duplicates.
                if (mRefundNames == null
                        || !isRefundUid(msg.getUid())) {
                    if (mRefundNames == null) {
                        mRefundNames = new StringBuffer();
                    }
                    // Uids are stored joined by "__", e.g. "12__34__". Lookups match whole uids
                    // between these separators.
                    mRefundNames.append(msg.getUid() + "__");
                }
                // Refund rows share one text colour; only the bubble background depends on side.
                holder.content.setTextColor(mContext.getResources().getColor(
                        R.color.yellow_b57d0e));
                if (type == 1) {
                    holder.content
                            .setBackgroundResource(R.drawable.talk_other_refund);
                } else {
                    holder.content
                            .setBackgroundResource(R.drawable.talk_mine_refund);
                }
            } else if (type == 1) {
                holder.content.setTextColor(mContext.getResources().getColor(
                        R.color.black_1));
                holder.content.setBackgroundResource(R.drawable.talk_other);
            } else {
                holder.content.setTextColor(mContext.getResources().getColor(
                        R.color.android_white));
                holder.content.setBackgroundResource(R.drawable.talk_mine);

            }
            // Long press on the text opens the copy/manage dialog for this position.
            holder.content.setOnLongClickListener(new HeadClick(position));
            try {
                // Messages with links are rebuilt as HTML; messages without links go through the
                // expression formatter instead.
                if (msg.getLinks() != null && msg.getLinks().size() > 0) {
                    String allHref = (String) msg.getMessage();
                    final ArrayList<Links> mLinks = msg.getLinks();
                    for (int i = 0; i < mLinks.size(); i++) {
                        // Each link key is replaced everywhere it appears. For example, with key
                        // "shop" and value "x", "see shop" becomes "see <a  href='x'>shop</a>". A
                        // key that also occurs inside an earlier inserted anchor is replaced there
                        // too.
                        allHref = allHref
                                .replace(
                                        mLinks.get(i).get_key(),
                                        mHref[0]
                                                + mLinks.get(i).get_val()
                                                + mHref[1]
                                                + mLinks.get(i).get_key()
                                                + mHref[2]);
                    }
                    // The last argument is true only for the user's own messages, which also get a
                    // trailing space.
                    switch (user) {
                        case 0:
                            Utils.linkTextToGood(mContext, allHref,
                                    holder.content, false);

                            break;
                        case 1:
                            Utils.linkTextToGood(mContext, allHref + " ",
                                    holder.content, true);

                            break;
                    }
                } else {
                    // Two spaces are added before the text for others and after it for the user's
                    // own messages.
                    switch (user) {
                        case 0:
                            holder.content.setText(Utils.getExpressionString(
                                    mContext, "  " + msg.getMessage()));// 其它人
                            break;
                        case 1:
                            holder.content.setText(Utils.getExpressionString(
                                    mContext, msg.getMessage() + "  "));// 用户
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2 || type == 12) {
            // Only messages still being uploaded from the device show the progress area; remote
            // images hide it.
            if (msg.isLocal()) {//   如果是本地的消息    显示进度
                // A failed upload shows the failure icon; tapping that icon removes the message
                // from the list (see RemoveFaileMsg).
                if (msg.isFaile()) {
                    try {
                        holder.image_faile.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    holder.progress_container.setVisibility(View.VISIBLE);
                    // The message is handed the progress TextView of the row now showing it, so
                    // progress updates reach the view on screen.
                    msg.setTv(holder.progress_tv);
                    holder.progress_tv.setText("上传失败,点击重新上传");
                    // The message string is the local path, and RemoveFaileMsg matches on it.
                    holder.image_faile.setOnClickListener(new RemoveFaileMsg((String) msg.getMessage()));
                } else {
                    try {
                        holder.image_faile.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    holder.progress_container.setVisibility(View.VISIBLE);
                    msg.setTv(holder.progress_tv);
                    holder.progress_tv.setText(msg.getProgress() + "%");
                }
            } else {
                // Hiding the progress area matters because a recycled view may have shown it for a
                // local upload.
                holder.progress_container.setVisibility(View.GONE);
            }
            try {
                // The failure flag is captured now, so a row bound before a failure keeps its old
                // click behaviour until it is rebound.
                holder.iv.setOnClickListener(new BigImgListener((String) msg.getMessage(), msg.isFaile(), msg.getPid(), msg.getIsexperts()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.iv.setOnLongClickListener(new HeadClick(position));
            // For images, the message field holds the image URI, local or remote.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) msg.getMessage(),
                    holder.iv, ImageLoader.mMemmoryOptions);
        } else if (type == 3 || type == 13) {
            // Card rows: the message text is parsed as "key=value" pairs into title, link and
            // sponsor.
            String mContent = null, mFrom = null, mUrl = null;
            try {
                // Concatenating with "" turns a null message into the text "null" instead of
                // throwing.
                String formart = "" + msg.getMessage();
                formart = formart.replace("{", "").replace("}", "");
                // For example "{title=Gift,url=u,sponsors=Ann}" gives title "Gift", url "u" and
                // sponsor "Ann". Whitespace around a pair is kept, and a value containing a comma
                // is cut at it.
                String[] mArray = formart.split(",");
                for (int i = 0; i < mArray.length; i++) {
                    if (mArray[i].contains("title=")) {
                        mContent = mArray[i].replace("title=", "");
                    } else if (mArray[i].contains("url=")) {
                        mUrl = mArray[i].replace("url=", "");
                    } else if (mArray[i].contains("sponsors=")) {
                        mFrom = mArray[i].replace("sponsors=", "");
                    }
                }
                // A missing key leaves its view text set to null, which TextView shows as empty.
                holder.hb_content.setText(mContent);
                holder.hb_from.setText(mFrom);
                holder.hb_container.setOnClickListener(new HbClickListener(
                        mUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 14 || type == 4) {
            // Voice rows: the drawable is set on every bind, then cast to AnimationDrawable below,
            // so the voice_left and voice_right resources must be animation lists.
            switch (user) {
                case 0:
                    holder.image_voice.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.voice_left));
                    break;
                case 1:
                    holder.image_voice.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.voice_right));
                    break;
            }
            // The unread dot shows only when read is "0" and the sender is an expert; it is set
            // again below with the same rule.
            if (type == 4) {
                String isexpert = msg.getIsexperts();
                if (msg.getRead().equals("0") && !TextUtils.isEmpty(isexpert) && isexpert.equals("1")) {
                    holder.voice_red.setVisibility(View.VISIBLE);
                } else {
                    holder.voice_red.setVisibility(View.GONE);
                }
            }
            ((AnimationDrawable) holder.image_voice.getDrawable()).stop();
            // The animation stopped just above is reset per row. While downloading, the spinner
            // shows and frame 2 is the idle frame. For the playing pid, the animation runs if
            // isPlaying, or rests on frame 1 if not. Every other clip shows frame 2.
            if (msg.isDownLoad()) {
                holder.progress.setVisibility(View.VISIBLE);
                ((AnimationDrawable) holder.image_voice.getDrawable())
                        .selectDrawable(2);
            } else {
                holder.progress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mPlayingPid)) {
                    if (msg.getPid().equals(mPlayingPid)) {
                        if (isPlaying) {
                            ((AnimationDrawable) holder.image_voice
                                    .getDrawable()).start();
                        } else {
                            ((AnimationDrawable) holder.image_voice
                                    .getDrawable()).selectDrawable(1);
                        }

                    } else {
                        ((AnimationDrawable) holder.image_voice.getDrawable())
                                .selectDrawable(2);
                    }
                } else {
                    ((AnimationDrawable) holder.image_voice.getDrawable())
                            .selectDrawable(2);
                }
            }

            // bubble width grows with the clip length, up to 30 seconds
            float item = (Utils.getDisplayWidth(mContext) - Utils.dip2px(260, mContext)) / 60.0F;
            // The timer gives the clip length in seconds; if it is missing or not a number, 10 is
            // used and the seconds label is not updated.
            int size = 10;
            try {
                size = Integer.valueOf(msg.getTimer());
                holder.tv_senconds.setText(msg.getTimer() + " \"");
            } catch (Exception e) {
                size = 10;
                e.fillInStackTrace();
            }
            // The voice icon's margins, not its width, set the bubble length; the height is fixed
            // at 14 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    Utils.dip2px(14, mContext));
            // Clamping to 30 caps the extra margin at 20 steps.
            if (size > 30) {
                size = 30;
            }
            // Clips up to 10 s get a fixed 30 dp margin on the far side. Longer clips add
            // (int)item dp per second over 10. For example, with a screen 1080 px wide and 260 dp
            // being 780 px, item is 5.0, so a 20 s clip gets 5*10+30 = 80 dp.
            switch (user) {
                case 0:
                    if (size > 10) {
                        params.leftMargin = Utils.dip2px(5, mContext);
                        params.rightMargin = Utils.dip2px((int) item * (size - 10)
                                + 30, mContext);
                    } else {
                        params.leftMargin = Utils.dip2px(5, mContext);
                        params.rightMargin = Utils.dip2px(30, mContext);
                    }
                    break;
                case 1:
                    if (size > 10) {
                        params.leftMargin = Utils.dip2px((int) item * (size - 10) + 30,
                                mContext);
                        params.rightMargin = Utils.dip2px(5, mContext);
                    } else {
                        params.leftMargin = Utils.dip2px(30, mContext);
                        params.rightMargin = Utils.dip2px(5, mContext);
                    }
                    break;
            }
            if (msg.getRead().equals("0") && type == 4 && "1".equals(msg.getIsexperts())) {
                holder.voice_red.setVisibility(View.VISIBLE);
            } else {
                if (type == 4)
                    holder.voice_red.setVisibility(View.GONE);
            }
            // Click and long press are set on the icon's parent so the whole bubble reacts; a
            // click hides the keyboard and asks for playback.
            holder.image_voice.setLayoutParams(params);
            ((View) holder.image_voice.getParent())
                    .setOnClickListener(new VoiceClick(msg));
            ((View) holder.image_voice.getParent())
                    .setOnLongClickListener(new HeadClick(position));
        } else if (type == 8
                || type == 7
                || type == 6
                || type == 17
                || type == 18
                || type == 16) {
            // Notice rows show "name  message". Any failure here, such as a bad colour string, is
            // caught and leaves the text unchanged.
            try {
                String name = msg.getUsername();
                SpannableString msp = new SpannableString(name + "  "
                        + msg.getMessage());
                // Types 7 and 17 take their text colour from the message's hex value with "#"
                // prefixed, so "ff0000" becomes "#ff0000".
                if (type == 7 || type == 17) {
                    holder.content.setTextColor(Color.parseColor("#"
                            + msg.getColor()));
                } else {
                    holder.content.setTextColor(mContext.getResources()
                            .getColor(R.color.gray_1));
                    // In the other notice types, only the name part (0 to the name length) is
                    // drawn red over the gray text.
                    msp.setSpan(new ForegroundColorSpan(Color.RED), 0,
                            name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only these notice types get a tap that opens the sender's profile; on
                    // recycled views of types 7 and 17, a listener set earlier is not removed.
                    holder.content.setOnClickListener(new UserDetailClick(msg
                            .getUid()));
                }
                holder.content.setText(msp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 10) {
            // The message object is shown as is, via toString.
            holder.content.setText(msg.getMessage().toString());
        } else if (type == 20) {
            holder.content.setText(msg.getMessage().toString());
            // The button posts a JumpOut event carrying the message; whatever subscribes to it
            // decides what happens.
            holder.connectTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpOut jo = new JumpOut();
                    jo.setMsg(msg);
                    EventBus.getDefault().post(jo);
                }
            });
        }
        return contentView;
    }

    // Opens the user detail screen for the uid captured when the row was bound.
    class UserDetailClick implements View.OnClickListener {
        private String uid = null;

        public UserDetailClick(String id) {
            uid = id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext,
                    OtherUserDetailSwipeActivity.class);
            intent.putExtra("uid", uid);
            mContext.startActivity(intent);
        }
    }

    // Card tap: Utils.getAction builds an intent from the card's url; any exception, such as a
    // null url or no matching activity, is caught and logged.
    class HbClickListener implements View.OnClickListener {
        String url = null;

        public HbClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = Utils.getAction(url, mContext);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Cache of child views for one row, filled once per inflated view; which fields are non-null
    // depends on the row type.
    class TextViewHolder {
        public ImageView head, iv, image_faile, image_voice, voice_red;
        public TextView name, content, time, progress_tv, tv_senconds, hb_content, hb_from, connectTeacher;
        public LinearLayout progress_container = null;
        public RelativeLayout hb_container = null;
        public ProgressBar progress = null;
    }

    // Builds the type as sender offset plus message type: isuser "1" gives 10, any other number
    // counts as itself. So isuser "1" with type "2" gives 12 (own image), and isuser "0" with type
    // "4" gives 4 (other's voice).
    @Override
    public int getItemViewType(int position) {
        // If either field is missing or not a number, the row falls back to type 1, a plain text
        // row from others.
        int type = 1;
        try {
            // own messages (isuser == 1) are offset by 10
            int user = Integer.valueOf(mMsgs.get(position).getIsuser());
            if (user == 1) user = 10;
            type = user + Integer.valueOf(mMsgs.get(position).getType());
        } catch (Exception e) {
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie from 0 to this count minus
        // one, so combined types must stay below 22.
        return 22;
    }

    // A null list is ignored and the current one kept; otherwise the list is replaced (even with
    // the same object) and the view refreshed.
    public void changeData(ArrayList<TalkMessage> msgs) {
        if (msgs != null) {
            mMsgs = msgs;
            notifyDataSetChanged();
        }
    }

    public Dialog copyText(final int position, final String text, final String username) {
        Dialog dialog;
        boolean bindPermission = true;
        if (!bindPermission) {
            dialog = new AlertDialog.Builder(mContext)
                    .setNegativeButton("取消", null)
                    .setItems(new String[]{"复制内容", "@" + username},
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            copy(text, mContext);
                                            Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 1:
                                            String str = " @" + username + " ";
                                            mInputEt.append(str);
                                            mInputEt.setSelection(mInputEt.getText().length());
                                            mInputEt.requestFocus();
                                            break;
                                    }
                                }
                            }).create();
        } else {
            // Without a box uid, only the copy item is offered; with one, delete and block items
            // are added too.
            if (TextUtils.isEmpty(mBoxUID)) {
                dialog = new AlertDialog.Builder(mContext)
                        .setNegativeButton("取消", null)
                        .setItems(new String[]{"复制内容"},
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            int which) {
                                        switch (which) {
                                            case 0:
                                                copy(text, mContext);
                                                Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    }
                                }).create();
            } else {
                dialog = new AlertDialog.Builder(mContext)
                        .setNegativeButton("取消", null)
                        .setItems(new String[]{"复制内容", "删除", "屏蔽该用户"},
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            int which) {
                                        // The pid and uid are read when an item is tapped, not
                                        // when the dialog opens, so they come from whatever
                                        // message sits at this position then.
                                        String pid = mMsgs.get(position).getPid();
                                        String uid = mMsgs.get(position).getUid();
                                        switch (which) {
                                            case 0:
                                                copy(text, mContext);
                                                Toast.makeText(mContext, "内容已复制", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 1:
                                                try {
                                                    // Delete and block are not done here; a
                                                    // ManagerMessage with the pid or uid is posted over
                                                    // EventBus, addressed to the StudyClassActivty
                                                    // class.
                                                    EventBus.getDefault()
                                                            .post(new ManagerMessage(
                                                                    ManagerMessage.ManagerType.MESSAGE,
                                                                    pid, StudyClassActivty.class));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case 2:
                                                try {
                                                    EventBus.getDefault()
                                                            .post(new ManagerMessage(
                                                                    ManagerMessage.ManagerType.USER,
                                                                    uid, StudyClassActivty.class));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }
                                }).create();
            }
        }
        // The dialog is shown before being returned; callers get it only to keep or dismiss it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    // Copies text to the system clipboard through the android.text ClipboardManager.
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace, such as the spaces added for display, is trimmed before
        // copying.
        cmb.setText(content.trim());
    }

    // Long-press handler shared by text, image and voice rows; it opens the copy/manage dialog for
    // its position.
    class HeadClick implements View.OnLongClickListener {
        int position = 0;

        HeadClick(int id) {
            position = id;
        }

        @Override
        public boolean onLongClick(View v) {
            // The message is cast to String, so it relies on the message field holding text or a
            // path; the position is looked up at press time.
            copyText(position, (String) mMsgs.get(position).getMessage(), mMsgs
                    .get(position).getUsername());
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    // Image tap: a speaking mode of "0" with an expert image posts a full-screen event carrying
    // the pid; otherwise a failed upload is retried and a good image opens in BigImgActivity.
    class BigImgListener implements View.OnClickListener {
        private String url = null;
        private boolean faile;
        private String pid = null, isExperts = null;

        public BigImgListener(String url, boolean faile, String id, String isExper) {
            this.url = url;
            this.faile = faile;
            this.pid = id;
            this.isExperts = isExper;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mIsSpeak)) {
                if ("0".equals(mIsSpeak) && "1".equals(isExperts)) {
                    try {
                        EventBus.getDefault().post(new BaseEvent_("skipFullScreen").setParams("pid", pid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (faile) {
                        url = url.replace("file://", "");
                        EventBus.getDefault().post(new ReUpLoadImg(url));
                    } else {
                        Intent intent = new Intent(mContext, BigImgActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                }
            } else {
                if (faile) {
                    url = url.replace("file://", "");
                    EventBus.getDefault().post(new ReUpLoadImg(url));
                } else {
                    Intent intent = new Intent(mContext, BigImgActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    // Posts the clip's pid and url with the current activity class; the playing state shown in
    // rows comes back through mPlayingPid and isPlaying.
    class VoiceClick implements View.OnClickListener {
        String pid = null, url = null;
        TalkMessage msg = null;

        public VoiceClick(TalkMessage message) {
            pid = message.getPid();
            url = message.getUrl();
            msg = message;
        }

        @Override
        public void onClick(View v) {
            {
                // The keyboard hide request is posted before the play request.
                EventBus.getDefault().post(new HideKeyBoard());
                EventBus.getDefault().post(new AudioPlay(pid, url, mContext.getClass(), true));
            }
        }
    }

    // Tap on a failed upload's icon: removes that message and clears its saved upload entry.
    class RemoveFaileMsg implements View.OnClickListener {
        String path = null;

        public RemoveFaileMsg(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // Scanning from the end removes the newest message whose text equals the path; the
            // break stops after one removal, so duplicates stay and removing inside the loop is
            // never a problem.
            for (int i = mMsgs.size() - 1; i >= 0; i--) {
                if (mMsgs.get(i).getMessage().equals(path)) {
                    mMsgs.remove(i);
                    changeData(mMsgs);
                    // The saved entry is keyed by the bare path and mTid, which is null until
                    // setTid is called.
                    PreferenceUtils.upLoadSuccessAndDelete(path.replace("file://", ""), mTid);
                    break;
                }
            }
        }
    }
}
