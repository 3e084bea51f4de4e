// Stand-in for the EaseUI chat screen (com.hyphenate.easeui.ui.EaseChatFragment): a support Fragment built in code (title, message list,
// input box, send button) over an in-memory EMConversation. Arguments use the EaseConstant keys. A subclass that implements
// EaseChatFragmentHelper is its own helper: it sets the attributes of each outgoing message and hears avatar, bubble and title clicks.
// Rows show the nickname from EaseUI's user profile provider.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {

    /**
     * onExtendMenuItemClick and onSetCustomChatRowProvider are never called here, as there is no
     * extend menu and every row is plain text.
     */
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected EMConversation conversation;
    protected EditText inputView;
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        // The helper is taken only from this fragment itself, while the EaseUI fragment has it set
        // through setChatFragmentHelper.
        if (this instanceof EaseChatFragmentHelper) {
            chatFragmentHelper = (EaseChatFragmentHelper) this;
        }
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);

        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(toChatUsername);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        root.addView(title);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputView = new EditText(context);
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);

        // The list reloads only here, in onResume and after an own send, so messages others add
        // meanwhile show up later; the EaseUI fragment listens for incoming messages.
        adapter.refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
    }

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        adapter.refresh();
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        void refresh() {
            if (conversation != null) {
                messages = conversation.getAllMessages();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);

            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            EaseUser user = provider != null ? provider.getUser(message.getFrom()) : null;
            // No avatar image is drawn, and the name label gets the avatar click and long-click
            // callbacks.
            TextView nameView = new TextView(context);
            nameView.setText((user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : message.getFrom()) + "：");
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onAvatarClick(message.getFrom());
                    }
                }
            });
            nameView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
            row.addView(nameView);

            TextView bubble = new TextView(context);
            bubble.setText(message.getBody().getMessage());
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        // The returned boolean is ignored, while in EaseUI it decides whether the
                        // row's own click handling still runs.
                        chatFragmentHelper.onMessageBubbleClick(message);
                    }
                }
            });
            bubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onMessageBubbleLongClick(message);
                    }
                    return true;
                }
            });
            row.addView(bubble);
            return row;
        }
    }
}
