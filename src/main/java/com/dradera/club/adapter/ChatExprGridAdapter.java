/*
 * Grid adapter for chat expressions that turns each ChatExprItemModel into a cell. The cell's
 * image comes from ChatExprUtils.mExprResNameResidMap, keyed by exprName, and its label is
 * exprShowName. Pixel sizes for the two expression types are computed once in the constructor from
 * dp values. getView applies them only when it inflates a new cell, choosing the size from the
 * exprType of the item at that position.
 */
package com.dradera.club.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.entity.ChatExprItemModel;
import com.dradera.club.utils.chat.ChatExprUtils;

import java.util.ArrayList;

/**
 * 表情逻辑适配器
 */
public class ChatExprGridAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<ChatExprItemModel> mDataList;

    private int mEmojiSize;

    private int mSelfSizeWidth;
    private int mSelfSizeHeight;

    public ChatExprGridAdapter(Context context, ArrayList<ChatExprItemModel> dataList) {
        mContext = context;
        mDataList = dataList;
        // 41 - 8 gives 33 dp, converted to pixels for the screen density. At density 2.0 that is
        // 66 px, with any fraction dropped by the int cast.
        mEmojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                41 - 8, context.getResources().getDisplayMetrics());
        // Custom expressions use 70 by 58 dp, which at density 2.0 is 140 by 116 px.
        mSelfSizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                70, context.getResources().getDisplayMetrics());
        mSelfSizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                58, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ChatExprItemModel getItem(int position) {
        // Returns null when no list is set, but getCount is then zero, so no position is asked
        // for.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatExprItemModel model = getItem(position);
        // Size and label visibility are decided only here, so a recycled cell keeps the layout
        // chosen for the item that first created it. LOCALEMOJI hides the label and LOCALSELF
        // shows it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_chat_expr_item, null);

            ExprGridViewHolder viewHolder = new ExprGridViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.chat_expr_item_img);
            viewHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.chat_expr_item_name);
            if (model.exprType == ChatExprItemModel.ExprTypeEnum.LOCALEMOJI.getValue()) {
                viewHolder.mImageView.getLayoutParams().width = mEmojiSize;
                viewHolder.mImageView.getLayoutParams().height = mEmojiSize;

                viewHolder.mTextView.setVisibility(View.GONE);
            }

            if (model.exprType == ChatExprItemModel.ExprTypeEnum.LOCALSELF.getValue()) {
                viewHolder.mImageView.getLayoutParams().width = mSelfSizeWidth;
                viewHolder.mImageView.getLayoutParams().height = mSelfSizeHeight;

                viewHolder.mTextView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(viewHolder);
        }

        ExprGridViewHolder viewHolder = (ExprGridViewHolder) convertView.getTag();
        // Image and label are rebound on every call, whether the cell is new or recycled.
        viewHolder.mImageView.setImageResource(ChatExprUtils.mExprResNameResidMap
                .get(model.exprName));
        viewHolder.mTextView.setText(model.exprShowName);

        return convertView;
    }

    private static class ExprGridViewHolder {
        public ImageView mImageView;

        public TextView mTextView;
    }

}
