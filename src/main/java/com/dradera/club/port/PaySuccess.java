/*
 * One callback that hands a single PayResponse object to its implementer.
 */
package com.dradera.club.port;

import com.dradera.club.event.PayResponse;

/**
 * 支付结果接口
 */
public interface PaySuccess {
	public void paySuccess(PayResponse payResponse);
}
