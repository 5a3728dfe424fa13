/*
 * Feeds an expandable list where each group is a Filter. Its children are checkbox rows for the
 * filter's choices, or a single place row for a geo filter. Ticking a box writes into
 * filterValues, the map passed in as defaultValues and held without copying, so the caller's map
 * changes in place. The place row shows and clears geoFilterValue, and it asks the Listener to
 * start place autocomplete, as does expanding an empty geo group.
 */
package android.support.v7.com.johan.vertretungsplan.frontend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.Place;
import com.soltevio.vertretungsplan.objects.ads.Filter;
import com.soltevio.vertretungsplan_2.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FilterListAdapter extends BaseExpandableListAdapter {
	private final List<Filter> filters;
	private final LayoutInflater inflater;
	
	/**
	 * Maps a filter id to its selected choice names. It is package-private so code in the same
	 * package can read the selections.
	 */
	final Map<String, Set<String>> filterValues;
	/**
	 * Holds the place picked for the geo filter, or null when none is picked. This class only
	 * clears it.
	 */
	Place geoFilterValue;
	
	private final Listener listener;
	
	public FilterListAdapter(Context context, List<Filter> filters, Map<String, Set<String>> defaultValues, Place geoFilterValue, Listener listener){
		this.filters=filters;
		inflater=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		filterValues =defaultValues;
		this.geoFilterValue =geoFilterValue;
		this.listener=listener;
	}
	
	@Override
	public boolean areAllItemsEnabled(){ return true; }
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition){ return true; }
	
	@Override
	public boolean hasStableIds(){ return true; }
	@Override
	public long getGroupId(int groupPosition){ return groupPosition; }
	@Override
	public long getChildId(int groupPosition, int childPosition){ return childPosition; }
	
	@Override
	public int getGroupCount(){
		return filters.size();
	}
	@Override
	public int getChildrenCount(int groupPosition){
		Filter filter=filters.get(groupPosition);
		// A geo group always has exactly one child, the place row, so its choices are never read.
		if(filter.getGeo()) return 1;
		
		Objects.requireNonNull(filter.getChoices());
		return filter.getChoices().size();
	}
	@Override
	public int getChildTypeCount(){
		// Type 0 is a checkbox option and type 1 is the geo row. The list reuses a convertView
		// only for a child of the same type.
		return 2;
	}
	@Override
	public int getChildType(int groupPosition, int childPosition){
		return filters.get(groupPosition).getGeo()?1:0;
	}
	
	@Override
	public Filter getGroup(int groupPosition){
		return filters.get(groupPosition);
	}
	@Override
	public Option getChild(int groupPosition, int childPosition){
		Filter filter=filters.get(groupPosition);
		Objects.requireNonNull(filter.getChoices());
		String name=filter.getChoices().get(childPosition);
		// A filter with no entry in the map counts as having nothing selected.
		boolean applied=filterValues.containsKey(filter.getId()) && Objects.requireNonNull(filterValues.get(filter.getId())).contains(name);
		return new Option(name, applied);
	}
	
	public static class Option{
		public final String name;
		public final boolean applied;
		public Option(String name, boolean applied){
			this.name=name;
			this.applied=applied;
		}
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
		Filter filter=getGroup(groupPosition);
		View group=convertView;
		
		if(group==null)
			group=inflater.inflate(R.layout.listitem_filter_group, parent, false);

		TextView title = group.findViewById(R.id.tvTitle);
		title.setText(filter.getLabel());
		
		ImageView imgExpand=group.findViewById(R.id.imgExpand);
		ImageView imgIcon=group.findViewById(R.id.imgIcon);
		
		// An unknown id clears the icon, so a recycled group view does not keep another filter's
		// icon.
		switch (filter.getId()){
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
		
		// The arrow, icon and title all take the selected state while the group is expanded.
		imgExpand.setSelected(isExpanded);
		imgIcon.setSelected(isExpanded);
		title.setSelected(isExpanded);

		return group;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
		View child=convertView;
		Filter filter=filters.get(groupPosition);
		
		switch(getChildType(groupPosition, childPosition)){
			case 0:
				Option option=getChild(groupPosition, childPosition);
				
				if(child==null)
					child=inflater.inflate(R.layout.listitem_filter_option, parent, false);

				CheckBox cbFilterOption=child.findViewById(R.id.checkBox);
				cbFilterOption.setText(option.name);
				// The old listener is detached before setChecked. Otherwise restoring a recycled
				// row's state would fire the previous row's listener and edit the wrong set.
				cbFilterOption.setOnCheckedChangeListener(null);
				cbFilterOption.setChecked(option.applied);
				cbFilterOption.setOnCheckedChangeListener((buttonView, isChecked)->{
					// The set for a filter is created on its first change. Unchecking removes the
					// name but keeps the set, even when it becomes empty.
					if(!filterValues.containsKey(filter.getId())) filterValues.put(filter.getId(), new HashSet<String>());
					if(isChecked){
						Objects.requireNonNull(filterValues.get(filter.getId())).add(option.name);
					}
					else{
						Objects.requireNonNull(filterValues.get(filter.getId())).remove(option.name);
					}
				});

				break;
			case 1:
				if(child==null)
					child=inflater.inflate(R.layout.listitem_filter_geo, parent, false);

				TextView geoInput=child.findViewById(R.id.geo_input);
				ImageButton editButton=child.findViewById(R.id.btnEdit);
				ImageButton clearButton=child.findViewById(R.id.btnClear);
				// With no place chosen, the field is blank and the clear button is hidden.
				if(geoFilterValue ==null){
					geoInput.setText("");
					clearButton.setVisibility(View.GONE);
				}
				else{
					geoInput.setText(geoFilterValue.getName());
					clearButton.setVisibility(View.VISIBLE);
				}
				
				editButton.setOnClickListener(v->listener.startAutocomplete());
				// Clearing the place and calling notifyDataSetChanged redraws the row, which then
				// hides the clear button.
				clearButton.setOnClickListener(v->{
					geoFilterValue =null;
					notifyDataSetChanged();
				});
		}
		
		return child;
	}
	@Override
	public void onGroupExpanded(int groupPosition){
		// Expanding a geo group with no place picked opens autocomplete right away.
		if(getGroup(groupPosition).getGeo()&& geoFilterValue ==null)
			listener.startAutocomplete();
	}
	
	/**
	 * Implemented by the host to launch place autocomplete. This adapter does not receive the
	 * result.
	 */
	interface Listener{
		void startAutocomplete();
	}
}
