/*
 * Backs a list view that mixes date header rows and game rows in one flat list. Callers append
 * rows in display order through addGame and addDate, which record each row's position in one of
 * two index sets. getItemViewType reads those sets, and getView inflates and binds one of two
 * layouts, reusing recycled rows through a ViewHolder stored as the view's tag. Game rows show the
 * pitch name, time, a type or cancellation label, a player count and an optional image, and the
 * current user's role changes the label and the count.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

class PickUpCustomAdapter extends BaseAdapter {
    private static final int TYPE_GAME = 0;
    private static final int TYPE_DATE = 1;
    private static final String TAG = "pickupadapter";
    private AppUser currentUser;

    /**
     * Rows in display order, with PickUpGameData for game rows and String for date rows; a row's
     * index here is the position the list asks for.
     */
    private ArrayList<Object> mData = new ArrayList<>();

    /**
     * Positions of game rows. Any position not in this set is drawn as a date row, so sectionDate
     * is only kept in step with the rows and is never read to pick a type.
     */
    private TreeSet<Integer> sectionGame = new TreeSet<>();
    private TreeSet<Integer> sectionDate = new TreeSet<>();

    private LayoutInflater mInflater;
    private PickUpDataCache pickUpDataCache;
    private Context context;

    PickUpCustomAdapter(Context context, PickUpDataCache pickUpDataCache) {
        this.pickUpDataCache = pickUpDataCache;
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCurrentUser(AppUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * The new row's position is the list size before adding; e.g. after a date row at 0, a game
     * goes to position 1 and 1 joins sectionGame.
     */
    public void addGame(PickUpGameData item) {
        sectionGame.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * The item must be a String, since getView casts date rows to String when drawing them.
     */
    public void addDate(Object item) {
        sectionDate.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Clears the rows and both index sets together so positions stay aligned for the next adds.
     */
    public void clear() {
        mData.clear();
        sectionDate.clear();
        sectionGame.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionGame.contains(position) ? TYPE_GAME : TYPE_DATE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are cleared and added again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int type = getItemViewType(position);
        // The list only hands back a recycled view of the same view type, so its tag holds a
        // holder filled for that layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_GAME:
                    convertView = mInflater.inflate(R.layout.snipet_game, null);
                    holder.pitch = convertView.findViewById(R.id.pitch);
                    holder.time = convertView.findViewById(R.id.timeView);
                    holder.type = convertView.findViewById(R.id.type);
                    holder.players = convertView.findViewById(R.id.players);
                    holder.playerImageCardView = convertView.findViewById(R.id.cardViewPlayerImage);
                    holder.playerImage = convertView.findViewById(R.id.profilePicture);
                    break;
                case TYPE_DATE:
                    convertView = mInflater.inflate(R.layout.snipet_date, null);
                    // Date rows keep their single text view in the pitch field.
                    holder.pitch = convertView.findViewById(R.id.position);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TYPE_GAME:
                PickUpGameData pickUpGameData = (PickUpGameData)mData.get(position);
                PickUpGame pickUpGame = pickUpGameData.getPickUpGame();
                Log.d(TAG, "getView: " + pickUpGame.getGameID());
                holder.pitch.setText(pickUpGameData.getPitch().getName());
                holder.time.setText(DateFunctions.getReadableTime(pickUpGame.getDate(), this.context));
                // Cancelled games replace the type with a red label. The else branch sets black
                // again because a recycled row may still be red.
                if (pickUpGame.getCancelled()) {
                    holder.type.setText(R.string.game_cancelled);
                    holder.type.setTextColor(Color.RED);
                } else {
                    holder.type.setTextColor(Color.BLACK);
                    String gameType = pickUpGame.getType();
                    Boolean showGameType = false;
                    if (currentUser != null) {
                        // Admins and organisers see the organiser's name before the type, as "Name
                        // - Type", with an empty type part when the type is null.
                        showGameType = (currentUser.getUserRole().equals(UserRole.ADMIN) || currentUser.getUserRole().equals(UserRole.ORGANISER));
                        if (pickUpGame.organizer() != null && showGameType) {
                            String typePlusGameType = "";
                            if (pickUpGame.getType() != null) {
                                typePlusGameType = pickUpGame.getType();
                            }
                            gameType = pickUpGame.organizer().getName() + " - " + typePlusGameType;
                        }
                    }
                    holder.type.setText(gameType);

                }

                // Everyone sees current over max players, e.g. 7/10. Admins instead see real
                // players first with the current count in brackets, e.g. 5/10 (7).
                String playerString = pickUpGame.getNumberOfCurrentPlayers() + "/" +
                        pickUpGame.getNumberOfMaxPlayers();
                // Show number of real players to admins
                if (currentUser != null && currentUser.getUserRole().equals(UserRole.ADMIN)) {
                    playerString = pickUpGame.getNumberOfRealPlayers() + "/" +
                    pickUpGame.getNumberOfMaxPlayers() + " ("
                    + pickUpGame.getNumberOfCurrentPlayers() + ")";
                }
                holder.players.setText(playerString);
                // The image card is hidden again when there is no URL, since a recycled row may
                // still be showing an earlier image.
                if (pickUpGameData.getImageURLToAdd() != null) {
                    holder.playerImageCardView.setVisibility(View.VISIBLE);
                    DownloadImageTask.setURLAsImageView(this.context, holder.playerImage, pickUpGameData.getImageURLToAdd());
                } else {
                    holder.playerImageCardView.setVisibility(View.GONE);
                }
                break;
            case TYPE_DATE:
                String sectionDate = (String) mData.get(position);
                holder.pitch.setText(sectionDate);
                break;
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView pitch;
        public TextView time;
        public TextView type;
        public TextView players;
        public ImageView playerImage;
        View playerImageCardView;
    }
}
