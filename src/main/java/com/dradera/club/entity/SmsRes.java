/*
 * Holds the three string fields of an SMS result, smscode, rcode and balance, each null until set.
 * balance is text and is not parsed into a number. The fields are package-private, so code in the
 * same package can read them without the getters.
 */
package com.dradera.club.entity;

/**
 * 发送短信的结果
 * <p>
 * Description：SmsRes
 */
public class SmsRes {
    /**
     * 查看发送
     */
    String smscode = null;
    /**
     * 特定返回状态
     */
    String rcode = null;
    /**
     * 用户剩余金额
     */
    String balance = null;

    public String getSmscode() {
        return smscode;
    }

    public String getRcode() {
        return rcode;
    }

    public String getBalance() {
        return balance;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }


}
