/*
 * Builds the emoji picker and turns emoji tags in text into inline images. getExpressionView must
 * run first, because it fills Drawable_ids, and getTargetExpression reads that array by grid
 * position. getExpressionString finds tags with the regex, maps each tag to a drawable field by
 * reflection, and attaches an ImageSpan over the tag text. workExpression either inserts the key
 * for a picked cell at the cursor or deletes one character.
 */
package com.dradera.club.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dradera.club.R;
import com.dradera.club.adapter.Grid_Expression;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述:表情处理工具类
 */
public class ExpressionUtils {

	/**
	 * Indexed by grid position: indexes 0–19 hold emoji drawables and index 20 holds the delete
	 * icon.
	 */
	public static int[] Drawable_ids = new int[21];
	private static final int ExpressionNums=21;
	/**
	 * Matches a tag such as "[emoji_001]": a bracket, "emoji_", exactly three digits, then a
	 * bracket.
	 */
	public static String pattern = "\\[emoji_\\d{3}\\]"; // 正则匹配规则

	
	/**
	 * 初始化表情资源并设置表情GridView
	 */
	public static GridView getExpressionView(Activity activity ,GridView gvExpression){
		int width = 0;
		int height = 0;
		int widthSpace = 0;
		int heightSpace = 0;
		for (int i = 0; i < ExpressionNums; i++) {
			int ids = 0;
			// Only i = 20 satisfies (i + 1) % 21 == 0, so the last cell becomes the delete button.
			if ((i + 1) % ExpressionNums == 0) {
				ids =  R.drawable.emoji_delete;
			} else {
				// The number is padded to three digits, so i = 0 gives "e_001" and i = 9 gives
				// "e_010"; if the name is not found, getIdentifier returns 0.
				if (i + 1 < 10) {
					ids = activity.getResources().getIdentifier("e_00" + (i + 1),
							"drawable", activity.getPackageName());
				} else if (i + 1 >= 10 && i < 100) {
					ids = activity.getResources().getIdentifier("e_0" + (i + 1),
							"drawable", activity.getPackageName());
				}
			}
			Drawable_ids[i] = ids;
		}

		int horizontal = 7;
		int vertical = 3;
		int allwidth = Utils.getDisplayWidth(activity);
		widthSpace = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources()
						.getDisplayMetrics());
		heightSpace = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 9, activity.getResources()
						.getDisplayMetrics());

		// Screen width split into 7 columns, minus six gaps. For example, at 1080 px and density
		// 3, 1080/7 − 12×6 = 154 − 72 = 82 px per cell.
		width = allwidth / horizontal - widthSpace * (horizontal - 1);
		height = width;
		// The height fits 3 rows: three cell heights, six heightSpace gaps and three widthSpace
		// gaps.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				width * vertical + heightSpace * (vertical * 2) + widthSpace
						* (vertical + 0));
		params.gravity = Gravity.CENTER;
		gvExpression.setLayoutParams(params);

		gvExpression.setHorizontalSpacing(widthSpace);
		// Vertical spacing uses widthSpace, not heightSpace; heightSpace only affects the total
		// height above.
		gvExpression.setVerticalSpacing(widthSpace);
		gvExpression.setNumColumns(horizontal);
		gvExpression.setAdapter(new Grid_Expression(Drawable_ids, activity,
				height));
		return gvExpression;
	}
	
	/**
	 * 加入表情
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		int wid = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources()
						.getDisplayMetrics());
		int high = wid;

		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			Class clazz = R.drawable.class;
			// The brackets are removed, so "[emoji_001]" looks up the field R.drawable.emoji_001.
			// A tag with no such field throws NoSuchFieldException, which stops all later matches
			// from being processed.
			Field field = R.drawable.class.getDeclaredField(key.substring(1,
					key.length() - 1));
			// The static field is read and parsed as an int resource ID; 0 is skipped below.
			int resId = Integer.parseInt(field.get(clazz).toString());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);

				drawable.setBounds(0, 0, wid, high);

				ImageSpan imageSpan = new ImageSpan(drawable,
						ImageSpan.ALIGN_BOTTOM);
				// 通过图片资源id来得到bitmap，用一个ImageSpan来包装
				int start = matcher.start();
				int end = matcher.end();
				// The span covers the whole tag, so the image is drawn in place of the text.
				spannableString.setSpan(imageSpan, start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 将此span替换指定区域
			}
		}
	}

	/**
	 * 加入表情
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int style)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		// Same as the 20dp version, except that images are sized at 25dp.
		int wid = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources()
						.getDisplayMetrics());
		int high = wid;

		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			Class clazz = R.drawable.class;
			Field field = R.drawable.class.getDeclaredField(key.substring(1,
					key.length() - 1));
			int resId = Integer.parseInt(field.get(clazz).toString());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);

				drawable.setBounds(0, 0, wid, high);

				ImageSpan imageSpan = new ImageSpan(drawable,
						ImageSpan.ALIGN_BOTTOM);
				// 通过图片资源id来得到bitmap，用一个ImageSpan来包装
				int start = matcher.start();
				int end = matcher.end();
				spannableString.setSpan(imageSpan, start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 将此span替换指定区域
			}
		}
	}

	/**
	 * 获取表情字符串 *
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// With CASE_INSENSITIVE, "[EMOJI_001]" also matches, but the reflective lookup then uses
		// the upper-case name.
		Pattern sinaPatten = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		// 通过传入的正则表达式来生成一个pattern
		try {
			// Errors are swallowed: spans added before a failure remain, and any later tags stay
			// as plain text.
			dealExpression(context, spannableString, sinaPatten);
		} catch (Exception e) {
		}
		return spannableString;
	}

	/**
	 * 获取表情字符串 *
	 */
	public static SpannableString getExpressionString(Context context,
			String str, int style) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		// 通过传入的正则表达式来生成一个pattern
		try {
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}
	public static SpannableString getTargetExpression(Context context, int position){
		int id=Drawable_ids[position];
		String paste="";
        int emojiWid=(int)TypedValue.applyDimension(
  				TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources()
  						.getDisplayMetrics());
		// Cell width is display width / 7 minus 22dp, i.e. eleven 2dp units.
		int wid=Utils.getDisplayWidth(context)/7-11*emojiWid;
		 Drawable drawable = context.getResources()
     			.getDrawable(id);
		 drawable.setBounds(0, 0, wid, wid);
		 ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		 // The tag text is three-digit padded like the resource names, so position 4 gives
		 // "[e_005]".
		 if (position + 1 < 10) {
				paste = "[" + "e_00" + (position + 1) + "]";
			} else if (position + 1 >= 10 && position + 1 < 100) {
				paste = "[" + "e_0" + (position + 1) + "]";
			}
		 int start=0;
		 int end=paste.length();
		 SpannableString spann=new SpannableString(paste);
		 spann.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return spann;
	}
	

	public static void deleteExpression(Editable editable, int index) {
		// Removes one character before the cursor; at index 0 nothing happens.
		if (index >= 1) {
			editable.delete(index - 1, index);
		}
	}
	public static void workExpression(Context context,EditText et,int position){
		int index = et.getSelectionStart();
		Editable editable = et.getText();
		// Position 20 is the delete cell from getExpressionView, and 41 is handled the same way;
		// any other position inserts the matching entry of Utils.KEYS at the cursor.
		if (position != 20 && position != 41) {
			String paste = Utils.KEYS[position];
			editable.insert(index, paste);
		} else {
			deleteExpression(editable, index);
		}
	}
}
