/*
 * Builds the rows of a join-game list: a title, the players joining, an add-friend button, rules,
 * a choice between paying online and paying at the pitch, and panels for paying through Stripe by
 * card or SEPA debit, by balance, at the pitch, or with a promo code. Callers call the add methods
 * in display order. Each add method appends one row object to mData and records its index in the
 * set for that row kind, and clear empties them all together. getItemViewType maps an index back
 * to its kind through those sets, and getView inflates the matching layout and binds it from the
 * row object. Button taps are not acted on here; they are forwarded to the completion handler, or
 * to the link delegate for URLs.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlator.celebreak.DownloadImageTask;
import com.fenlator.celebreak.HelperFunctions;
import com.fenlator.celebreak.Player;
import com.fenlator.celebreak.R;
import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Rows can only be appended or cleared, never removed or reordered, so an index recorded at add
 * time stays valid until the next clear.
 */
class JoinGameAdapter extends BaseAdapter {
    /**
     * Row objects in display order, of mixed types (String, Boolean and the various data classes).
     * getView casts each one according to the kind that getItemViewType finds for its index, so a
     * row's object must match the set it was recorded in.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();
    
    // Positions in mData belonging to each section
    private TreeSet<Integer> sectionTitleLabel = new TreeSet<>();
    private TreeSet<Integer> sectionPlayer = new TreeSet<>();
    private TreeSet<Integer> sectionAddFriendButton = new TreeSet<>();
    private TreeSet<Integer> sectionRules = new TreeSet<>();
    private TreeSet<Integer> sectionSwitch = new TreeSet<>();
    private TreeSet<Integer> sectionPayByStripe = new TreeSet<>();
    private TreeSet<Integer> sectionPayByBalance = new TreeSet<>();
    private TreeSet<Integer> sectionPayAtPitch = new TreeSet<>();
    private TreeSet<Integer> sectionPromoCode = new TreeSet<>();
    
    /**
     * Receives URLs to open, from the website button of the Stripe panel and from the SEPA mandate
     * button.
     */
    private LinkDelegate linkDelegate;
    /**
     * Receives every tap from the rows. The listeners only report which control was pressed, with
     * the player's uid or the entered promo text where relevant; the adapter never changes its own
     * rows in response.
     */
    private CompletionHandlerJoinGame completionHandlerJoinGame;
    /**
     * Passed with each amount to HelperFunctions.costWithComma when the cost, balance and
     * new-balance texts are formatted.
     */
    private String currencySymbol;
    /**
     * Its allowed source types decide which add-card and add-SEPA buttons appear when no usable
     * payment method is on file. The SEPA check in showCardNotLoading reads the allowed list from
     * the row's own PayByStripeData instead.
     */
    private GamePaymentInfo gamePaymentInfo;

    private Context context;
    
