/*
 * Shows a paged list of ads for the current school, loaded through the ads API with optional
 * category filters and an optional city filter. load() fetches page 1 and hands the results to
 * showList, which builds a new adapter and an endless-scroll listener that fetches later pages
 * while hasMorePages is set. Filter choices come from a server call and are edited in a dialog
 * through FilterListAdapter. They replace the fragment's state only when OK is pressed, which
 * starts a fresh load. A city picked in the Places autocomplete screen comes back through
 * onActivityResult into the open dialog's adapter.
 */
package android.support.v7.com.johan.vertretungsplan.frontend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.ui.EndlessScrollListener;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import com.soltevio.vertretungsplan_2.databinding.FragmentSchuelerkarriereBinding;
import com.soltevio.vertretungsplan_2.databinding.ListitemSchuelerkarriereAdBinding;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.soltevio.vertretungsplan.frontend.StartActivity;
import com.soltevio.vertretungsplan.objects.ads.DjangoResultList;
import com.soltevio.vertretungsplan.objects.ads.Filter;
import com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd;
import com.soltevio.vertretungsplan_2.R;
import com.soltevio.vertretungsplan_2.VertretungsplanApplication;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchuelerkarriereFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FilterListAdapter.Listener {

	/**
	 * Adapter of the most recently built filter dialog; onActivityResult writes a picked place
	 * into it, and OK copies its values back into the fragment.
	 */
	private FilterListAdapter filterListAdapter;
	/**
	 * Kept as a field so the child-click listener, created before the dialog exists, can dismiss
	 * it.
	 */
	private AlertDialog filterDialog;
	/**
	 * Set once the binding exists and never reset; setSchool checks it because load() dereferences
	 * binding.
	 */
	private boolean viewCreated = false;
	private String school;
	/**
	 * Chosen city; while null, requests go out without coordinates.
	 */
	private Place geoFilterValue;
	/**
	 * True when the last page response had a next link; only the scroll listener reads it.
	 */
	private boolean hasMorePages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this the fragment's onCreateOptionsMenu is not called, and the filter menu item
		// never appears.
		setHasOptionsMenu(true);
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_schuelerkarriere, container, false);
		viewCreated = true;

		return binding.getRoot();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Records a screen view with the application's Matomo tracker each time the fragment
		// starts.
		Tracker tracker = ((VertretungsplanApplication) requireActivity().getApplication()).getTracker();
		TrackHelper.track().screen("/schuelerkarriere")
				.title("SchuelerkarriereFragment")
				.with(tracker);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binding.swipeRefreshLayout.setOnRefreshListener(this);
		binding.swipeRefreshLayout.setColorSchemeResources(R.color.accent);

		// A school passed to setSchool before the view existed is kept; only when none was set is
		// the activity asked.
		if(school == null) {
			school = ((StartActivity) requireActivity()).getSchoolForSchuelerkarriere();
		}
		load();
	}

	/**
	 * Maps each filter key to its chosen values; keys whose set is empty are dropped by flatten
	 * before sending.
	 */
	private Map<String, Set<String>> filterValues = new HashMap<>();

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.schuelerkarriere, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				loadFilters();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadFilters() {
		// Filter sets are fetched each time the menu item is tapped; the dialog opens only on HTTP
		// 200, and any other status or a network failure shows the offline snackbar.
		VertretungsplanApiProvider.INSTANCE.getAdsApi(requireContext()).getFilters().enqueue(new Callback<List<Filter>>() {
			@Override
			public void onResponse(Call<List<Filter>> call, Response<List<Filter>> response) {
				if(response.code() == 200) {
					filterDialog(response.body());
				} else {
					handleError();
				}
			}

			@Override
			public void onFailure(Call<List<Filter>> call, Throwable t) {
				handleError();
			}
		});
	}

	private void filterDialog(List<Filter> filterSets) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(R.string.schuelerkarriere_filter);

		View list = LayoutInflater.from(getContext()).inflate(R.layout.dialog_filter_schuelerkarriere, null);
		ExpandableListView lvFilters = list.findViewById(R.id.lvFilters);
		// The adapter writes checkbox changes into the map it is given, so it gets a copy with copied
		// sets; Cancel then leaves the fragment's filters as they were.
		Map<String, Set<String>> values = new HashMap<>();
		for(Map.Entry<String, Set<String>> entry : filterValues.entrySet())
			values.put(entry.getKey(), new HashSet<>(entry.getValue()));
		lvFilters.setAdapter(filterListAdapter = new FilterListAdapter(requireActivity(), filterSets, values, geoFilterValue, this));
		// Tapping a child entry closes the dialog without applying its values, the same outcome as
		// Cancel.
		lvFilters.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
			filterDialog.dismiss();
			return false;
		});

		builder.setView(list)
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					// OK adopts the adapter's map and place as a whole, then reloads from page 1.
					filterValues = filterListAdapter.filterValues;
					geoFilterValue = filterListAdapter.geoFilterValue;
					dialog.cancel();
					load();
				});

		filterDialog = builder.create();
		filterDialog.show();
	}

	private void load() {
		// Boxed so they can be sent as null when no place is chosen.
		Double lat = null, lng = null;
		if(geoFilterValue != null) {
			//noinspection ConstantConditions
			lat = geoFilterValue.getLatLng().latitude;
			lng = geoFilterValue.getLatLng().longitude;
		}

		// The refresh spinner is switched off again in both callbacks, on success and on failure.
		binding.swipeRefreshLayout.setRefreshing(true);
		VertretungsplanApiProvider.INSTANCE.getAdsApi(requireContext()).getAds(school, 1, flatten(filterValues), lat, lng).enqueue(new Callback<DjangoResultList<SchuelerkarriereAd>>() {
			@Override
			public void onResponse(Call<DjangoResultList<SchuelerkarriereAd>> call, Response<DjangoResultList<SchuelerkarriereAd>> response) {
				binding.swipeRefreshLayout.setRefreshing(false);

				if(response.code() == 200) {
					DjangoResultList<SchuelerkarriereAd> list = response.body();
					showList(list.getResults());
					// A non-null next link means the server has another page, which enables the
					// scroll listener.
					hasMorePages = list.getNext() != null;
				} else {
					handleError();
				}
			}

			@Override
			public void onFailure(Call<DjangoResultList<SchuelerkarriereAd>> call, Throwable t) {
				binding.swipeRefreshLayout.setRefreshing(false);
				handleError();
			}
		});
	}

	/**
	 * Sends each non-empty set as one value joined with "|"; e.g. {"a": {}, "b": {"x"}} yields
	 * only key "b", so no empty parameter is sent.
	 */
	private Map<String, String> flatten(Map<String, Set<String>> filterValues) {
		Map<String, String> map = new HashMap<>();
		for(Map.Entry<String, Set<String>> entry : filterValues.entrySet()) {
			if(entry.getValue().isEmpty())
				continue;

			map.put(entry.getKey(), Utils.join(entry.getValue(), "|"));
		}
		return map;
	}

	private void handleError() {
		// A response can arrive after the fragment has left its activity; requireActivity would
		// then throw, so the snackbar is skipped.
		if(getActivity() == null) {
			return;
		}

		// Assumes the host is StartActivity, whose coordinator anchors the snackbar.
		Snackbar.make(((StartActivity) requireActivity()).getCoordinator(), R.string.offline_schuelerkarriere, Snackbar.LENGTH_LONG).show();
	}


	private FragmentSchuelerkarriereBinding binding;
	private AdAdapter adapter;

	/**
	 * Called for every page-1 load, so each refresh or filter change replaces the adapter and list
	 * rather than appending.
	 */
	private void showList(List<SchuelerkarriereAd> ads) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

		binding.adsList.setLayoutManager(layoutManager);
		adapter = new AdAdapter(ads);
		binding.adsList.setAdapter(adapter);

		// The previous list's listener would otherwise go on requesting pages with its own counter.
		binding.adsList.clearOnScrollListeners();
		binding.adsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// Later pages reuse the current school, filters and place, so they match the query
				// of the first page.
				if(hasMorePages) {
					Double lat = null, lng = null;
					if(geoFilterValue != null) {
						//noinspection ConstantConditions
						lat = geoFilterValue.getLatLng().latitude;
						lng = geoFilterValue.getLatLng().longitude;
					}

					// The page number is the one EndlessScrollListener counts, plus one.
					VertretungsplanApiProvider.INSTANCE.getAdsApi(requireContext()).getAds(school, page+1, flatten(filterValues), lat, lng).enqueue(new Callback<DjangoResultList<SchuelerkarriereAd>>() {
						@Override
						public void onResponse(Call<DjangoResultList<SchuelerkarriereAd>> call, Response<DjangoResultList<SchuelerkarriereAd>> response) {
							if(response.code() == 200) {
								DjangoResultList<SchuelerkarriereAd> list = response.body();
								// Appends to whichever adapter is current when the response
								// arrives.
								adapter.addItems(list.getResults());
								hasMorePages = list.getNext() != null;
							} else {
								handleError();
							}
						}

						@Override
						public void onFailure(Call<DjangoResultList<SchuelerkarriereAd>> call, Throwable t) {
							handleError();
						}
					});
				}
			}
		});
	}

	/**
	 * Stores the school and reloads only when the view exists; otherwise onViewCreated loads with
	 * it.
	 */
	public void setSchool(String school) {
		this.school = school;

		if(viewCreated) {
			load();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the current school and filters.
		load();
	}

	/**
	 * Lets onActivityResult pick out the result of the autocomplete screen.
	 */
	private static final int PLACES_REQUEST_CODE = 20;

	@Override
	public void startAutocomplete() {
		List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

		Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
				.setTypeFilter(TypeFilter.CITIES)
				.setCountry("de")
				.build(requireActivity());
		startActivityForResult(intent, PLACES_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored when no filter dialog has been built, since the place is stored only
		// in its adapter.
		if (requestCode == PLACES_REQUEST_CODE && filterListAdapter != null) {
			if (resultCode == Activity.RESULT_OK) {
				// The place becomes the active filter only when the user later presses OK in the
				// dialog.
				filterListAdapter.geoFilterValue = Autocomplete.getPlaceFromIntent(data);

				filterListAdapter.notifyDataSetChanged();
			} else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
				// the error status is read but not acted upon
				Autocomplete.getStatusFromIntent(data);
			}
		}
	}

	/**
	 * Binds ad rows; the list starts as page 1's results and grows through addItems.
	 */
	private class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

		private final List<SchuelerkarriereAd> ads;

		AdAdapter(List<SchuelerkarriereAd> ads) {
			this.ads = ads;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ListitemSchuelerkarriereAdBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.listitem_schuelerkarriere_ad, parent, false);

			return new ViewHolder(binding);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.bind(ads.get(position));
		}

		@Override
		public int getItemCount() {
			return ads.size();
		}

		void addItems(List<SchuelerkarriereAd> items) {
			// Appending is reported as a range insert; e.g. 20 existing ads plus 10 new ones
			// notify positions 20 to 29.
			int start = ads.size();
			ads.addAll(items);
			notifyItemRangeInserted(start, items.size());
		}

		class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private final ListitemSchuelerkarriereAdBinding binding;

			ViewHolder(ListitemSchuelerkarriereAdBinding binding) {
				super(binding.getRoot());
				this.binding = binding;

				// The whole row is the click target.
				binding.getRoot().setOnClickListener(this);
			}

			void bind(SchuelerkarriereAd item) {
				binding.setAd(item);
				
				// Cancelling a pending load and clearing the image keep a recycled row from showing the
				// previous ad's logo.
				if(item.getLogo() != null) {
					Picasso.get().load(item.getLogo().getForDensity(getResources())).into(binding.logo);
				} else {
					Picasso.get().cancelRequest(binding.logo);
					binding.logo.setImageBitmap(null);
				}
				// Applies the new ad to the row at once, so a recycled row does not show old data.
				binding.executePendingBindings();
			}

			@Override
			public void onClick(View v) {
				// Reads the ad back from the binding, so the click always uses the ad the row
				// currently shows.
				onItemClick(binding.getAd());
			}
		}

		/**
		 * Opens a link built from the ad's id with Custom Tabs extras: a null session binder and
		 * the app's primary colour for the toolbar.
		 */
		private void onItemClick(SchuelerkarriereAd ad) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Bundle extras = new Bundle();
			extras.putBinder("android.support.customtabs.extra.SESSION", null);
			extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(requireContext(), R.color.primary));
			intent.putExtras(extras);

			intent.setData(Uri.parse("https://partner.schoolapp.example/r/" + ad.getId()));
			startActivity(intent);
		}
	}
}
