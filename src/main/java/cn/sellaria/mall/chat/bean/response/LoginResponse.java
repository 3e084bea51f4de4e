/*
 * Typed ObjectResponse whose payload is a single Login entity.
 */
package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.Login;

import com.yang.mall.core.entity.response.ObjectResponse;

public class LoginResponse extends ObjectResponse<Login> {
}
