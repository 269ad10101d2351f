/*
 * Binds one GameInfoSection's title and text to an existing layout and uses a button to switch the
 * text between a fixed collapsed height and an expanded one. The expanded flag is the only state.
 * Each click flips it and re-applies both the height and the button's ShowMore or ShowLess string.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenlator.celebreak.R;

class GameInfoViewController {

    private Button expandButton;
    private TextView textLabel;
    private TextView titleLabel;

    /**
     * Collapsed height of the text label; LayoutParams sizes are in pixels, so this is 72 px at
     * any screen density.
     */
    public static final int TEXT_VIEW_NON_EXPANDED_HEIGHT = 72;
    private boolean expanded = false;

    private ConstraintLayout gameInfoView;
    private GameInfoSection gameInfoSection;
    private Context context;

    GameInfoViewController(ConstraintLayout gameInfoView, GameInfoSection gameInfoSection, Context context) {
        this.gameInfoView = gameInfoView;
        this.gameInfoSection = gameInfoSection;
        this.context = context;
        setUpView();
    }

    private void setUpView(){

        titleLabel = (TextView)gameInfoView.findViewById(R.id.title);
        textLabel = (TextView)gameInfoView.findViewById(R.id.text);
        expandButton = (Button)gameInfoView.findViewById(R.id.expandButton);

        titleLabel.setText(gameInfoSection.getTitle());
        textLabel.setText(gameInfoSection.getText());
        updateTextLabelHeight();

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                updateTextLabelHeight();
            }
        });
    }

    /**
     * The new params take the button's layout width and, when expanded, the button's maximum
     * height. They replace whatever params the label had before.
     */
    private void updateTextLabelHeight(){
        int width = expandButton.getLayoutParams().width;
        int height = TEXT_VIEW_NON_EXPANDED_HEIGHT;
        if (expanded == true){
            height = expandButton.getMaxHeight();
        }
        textLabel.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        String showWhat = context.getString(R.string.ShowMore);
        if (expanded == true){
            showWhat = context.getString(R.string.ShowLess);
        }
        expandButton.setText(showWhat);
    }
}
