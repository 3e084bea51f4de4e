// Stand-in for the Baidu trace SDK distance supplement mode enum (com.baidu.trace.api.track.SupplementMode).
package com.baidu.trace.api.track;

public enum SupplementMode {
    walking, riding
}
