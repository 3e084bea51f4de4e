/*
 * Defines a permission name string as a compile-time constant.
 */
package cn.sellaria.mall.chat;

public final class Manifest {


    public static final class permission{

        public static final String JPUSH_MESSAGE =
                "cn.sellaria.mall.chat.permission.JPUSH_MESSAGE";

    }



}
