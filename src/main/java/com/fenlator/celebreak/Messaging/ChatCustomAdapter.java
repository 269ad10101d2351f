/*
 * Feeds a ListView with chat-list rows in two layouts: ordinary chats, and chats whose last
 * message the user hasn't seen. Callers append each Chat through addChat or addUnseenChat, which
 * record the row's index in the matching set, and clear empties everything before a rebuild.
 * getItemViewType reads those sets. getView inflates the matching layout once per recycled row and
 * caches its subviews in a ViewHolder stored as the row's tag.
 */
package com.fenlator.celebreak.Messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.DownloadImageTask;
import com.fenlator.celebreak.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class ChatCustomAdapter extends BaseAdapter {

    /**
     * Caches one row's subviews so recycled rows skip findViewById; only the fields for the row's
     * own type are filled.
     */
    public static class ViewHolder
    {
        public TextView userName;
        public TextView message;

        public TextView unseenUserName;
        public TextView unseenMessage;

        public TextView timeStamp;
        public TextView unseenTimeStamp;

        public ImageView profilePicture;

        public View unseenDotRoundedView;
    }

    /**
     * View type values must lie between 0 and getViewTypeCount() - 1, so both stay below 2.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_UNSEEN_CHAT = 1;

    private ArrayList<Object> mData = new ArrayList<>();

    /**
     * Indexes into mData of rows added with addChat. Rows are only appended, so each index stays
     * valid until clear.
     */
    private TreeSet<Integer> sectionChats = new TreeSet<>();
    private TreeSet<Integer> sectionUnseenChats = new TreeSet<>();

    private LayoutInflater mInflater;
    private Context context;

    ChatCustomAdapter(Context context)
    {
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addChat(Chat chat) {
        // mData.size() before the add is the index the new row takes, e.g. 3 for the fourth row.
        sectionChats.add(mData.size());
        mData.add(chat);
        notifyDataSetChanged();
    }

    public void addUnseenChat(Chat chat) {
        sectionUnseenChats.add(mData.size());
        mData.add(chat);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        sectionChats.clear();
        sectionUnseenChats.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position not recorded by addChat is drawn as an unseen chat.
        if (sectionChats.contains(position)) {
            return TYPE_CHAT;
        }
        return TYPE_UNSEEN_CHAT;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        int rowType = this.getItemViewType(position);

        // The ListView only hands back a convertView inflated for the same view type, so the
        // cached holder matches rowType.
        if (convertView == null)
        {
            holder = new ViewHolder();
            switch (rowType)
            {
                case TYPE_CHAT:
                    convertView = mInflater.inflate(R.layout.snipet_chat, null);
                    holder.userName = convertView.findViewById(R.id.userName);
                    holder.message = convertView.findViewById(R.id.message);
                    holder.timeStamp = convertView.findViewById(R.id.timeStamp);
                    holder.profilePicture = convertView.findViewById(R.id.profilePicture);
                    break;

                case TYPE_UNSEEN_CHAT:
                    convertView = mInflater.inflate(R.layout.snipet_unseen_chat, null);
                    holder.unseenUserName = convertView.findViewById(R.id.unseenUserName);
                    holder.unseenMessage = convertView.findViewById(R.id.unseenMessage);
                    holder.unseenTimeStamp = convertView.findViewById(R.id.unseenTimeStamp);
                    holder.profilePicture = convertView.findViewById(R.id.profilePicture);
                    holder.unseenDotRoundedView = convertView.findViewById(R.id.roundedView);
                    break;
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        String userName, message;

        switch (rowType)
        {
            case TYPE_CHAT:
                Chat chat = (Chat)mData.get(position);
                userName = chat.getChatUser().getUserName();
                // Capitalises the first letter, e.g. "anna" becomes "Anna".
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
                holder.userName.setText(userName);

                holder.timeStamp.setText(DateFunctions.getReadableDateAndTimeWithOutToday(chat.getLastMessage().getDate(),context));
                DownloadImageTask.setURLAsImageView(context,holder.profilePicture, chat.getChatUser().getUserPicture());

                message = chat.getLastMessage().getMessage();
                // When the last sender isn't the other participant, the text is prefixed with the
                // meMessage string so it reads as the user's own message.
                if (!chat.getLastMessage().getUserID().equals(chat.getChatUser().getUserID()))
                {
                    message = context.getResources().getString(R.string.meMessage) + " " + chat.getLastMessage().getMessage();
                }
                holder.message.setText(message);
                break;

            case TYPE_UNSEEN_CHAT:
                Chat unseenChat = (Chat)mData.get(position);
                userName = unseenChat.getChatUser().getUserName();
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
                holder.unseenUserName.setText(userName);

                // Unseen rows show the bare text with no sender prefix.
                message = unseenChat.getLastMessage().getMessage();
                holder.unseenMessage.setText(message);

                holder.unseenTimeStamp.setText(DateFunctions.getReadableDateAndTimeWithOutToday(unseenChat.getLastMessage().getDate(),context));
                DownloadImageTask.setURLAsImageView(context,holder.profilePicture, unseenChat.getChatUser().getUserPicture());
                break;
        }

        return convertView;
    }
}
