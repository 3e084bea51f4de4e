/*
 * Exposes the version string held in CoreApplication.clientVersion, read once when this interface
 * is first initialized.
 */
package cn.sellaria.mall.chat.common.constant;

import cn.sellaria.mall.chat.common.core.CoreApplication;

public interface ClientVersion {
    public static final String clientVersion = CoreApplication.clientVersion;
}
