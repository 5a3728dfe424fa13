/*
 * Shows one level of a drill-down picker: countries, states of a country, cities of a state,
 * schools in a city, schools near a location, or a school's substitution schedules. A static
 * factory stores a Status and, for every level but countries, a Parcelable argument in the
 * fragment's arguments. onCreateView reads them back and starts the matching loader, which shows
 * the spinner, enqueues a Retrofit call, sorts the result by name and sets an adapter on the
 * shared RecyclerView. Taps in the adapters go to the SelectCallback, which is the host Context
 * from onAttach until onDetach swaps in a no-op.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.com.johan.vertretungsplan.api.EmptyCallback;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.ui.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.net.ConnectivityManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltevio.vertretungsplan.objects.City;
import com.soltevio.vertretungsplan.objects.Country;
import com.soltevio.vertretungsplan.objects.ResultList;
import com.soltevio.vertretungsplan.objects.State;
import com.soltevio.vertretungsplan.objects.authentication.NoAuthenticationData;
import com.soltevio.vertretungsplan.objects.info.SchoolInfo;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;
import com.soltevio.vertretungsplan_2.R;

import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolsListFragment extends Fragment {
    /** Indicates what should be shown */
    private SchoolsListFragment.Status status;

    private RecyclerView list;
    private ProgressBar progress;
    private TextView tvSchoolPremium;
    /**
     * Starts as a no-op so that taps or responses before onAttach reach nothing instead of a null
     * reference.
     */
    private SchoolsListFragment.SelectCallback callback = new DummyCallback();

    /**
     * Gets an indicator for what this list is showing.
     * @return Status
     */
    public SchoolsListFragment.Status getStatus() {
        // Returns null if onCreateView has not run yet.
        return status;
    }

    /**
     * Returned as-is from onCreateAnimation, so it stays null unless setAnimation is called first.
     */
    private Animation animation;

    /**
     * Creates a new fragment showing the list of countries.
     * @return Initialized SchoolsListFragment
     */
    public static SchoolsListFragment createCountries() {
        // The countries level stores no "arg", so it is the only status that onCreateView loads
        // without one.
        SchoolsListFragment fragment = new SchoolsListFragment();

        Bundle args = new Bundle();
        args.putSerializable("status", Status.COUNTRIES);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new fragment showing the list of states of a country.
     * @param country Country whose states to query
     * @return Initialized SchoolsListFragment
     */
    public static SchoolsListFragment createStates(Country country) {
        SchoolsListFragment fragment = new SchoolsListFragment();

        Bundle args = new Bundle();
        args.putSerializable("status", Status.STATES);
        // onCreateView reads "arg" back and casts it by status, so STATES must always be paired
        // with a Country here.
        args.putParcelable("arg", country);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new fragment showing the list of cities of a state.
     * @param state State whose cities to query
     * @return Initialized SchoolsListFragment
     */
    public static SchoolsListFragment createCities(State state) {
        SchoolsListFragment fragment = new SchoolsListFragment();

        Bundle args = new Bundle();
        args.putSerializable("status", Status.CITIES);
        args.putParcelable("arg", state);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new fragment showing the list of schools in a city.
     * @param city City whose schools to query
     * @return Initialized SchoolsListFragment
     */
    public static SchoolsListFragment createSchools(City city) {
        SchoolsListFragment fragment = new SchoolsListFragment();

        Bundle args = new Bundle();
        args.putSerializable("status", Status.SCHOOLS);
        args.putParcelable("arg", city);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new fragment showing the details and substitution schedules for a school.
     * @param school School whose details to show
     * @return Initialized SchoolsListFragment
     */
    public static SchoolsListFragment createSchoolDetail(SchoolInfo school) {
        SchoolsListFragment fragment = new SchoolsListFragment();

        Bundle args = new Bundle();
        args.putSerializable("status", Status.SCHEDULES);
        args.putParcelable("arg", school);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a new fragment showing the list of nearby schools.
     * @param location The current location of the device
     * @return Initialized SchoolsListFragment
     */
    public static SchoolsListFragment createSchoolsNearby(Location location) {
        SchoolsListFragment fragment = new SchoolsListFragment();

        Bundle args = new Bundle();
        args.putSerializable("status", Status.SCHOOLS_NEARBY);
        // Location is Parcelable, so the device position travels in the same "arg" slot as the
        // place objects.
        args.putParcelable("arg", location);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SelectCallback, or this cast throws ClassCastException when the
        // fragment is attached.
        callback = (SchoolsListFragment.SelectCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Retrofit responses can still arrive after detach, for example the single-country skip in
        // loadCountries. The no-op keeps them and any late taps away from the old host.
        callback = new DummyCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before any loader runs, because setProgress and the response
        // handlers use list and progress.
        View view = inflater.inflate(R.layout.fragment_schools_list, container, false);

        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        progress = view.findViewById(R.id.progress);

        tvSchoolPremium = view.findViewById(R.id.tvSchoolPremium);

        Bundle bundle = getArguments();
        // A fragment built without a factory has no arguments and falls back to the country list.
        if (bundle == null) {
            status = Status.COUNTRIES;
            loadCountries();
        } else {
            status = (Status) bundle.getSerializable("status");
            Parcelable arg = bundle.getParcelable("arg");

            // With a missing argument for any level but countries, no request is made and the list
            // keeps its layout defaults.
            if (arg == null && status != Status.COUNTRIES) {
                return view;
            }

            // Each case casts arg to the type its factory stored. For example, SCHEDULES gets the
            // SchoolInfo from createSchoolDetail.
            switch (status) {
                case COUNTRIES:
                    loadCountries();
                    break;
                case STATES:
                    loadStates((Country) arg);
                    break;
                case CITIES:
                    loadCities((State) arg);
                    break;
                case SCHOOLS:
                    loadSchools((City) arg);
                    break;
                case SCHEDULES:
                    loadSchoolDetail((SchoolInfo) arg);
                    break;
                case SCHOOLS_NEARBY:
                    loadNearby((Location) arg);
                    break;
            }
        }

        return view;
    }

    /** Loads and shows the list of countries. */
    private void loadCountries() {
        // Hides the list and shows the spinner until the response or failure handler calls
        // setProgress(false).
        setProgress(true);

        VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getCountries().enqueue(new Callback<List<Country>>() {
            @Override
            public void onResponse(Call<List<Country>> call, Response<List<Country>> response) {
                // The response can come after the fragment is detached. getContext() is then null,
                // and the requireContext calls below would throw.
                if (getContext() == null) {
                    return;
                }

                // The spinner is hidden before the body is checked. An unsuccessful HTTP response
                // with a null body therefore leaves an empty, visible list.
                setProgress(false);

                List<Country> countries = response.body();
                if (countries == null) {
                    return;
                }
                // Sorts the returned list in place, so the adapter gets the countries
                // alphabetically.
                countries.sort(Comparator.comparing(Country::getName));

                // With two or more countries the list is shown. With exactly one, the list is
                // skipped and the host is told with skipped=true. With none, no adapter is set.
                if (countries.size() > 1) {
                    list.setAdapter(new CountriesAdapter(requireContext(), countries));

                    if (shouldPrefetch()) {
                        // Prefetch states
                        prefetchStates(countries);
                    }
                } else if (countries.size() == 1) {
                    // Only one country, skip a level
                    callback.onSelectCountry(countries.get(0), true);
                }
            }

            @Override
            public void onFailure(Call<List<Country>> call, Throwable t) {
                handleLoadingError(t);
            }
        });
    }

    private boolean shouldPrefetch() {
        // True only when the active network is not metered, so the prefetch requests below are
        // skipped on metered connections.
        return !ConnectivityManagerCompat.isActiveNetworkMetered((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private void prefetchStates(List<Country> countries) {
        // Sends one getStates request per country, all at once. Each response goes to an
        // EmptyCallback and is not used by this fragment.
        for (Country country : countries) {
            VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getStates(country.getId()).enqueue(new EmptyCallback<>());
        }
    }

    /**
     * Loads and shows the list of states of a country.
     * @param country Country whose states to query
     */
    private void loadStates(Country country) {
        setProgress(true);

        // Uses the same getStates call as the prefetch, keyed by the country id passed in the
        // arguments.
        VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getStates(country.getId()).enqueue(new Callback<List<State>>() {
            @Override
            public void onResponse(Call<List<State>> call, Response<List<State>> response) {
                if (getContext() == null) {
                    return;
                }

                setProgress(false);

                List<State> states = response.body();
                if (states == null) {
                    return;
                }
                // Unlike loadCountries, any non-null list is shown, even one with a single state;
                // no level is skipped here.
                states.sort(Comparator.comparing(State::getName));
                list.setAdapter(new StatesAdapter(requireContext(), states));

                if (shouldPrefetch()) {
                    // Prefetch cities
                    prefetchCities(states);
                }
            }

            @Override
            public void onFailure(Call<List<State>> call, Throwable t) {
                handleLoadingError(t);
            }
        });
    }

    private void prefetchCities(List<State> states) {
        for (State state : states) {
            // getCities needs the country id as well as the state id, so each State must carry its
            // Country.
            VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getCities(state.getCountry().getId(), state.getId()).enqueue(new EmptyCallback<>());
        }
    }

    /**
     * Loads and shows the list of cities of a state.
     * @param state State whose cities to query
     */
    private void loadCities(State state) {
        setProgress(true);

        // Has the same response pattern as loadStates: guard against detach, hide the spinner,
        // return on a null body, sort, then show.
        VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getCities(state.getCountry().getId(), state.getId()).enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (getContext() == null) {
                    return;
                }

                setProgress(false);

                List<City> cities = response.body();
                if (cities == null) {
                    return;
                }
                cities.sort(Comparator.comparing(City::getName));

                list.setAdapter(new CitiesAdapter(requireContext(), cities));

                if (shouldPrefetch()) {
                    // Prefetch schools
                    prefetchSchools(cities);
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                handleLoadingError(t);
            }
        });
    }

    private void prefetchSchools(List<City> cities) {
        for (City city : cities) {
            // Uses the same arguments as loadSchools, so each prefetch request matches the one
            // made when that city is opened.
            VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getSchoolsByCity(city.getDbId(), 0, 0, false).enqueue(new EmptyCallback<>());
        }
    }

    /**
     * Loads and shows the list of schools in a city.
     * @param city City whose schools to query
     */
    private void loadSchools(City city) {
        setProgress(true);

        // The server wraps the schools in a ResultList, so the list is taken from getResults()
        // before sorting.
        VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getSchoolsByCity(city.getDbId(), 0, 0, false).enqueue(new Callback<ResultList<SchoolInfo>>() {
            @Override
            public void onResponse(Call<ResultList<SchoolInfo>> call, Response<ResultList<SchoolInfo>> response) {
                if (getContext() == null) {
                    return;
                }

                setProgress(false);

                ResultList<SchoolInfo> result = response.body();
                if (result == null) {
                    return;
                }
                // Sorts the list held by the result object in place and hands that same list to
                // the adapter.
                List<SchoolInfo> schools = result.getResults();
                schools.sort(Comparator.comparing(SchoolInfo::getName));

                list.setAdapter(new SchoolsAdapter(requireContext(), schools));

                if (shouldPrefetch()) {
                    // Prefetch schedules
                    prefetchSchoolDetails(schools);
                }
            }

            @Override
            public void onFailure(Call<ResultList<SchoolInfo>> call, Throwable t) {
                handleLoadingError(t);
            }
        });
    }

    private void prefetchSchoolDetails(List<SchoolInfo> schools) {
        for (SchoolInfo school : schools) {
            // Requests the same getSchool call that loadSchoolDetail makes for a school once it is
            // selected.
            VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getSchool(school.getId()).enqueue(new EmptyCallback<>());
        }
    }

    /**
     * Loads and shows details and substitution schedules for a school
     * @param school School to query
     */
    private void loadSchoolDetail(SchoolInfo school) {
        setProgress(true);

        // There is no prefetch at this level; it is the last step before a schedule is selected.
        VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getSchool(school.getId()).enqueue(new Callback<SchoolInfoDetail>() {
            @Override
            public void onResponse(Call<SchoolInfoDetail> call, Response<SchoolInfoDetail> response) {
                if (getContext() == null) {
                    return;
                }

                setProgress(false);

                SchoolInfoDetail schoolInfo = response.body();
                if (schoolInfo == null) {
                    return;
                }
                // Sorts the schedules inside the returned detail object. The next line passes that
                // same sorted list to the adapter.
                schoolInfo.getSchedules().sort(Comparator.comparing(SubstitutionScheduleInfo::getName));

                list.setAdapter(new SchedulesAdapter(requireContext(), schoolInfo.getSchedules()));

                // The premium label is only ever made visible here. Each instance loads one
                // school, so nothing turns it off again.
                if (schoolInfo.getPremium()) {
                    tvSchoolPremium.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SchoolInfoDetail> call, Throwable t) {
                handleLoadingError(t);
            }
        });
    }

    /**
     * Loads schools around the device position. The results are kept in server order rather than
     * sorted by name.
     */
    private void loadNearby(Location location) {
        setProgress(true);

        // Passes latitude, then longitude, plus the fixed values 20, 0 and false straight to the
        // API.
        VertretungsplanApiProvider.INSTANCE.getApi(requireContext()).getSchoolsNearby(location.getLatitude(), location.getLongitude(), 20, 0, false).enqueue(new Callback<ResultList<SchoolInfo>>() {
            @Override
            public void onResponse(Call<ResultList<SchoolInfo>> call, Response<ResultList<SchoolInfo>> response) {
                // Unlike the other loaders, this one also guards against a null list. Like them,
                // it hides the spinner before the body is checked, so a null body shows an empty
                // list.
                if (getContext() == null || list == null) {
                    return;
                }

                setProgress(false);

                ResultList<SchoolInfo> schools = response.body();
                if (schools == null) {
                    return;
                }
                // Passing the location makes SchoolsAdapter show each school's distance and city.
                list.setAdapter(new SchoolsAdapter(requireContext(), schools.getResults(), location));
            }

            @Override
            public void onFailure(Call<ResultList<SchoolInfo>> call, Throwable t) {
                handleLoadingError(t);
            }
        });
    }

    /**
     * Exactly one of list and spinner is visible after each call. This needs onCreateView to have
     * set both views.
     */
    private void setProgress(boolean progress) {
        list.setVisibility(progress ? View.GONE : View.VISIBLE);
        this.progress.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the spinner so the list shows again. The failure is only printed to the log and
     * nothing is shown to the user.
     */
    private void handleLoadingError(Throwable exception) {
        setProgress(false);
        exception.printStackTrace();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Ignores transit, enter and nextAnim and returns whatever setAnimation stored, including
        // null.
        return animation;
    }

    /**
     * Takes effect only for transitions after this call, since onCreateAnimation reads the field
     * at that time.
     */
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Callback that acts on selections from the list. */
    public interface SelectCallback {
        /**
         * skipped is true when the list was bypassed because only one country exists, and false
         * for a tap.
         */
        void onSelectCountry(Country country, boolean skipped);
        void onSelectState(State state);
        void onSelectCity(City city);
        void onSelectSchool(SchoolInfo school);
        void onSelectSchedule(SubstitutionScheduleInfo schedule);
    }

    /**
     * Stored in the arguments with putSerializable and read back with a cast in onCreateView.
     */
    public enum Status {
        COUNTRIES, STATES, CITIES, SCHOOLS, SCHOOLS_NEARBY, SCHEDULES
    }

    /**
     * Base class for the different Adapters managing Countries, States and Cities.
     */
    private abstract static class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {
        /**
         * A raw list, so each subclass casts elements to its own place type in getName and
         * onItemClick.
         */
        private final List items;
        private final LayoutInflater inflater;

        /**
         * Holders are reused by RecyclerView. setItem replaces both the stored item and the text
         * on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            private Object item;

            private final TextView text;

            public ViewHolder (View view) {
                super(view);

                view.setOnClickListener(this);

                // The root of listitem_place must itself be a TextView, or this cast fails for
                // every row.
                text = (TextView) view;
            }

            public void setItem(Object item) {
                this.item = item;

                text.setText(getName(item));
            }

            @Override
            public void onClick(View v) {
                // Reports whatever item was last bound, so the tap matches the row as it is
                // currently shown.
                onItemClick(item);
            }
        }

        public PlacesAdapter(Context context, List items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_place, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Subclasses supply the row label and the tap action. The base class only handles
         * inflating, binding and counting.
         */
        protected abstract String getName(Object item);
        protected abstract void onItemClick(Object item);
    }

    /**
     * Adapter listing countries.
     */
    private class CountriesAdapter extends  PlacesAdapter {
        /**
         * Inner rather than static, unlike the base, so that taps can reach the fragment's
         * callback field.
         */
        public CountriesAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        protected String getName(Object item) {
            // The cast chooses the typed overload below. A list holding anything other than
            // Country throws ClassCastException here.
            return getName ((Country) item);
        }

        protected String getName(Country country) {
            return country.getName();
        }

        @Override
        protected void onItemClick(Object item) {
            onItemClick((Country) item);
        }

        protected void onItemClick(Country country) {
            // skipped is false because this path is always a user tap, unlike the single-country
            // shortcut in loadCountries.
            callback.onSelectCountry(country, false);
        }
    }

    /**
     * Adapter listing states of a country.
     */
    private class StatesAdapter extends  PlacesAdapter {
        public StatesAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        protected String getName(Object item) {
            return getName ((State) item);
        }

        protected String getName(State state) {
            return state.getName();
        }

        @Override
        protected void onItemClick(Object item) {
            onItemClick((State) item);
        }

        protected void onItemClick(State state) {
            // Forwards the tapped state, whose Country is needed later by loadCities.
            callback.onSelectState(state);
        }
    }

    /**
     * Adapter listing cities of a state.
     */
    private class CitiesAdapter extends  PlacesAdapter {
        public CitiesAdapter(Context context, List items) {
            super(context, items);
        }

        @Override
        protected String getName(Object item) {
            return getName ((City) item);
        }

        protected String getName(City city) {
            return city.getName();
        }

        @Override
        protected void onItemClick(Object item) {
            onItemClick((City) item);
        }

        protected void onItemClick(City city) {
            // Forwards the tapped city, whose database id is what loadSchools sends to the API.
            callback.onSelectCity(city);
        }
    }

    /**
     * Adapter listing schools, optionally with their distance from a location.
     */
    private class SchoolsAdapter extends RecyclerView.Adapter<SchoolsAdapter.ViewHolder> {
        private final List items;
        private final LayoutInflater inflater;
        /**
         * Null when the two-argument constructor is used, as in the city list, which hides the
         * distance and city views.
         */
        private final Location location;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            private SchoolInfo item;

            private final TextView name;
            private final TextView distance;
            private final TextView city;

            public ViewHolder (View view) {
                super(view);

                view.setOnClickListener(this);

                name = view.findViewById(R.id.school_name);
                distance = view.findViewById(R.id.school_distance);
                city = view.findViewById(R.id.school_city);
            }

            public void setItem(SchoolInfo item) {
                this.item = item;

                name.setText(item.getName());

                // Distances appear only when both the fragment's status is SCHOOLS_NEARBY and a
                // location was given.
                if (status == Status.SCHOOLS_NEARBY && location != null) {
                    distance.setVisibility(View.VISIBLE);
                    city.setVisibility(View.VISIBLE);

                    // Geo coordinates are stored as [longitude, latitude]
                    float[] result = new float[1];
                    // distanceBetween writes metres into result[0]. Dividing by 1000 gives
                    // kilometres for the format string, for example 2500 m gives 2.5.
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), item.getGeo()[1], item.getGeo()[0], result);
                    distance.setText(getString(R.string.distance_kilometers, result[0] / 1000));

                    city.setText(item.getCity());
                } else {
                    // The views are hidden explicitly each time because a recycled holder may
                    // still show them from an earlier bind.
                    distance.setVisibility(View.GONE);
                    city.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        }

        public SchoolsAdapter(Context context, List items) {
            // The location is null in this case, so rows show only the school name.
            this(context, items, null);
        }

        public SchoolsAdapter(Context context, List items, Location location) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;

            this.location = location;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_school, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Casts each element of the raw list to SchoolInfo when it is bound.
            holder.setItem((SchoolInfo) items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void onItemClick(SchoolInfo school) {
            // Passes the school that was last bound to this row on to the host.
            callback.onSelectSchool(school);
        }
    }

    /**
     * Adapter listing substitution schedules of a school.
     */
    private class SchedulesAdapter extends RecyclerView.Adapter<SchedulesAdapter.ViewHolder> {
        private final List items;
        private final LayoutInflater inflater;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            private SubstitutionScheduleInfo item;

            private final TextView name;
            private final ImageView secure;
            private final ImageView type;

            public ViewHolder (View view) {
                super(view);

                view.setOnClickListener(this);

                name = view.findViewById(R.id.schedule_name);
                secure = view.findViewById(R.id.schedule_secure);
                type = view.findViewById(R.id.schedule_type);
            }

            public void setItem(SubstitutionScheduleInfo item) {
                this.item = item;

                name.setText(item.getName());
                // INVISIBLE rather than GONE keeps the icon's space when a schedule needs no
                // login, so rows stay aligned.
                secure.setVisibility(item.getAuthenticationData() instanceof NoAuthenticationData ? View.INVISIBLE : View.VISIBLE);

                // Only STUDENT and TEACHER set an icon; for any other type this switch sets no
                // image.
                switch (item.getType()) {
                    case STUDENT:
                        type.setImageResource(R.drawable.ic_type_student_gray);
                        break;
                    case TEACHER:
                        type.setImageResource(R.drawable.ic_type_teacher_gray);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        }

        public SchedulesAdapter(Context context, List items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_schedule, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Casts each element of the raw list to SubstitutionScheduleInfo when it is bound.
            holder.setItem((SubstitutionScheduleInfo) items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void onItemClick(SubstitutionScheduleInfo schedule) {
            // The tapped schedule is handed to the host, which decides what happens next.
            callback.onSelectSchedule(schedule);
        }
    }

    /**
     * Callback that does not act on anything.
     * Used as stub that does not blow up.
     */
    private static class DummyCallback implements SelectCallback {
        @Override
        public void onSelectCountry(Country country, boolean skipped) {}

        @Override
        public void onSelectState(State state) {}

        @Override
        public void onSelectCity(City city) {}

        @Override
        public void onSelectSchool(SchoolInfo school) {}

        @Override
        public void onSelectSchedule(SubstitutionScheduleInfo schedule) {}
    }
}
