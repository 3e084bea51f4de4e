// Stand-in for the Hyphenate chat SDK options (com.hyphenate.chat.EMOptions): the in-memory chat server has nothing to configure.
package com.hyphenate.chat;

public class EMOptions {
}
