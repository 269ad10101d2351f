/*
 * Shows the settings tab as a list: cached setting links grouped by section, a share row, an
 * optional promo-code row and a profile row. onResume registers a local broadcast receiver for
 * "gamesPitchesUpdated", builds a new adapter and sets up the title bar. onPause unregisters the
 * receiver, so updates only arrive while the fragment is resumed. updateView shows the loading
 * view while the pick-up data cache is loading, and otherwise rebuilds the whole list. The adapter
 * calls updateView again after a logout.
 */
package com.fenlator.celebreak.Profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.FragmentHelper;
import com.fenlator.celebreak.NameableFragment;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.CurrentUserDataCache;
import com.fenlator.celebreak.PickUp.PickUpDataCache;
import com.fenlator.celebreak.R;

public class SettingsFragment extends NameableFragment {

    private View view;
    private ListView list;
    private SettingsCustomAdapter settingsCustomAdapter;
    private AppData appData = AppDataSingleton.getAppData();
    /**
     * Taken once when the fragment is made. The links are read from here, while updateView reads
     * the loading flag through appData.
     */
    private PickUpDataCache pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
    private View loadingView;
    private View settingsView;
    private ActionBar actionBar;
    private Button backButton;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.fragment_settings, container, false);

        this.actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // Needs an AppCompatActivity whose action bar has a custom view containing backButton and
        // mytext.
        this.backButton = this.actionBar.getCustomView().findViewById(R.id.backButton);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the pair stays balanced.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("gamesPitchesUpdated"));
        // setUpView must run first, because updateView uses the views and the adapter it sets.
        setUpView();
        updateView();
    }

    private void setUpView(){

        // The action bar buttons are cleared through FragmentHelper before setUpTitleBar sets up
        // the back button and title.
        FragmentHelper.removeActionBarButtons(this);
        loadingView = view.findViewById(R.id.loadingView);
        settingsView = view.findViewById(R.id.settingsView);

        settingsCustomAdapter = new SettingsCustomAdapter(this);
        list = (ListView) this.view.findViewById(R.id.listView);
        list.setAdapter(settingsCustomAdapter);

        setUpTitleBar();
    }

    private void setUpTitleBar() {

        backButton.setText(R.string.back);
        // The button is hidden and its listener cleared, so a handler left on the action bar's
        // back button by another fragment does not fire here.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(null);

        TextView myText = this.actionBar.getCustomView().findViewById(R.id.mytext);
        myText.setText(R.string.menu_settings);
        myText.setTextSize(24);
    }

    /**
     * Package-private so SettingsCustomAdapter can call it after a logout.
     */
    void updateView(){
        if (appData.getPickUpDataCache().getDataLoading()){
            showLoadingView();
        }
        else {
            showSettingsView();
        }
    }

    private void showLoadingView(){
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showSettingsView(){
        hideAllViews();
        settingsView.setVisibility(View.VISIBLE);
        makeSettingsView();
    }

    private void hideAllViews(){
        loadingView.setVisibility(View.GONE);
        settingsView.setVisibility(View.GONE);
    }

    /**
     * Rows appear in the order added: title, section-0 links, share, title, section-1 links, promo
     * for three cities, title, section-2 links, profile. Links with any other section number are
     * never shown.
     */
    private void makeSettingsView(){

        // Clearing first is needed because this runs on every resume, broadcast and logout and
        // would otherwise add duplicate rows.
        settingsCustomAdapter.clear();
        settingsCustomAdapter.addSectionTitle(getString(R.string.celeBreakSectionTitle));
        for (SettingLinkInfo settingLinkInfo: pickUpDataCache.getSettingLinks()){
            if (settingLinkInfo.getSection() == 0) {
                settingsCustomAdapter.addSettingLink(settingLinkInfo);
            }
        }
        settingsCustomAdapter.addShareSection();
        settingsCustomAdapter.addSectionTitle(getString(R.string.gamesSectionTitle));
        for (SettingLinkInfo settingLinkInfo: pickUpDataCache.getSettingLinks()){
            if (settingLinkInfo.getSection() == 1) {
                settingsCustomAdapter.addSettingLink(settingLinkInfo);
            }
        }

        String cityName = appData.getCity().getName();
        // The comparison is exact and case-sensitive, so the promo row appears only for these
        // three lowercase city names.
        if ((cityName.equals("berlin")) || (cityName.equals("frankfurt")) || cityName.equals("munich")){
            settingsCustomAdapter.addPromoCodeSection();
        }

        settingsCustomAdapter.addSectionTitle(getString(R.string.myAccountSectionTitle));
        for (SettingLinkInfo settingLinkInfo: pickUpDataCache.getSettingLinks()){
            if (settingLinkInfo.getSection() == 2) {
                settingsCustomAdapter.addSettingLink(settingLinkInfo);
            }
        }

        AppUser user = currentUserDataCache.getCurrentUser();
        // A null user still adds the row, which then offers login.
        settingsCustomAdapter.addProfileSection(user);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the loading flag and either shows the loading view or rebuilds the list.
            updateView();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops broadcasts from updating the views while the fragment is
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
