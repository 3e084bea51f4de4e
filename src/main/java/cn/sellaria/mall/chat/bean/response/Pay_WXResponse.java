/*
 * ObjectResponse whose payload is a single Pay_WX entity.
 */
package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.Pay_WX;

import com.yang.mall.core.entity.response.ObjectResponse;

public class Pay_WXResponse extends ObjectResponse<Pay_WX> {
}
