package com.fenlator.celebreak.PickUp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlator.celebreak.Player;
import com.fenlator.celebreak.R;

import java.util.ArrayList;

/**
 * Rows of the players the user may remove from a game. Each row's tag is its player's uid, and
 * each row holds a hidden R.id.removeFriendLoadingView for the click handler to show.
 */
class RemoveFriendListAdapter extends BaseAdapter {
    private ArrayList<Player> players;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list rather than a copy. After changing that list, call
     * notifyDataSetChanged so the rows follow.
     */
    RemoveFriendListAdapter(ArrayList<Player> players, Activity activity) {
        this.players = players;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Player getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a player is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.snipet_remove_friend, parent, false);
        }
        Player player = players.get(position);
        TextView playerName = convertView.findViewById(R.id.removeFriendName);
        playerName.setText(player.getName());
        // The tag is set on every bind, so a recycled row never keeps an earlier player's uid.
        convertView.setTag(player.getUid());
        return convertView;
    }
}
