// Stand-in for the Baidu trace SDK custom-attribute callback (com.baidu.trace.model.OnCustomAttributeListener): extra key/values for gathered points.
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();
}
