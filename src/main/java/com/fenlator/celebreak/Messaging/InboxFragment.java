/*
 * Shows the signed-in user's chat list in one of three panels: loading, an empty-state message, or
 * the list of chats. Data comes from the shared AppData pick-up cache, and the fragment redraws on
 * resume and whenever a "chatsUpdated" or "gamesPitchesUpdated" local broadcast arrives while it
 * is resumed. Tapping a row opens a ChatFragment in place of the main activity content and puts
 * the inbox on the back stack.
 */
package com.fenlator.celebreak.Messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.ChatMessageData;
import com.fenlator.celebreak.FragmentHelper;
import com.fenlator.celebreak.R;
import com.fenlator.celebreak.TabBarFrag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InboxFragment extends Fragment implements TabBarFrag {
    private TextView noChatsText;

    /**
     * Fetched once when the fragment is constructed, so all reads go to the same shared AppData
     * instance.
     */
    private AppData appData = AppDataSingleton.getAppData();

    private ListView list;
    private ChatCustomAdapter chatCustomAdapter;

    private View view;
    private View chatsView;
    private View noChatsView;
    private View loadingView;

    /**
     * Ignores the intent's contents and simply rebuilds the whole view from the cache.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be assigned before setUpView, because setUpView looks up every child view
        // through it.
        view = inflater.inflate(R.layout.fragment_inbox, container, false);

        setUpView();

        return view;
    }

    @Override
    public void onResume() {
        // One receiver is registered for two actions; the single unregister call in onPause
        // removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("gamesPitchesUpdated"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("chatsUpdated"));
        // Broadcasts sent while paused were not received, so the view is refreshed straight away
        // on resume.
        updateView();

        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        super.onPause();
    }

    /**
     * Requires the activity to be an AppCompatActivity whose action bar has a custom view
     * containing R.id.mytext; it sets the title to the inbox label.
     */
    private void setUpView () {
        FragmentHelper.removeActionBarButtons(this);

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        View customView = activity.getSupportActionBar().getCustomView();
        TextView textView = customView.findViewById(R.id.mytext);
        textView.setText(R.string.menu_inbox);
        textView.setTextSize(24);

        noChatsText = (TextView) view.findViewById(R.id.noChatsText);
        loadingView = view.findViewById(R.id.loadingView);
        noChatsView = view.findViewById(R.id.noChatsView);
        chatsView = view.findViewById(R.id.chatsView);

        chatCustomAdapter = new ChatCustomAdapter(getActivity());

        list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(chatCustomAdapter);

        setOnItemClicked();
    }

    private void setOnItemClicked () {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The adapter item is cast to Chat; a null item is ignored rather than opening an
                // empty chat.
                Chat chat = (Chat) parent.getAdapter().getItem(position);
                if (chat != null) {
                    goToChatID(new ChatMessageData(chat.getChatUser(), chat.getFirebaseMessageID()));
                }
            }
        });
    }

    /**
     * Clears this fragment's action bar buttons, then replaces the activity_main container with
     * the chat tagged "chat"; addToBackStack lets Back return to the inbox.
     */
    public void goToChatID(ChatMessageData chatMessageData) {
        fragmentLeft();
        ChatFragment newFragment = ChatFragment.newInstance(chatMessageData);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, newFragment, "chat")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void fragmentLeft () {
        FragmentHelper.removeActionBarButtons(this);
    }

    /**
     * The checks run in a fixed order: loading wins, then login, then the chat count. For example,
     * with loading finished, no current user and three cached chats, the "not logged in" text is
     * shown.
     */
    private void updateView() {
        ArrayList<Chat> chats = appData.getPickUpDataCache().getChats();

        if (appData.getPickUpDataCache().getDataLoading()) {
            showLoadingView();
        } else {
            if (appData.getCurrentUserDataCache().getCurrentUser() != null) {
                if (chats.size() > 0) {
                    showChats(chats);
                } else {
                    showNoChatsView(R.string.no_chats);
                }
            } else {
                showNoChatsView(R.string.you_are_not_logged_in);
            }
        }
    }

    private void showLoadingView () {
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method hides all panels first, so exactly one panel is visible afterwards.
     */
    private void showNoChatsView (int message) {
        noChatsText.setText(message);
        hideAllViews();
        noChatsView.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the list it is given in place, then refills the adapter.
     */
    private void showChats (ArrayList<Chat> chats) {
        hideAllViews();
        chatsView.setVisibility(View.VISIBLE);

        // Clearing first stops repeated updates from adding the same chats twice.
        chatCustomAdapter.clear();

        // Newest last message first, chats with no date last
        Collections.sort(chats, new Comparator<Chat>() {
            // If one date is null, the result is (1 or 0) minus (1 or 0): undated against dated
            // gives 1, so the undated chat sorts later, and two undated chats give 0. Otherwise
            // other.compareTo(one) puts the later date first.
            public int compare(Chat one, Chat other) {
                if (one.getLastMessage().getDate() == null || other.getLastMessage().getDate() == null) {
                    return (one.getLastMessage().getDate() == null ? 1 : 0) - (other.getLastMessage().getDate() == null ? 1 : 0);
                }
                return other.getLastMessage().getDate().compareTo(one.getLastMessage().getDate());
            }
        });

        // Rows are added in sorted order; unseen chats go through a separate adapter method so the
        // adapter can mark them.
        for (Chat chat: chats) {
            if (chat.isUnseenByUser()) {
                chatCustomAdapter.addUnseenChat(chat);
            } else {
                chatCustomAdapter.addChat(chat);
            }
        }
    }

    private void hideAllViews () {
        loadingView.setVisibility(View.GONE);
        noChatsView.setVisibility(View.GONE);
        chatsView.setVisibility(View.GONE);
    }
}
