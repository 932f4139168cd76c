/*
 * Serializable page layout for an expression panel. The list starts empty, and the defaults of 24
 * items per page over 6 columns give 4 rows per page.
 */
package com.dradera.club.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天-表情更多
 *
 */
public class ChatExprModel implements Serializable {
    private static final long serialVersionUID = 1591364781731322136L;
    //表情列表
    public ArrayList<ChatExprItemModel> exprList = new ArrayList<>();

    //图片数量
    public int numsInPage = 24;

    //列数
    public int columnNums = 6;

    public int exprFlagRes;
}
