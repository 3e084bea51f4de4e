package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.UseMagBean;

import com.yang.mall.core.entity.response.b;

/**
 * Same entity type as MsgResponse, but built on base b rather than a.
 */
public class UseMsgResponse extends b<UseMagBean> {
}
