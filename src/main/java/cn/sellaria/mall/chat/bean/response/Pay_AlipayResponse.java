/*
 * ObjectResponse whose payload is a single Pay_Alipay entity.
 */
package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.Pay_Alipay;

import com.yang.mall.core.entity.response.ObjectResponse;

public class Pay_AlipayResponse extends ObjectResponse<Pay_Alipay> {
}