    /**
     * Fetched once from the context's system service and reused for every inflation in getView.
     */
    private LayoutInflater mInflater;
    
    
    public JoinGameAdapter(Context context,
                           CompletionHandlerJoinGame completionHandlerJoinGame,
                           LinkDelegate linkDelegate,
                           String currencySymbol,
                           GamePaymentInfo gamePaymentInfo) {
        this.context = context;
        this.linkDelegate = linkDelegate;
        this.completionHandlerJoinGame = completionHandlerJoinGame;
        this.currencySymbol = currencySymbol;
        this.gamePaymentInfo = gamePaymentInfo;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Records mData.size() before adding, which becomes the new row's index. For example, with
     * three rows present the label is stored at index 3 and 3 goes into sectionTitleLabel. Every
     * add method follows this pattern and then calls notifyDataSetChanged so the list asks for its
     * rows again.
     */
    public void addTitleLabel(String string){
        sectionTitleLabel.add(mData.size());
        mData.add(string);
        notifyDataSetChanged();
    }
    
    public void addPlayer(Player player){
        sectionPlayer.add(mData.size());
        mData.add(player);
        notifyDataSetChanged();
    }
    
    public void addAddFriendButton(){
        sectionAddFriendButton.add(mData.size());
        // The placeholder string only gives the row an index. getView never reads it, and the
        // row's kind comes from sectionAddFriendButton alone.
        mData.add("addFriendButton");
        notifyDataSetChanged();
    }
    
    public void addRules(String rules){
        sectionRules.add(mData.size());
        mData.add(rules);
        notifyDataSetChanged();
    }
    
    /**
     * The Boolean is handed to ButtonHelper.configureButtons as the option initially selected when
     * the switch row is bound.
     */
    public void addSwitch(Boolean chosenPayOnline){
        sectionSwitch.add(mData.size());
        mData.add(chosenPayOnline);
        notifyDataSetChanged();
    }
    
    public void addPayByStripe(PayByStripeData payByStripeData){
        sectionPayByStripe.add(mData.size());
        mData.add(payByStripeData);
        notifyDataSetChanged();
    }

    public void addPayByBalance(PayByBalanceData payByBalanceData) {
        sectionPayByBalance.add(mData.size());
        mData.add(payByBalanceData);
        notifyDataSetChanged();
    }

    public void addPayAtPitch(PayAtPitchData payAtPitchData) {
        sectionPayAtPitch.add(mData.size());
        mData.add(payAtPitchData);
        notifyDataSetChanged();
    }

    public void addPromoCodeCell(PromoCodeCellData promoCodeCellData) {
        sectionPromoCode.add(mData.size());
        mData.add(promoCodeCellData);
        notifyDataSetChanged();
    }

    /**
     * Clears mData and all nine sets together. Indices restart at 0 after a clear, so a set left
     * uncleared would still hold old indices and give new rows the wrong kind.
     */
    public void clear(){
        mData.clear();
        sectionTitleLabel.clear();
        sectionPlayer.clear();
        sectionAddFriendButton.clear();
        sectionRules.clear();
        sectionSwitch.clear();
        sectionPayByStripe.clear();
        sectionPayByBalance.clear();
        sectionPayAtPitch.clear();
        sectionPromoCode.clear();
        notifyDataSetChanged();
    }
    
    
    /**
     * Row kinds. They have to be the contiguous values 0 to 8, because the adapter contract
     * requires getItemViewType to return values from 0 up to getViewTypeCount minus one.
     */
    private final static int TYPE_TITLE_LABEL = 0;
    private final static int TYPE_PLAYER = 1;
    private final static int TYPE_ADD_FRIEND_BUTTON = 2;
    private final static int TYPE_RULES = 3;
    private final static int TYPE_SWITCH = 4;
    private final static int TYPE_PAY_BY_STRIPE = 5;
    private final static int TYPE_PAY_BY_BALANCE = 6;
    private final static int TYPE_PAY_AT_PITCH = 7;
    private final static int TYPE_PROMO_CODE = 8;
    
    
    /**
     * Checks the sets in turn. Each add records a fresh index, so an index sits in exactly one
     * set. Any index found in none of the checked sets falls through to TYPE_PAY_AT_PITCH, and
     * that includes real pay-at-pitch rows, since sectionPayAtPitch is not consulted here.
     */
    @Override
    public int getItemViewType(int position) {
        if (sectionTitleLabel.contains(position)){
            return TYPE_TITLE_LABEL;
        } else if (sectionPlayer.contains(position)){
            return TYPE_PLAYER;
        } else if (sectionAddFriendButton.contains(position)){
            return TYPE_ADD_FRIEND_BUTTON;
        } else if (sectionRules.contains(position)){
            return TYPE_RULES;
        } else if (sectionSwitch.contains(position)){
            return TYPE_SWITCH;
        } else if (sectionPayByStripe.contains(position)){
            return TYPE_PAY_BY_STRIPE;
        } else if (sectionPayByBalance.contains(position)){
            return TYPE_PAY_BY_BALANCE;
        } else if (sectionPromoCode.contains(position)) {
            return TYPE_PROMO_CODE;
        }else {
            return TYPE_PAY_AT_PITCH;
        }
    }

    /**
     * Must equal the number of TYPE_ constants. The list keeps a recycle pool per kind and only
     * hands getView a convertView that was inflated for the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
    
    /**
     * Rows are found by index, and getItem returns the stored object as is.
     */
    @Override
    public long getItemId(int position) {
        // The index doubles as the id, so ids do not stay stable across a clear and refill.
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable or clickable themselves. All interaction goes through the
        // buttons and the input field wired in getView.
        return false;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int rowType = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (rowType) {
                case TYPE_TITLE_LABEL:
                    // With a null parent, the layout root's layout_ attributes are not applied and
                    // the view is not attached. The list attaches the returned view itself.
                    convertView = mInflater.inflate(R.layout.cell_join_game_label, null);
                    break;
                case TYPE_PLAYER:
                    convertView = mInflater.inflate(R.layout.cell_join_game_player, null);
                    break;
                case TYPE_ADD_FRIEND_BUTTON:
                    convertView = mInflater.inflate(R.layout.cell_join_game_add_friend, null);
                    break;
                case TYPE_RULES:
                    convertView = mInflater.inflate(R.layout.cell_join_game_rules, null);
                    break;
                case TYPE_SWITCH:
                    convertView = mInflater.inflate(R.layout.cell_join_game_switch, null);
                    break;
                case TYPE_PAY_BY_STRIPE:
                    convertView = mInflater.inflate(R.layout.cell_join_game_pay_by_stripe, null);
                    break;
                case TYPE_PAY_BY_BALANCE:
                    convertView = mInflater.inflate(R.layout.cell_join_game_pay_by_balance, null);
                    break;
                case TYPE_PAY_AT_PITCH:
                    convertView = mInflater.inflate(R.layout.cell_join_game_pay_at_pitch, null);
                    break;
                case TYPE_PROMO_CODE:
                    convertView = mInflater.inflate(R.layout.cell_join_game_promo_code, null);
                    break;
            }
            // The holder is still empty at this point; the binding switch below fills only the
            // fields for this row's kind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (rowType) {
            case TYPE_TITLE_LABEL:
                holder.titleLabel = (TextView) convertView.findViewById(R.id.titleLabel);
                // Title rows store their text directly as the row object.
                String textLabel = (String) mData.get(position);
                holder.titleLabel.setText(textLabel);
                
                break;
                
            case TYPE_PLAYER:
                
                // The row object is cast to PlayerJoiningGame and kept final so that the click
                // listener can capture it and report this player's uid.
                final PlayerJoiningGame playerJoiningGame = (PlayerJoiningGame) mData.get(position);
                holder.name = (TextView) convertView.findViewById(R.id.playerName);
                holder.name.setText(playerJoiningGame.getName());
                
                holder.imageView = (ImageView) convertView.findViewById(R.id.profilePicture);
                // The picture is loaded from the player's photo string through DownloadImageTask
                // into this recycled ImageView.
                DownloadImageTask.setURLAsImageView(context, holder.imageView, playerJoiningGame.getPhotoString());
    
                holder.playerButton = (Button) convertView.findViewById(R.id.playerButton);
                // INVISIBLE keeps the button's space in the layout, unlike GONE. The listener
                // below is attached either way, but a hidden button receives no taps.
                if (playerJoiningGame.getAllowedToBeRemoved()){
                    holder.playerButton.setVisibility(View.VISIBLE);
                } else{
                    holder.playerButton.setVisibility(View.INVISIBLE);
                }
                
                holder.playerButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.removeFriendPressed(playerJoiningGame.getUid());
                    }
                });
                
                break;
                
            case TYPE_ADD_FRIEND_BUTTON:
                holder.addFriendButton = (Button) convertView.findViewById(R.id.addFriendButton);
                // A new listener is set on every bind, replacing the one from the view's previous
                // use.
                holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.addFriendPressed();
                    }
                });
                break;
    
            case TYPE_RULES:
                String rulesContent = (String) mData.get(position);
                holder.rulesContent = (TextView) convertView.findViewById(R.id.rulesText);
                holder.rulesContent.setText(rulesContent);
                break;
                
            case TYPE_SWITCH:
    
                // The stored Boolean chooses which of the two options appears selected when the
                // row is bound.
                Boolean payOnlineInitiallySelected = (Boolean) mData.get(position);
                
                holder.payOnlineButton =(Button) convertView.findViewById(R.id.payOnlineButton);
                holder.payOnlineView =(LinearLayout) convertView.findViewById(R.id.payOnlineView);
                holder.payAtPitchButton =(Button) convertView.findViewById(R.id.payAtPitchButton);
                holder.payAtPitchView =(LinearLayout) convertView.findViewById(R.id.payAtPitchView);
    
                // ButtonHelper receives both buttons and both containers, and sets the look from
                // the initial selection. The listeners set afterwards report payOnline or
                // payAtGame to the handler.
                ButtonHelper.configureButtons(context, holder.payOnlineButton, holder.payAtPitchButton,
                        holder.payOnlineView, holder.payAtPitchView, payOnlineInitiallySelected);
                
                holder.payOnlineButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.displayChangedTo(PaymentTypeSelected.payOnline);
                    }
                });
    
                holder.payAtPitchButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.displayChangedTo(PaymentTypeSelected.payAtGame);
                    }
                });
                
                break;
            case TYPE_PAY_BY_STRIPE:
                
                final PayByStripeData payByStripeData = (PayByStripeData) mData.get(position);
                // Every Stripe panel child is looked up before any branch, because the helper
                // methods below read these holder fields whichever state is shown.
                holder.allLoadingView = convertView.findViewById(R.id.allLoadingView);
                holder.allNotLoadingView = convertView.findViewById(R.id.allNotLoadingView);
                holder.costStripeText = (TextView) convertView.findViewById(R.id.cost);
                holder.payByStripeJoinButton = (Button) convertView.findViewById(R.id.payByStripeJoinButton);
                holder.websiteButton = (Button) convertView.findViewById(R.id.websiteButton);
                holder.cardLoadingView = convertView.findViewById(R.id.cardLoadingView);
                holder.cardNotLoadingView = convertView.findViewById(R.id.cardNotLoadingView);
                holder.addCardButtonView = convertView.findViewById(R.id.addCardButtonView);
                holder.addCardButton = (Button) convertView.findViewById(R.id.addCardButton);
                holder.addSepaButton = (Button) convertView.findViewById(R.id.addSepaButton);
                holder.cardView = convertView.findViewById(R.id.cardView);
                holder.sepaView = convertView.findViewById(R.id.sepaView);
                holder.cardNumberText = (TextView) convertView.findViewById(R.id.cardNumberText);
                holder.expiryText =(TextView) convertView.findViewById(R.id.expiryDateText);
                holder.cardImageView = (ImageView) convertView.findViewById(R.id.cardImageView);
                holder.removeCardButton = (Button) convertView.findViewById(R.id.removeCardButton);
                holder.removeSepaButton = (Button) convertView.findViewById(R.id.removeSepaButton);
                holder.ownerNameText = (TextView) convertView.findViewById(R.id.ownerNameText);
                holder.branchCodeText = (TextView) convertView.findViewById(R.id.branchText);
                holder.bankDescriptionText = (TextView) convertView.findViewById(R.id.bankNumberText);
                holder.accountNameText = (TextView) convertView.findViewById(R.id.accountNumberText);
                holder.readMandataButton = (Button) convertView.findViewById(R.id.mandateButton);
    
    
                // Two levels of loading. Whole-panel loading shows only the loading view.
                // Otherwise the payment method area shows its own loading state or the method
                // details. The website button and the cost text are set in every case.
                if (payByStripeData.getLoading()){
                    holder.allLoadingView.setVisibility(View.VISIBLE);
                    holder.allNotLoadingView.setVisibility(View.GONE);
                }else{
                    holder.allLoadingView.setVisibility(View.GONE);
                    holder.allNotLoadingView.setVisibility(View.VISIBLE);
                    if (payByStripeData.getCardLoading()){
                        showCardLoading(holder);
                    } else{
                        showCardNotLoading(holder, payByStripeData);
                    }
                }
    
                showWebsiteButtonIfAllowed(holder, payByStripeData);
                
                // The cost_dash string, a space, then the cost formatted by costWithComma with the
                // adapter's currency symbol.
                holder.costStripeText.setText(context.getString(R.string.cost_dash) + " " +
                        HelperFunctions.costWithComma(payByStripeData.getCost(), currencySymbol));
    
                
                holder.removeCardButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.changePaymentMethodPressed();
                    }
                });
                
                holder.removeSepaButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.removeCardPressed();
                    }
                });
                
                holder.addSepaButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.addSepaPressed();
                    }
                });
    
                holder.addCardButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.changePaymentMethodPressed();
                    }
                });
                
                // The join button's listener is always attached, but whether the button is visible
                // is decided by showCardLoading, showCardNotLoading and the helpers they call.
                holder.payByStripeJoinButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        completionHandlerJoinGame.payByStripePressed();
                    }
                });

                break;
            case TYPE_PAY_BY_BALANCE:

                final PayByBalanceData payByBalanceData = (PayByBalanceData) mData.get(position);

                // The balance, pitch and promo rows all use the shared loadingView and
                // nonLoadingView holder fields, each bound to ids from its own layout.
                holder.loadingView = convertView.findViewById(R.id.loadingView);
                holder.nonLoadingView = convertView.findViewById(R.id.dataLayout);

                // INVISIBLE keeps the data layout's space while the loading view is shown. The
                // data children are looked up and filled only when not loading.
                if (payByBalanceData.getLoading()) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.nonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.nonLoadingView.setVisibility(View.VISIBLE);

                    holder.balanceTitle = (TextView) convertView.findViewById(R.id.balanceTitle);
                    holder.newBalanceTitle = (TextView) convertView.findViewById(R.id.newBalanceTitle);
                    holder.costTitle = (TextView) convertView.findViewById(R.id.costTitle);

                    holder.balanceText = (TextView) convertView.findViewById(R.id.balance);
                    holder.balanceText.setText(HelperFunctions.costWithComma(payByBalanceData.getBalance(),
                            currencySymbol));
                    holder.newBalanceText = (TextView) convertView.findViewById(R.id.newBalance);
                    holder.newBalanceText.setText(HelperFunctions.costWithComma(payByBalanceData.getNewBalance(),
                            currencySymbol));
                    holder.costText = (TextView) convertView.findViewById(R.id.cost);
                    holder.costText.setText(HelperFunctions.costWithComma(payByBalanceData.getCost(),
                            currencySymbol));

                    holder.payByBalanceJoinButton = (Button) convertView.findViewById(R.id.payByBalanceJoinButton);
                    holder.payByBalanceJoinButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            completionHandlerJoinGame.payByBalancePressed();
                        }
                    });
                    // Example: a cost of 0 turns all six labels and values light gray and gives
                    // the button the join_game text. Any other cost, negative ones included, keeps
                    // black text and the pay text.
                    int color = Color.BLACK;
                    CharSequence buttonText = context.getText(R.string.pay);
                    if (payByBalanceData.getCost() == 0) {
                        color = Color.LTGRAY;
                        buttonText = context.getText(R.string.join_game);
                    }
                    // The button text is set on every bind, so a recycled row never keeps the
                    // other label.
                    holder.payByBalanceJoinButton.setText(buttonText);

                    holder.balanceTitle.setTextColor(color);
                    holder.newBalanceTitle.setTextColor(color);
                    holder.costTitle.setTextColor(color);
                    holder.balanceText.setTextColor(color);
                    holder.newBalanceText.setTextColor(color);
                    holder.costText.setTextColor(color);
                }


                break;
            case TYPE_PAY_AT_PITCH:

                final PayAtPitchData payAtPitchData = (PayAtPitchData) mData.get(position);
                holder.loadingView = convertView.findViewById(R.id.loadingView);
                holder.nonLoadingView = convertView.findViewById(R.id.nonLoadingView);

                // Same loading switch as the balance row; the text and the join listener are set
                // only once loading has finished.
                if (payAtPitchData.getLoading()) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.nonLoadingView.setVisibility(View.INVISIBLE);
                }else{
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.nonLoadingView.setVisibility(View.VISIBLE);
                    holder.payAtPitchText =(TextView) convertView.findViewById(R.id.payAtPitchText);
                    holder.payAtPitchText.setText(payAtPitchData.getPayAtPitchText());
                    holder.payAtPitchJoinButton =(Button) convertView.findViewById(R.id.payAtPitchJoinButton);
                    holder.payAtPitchJoinButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            completionHandlerJoinGame.payAtPitchPressed();
                        }
                    });
                }
                
            break;
            case TYPE_PROMO_CODE:

                final PromoCodeCellData promoCodeCellData = (PromoCodeCellData) mData.get(position);
                holder.loadingView = convertView.findViewById(R.id.loadingView);
                holder.nonLoadingView = convertView.findViewById(R.id.nonLoadingView);

                // While loading, only the loading view shows, and the input and its listener are
                // left as they were from any earlier bind.
                if (promoCodeCellData.isLoading()) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.nonLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.nonLoadingView.setVisibility(View.VISIBLE);
                    holder.promoCodeTitle = (TextView) convertView.findViewById(R.id.promoCodeTitle);
                    holder.promoCodeMessage = (TextView) convertView.findViewById(R.id.promoCodeMessage);
                    holder.promoCodeInput = (EditText) convertView.findViewById(R.id.promoCodeInput);
                    holder.promoCodeInputButton = (Button) convertView.findViewById(R.id.promoCodeInputButton);

                    // Captured so that the click reads whatever is in this row's field at tap
                    // time, not at bind time.
                    final EditText promoCodeInputView = holder.promoCodeInput;

                    holder.promoCodeInputButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Editable editable = promoCodeInputView.getText();
                            // A null Editable sends nothing; an empty field is still sent, as an
                            // empty string.
                            if (editable != null) {
                                completionHandlerJoinGame.addPromoCodePressed(editable.toString());
                            }
                        }
                    });

                    PromoCodeData promoCodeData = promoCodeCellData.getPromoCodeData();

                    // No promo data means no code is applied yet, so the input and its button show
                    // and the title and message are gone. With data, the input is replaced by the
                    // promoCodeAdded title and the data's message.
                    if (promoCodeData == null){
                        holder.promoCodeTitle.setVisibility(View.GONE);
                        holder.promoCodeInput.setVisibility(View.VISIBLE);
                        holder.promoCodeInputButton.setVisibility(View.VISIBLE);
                        holder.promoCodeMessage.setVisibility(View.GONE);
                    } else {
                        holder.promoCodeTitle.setVisibility(View.VISIBLE);
                        holder.promoCodeInput.setVisibility(View.GONE);
                        holder.promoCodeInputButton.setVisibility(View.GONE);
                        holder.promoCodeMessage.setVisibility(View.VISIBLE);
                        holder.promoCodeTitle.setText(R.string.promoCodeAdded);
                        holder.promoCodeMessage.setText(promoCodeData.getMessage());
                    }

                }
            break;
        }
        
        return convertView;
    }

    /**
     * Chooses what the payment method area shows, checked in order. A PaymentMethod of type Card
     * comes first. Next is a source that is SEPA debit, is a SepaStripeSource, and has its type in
     * the row's allowed list. Otherwise the add buttons show. For example, a non-card
     * PaymentMethod together with a SEPA source that is not allowed falls through to the add
     * buttons.
     */
    private void showCardNotLoading(ViewHolder holder, PayByStripeData payByStripeData) {
        holder.cardNotLoadingView.setVisibility(View.VISIBLE);
        holder.cardLoadingView.setVisibility(View.GONE);

        PaymentMethod paymentMethod = payByStripeData.getPaymentMethod();
        StripeSource source = payByStripeData.getSource();

        if (paymentMethod != null && paymentMethod.type == PaymentMethod.Type.Card) {
            showCard(holder, paymentMethod);
        } else if (source != null &&
                source.getStripeSourceType() == StripeSourceType.sepa_debit &&
                (source instanceof SepaStripeSource) &&
                payByStripeData.getSourcesAllowed().contains(StripeSourceType.sepa_debit)) {
            showSepa(holder, source);
        } else {
            showAddSourcesButtons(holder, gamePaymentInfo);
        }

        // Runs after the branch above because showCard and showSepa make the join button visible;
        // with no players to add, it is hidden again.
        if (payByStripeData.getPlayersToAdd().size() == 0) {
            hidePayByStripeButton(holder);
        }
    }

    /**
     * Used only by showCard; showSepa sets the same visibility directly.
     */
    private void showPayByStripeButton(ViewHolder holder) {
        holder.payByStripeJoinButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the method's loading view in place of its details, and hides the join button along
     * with them.
     */
    private void showCardLoading(ViewHolder holder) {
        holder.cardLoadingView.setVisibility(View.VISIBLE);
        holder.cardNotLoadingView.setVisibility(View.GONE);
        hidePayByStripeButton(holder);
    }

    private void hidePayByStripeButton(ViewHolder holder) {
        // INVISIBLE keeps the join button's place in the layout while it is hidden.
        holder.payByStripeJoinButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The join button is hidden and both the card and SEPA details are gone. Each add button is
     * visible only if gamePaymentInfo allows that source type, and INVISIBLE keeps the other
     * button's position. The parameter carries the same name as the field it receives from its
     * caller.
     */
    private void showAddSourcesButtons(ViewHolder holder, GamePaymentInfo gamePaymentInfo) {
        hidePayByStripeButton(holder);
        holder.payByStripeJoinButton.setVisibility(View.INVISIBLE);
        holder.addCardButtonView.setVisibility(View.VISIBLE);
        holder.cardView.setVisibility(View.GONE);
        holder.sepaView.setVisibility(View.GONE);
        if (gamePaymentInfo.getSourcesAllowed().contains(StripeSourceType.card)) {
            holder.addCardButton.setVisibility(View.VISIBLE);
        } else {
            holder.addCardButton.setVisibility(View.INVISIBLE);
        }

        if (gamePaymentInfo.getSourcesAllowed().contains(StripeSourceType.sepa_debit)) {
            holder.addSepaButton.setVisibility(View.VISIBLE);
        } else {
            holder.addSepaButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the method has no card details, it returns without touching any view, so the area keeps
     * whatever visibility it had before this call.
     */
    private void showCard(ViewHolder holder, PaymentMethod paymentMethod) {
        PaymentMethod.Card paymentMethodCard = paymentMethod.card;
        if (paymentMethodCard == null) { return; }

        showPayByStripeButton(holder);

        holder.addCardButtonView.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        holder.sepaView.setVisibility(View.GONE);

        String last4 = paymentMethodCard.last4;
        // Only the last four digits are shown, after a masked prefix; for example, last4 4242 is
        // shown as **** 4242.
        holder.cardNumberText.setText("**** " + last4);
        // Expiry is shown as month, a slash, then year; the month goes through the HelperFunctions
        // formatter first.
        String expiryString = HelperFunctions.addZerosInFrontToTwoDigitNumber(paymentMethodCard.expiryMonth) + "/" +
                paymentMethodCard.expiryYear;
        holder.expiryText.setText(expiryString);

        String cardType = paymentMethodCard.brand;

        // The brand string is compared against a few exact spellings. Any other brand clears the
        // image, so a recycled row does not keep an earlier logo.
        if (cardType.equals("visa") || cardType.equals("Visa")) {
            holder.cardImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.visa));
        } else if (cardType.equals("mastercard") || cardType.equals("Mastercard") || cardType.equals("MasterCard")) {
            holder.cardImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mastercard));
        } else {
            holder.cardImageView.setImageDrawable(null);
        }
    }

    private void showSepa(ViewHolder holder, StripeSource stripeSource) {
        // showCardNotLoading checks instanceof SepaStripeSource before calling this, so the cast
        // holds for that caller.
        final SepaStripeSource sepaSource = (SepaStripeSource) stripeSource;

        holder.addCardButtonView.setVisibility(View.GONE);
        holder.sepaView.setVisibility(View.VISIBLE);
        holder.cardView.setVisibility(View.GONE);

        // Shows the join button; showCardNotLoading hides it again afterwards if there are no
        // players to add.
        holder.payByStripeJoinButton.setVisibility(View.VISIBLE);

        holder.ownerNameText.setText(sepaSource.getOwnerName());
        holder.branchCodeText.setText(sepaSource.getBranchCode());

        // For example, bank code 37040044 and country DE read as 37040044 ( DE ).
        String bankCodeString = sepaSource.getBankCode() + " ( " + sepaSource.getCountry() + " )";
        holder.bankDescriptionText.setText(bankCodeString);

        String last4 = sepaSource.getLastFourDigits();
        holder.accountNameText.setText("**** " + last4);

        // The mandate button opens the source's mandate link through the link delegate; the
        // listener captures this particular source.
        holder.readMandataButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                linkDelegate.goToLink(sepaSource.getMandateLink());
            }
        });
    }

    /**
     * A null ButtonData hides the button with GONE, so it takes no space. Otherwise the label and
     * the URL both come from ButtonData, and the URL opens through the link delegate.
     */
    private void showWebsiteButtonIfAllowed(ViewHolder holder, PayByStripeData payByStripeData) {
        final ButtonData buttonData = payByStripeData.getButtonData();

        if (buttonData == null) {
            holder.websiteButton.setVisibility(View.GONE);
        } else {
            holder.websiteButton.setVisibility(View.VISIBLE);
            holder.websiteButton.setText(buttonData.getText());
            holder.websiteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    linkDelegate.goToLink(buttonData.getUrlString());
                }
            });
        }
    }
    
    /**
     * Tagged onto each inflated row. One class serves all nine kinds, so only the fields for a
     * row's kind are filled, and its references point into that row's own layout.
     */
    public static class ViewHolder {
        public TextView titleLabel;
        public ImageView imageView;
        public TextView name;
        public TextView rulesTitle;
        public TextView rulesContent;
        public Button playerButton;
        public Button addFriendButton;
        public Button payOnlineButton;
        public LinearLayout payOnlineView;
        public Button payAtPitchButton;
        public LinearLayout payAtPitchView;
        public Button payByStripeJoinButton;
        public View allLoadingView;
        public View allNotLoadingView;
        public TextView costStripeText;
        public Button addCardButton;
        public Button addSepaButton;
        public Button websiteButton;

        public View cardLoadingView;
        public View cardNotLoadingView;

        public View addCardButtonView;
        public View cardView;
        public View sepaView;
        public TextView cardNumberText;
        public TextView expiryText;
        public ImageView cardImageView;
        public Button removeCardButton;
        public Button removeSepaButton;

        public TextView ownerNameText;
        public TextView branchCodeText;
        public TextView bankDescriptionText;
        public TextView accountNameText;
        public Button readMandataButton;

        /**
         * Shared by the balance, pitch and promo kinds; each kind binds them to its own layout's
         * ids in getView.
         */
        public View loadingView;
        public View nonLoadingView;

        public TextView balanceTitle;
        public TextView newBalanceTitle;
        public TextView costTitle;

        public TextView balanceText;
        public TextView newBalanceText;
        public TextView costText;
        public Button payByBalanceJoinButton;

        public Button payAtPitchJoinButton;
        public TextView payAtPitchText;

        public TextView promoCodeTitle;
        public TextView promoCodeMessage;
        public EditText promoCodeInput;
        public Button promoCodeInputButton;

        public View blackViewBottom;
        public View blackViewTop;
    }

}
