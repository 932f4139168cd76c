package com.dradera.club.entity;

import java.io.Serializable;

/**
 * 聊天表情项
 *
 */
public class ChatExprItemModel implements Serializable {
    /**
     * 表情类型
     */
    public enum ExprTypeEnum {
        //本地默认的 emoji 表情
        LOCALEMOJI(1),
        //本地的表情
        LOCALSELF(2),
        //网络表情
        NETEXPR(3);

        /**
         * This is the number stored in exprType: 1 local emoji, 2 local expression, 3 network.
         * Compare exprType with getValue().
         */
        int value;

        ExprTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    //此表情的网络地址 或 本地地址 或 本地图片location文件名称
    public String url;
    // 表情 packetid
    public String packetId;
    // 表情的名称
    public String exprName;
    //显示用的名称
    public String exprShowName;
    // 表情类型  1  本地的 emoji表情   2 本地表情文  3 网络表情
    public int exprType;
    // 表情图片的 宽度
    public int imgWidth;
    //表情图片的 高度
    public int imgHeight;
}
