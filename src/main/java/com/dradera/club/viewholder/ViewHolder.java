package com.dradera.club.viewholder;

/**
 *    desc   : 视图虚拟对象
 */
public class ViewHolder {
}
