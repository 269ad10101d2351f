/*
 * Builds a non-clickable ListView of organiser information from four kinds of text rows plus one
 * row holding an agreement switch and a join button. Callers append rows in display order through
 * the add methods. Each add records the new row's position in the set for its kind and stores
 * either a String or a SwitchAndButtonCellData, so getItemViewType and getView can later recover
 * the kind by position and cast the stored item to match. getView inflates one layout per kind and
 * looks up the row's views again on every bind. For the switch row, it wires the switch to enable
 * the button and the button to the handler's join callback.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fenlator.celebreak.R;

import java.util.ArrayList;
import java.util.TreeSet;

class OrganizerAdapter extends BaseAdapter {
    // MARK: - Private Properties
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Each position is recorded in at most one of these sets; a position in none of the four label
     * sets is treated as the switch-and-button kind.
     */
    private TreeSet<Integer> sectionTitleLabel = new TreeSet<>();
    private TreeSet<Integer> sectionLabel = new TreeSet<>();
    private TreeSet<Integer> sectionMainTitleLabel = new TreeSet<>();
    private TreeSet<Integer> sectionExpandableLabel = new TreeSet<>();
    private TreeSet<Integer> sectionSwitchAndButtonLabel = new TreeSet<>();

    private CompletionHandlerOrganizer completionHandlerOrganizer;

    private LayoutInflater mInflater;

    OrganizerAdapter(Context context, CompletionHandlerOrganizer completionHandlerOrganizer) {
        this.completionHandlerOrganizer = completionHandlerOrganizer;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every add method uses the current list size as the new row's position. This stays correct
     * only because rows are appended one by one and removed all at once by clear.
     */
    public void addTitleLabel(String item) {
        sectionTitleLabel.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addMainTitleLabel(String item) {
        sectionMainTitleLabel.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addLabel(String item) {
        sectionLabel.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addExpandableLabel(String item) {
        sectionExpandableLabel.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSwitchAndButtonCell(SwitchAndButtonCellData data) {
        sectionSwitchAndButtonLabel.add(mData.size());
        mData.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        sectionTitleLabel.clear();
        sectionExpandableLabel.clear();
        sectionLabel.clear();
        sectionMainTitleLabel.clear();
        sectionSwitchAndButtonLabel.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five type constants 0 to 4 that getItemViewType can return.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order and end in a default, so any position not found in one
        // of the four label sets is reported as the switch-and-button type.
        if (sectionTitleLabel.contains(position)) {
            return TYPE_TITLE_LABEL;
        } else if (sectionLabel.contains(position)) {
            return TYPE_LABEL;
        } else if (sectionMainTitleLabel.contains(position)) {
            return TYPE_MAIN_TITLE_LABEL;
        } else if (sectionExpandableLabel.contains(position)) {
            return TYPE_EXPANDABLE_LABEL;
        } else {
            return TYPE_SWITCH_AND_BUTTON;
        }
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public static class ViewHolder {
        public View loadingView;
        public View notLoadingView;
        public Button joinGameAsOrganizerButton;
        public Switch agreementSwitch;
        public TextView label;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        int type = getItemViewType(position);
        if (convertView == null) {
            // The holder starts empty. Its fields are filled in the bind switch below on every
            // call, not only when the row is first inflated.
            holder = new ViewHolder();

            switch (type) {
                case TYPE_TITLE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_title, null);
                    break;
                case TYPE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_label, null);
                    break;
                case TYPE_MAIN_TITLE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_main_title, null);
                    break;
                case TYPE_EXPANDABLE_LABEL:
                    convertView = mInflater.inflate(R.layout.cell_organizer_expandable_label, null);
                    break;
                case TYPE_SWITCH_AND_BUTTON:
                    convertView = mInflater.inflate(R.layout.cell_organizer_switch_and_button, null);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The four text kinds all cast the stored item to String, so the add call for each of them
        // must have stored a String at that position.
        switch (type) {
            case TYPE_TITLE_LABEL:
                holder.label = (TextView)convertView.findViewById(R.id.label);
                String titleLabelText = (String)mData.get(position);
                holder.label.setText(titleLabelText);
                break;
            case TYPE_LABEL:
                holder.label = (TextView)convertView.findViewById(R.id.label);
                String labelText = (String)mData.get(position);
                holder.label.setText(labelText);
                break;
            case TYPE_MAIN_TITLE_LABEL:
                holder.label = (TextView)convertView.findViewById(R.id.label);
                String mainTitleLabelText = (String)mData.get(position);
                holder.label.setText(mainTitleLabelText);
                break;
            case TYPE_EXPANDABLE_LABEL:
                holder.label = (TextView)convertView.findViewById(R.id.label);
                String expandableLabelText = (String)mData.get(position);
                holder.label.setText(expandableLabelText);
                break;
            case TYPE_SWITCH_AND_BUTTON:
                holder.loadingView = (View)convertView.findViewById(R.id.loadingView);
                holder.notLoadingView = (View)convertView.findViewById(R.id.notLoadingView);
                holder.label = (TextView)convertView.findViewById(R.id.label);
                holder.joinGameAsOrganizerButton = (Button)convertView.findViewById(R.id.joinGameAsOrganizerButton);
                holder.agreementSwitch = (Switch)convertView.findViewById(R.id.agreementSwitch);
                SwitchAndButtonCellData data = (SwitchAndButtonCellData)mData.get(position);
                // While loading, only the visibility of the two views changes; the label text and
                // button wiring are set only in the not-loading branch.
                if (data.getLoading()) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.notLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                    holder.notLoadingView.setVisibility(View.VISIBLE);

                    holder.label.setText(data.getAdditionalInfo());
                    // The button starts enabled only if the switch is already on. A recycled row
                    // keeps its switch's checked state, so a rebuilt row can come back with the
                    // button enabled.
                    holder.joinGameAsOrganizerButton.setEnabled(holder.agreementSwitch.isChecked());

                    // Copied into a local so the listener below refers to this row's button.
                    Button joinGameAsOrganizerButton = holder.joinGameAsOrganizerButton;

                    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            joinGameAsOrganizerButton.setEnabled(isChecked);
                        }
                    };

                    // Setting a new listener replaces the one from any earlier bind of this row,
                    // and keeps the button's enabled state tied to the switch from then on.
                    holder.agreementSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

                    // The button only notifies the handler; what joining does is decided by
                    // whoever created the adapter.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            completionHandlerOrganizer.joinGameAsOrganizerButtonPressed();
                        }
                    };

                    holder.joinGameAsOrganizerButton.setOnClickListener(onClickListener);
                }
        }

        return convertView;
    }

    // MARK: Constants
    private final static int
            TYPE_TITLE_LABEL = 0,
            TYPE_MAIN_TITLE_LABEL = 1,
            TYPE_LABEL = 2,
            TYPE_EXPANDABLE_LABEL = 3,
            TYPE_SWITCH_AND_BUTTON = 4;
}
