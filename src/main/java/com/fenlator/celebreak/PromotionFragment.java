/*
 * Shows the current promotion from the shared pick-up data cache as one of three panels: loading,
 * no promotion, or a single one-time code. While resumed it listens for the local
 * "gamesPitchesUpdated" broadcast and redraws. It also sets the activity's custom action bar to
 * its own title and a back button that pops the back stack. The panel views are looked up in
 * onCreateView, so updateView must not run before that.
 */
package com.fenlator.celebreak;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PromotionFragment extends Fragment {
    /**
     * Captured when the fragment is constructed; the cache is read again on every update.
     */
    private AppData appData = AppDataSingleton.getAppData();

    public static PromotionFragment newInstance() {
        return new PromotionFragment();
    }

    private View view;

    private Button backButton;

    private View loadingView;
    private View noPromotionsView;
    private View onePromotionView;

    private TextView noPromotionText;
    private TextView onePromotionTitle;
    private TextView onePromotionText;
    private TextView onePromotionPromoCode;
    private TextView onePromotionText2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view =  inflater.inflate(R.layout.fragment_promotion, container, false);

        setUpView();

        return view;
    }

    @Override
    public void onResume() {
        // Draws from the cached data first, so the screen is current before any broadcast arrives.
        updateView();
        // Registered here and unregistered in onPause, so updates arrive only while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("gamesPitchesUpdated"));
        super.onResume();
    }

    private void onBackPressed(){
        // Pops the top back-stack entry, returning to the screen shown before.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void configureNavBarButtons(){
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        // Relies on the custom action bar layout that MainActivity sets, which holds mytext and
        // backButton; getCustomView must not be null here.
        TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.mytext);
        titleText.setText(R.string.menu_promotion);
        titleText.setTextSize(24);

        backButton = (Button) actionBar.getCustomView().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the action bar buttons, so the next screen starts without this back button.
        FragmentHelper.removeActionBarButtons(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void setUpView(){

        // Clears buttons left by the previous screen before adding this screen's own.
        FragmentHelper.removeActionBarButtons(this);
        configureNavBarButtons();

        loadingView = view.findViewById(R.id.loadingView);
        noPromotionsView = view.findViewById(R.id.noPromotionsView);
        onePromotionView = view.findViewById(R.id.onePromotionView);

        noPromotionText = (TextView) view.findViewById(R.id.noPromotionText);
        onePromotionTitle = (TextView) view.findViewById(R.id.onePromotionTitle);
        onePromotionText = (TextView) view.findViewById(R.id.onePromotionText);
        onePromotionPromoCode = (TextView) view.findViewById(R.id.onePromotionPromoCode);
        onePromotionText2 = (TextView) view.findViewById(R.id.onePromotionText2);

    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    private void updateView(){
        // Unboxed by the if below, so getDataLoading must not return null.
        Boolean dataLoading = appData.getPickUpDataCache().getDataLoading();

        Promotion promotion = appData.getPickUpDataCache().getPromotion();

        // Loading takes priority over any cached promotion.
        if(dataLoading){
            showLoadingView();
        }
        else if(promotion != null && promotion instanceof OneTimePromotion){
            showOnePromotionView((OneTimePromotion)promotion);
        }
        else{
            showNoPromotionsView();
        }
    }

    private void showLoadingView(){
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showNoPromotionsView(){
        noPromotionText.setText(R.string.NoPromotions);
        hideAllViews();
        noPromotionsView.setVisibility(View.VISIBLE);
    }

    private void showOnePromotionView(OneTimePromotion promotion){
        hideAllViews();
        onePromotionView.setVisibility(View.VISIBLE);
        onePromotionTitle.setText(R.string.OneTimePromotionTitle);
        onePromotionText.setText(R.string.OneTimePromotionText1);
        onePromotionPromoCode.setText(promotion.getPromotionCode());
        onePromotionText2.setText(R.string.OneTimePromotionText2);
    }

    /**
     * Each show method calls this first, so only one panel is visible at a time.
     */
    private void hideAllViews(){
        loadingView.setVisibility(View.GONE);
        noPromotionsView.setVisibility(View.GONE);
        onePromotionView.setVisibility(View.GONE);
    }

}
