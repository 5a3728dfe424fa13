/*
 * Shows a paged list of ads for the current school, fetched from the ads API, with a filter dialog
 * that narrows the results by filter values and an optional city. load() fetches page 1 and
 * replaces the whole list through showList. showList attaches a scroll listener that asks for
 * further pages while hasMorePages, taken from each response's next link, stays true. The filter
 * dialog works on copies held by filterListAdapter; startAutocomplete and onActivityResult write a
 * picked place into that adapter, and only the OK button copies its values back into filterValues
 * and geoFilterValue and reloads. Loading the filters or any page shows a snackbar on a non-200
 * status or a network failure.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import com.soltevio.vertretungsplan.objects.ads.DjangoResultList;
import com.soltevio.vertretungsplan.objects.ads.Filter;
import com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd;
import android.support.v7.com.johan.vertretungsplan.ui.EndlessScrollListener;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import com.soltevio.vertretungsplan_2.R;
import com.soltevio.vertretungsplan_2.VertretungsplanApplication;
import com.soltevio.vertretungsplan_2.databinding.FragmentSchuelerkarriereBinding;
import com.soltevio.vertretungsplan_2.databinding.ListitemSchuelerkarriereAdBinding;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchuelerkarriereFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FilterListAdapter.Listener {
    private FragmentSchuelerkarriereBinding binding;
    private AlertDialog filterDialog;
    /**
     * Selected values per filter key. The OK button replaces the whole map rather than merging
     * into it, and flatten drops keys whose set is empty.
     */
    private Map<String, Set<String>> filterValues = new HashMap<>();
    /**
     * City picked through autocomplete. While it is non-null, its coordinates go out as lat and
     * lng with every page request, the first page and later ones alike.
     */
    private Place geoFilterValue;
    /**
     * True while the last page response carried a next link; onLoadMore sends no request once it
     * is false.
     */
    private boolean hasMorePages;
    /**
     * School the ads are requested for. onViewCreated takes it from StartActivity only when
     * setSchool has not already set it.
     */
    private String school;
    private FilterListAdapter filterListAdapter;
    private AdAdapter adapter;
    /**
     * Set in onViewCreated so that setSchool reloads only once the binding's views exist. Before
     * that, setSchool just stores the school, and the load in onViewCreated uses it.
     */
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked, and the filter menu item would
        // never appear.
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_schuelerkarriere, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        Tracker tracker = ((VertretungsplanApplication) getActivity().getApplication()).getTracker(); //Get piwik
        // Records a screen view each time the fragment starts, not only when it is first created.
        TrackHelper.track().screen("/schuelerkarriere").title("SchuelerkarriereFragment").with(tracker);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.accent);
        if (school == null)
            school = ((StartActivity) getActivity()).getSchoolForSchuelerkarriere();
        viewCreated = true;
        // Loads page 1 each time the view is created, so a recreated view starts from a fresh
        // first page.
        load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.schuelerkarriere, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // The filters are fetched from the server each time the item is chosen, and the
                // dialog opens only after a 200 response.
                loadFilters();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadFilters() {
        VertretungsplanApiProvider.INSTANCE.getAdsApi(getContext()).getFilters().enqueue(new Callback<List<Filter>>() {
            @Override
            public void onResponse(Call<List<Filter>> call, Response<List<Filter>> response) {
                // Any status other than 200 counts as an error, and no dialog is shown.
                if (response.code() != 200) {
                    handleError();
                    return;
                }

                filterDialog(response.body());
            }

            @Override
            public void onFailure(Call<List<Filter>> call, Throwable t) {
                handleError();
            }
        });

    }

    /**
     * Builds and shows the dialog that lists the server's filters in an expandable list. The
     * adapter is created anew each time, from the current selections and place, and
     * onActivityResult later reaches it through the field.
     */
    private void filterDialog(final List<Filter> filters) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.schuelerkarriere_filter);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_filter_schuelerkarriere, null);

        ExpandableListView filterList = view.findViewById(R.id.lvFilters);
        // The adapter is kept in a field because onActivityResult writes the picked place into it.
        // The fragment's own filter fields are reassigned from it only when OK is pressed, so the
        // adapter gets a copy with copied sets to write its checkbox changes into.
        Map<String, Set<String>> values = new HashMap<>();
        for (Map.Entry<String, Set<String>> filter : filterValues.entrySet())
            values.put(filter.getKey(), new HashSet<>(filter.getValue()));
        // The adapter gets the map of copied sets but geoFilterValue itself; passing this lets the
        // adapter call startAutocomplete.
        filterList.setAdapter(filterListAdapter = new FilterListAdapter(getActivity(), filters, values, geoFilterValue, this));

        filterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                filterListAdapter.getGroup(groupPosition);
                filterListAdapter.getChild(groupPosition, childPosition);

                filterDialog.dismiss();
                return false;
            }
        });

        builder.setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Takes over the adapter's map and place as they are when OK is pressed,
                        // then reloads from page 1 with them.
                        filterValues = filterListAdapter.filterValues;
                        geoFilterValue = filterListAdapter.geoFilterValue;
                        dialog.cancel();

                        load();
                    }
                });
        filterDialog = builder.create();
        filterDialog.show();
    }

    /**
     * Requests page 1 for the current school with the flattened filters and the coordinates,
     * showing the refresh spinner. A successful response replaces the list through showList, which
     * also restarts paging.
     */
    private void load() {
        // Boxed Double so that both stay null when no place is set.
        Double lat = null, lng = null;
        if (geoFilterValue != null) {
            lat = geoFilterValue.getLatLng().latitude;
            lng = geoFilterValue.getLatLng().longitude;
        }

        binding.swipeRefreshLayout.setRefreshing(true);
        VertretungsplanApiProvider.INSTANCE.getAdsApi(getContext()).getAds(school, 1, flatten(filterValues), lat, lng)
                .enqueue(new Callback<DjangoResultList<SchuelerkarriereAd>>() {
                    @Override
                    public void onResponse(Call<DjangoResultList<SchuelerkarriereAd>> call, Response<DjangoResultList<SchuelerkarriereAd>> response) {
                        // The spinner is stopped before the status is checked, so it also stops on
                        // errors.
                        binding.swipeRefreshLayout.setRefreshing(false);
                        if (response.code() != 200) {
                            handleError();
                            return;
                        }

                        DjangoResultList<SchuelerkarriereAd> result = response.body();
                        showList(result.getResults());
                        // A null next link marks the last page; onLoadMore then stops requesting.
                        hasMorePages = result.getNext() != null;
                    }

                    @Override
                    public void onFailure(Call<DjangoResultList<SchuelerkarriereAd>> call, Throwable t) {
                        binding.swipeRefreshLayout.setRefreshing(false);
                        handleError();
                    }
                });
    }

    /**
     * Joins each key's set into one string separated by "|" and skips keys with empty sets, so
     * they are not sent. Example: {"a": {"x","y"}, "b": {}} becomes {"a": "x|y"} or {"a": "y|x"},
     * because a HashSet has no fixed order.
     */
    private Map<String, String> flatten(Map<String, Set<String>> filterValues) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Set<String>> filter : filterValues.entrySet()) {
            if (filter.getValue().isEmpty())
                continue;
            result.put(filter.getKey(), Utils.join(filter.getValue(), "|"));
        }
        return result;
    }

    private void handleError() {
        // Returns early when the fragment is detached, since a callback can arrive after the
        // fragment has left its activity.
        if (getActivity() == null)
            return;

        // The same message covers a non-200 status and a network failure.
        Snackbar.make(((StartActivity) getActivity()).getCoordinator(), R.string.offline_schuelerkarriere, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds a new layout manager and adapter on each call, so any pages already loaded are
     * dropped and paging starts again.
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
                // Once a response has lacked a next link, scrolling further sends no more
                // requests.
                if (!hasMorePages)
                    return;

                Double lat = null, lng = null;
                if (geoFilterValue != null) {
                    lat = geoFilterValue.getLatLng().latitude;
                    lng = geoFilterValue.getLatLng().longitude;
                }

                // School, filters and place are read when the page is requested, so they are the
                // values in force at that moment, not those of the first load.
                VertretungsplanApiProvider.INSTANCE.getAdsApi(getContext()).getAds(school, page + 1, flatten(filterValues), lat, lng)
                        .enqueue(new Callback<DjangoResultList<SchuelerkarriereAd>>() {
                            @Override
                            public void onResponse(Call<DjangoResultList<SchuelerkarriereAd>> call, Response<DjangoResultList<SchuelerkarriereAd>> response) {
                                if (response.code() != 200) {
                                    handleError();
                                    return;
                                }

                                DjangoResultList<SchuelerkarriereAd> result = response.body();
                                // Appends through the adapter field, which showList reassigns to
                                // the newest list.
                                adapter.addItems(result.getResults());
                                hasMorePages = (result.getNext() != null);
                            }

                            @Override
                            public void onFailure(Call<DjangoResultList<SchuelerkarriereAd>> call, Throwable t) {
                                handleError();
                            }
                        });
            }
        });
    }

    /**
     * Stores the school and reloads only when the view already exists; otherwise onViewCreated
     * does the first load with it.
     */
    public void setSchool(String school) {
        this.school = school;

        if (viewCreated)
            load();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1, keeping the current filters and place.
        load();
    }

    /**
     * Called through FilterListAdapter.Listener. It opens the fullscreen Places autocomplete,
     * limited to cities in Germany, and requests only ID, name and coordinates; load then reads
     * the coordinates through getLatLng.
     */
    @Override
    public void startAutocomplete() {
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setTypeFilter(TypeFilter.CITIES)
                .setCountry("de")
                .build(getActivity());
        // onActivityResult matches this same request code.
        startActivityForResult(intent, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored when no filter dialog has been built yet, because the place is stored only in
        // the dialog's adapter.
        if (requestCode == 20 && filterListAdapter != null) {
            if (resultCode == AutocompleteActivity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                // The place goes into the adapter only; the fragment uses it once OK is pressed.
                filterListAdapter.geoFilterValue = place;
                filterListAdapter.notifyDataSetChanged();
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }

    /**
     * Keeps the list it is given and appends to it in addItems, so that list must be mutable.
     */
    private class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {
        private final List<SchuelerkarriereAd> ads;

        AdAdapter(List<SchuelerkarriereAd> ads) {
            this.ads = ads;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ListitemSchuelerkarriereAdBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.listitem_schuelerkarriere_ad, parent, false);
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
            int pos = ads.size();
            ads.addAll(items);

            // pos is the old size, so the new range starts right after the old last item. Example:
            // with 20 items, 10 more are announced as positions 20 to 29.
            notifyItemRangeInserted(pos, items.size());
        }

        /**
         * Opens a fixed partner address followed by the ad's id with ACTION_VIEW. On API 18 and
         * later it adds the Custom Tabs session and toolbar-colour extras, so a browser that
         * supports Custom Tabs shows the page as a tab in the primary colour.
         */
        private void onItemClick(SchuelerkarriereAd ad) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Bundle extras = new Bundle();
                // Bundle.putBinder exists only from API 18, which is why the version check is
                // needed; a null binder still marks the intent as a Custom Tabs request.
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(getContext(), R.color.primary));
                intent.putExtras(extras);
            }

            intent.setData(Uri.parse("https://partner.example/r/" + ad.getId()));
            startActivity(intent);
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ListitemSchuelerkarriereAdBinding binding;

            ViewHolder(ListitemSchuelerkarriereAdBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // The whole row is clickable. onClick reads the ad back from the binding, so it
                // follows each rebind of a recycled holder.
                binding.getRoot().setOnClickListener(this);
            }

            void bind(SchuelerkarriereAd ad) {
                binding.setAd(ad);
                // The logo is cleared and its pending load cancelled when absent, otherwise a
                // recycled row would keep the previous ad's image.
                if (ad.getLogo() != null)
                    Picasso.get().load(ad.getLogo().getForDensity(getResources())).into(binding.logo);
                else {
                    Picasso.get().cancelRequest(binding.logo);
                    binding.logo.setImageBitmap(null);
                }
                // Applies the new ad at once rather than on the next frame, so a recycled row does
                // not briefly show the old ad's data.
                binding.executePendingBindings();
            }

            @Override
            public void onClick(View v) {
                onItemClick(binding.getAd());
            }
        }
    }
}
