package cn.sellaria.mall.chat.bean.response;

import cn.sellaria.mall.chat.bean.entity.Login;

import com.yang.mall.core.entity.response.a;

/**
 * Binds the response base type to Login and adds no members.
 */
public class LoginResponse extends a<Login> {
}
