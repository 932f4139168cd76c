/*
 * Plain field holder for one course row: type icon, title, descriptions, tips, name and teacher
 * avatar views.
 */
package com.dradera.club.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CourseHolder {
    public ImageView course_icon;//课程设置的类型iamgeview
    public TextView course_title;
    public TextView course_desc;
    public TextView course_desc1;
    public TextView course_tips;
    public TextView course_tips1;

    public TextView course_name;
    public ImageView course_avatar;//老师头像
}
