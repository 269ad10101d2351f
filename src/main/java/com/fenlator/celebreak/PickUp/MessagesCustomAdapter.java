/*
 * Feeds a ListView with chat messages and gives each row one of two layouts, depending on whether
 * the current user sent the message. Messages are only ever appended or cleared. Each append
 * records the new row's index in one of two sorted index sets just before the message is stored,
 * so getItemViewType can later pick the layout by set membership. getView inflates the matching
 * layout once per recycled row and caches its views in a ViewHolder tag. On every bind it fills
 * the text, date and sender name, and tapping another sender's name can pass that sender's user ID
 * to the handler given at construction.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.Messaging.MessageToShow;
import com.fenlator.celebreak.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class MessagesCustomAdapter extends BaseAdapter {

    // MARK: - Private Properties
    private ArrayList<MessageToShow> mData = new ArrayList<>();
    /**
     * Row indices of messages sent by the current user. They stay in step with mData because each
     * index is recorded as mData.size() just before the append, and rows are never removed one at
     * a time.
     */
    private TreeSet<Integer> sectionOurMessage = new TreeSet<>();
    private TreeSet<Integer> sectionOtherMessage = new TreeSet<>();

    private Context context;
    private LayoutInflater mInflater;
    private CompletionHandlerString completionHandlerString;

    // MARK: - Constructor
    public MessagesCustomAdapter(Context context, CompletionHandlerString completionHandlerString) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.completionHandlerString = completionHandlerString;
    }

    /**
     * A null currentUser files the message as someone else's. Example: adding messages from
     * another user, from us, then from another user leaves sectionOurMessage as {1} and
     * sectionOtherMessage as {0, 2}.
     */
    public void addMessageItem(final MessageToShow item, AppUser currentUser) {
        if (currentUser != null) {
            if (item.getUserID().equals(currentUser.getUid())) {
                sectionOurMessage.add(mData.size());
            } else {
                sectionOtherMessage.add(mData.size());
            }
        } else {
            sectionOtherMessage.add(mData.size());
        }
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        sectionOtherMessage.clear();
        sectionOurMessage.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType only returns 0 or 1, which stays below this count as the adapter
        // contract requires.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionOurMessage.contains(position) ? TYPE_OUR_MESSAGE : TYPE_OTHER_MESSAGE;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MessageToShow getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows never react as list items; only the name button inside other users' rows handles
        // taps.
        return false;
    }

    public static class ViewHolder {
        public Button userNameButton;
        public TextView date;
        public TextView message;
        public TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_OTHER_MESSAGE:
                    convertView = mInflater.inflate(R.layout.snipet_other_message, null);
                    holder.userNameButton = (Button)convertView.findViewById(R.id.userNameButton);
                    holder.message = (TextView)convertView.findViewById(R.id.otherMessage);
                    holder.date = (TextView)convertView.findViewById(R.id.otherDate);
                    break;
                case TYPE_OUR_MESSAGE:
                    convertView = mInflater.inflate(R.layout.snipet_our_message, null);
                    holder.name = (TextView)convertView.findViewById(R.id.ourName);
                    holder.message = (TextView)convertView.findViewById(R.id.ourMessage);
                    holder.date = (TextView)convertView.findViewById(R.id.ourDate);
                    break;
            }
            // Storing the holder on the row lets a recycled view of the same type reuse its
            // looked-up views instead of calling findViewById again.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        final MessageToShow message = mData.get(position);
        holder.message.setText(message.getMessage());

        //MARK: Date
        String dateString = "";
        // A message without a date gets an empty date label, so a recycled row does not keep the
        // previous message's date.
        if (message.getDate() != null) {
            dateString = DateFunctions.getReadableDateAndTimeWithOutToday(message.getDate(), context);
        }
        holder.date.setText(dateString);

        switch (type) {
            case TYPE_OTHER_MESSAGE:
                holder.userNameButton.setText(message.getUserName().toUpperCase());
                // When the user ID is the literal Celebreak, no click action is set, so tapping
                // that sender name does nothing.
                if (!message.getUserID().equals("Celebreak")) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            completionHandlerString.handle(message.getUserID());
                        }
                    };

                    holder.userNameButton.setOnClickListener(onClickListener);
                } else {
                    // Recycled rows may still carry a listener for another user
                    holder.userNameButton.setOnClickListener(null);
                }
                break;
            case TYPE_OUR_MESSAGE:
                holder.name.setText(message.getUserName().toUpperCase());
                break;
        }

        return convertView;
    }

    // MARK: - CONSTANTS
    private final static int TYPE_OTHER_MESSAGE = 0;
    private final static int TYPE_OUR_MESSAGE = 1;
}
