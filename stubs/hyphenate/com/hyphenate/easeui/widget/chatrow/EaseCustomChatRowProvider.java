// Stand-in for the EaseUI custom chat row provider (com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider). The stand-in chat view has
// only text rows and nothing in the app supplies a provider, so it declares no methods.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
