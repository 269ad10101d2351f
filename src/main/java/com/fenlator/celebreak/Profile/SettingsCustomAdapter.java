/*
 * Backs the settings ListView with a flat list of mixed rows: section titles, links, a profile
 * row, a promo-code row and a share row. Each add method appends an item to mData and records its
 * index in the TreeSet for its row type. getItemViewType finds a row's type by looking up its
 * position in those sets. getView inflates a per-type layout once and caches its child views in a
 * ViewHolder tag for reuse. It then binds the text and a click action for the row. Rows show in
 * the order they were added, and clear resets everything.
 */
package com.fenlator.celebreak.Profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.DownloadImageTask;
import com.fenlator.celebreak.HelperFunctions;
import com.fenlator.celebreak.LoginActivity;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.CurrentUserDataCache;
import com.fenlator.celebreak.PromotionFragment;
import com.fenlator.celebreak.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

class SettingsCustomAdapter extends BaseAdapter {

    /**
     * Used for its activity, its strings and its updateView, which the profile row calls after
     * logging out.
     */
    private SettingsFragment settingsFragment;
    /**
     * Type values run from 0 to 4, matching getViewTypeCount, as ListView requires for view
     * recycling.
     */
    private static final int TYPE_SECTION_TITLE = 0;
    private static final int TYPE_SETTING_LINK = 1;
    private static final int TYPE_PROFILE = 2;
    private static final int TYPE_PROMO_CODE = 3;
    private static final int TYPE_SHARE = 4;

    /**
     * A row's position in the list is its index in mData.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Each set holds the mData indices of one row type; the sets are only used for contains
     * lookups.
     */
    private TreeSet<Integer> sectionSectionTitles = new TreeSet<>();
    private TreeSet<Integer> sectionSettingLinks = new TreeSet<>();
    private TreeSet<Integer> sectionProfile = new TreeSet<>();
    private TreeSet<Integer> sectionPromoCode = new TreeSet<>();
    private TreeSet<Integer> sectionShare = new TreeSet<>();


    private LayoutInflater mInflater;

