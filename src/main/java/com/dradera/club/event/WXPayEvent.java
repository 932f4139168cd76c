/*
 * Wraps one PayResponse in the public field res by reference, so changes to that response show
 * through this event.
 */
package com.dradera.club.event;

/**
 * 微信支付关联类
 * 
 * @see PayResponse
 */
public class WXPayEvent {
    public PayResponse res = null;

    public WXPayEvent(PayResponse mes) {
        this.res = mes;
    }
}
