/*
 * Bundles the values of one response in public writable fields: a waiting flag, a success flag, an
 * id, an Activity, times and seconds counts, a price string, an op string and a jsfunction string.
 * The two constructors fill the same fields; the only difference is that the ten-argument one also
 * sets isWxPay.
 */
package com.dradera.club.event;

import android.app.Activity;

public class PayResponse {
    public boolean success = false;
    public Activity cls = null;
    public boolean isWaint = false;
    public String id = null;
    public int times = 0;
    public int seconds = 0;
    public String money = null;
    public boolean isWxPay = false;
    public String op = null;

    public String jsfunction = null;

    /**
     * Leaves isWxPay false. The isWaitPay argument is stored in isWaint and the price argument in
     * money.
     */
    public PayResponse(boolean isWaitPay, boolean success, String id, Activity cls, int times, int seconds, String price,
            String op, String jsfunction) {
        this.id = id;
        this.isWaint = isWaitPay;
        this.success = success;
        this.cls = cls;
        this.times = times;
        this.seconds = seconds;
        this.money = price;
        this.op = op;
        this.jsfunction = jsfunction;
    }

    /**
     * Same assignments as the nine-argument constructor, plus isWxPay taken from its argument.
     */
    public PayResponse(boolean isWaitPay, boolean success, String id, Activity cls, int times, int seconds, String price,
            boolean isWxPay, String op, String jsfunction) {
        this.id = id;
        this.isWaint = isWaitPay;
        this.success = success;
        this.cls = cls;
        this.times = times;
        this.seconds = seconds;
        this.money = price;
        this.op = op;
        this.isWxPay = isWxPay;
        this.jsfunction = jsfunction;
    }
}