    SettingsCustomAdapter(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
        mInflater = (LayoutInflater)settingsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSectionTitle(final String item) {
        // The index is taken before the item is added, so it equals the new item's position; with
        // three rows already present, the title is stored at 3.
        sectionSectionTitles.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSettingLink(final SettingLinkInfo item) {
        sectionSettingLinks.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * The item may be null for a signed-out user; getView then hides the player block and shows
     * the login text.
     */
    public void addProfileSection(final AppUser item) {
        sectionProfile.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addPromoCodeSection() {
        sectionPromoCode.add(mData.size());
        // Placeholder entry that keeps the positions aligned; getView does not read mData for this
        // row type.
        mData.add("item");
        notifyDataSetChanged();
    }

    public void addShareSection() {
        sectionShare.add(mData.size());
        mData.add("item");
        notifyDataSetChanged();
    }

    /**
     * The sets must be cleared together with mData, or old indices would give the rebuilt rows the
     * wrong types.
     */
    public void clear() {
        mData.clear();
        sectionSectionTitles.clear();
        sectionSettingLinks.clear();
        sectionProfile.clear();
        sectionPromoCode.clear();
        sectionShare.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The link set is never checked here: any position not in the other four sets counts as a
        // link.
        if (sectionSectionTitles.contains(position)) {
            return TYPE_SECTION_TITLE;
        }
        else if (sectionProfile.contains(position)) {
            return TYPE_PROFILE;
        }
        else if (sectionPromoCode.contains(position)) {
            return TYPE_PROMO_CODE;
        }
        else if (sectionShare.contains(position)) {
            return TYPE_SHARE;
        }
        return TYPE_SETTING_LINK;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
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
        // Uses the position as the row ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);
        // ListView only passes a convertView made for the same view type, so the cached holder has
        // the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_SECTION_TITLE:
                    convertView = mInflater.inflate(R.layout.snipet_date, null);
                    holder.title = (TextView)convertView.findViewById(R.id.position);
                    break;
                case TYPE_SETTING_LINK:
                    convertView = mInflater.inflate(R.layout.snipet_setting_link, null);
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                    break;
                case TYPE_PROFILE:
                    convertView = mInflater.inflate(R.layout.snipet_profile, null);
                    holder.playerName = (TextView)convertView.findViewById(R.id.playerName);
                    holder.balance = (TextView)convertView.findViewById(R.id.balance);
                    holder.playerPhoto = (ImageView)convertView.findViewById(R.id.playerPhoto);
                    holder.gamesPlayed = (TextView)convertView.findViewById(R.id.gamesPlayed);
                    holder.playerView = (View)convertView.findViewById(R.id.playerView);
                    holder.loginButton = (Button)convertView.findViewById(R.id.logInButton);
                    break;
                case TYPE_PROMO_CODE:
                    // The promo and share rows reuse the link layout and only change the title
                    // text and the click action.
                    convertView = mInflater.inflate(R.layout.snipet_setting_link, null);
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                    break;
                case TYPE_SHARE:
                    convertView = mInflater.inflate(R.layout.snipet_setting_link, null);
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        switch (type) {
            case TYPE_SECTION_TITLE:
                String section = (String)mData.get(position);
                holder.title.setText(section);
                break;
            case TYPE_SETTING_LINK:
                final SettingLinkInfo settingsLinkInfo = (SettingLinkInfo)mData.get(position);
                holder.title.setText(settingsLinkInfo.getName());
                // The listener is set again on every bind, so a reused row opens the link it now
                // shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with the parsed URL lets the system choose an app to open
                        // it.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(settingsLinkInfo.getUrl()));
                        settingsFragment.getActivity().startActivity(i);
                    }
                });
                break;
            case TYPE_PROFILE:
                AppUser user = (AppUser)mData.get(position);
                AppData appData = AppDataSingleton.getAppData();
                if (user != null){
                    holder.playerName.setText(user.getName());
                    DownloadImageTask.setURLAsImageView(this.settingsFragment.getActivity(), holder.playerPhoto, user.getPhotoString());
                    holder.balance.setVisibility(View.VISIBLE);
                    // Joins the balance label, a space, and the balance text from costWithComma
                    // using the current city's currency symbol.
                    String balanceString = String.format("%s%s%s", this.settingsFragment.getString(R.string.balance), " ", HelperFunctions.costWithComma(user.getBalance(), appData.getCity().getCurrencySymbol()));
                    holder.balance.setText(balanceString);
                    // Counts only games dated before now, unlike ProfileFragment, which counts
                    // every game ID.
                    int numberOfGamesInPast = this.getNumberOfGamesInPastFrom(user);
                    String gamesPlayedText = String.format("%s%s%s", this.settingsFragment.getString(R.string.games_played), " ", String.valueOf(numberOfGamesInPast));
                    holder.gamesPlayed.setText(gamesPlayedText);
                    holder.playerView.setVisibility(View.VISIBLE);
                    holder.loginButton.setText(R.string.log_out);
                } else{
                    // Hiding the whole player block covers name, photo, balance and games, which a
                    // reused row may still hold.
                    holder.playerView.setVisibility(View.GONE);
                    holder.loginButton.setText(R.string.login);
                }
                // The click checks the current user at click time, not the bound item, and then
                // signs out or opens LoginActivity.
                holder.loginButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
                        if (currentUserDataCache.getCurrentUser() != null){
                            currentUserDataCache.setCurrentUserToNullAndSignOutOfEverywhere();
                            // Rebuilds the list so the profile row switches to the login state.
                            settingsFragment.updateView();
                        } else{
                            Intent loginActivity = new Intent(settingsFragment.getActivity(), LoginActivity.class);
                            settingsFragment.getActivity().startActivity(loginActivity);
                        }
                    }
                });
                break;
            case TYPE_PROMO_CODE:
                holder.title.setText(R.string.promoCodesSettingsTitle);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PromotionFragment promotionsFragment = PromotionFragment.newInstance();
                        // Replacing within activity_main and adding to the back stack lets Back
                        // return to settings.
                        settingsFragment.getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.activity_main, promotionsFragment, "promotions")
                                .addToBackStack(null)
                                .commit();
                    }
                });
                break;
            case TYPE_SHARE:
                holder.title.setText(R.string.shareAppSettingsTitle);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareSubject = "Do you want to play football? Find games in the CeleBreak App";
                        String shareBody = "http://share.example/app";
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // Wrapping the intent in a chooser makes the system show the app picker
                        // with this title.
                        settingsFragment.startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Each row type fills only the fields it uses, and the rest stay null; for example, title is
     * null in a profile row's holder.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView playerName;
        public TextView gamesPlayed;
        public TextView balance;
        public ImageView playerPhoto;
        public Button button;
        public View playerView;
        public Button loginButton;
    }

    /**
     * Counts the games that start before the current time by parsing only the first 14 characters
     * of each key with DateFunctions; upcoming games are not counted.
     */
    private int getNumberOfGamesInPastFrom(AppUser user){

        Set<String> gameIDs = user.getGameIDs().keySet();
        int count = 0;
        for (String gameID: gameIDs){

            // Game IDs start with a 14-character date
            String dateString = gameID.substring(0, 14);
            Date date = DateFunctions.getDateFromString(dateString);
            Date now = new Date();

            if (date.getTime() < now.getTime()){
                count++;
            }
        }
        return count;
    }
}
