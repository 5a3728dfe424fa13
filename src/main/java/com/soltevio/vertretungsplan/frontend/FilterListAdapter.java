/*
 * Shows a list of filters as expandable groups and records what the user picks. A non-geo filter
 * lists each choice as a checkbox, and toggling it adds or removes the choice name in filterValues
 * under that filter's id. A geo filter has exactly one child row showing the chosen Place's name,
 * with an edit button that asks the Listener to start autocomplete and a clear button that drops
 * the place and redraws. Two child view types keep the checkbox and geo layouts from being
 * recycled into each other.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.Place;
import com.soltevio.vertretungsplan.objects.ads.Filter;
import com.soltevio.vertretungsplan_2.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterListAdapter extends BaseExpandableListAdapter {

    private List<Filter> filters;
    private LayoutInflater inflater;
    Map<String, Set<String>> filterValues = new HashMap<>();
    Place geoFilterValue;
    private Listener listener;

    public FilterListAdapter(Context context, List<Filter> filters, Map<String, Set<String>> filterValues, Place geoFilterValue, Listener listener) {
        this.filters = filters;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's map is stored as given rather than copied, so checkbox edits are visible to
        // whoever passed it in; the HashMap from the field initializer is replaced here.
        this.filterValues = filterValues;
        this.geoFilterValue = geoFilterValue;
        this.listener = listener;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 1 selects the geo row layout and type 0 the checkbox layout; getChildView switches
        // on the same values.
        return filters.get(groupPosition).getGeo()?1:0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public Option getChild(int groupPosition, int childPosition) {
        Filter f = filters.get(groupPosition);
        String name = f.getChoices().get(childPosition);
        // A choice counts as applied only if the filter id has a set and that set holds the name;
        // filters never touched have no key at all.
        boolean applied = filterValues.containsKey(f.getId()) && filterValues.get(f.getId()).contains(name);
        return new Option(name, applied);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Filter filter = filters.get(groupPosition);
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 0:
                final Option option = getChild(groupPosition, childPosition);
                if (convertView == null) convertView = inflater.inflate(R.layout.listitem_filter_option, parent, false);
                CheckBox box = convertView.findViewById(R.id.checkBox);
                box.setText(option.name);
                // The listener is detached before setChecked because a recycled view still carries
                // the listener of the option it last showed, and setChecked would otherwise fire
                // it and change that other option's selection.
                box.setOnCheckedChangeListener(null);
                box.setChecked(option.applied);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The set for a filter is created lazily on its first toggle.
                        if(!filterValues.containsKey(filter.getId())) filterValues.put(filter.getId(), new HashSet<String>());
                        if(isChecked) filterValues.get(filter.getId()).add(option.name);
                        else filterValues.get(filter.getId()).remove(option.name);
                    }
                });
                break;
            case 1:
                if(convertView == null) convertView = inflater.inflate(R.layout.listitem_filter_geo, parent, false);

                TextView input = convertView.findViewById(R.id.geo_input);
                ImageButton btnEdit = convertView.findViewById(R.id.btnEdit);
                ImageButton btnClear = convertView.findViewById(R.id.btnClear);

                // With no place chosen the field is blanked and the clear button hidden, since
                // there is nothing to clear.
                if(geoFilterValue == null) {
                    input.setText("");
                    btnClear.setVisibility(View.GONE);
                }else{
                    input.setText(geoFilterValue.getName());
                    btnClear.setVisibility(View.VISIBLE);
                }

                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.startAutocomplete();
                    }
                });
                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing only resets this adapter's field; notifyDataSetChanged redraws
                        // so the row falls back to the empty state above.
                        geoFilterValue = null;
                        notifyDataSetChanged();
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Filter group = filters.get(groupPosition);
        // A geo group always has one child, the input row, whatever its choices list holds.
        return group.getGeo()?1:group.getChoices().size();
    }

    @Override
    public Filter getGroup(int groupPosition) {
        return filters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return filters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Filter filter = getGroup(groupPosition);

        if(convertView == null)
            convertView = inflater.inflate(R.layout.listitem_filter_group, parent, false);

        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(filter.getLabel());

        ImageView imgExpand = convertView.findViewById(R.id.imgExpand);
        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        // Icons are picked by filter id, and an unknown id clears the image so a recycled view
        // does not keep another group's icon.
        switch (filter.getId()) {
            case "type":
                imgIcon.setImageResource(R.drawable.ic_schuelerkarriere_type);
                break;
            case "branchen":
                imgIcon.setImageResource(R.drawable.ic_schuelerkarriere_sector);
                break;
            case "degree":
                imgIcon.setImageResource(R.drawable.ic_type_student);
                break;
            case "geo":
                imgIcon.setImageResource(R.drawable.ic_location_found);
                break;
            default:
                imgIcon.setImageDrawable(null);
        }

        // The expanded state is passed to all three views as their selected state.
        imgExpand.setSelected(isExpanded);
        imgIcon.setSelected(isExpanded);
        tvTitle.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Expanding the geo group with no place chosen opens autocomplete at once instead of
        // showing an empty row first.
        if(getGroup(groupPosition).getGeo() && geoFilterValue == null)
            listener.startAutocomplete();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the group and child positions, which stay stable only while the filter list and
        // its choices do not change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class Option{
        public String name;
        public boolean applied;
        public Option(String name, boolean applied){
            this.name = name;
            this.applied = applied;
        }
    }

    /**
     * Implemented by the host so the adapter can ask it to open place autocomplete.
     */
    interface Listener {
        void startAutocomplete();
    }

}
