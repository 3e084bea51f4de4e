/*
 * ObjectResponse holding one UseMagBean; UseMsgResponse holds a list of them.
 */
package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.UseMagBean;

import com.yang.mall.core.entity.response.ObjectResponse;

public class MsgResponse extends ObjectResponse<UseMagBean> {
}
