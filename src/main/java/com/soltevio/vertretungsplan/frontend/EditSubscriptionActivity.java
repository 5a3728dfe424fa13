/*
 * Creates or edits one stored substitution-schedule subscription, held as a LocalSubscription in
 * the data binding and wrapping an inner Subscription whose class sets the filter type. onCreate
 * takes its data from a stored subscription id, from school extras, or from SelectSchoolActivity,
 * whose result arrives in onActivityResult. loadSchool and loadClasses then fetch the school,
 * teacher list and class list asynchronously and fill the binding and spinners. The radio group,
 * the spinners and the teacher text field all write into the inner subscription, which
 * updateSubscriptionType may replace. Saving requires a non-empty class or teacher for filters,
 * stores the subscription, then starts registration and sets up notification channels.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import com.soltevio.vertretungsplan_2.databinding.ChipBinding;
import com.soltevio.vertretungsplan_2.databinding.EditSubscriptionBinding;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.soltevio.vertretungsplan.background.RegistrationIntentService;
import com.soltevio.vertretungsplan.background.VertretungsplanGcmListenerService;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan_2.R;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSubscriptionActivity extends AppCompatActivity {
    private EditSubscriptionBinding binding;
    /**
     * Lists from the latest successful server responses; spinner positions index directly into
     * them, so each must match the adapter it was set with.
     */
    private List<String> classes;
    private List<String> teachers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_subscription);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.edit_subscription);
        // True only when no stored subscription is being edited, so the picker is told whether
        // this is a new subscription.
        binding.btnEditSchool.setOnClickListener((e) -> selectSchool(!getIntent().hasExtra("subscription")));
        binding.rgType.setOnCheckedChangeListener((radioGroup, i) -> updateSubscriptionType());
        binding.teacher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is kept only while the inner subscription is a teacher filter; in any
                // other mode it is dropped.
                if (getSubscription() instanceof TeacherSubscription)
                    ((TeacherSubscription) getSubscription()).setTeacher(s.toString());
            }
        });
        // The "subscription" extra means an existing stored subscription is edited; its school and
        // schedule are already known, so loading starts at once.
        if (getIntent().hasExtra("subscription")) {
            VertretungsplanDataSource dataSource = new VertretungsplanDataSource(this);
            binding.setSubscription(dataSource.getSubscription(getIntent().getLongExtra("subscription", -1)));
            loadSchool();
            loadClasses();
        } else if (getIntent().hasExtra("schoolId")) {
            binding.setSubscription(new LocalSubscription());
            binding.getSubscription().setNotificationEnabled(true);
            binding.getSubscription().setSubscription(new AllClassesSubscription());
            loadDataFromSelectSchoolIntent(getIntent());
            loadSchool();
            loadClasses();
        } else {
            // Only the first launch opens the picker; a recreated activity builds the default
            // subscription again without launching it a second time.
            if (savedInstanceState == null) {
                binding.setSubscription(new LocalSubscription());
                binding.getSubscription().setNotificationEnabled(true);
                binding.getSubscription().setSubscription(new AllClassesSubscription());
                selectSchool(true);
            } else {
                binding.setSubscription(new LocalSubscription());
                binding.getSubscription().setNotificationEnabled(true);
                binding.getSubscription().setSubscription(new AllClassesSubscription());
            }
        }

        // One removable chip per excluded subject; a new subscription is a full-schedule one here,
        // so it gets no chips.
        Set<String> excluded = getExcludedSubjects();
        if (excluded != null) {
            for (final String exc : excluded) {
                ChipBinding chipBinding = DataBindingUtil.inflate(getLayoutInflater(),
                        R.layout.chip, binding.excludedSubjectsLayout, false);
                chipBinding.setText(exc);
                chipBinding.delete.setOnClickListener(new ChipClickListener(exc, chipBinding));
                binding.excludedSubjectsLayout.addView(chipBinding.getRoot());
            }
        }
    }

    /**
     * Returns the excluded-subject set of a class or teacher filter, and null for any other type
     * such as the full schedule.
     */
    private Set<String> getExcludedSubjects() {
        if (getSubscription() instanceof TeacherSubscription)
            return ((TeacherSubscription) getSubscription()).getExcludedSubjects();
        else if (getSubscription() instanceof ClassSubscription)
            return ((ClassSubscription) getSubscription()).getExcludedSubjects();
        else
            return null;
    }

    /**
     * Maps the checked radio button to an inner subscription class, returning early when the
     * current object already has that class so its class, teacher and exclusions survive repeated
     * calls.
     */
    private void updateSubscriptionType() {
        Subscription subscription;
        switch (binding.rgType.getCheckedRadioButtonId()) {
            case R.id.rbFullSchedule:
                if (getSubscription() instanceof AllClassesSubscription)
                    return;
                subscription = new AllClassesSubscription();
                break;
            case R.id.rbFilter:
                // The filter type depends on the schedule, so nothing changes until loadSchool has
                // set it; loadSchool calls this method again once it has.
                if (binding.getSchedule() != null) {
                    if (binding.getSchedule().getType() == SubstitutionSchedule.Type.STUDENT) {
                        if (getSubscription() instanceof ClassSubscription)
                            return;
                        ClassSubscription sub = new ClassSubscription();
                        // Exclusions carry over when switching between filter kinds; coming from
                        // the full schedule, the filter starts with an empty set.
                        sub.setExcludedSubjects(getExcludedSubjects() != null ? getExcludedSubjects() : new HashSet<>());
                        subscription = sub;
                    } else if (binding.getSchedule().getType() == SubstitutionSchedule.Type.TEACHER) {
                        if (getSubscription() instanceof TeacherSubscription)
                            return;
                        TeacherSubscription sub = new TeacherSubscription();
                        sub.setExcludedSubjects(getExcludedSubjects() != null ? getExcludedSubjects() : new HashSet<>());
                        subscription = sub;
                    } else
                        subscription = null;
                } else
                    return;
                break;
            default:
                return;
        }
        // Only the type changes, so school, schedule, id and auth hash are copied onto the new
        // object before it replaces the old one; the chosen class or teacher is not copied.
        subscription.setSchool(getSubscription().getSchool());
        subscription.setSchedule(getSubscription().getSchedule());
        subscription.setId(getSubscription().getId());
        subscription.setAuthHash(getSubscription().getAuthHash());
        binding.getSubscription().setSubscription(subscription);
    }

    /**
     * Every caller relies on onCreate having set a LocalSubscription on the binding, which each of
     * its branches does before any load starts.
     */
    private Subscription getSubscription() {
        return binding.getSubscription().getSubscription();
    }

    /**
     * Fetches the school by the stored school id; on success it looks up the schedule by the
     * stored schedule id, copies the names, type, colour and social links into the
     * LocalSubscription, and reruns updateSubscriptionType now that the schedule type is known.
     */
    private void loadSchool() {
        VertretungsplanApiProvider.INSTANCE.getApi(this).getSchool(getSubscription().getSchool())
                .enqueue(new Callback<SchoolInfoDetail>() {
                    @Override
                    public void onResponse(Call<SchoolInfoDetail> call, Response<SchoolInfoDetail> response) {
                        if (!response.isSuccessful()) {
                            handleLoadingError(response.code());
                        } else {
                            binding.setSchool(response.body());
                            binding.setSchedule(binding.getSchool()
                                    .getScheduleById(getSubscription().getSchedule()));
                            binding.getSubscription().setCityName(binding.getSchool().getCity());
                            binding.getSubscription().setSchoolName(binding.getSchool().getName());
                            binding.getSubscription().setScheduleName(binding.getSchedule().getName());
                            binding.getSubscription().setType(binding.getSchedule().getType());
                            binding.getSubscription().setSchoolPremium(binding.getSchool().getPremium());
                            binding.getSubscription().setPrimaryColor(binding.getSchool().getPrimaryColor());
                            binding.getSubscription().setTwitterUrl(binding.getSchool().getTwitterUrl());
                            binding.getSubscription().setFacebookUrl(binding.getSchool().getFacebookUrl());
                            updateSubscriptionType();
                        }
                    }

                    @Override
                    public void onFailure(Call<SchoolInfoDetail> call, Throwable t) {
                        handleLoadingError();
                    }
                });
    }

    private void loadClasses() {
        // Teachers and classes are two independent requests, and their responses may arrive in
        // either order.
        VertretungsplanApiProvider.INSTANCE.getApi(this).getTeachers(getSubscription().getSchool(), getSubscription().getSchedule(), getSubscription().getAuthHash())
                .enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        // A 404 means the schedule offers no teacher list, so teacher selection is
                        // turned off instead of an error being shown.
                        if (response.code() == 404)
                            binding.setTeacherSelect(false);
                        else if (!response.isSuccessful())
                            handleLoadingError(response.code());
                        else {
                            teachers = response.body();
                            binding.setTeacherSelect(true);
                            binding.spnTeacher.setAdapter(new ClassesAdapter(EditSubscriptionActivity.this, response.body()));
                            // Moves the spinner to the stored teacher's position in the returned
                            // list when editing a teacher filter.
                            if (getSubscription() instanceof TeacherSubscription
                                    && ((TeacherSubscription) getSubscription()).getTeacher() != null)
                                binding.spnTeacher.setSelection(teachers.indexOf((
                                        (TeacherSubscription) getSubscription()).getTeacher()));
                            // Each selection overwrites the teacher on the current teacher
                            // subscription, including the selection the spinner reports when first
                            // laid out.
                            binding.spnTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Guards against a selection event arriving before the list is
                                    // stored, or while the subscription is no teacher filter.
                                    if (teachers == null || !(getSubscription() instanceof TeacherSubscription)) return;
                                    ((TeacherSubscription) getSubscription()).setTeacher(teachers.get(i));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t) {
                        handleLoadingError();
                    }
                });
        // Classes
        VertretungsplanApiProvider.INSTANCE.getApi(this).getClasses(getSubscription().getSchool(), getSubscription().getSchedule(), getSubscription().getAuthHash())
                .enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        // Unlike the teacher request, any unsuccessful status, 404 included, is
                        // shown as an error.
                        if (!response.isSuccessful())
                            handleLoadingError(response.code());
                        else {
                            classes = response.body();
                            binding.spnClass.setAdapter(new ClassesAdapter(EditSubscriptionActivity.this, response.body()));
                            // Restores the stored class's position in the spinner when editing a
                            // class filter.
                            if (getSubscription() instanceof ClassSubscription
                                    && ((ClassSubscription) getSubscription()).getTheClass() != null)
                                binding.spnClass.setSelection(classes.indexOf((
                                        (ClassSubscription) getSubscription()).getTheClass()));
                            // Like the teacher spinner, each selection writes the class into the
                            // current class subscription.
                            binding.spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (classes == null || !(getSubscription() instanceof ClassSubscription)) return;
                                    ((ClassSubscription) getSubscription()).setClass(classes.get(i));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t) {
                        handleLoadingError();
                    }
                });
    }

    private void handleLoadingError() {
    }

    /**
     * A 401 shows a persistent message with an action that reopens the picker in the same mode as
     * the edit-school button, so new credentials can be entered; any other status shows a timed
     * generic error.
     */
    private void handleLoadingError(int code) {
        if (code == 401) {
            Snackbar.make(findViewById(R.id.root), R.string.error_schedule_unauthorized,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.error_new_login,
                    (e) -> selectSchool(!getIntent().hasExtra("subscription"))).show();

        } else  {
            Snackbar.make(findViewById(R.id.root), R.string.error_unknown, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Request code 0 is how onActivityResult recognises the picker's answer.
     */
    private void selectSchool(boolean newSubscription) {
        Intent i = new Intent(this, SelectSchoolActivity.class);
        i.putExtra("new_subscription", newSubscription);
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the new school, schedule and auth hash replace the current ones and
        // everything reloads. On cancel, a new subscription has nothing to edit, so the screen
        // closes, while an edited one keeps its old values.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                loadDataFromSelectSchoolIntent(data);
                loadSchool();
                loadClasses();
            } else if (!getIntent().hasExtra("subscription"))
                finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used both for the launching intent and for the picker result; it overwrites only these three
     * fields, and loadSchool later corrects the type.
     */
    private void loadDataFromSelectSchoolIntent(Intent data) {
        getSubscription().setSchool(data.getStringExtra("schoolId"));
        getSubscription().setSchedule(data.getStringExtra("scheduleId"));
        getSubscription().setAuthHash(data.getStringExtra("authHash"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_subscription, menu);
        // Only a stored subscription can be deleted.
        menu.findItem(R.id.menu_delete).setVisible(getIntent().hasExtra("subscription"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                // When the filter is incomplete nothing happens and the screen stays open; true is
                // returned either way because the item was handled.
                if (checkConsistency()) {
                    save();
                    finish();
                }
                return true;
            case R.id.menu_delete:
                VertretungsplanDataSource dataSource = new VertretungsplanDataSource(this);
                // Deletes by the inner subscription's id, which updateSubscriptionType carries
                // over on every type change.
                dataSource.deleteSubscription(binding.getSubscription().getSubscription().getId());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A class or teacher filter needs a non-null, non-empty value; a teacher filter whose text
     * field was cleared to "" fails, and every other type passes.
     */
    private boolean checkConsistency() {
        Subscription sub = getSubscription();
        if (sub instanceof ClassSubscription)
            return ((ClassSubscription) sub).getTheClass() != null
                    && !((ClassSubscription) sub).getTheClass().isEmpty();
        else if (sub instanceof TeacherSubscription)
            return ((TeacherSubscription) sub).getTeacher() != null
                    && !((TeacherSubscription) sub).getTeacher().isEmpty();
        else return true;
    }

    /**
     * The "subscription" extra decides between updating the stored row and adding a new one;
     * registration and notification channels are refreshed after either.
     */
    private void save() {
        VertretungsplanDataSource dataSource = new VertretungsplanDataSource(this);
        if (getIntent().hasExtra("subscription")) {
            dataSource.updateSubscription(binding.getSubscription());
        } else {
            dataSource.addSubscription(binding.getSubscription());
        }

        startService(new Intent(this, RegistrationIntentService.class));
        VertretungsplanGcmListenerService.Companion.setupChannels(this);
    }

    /**
     * Spinner adapter that inflates listitem_simple itself, which is why the layout id passed to
     * the superclass is 0, and themes the dropdown through the helper.
     */
    private static class ClassesAdapter extends ArrayAdapter implements ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper dropDownHelper;

        public ClassesAdapter(Context context, List<String> items) {
            super(context, 0, items);
            dropDownHelper = new ThemedSpinnerAdapter.Helper(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent, LayoutInflater.from(parent.getContext()));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent, dropDownHelper.getDropDownViewInflater());
        }

        /**
         * Reuses a recycled view when given one and casts it to TextView, so the root of
         * listitem_simple has to be a TextView.
         */
        private View getView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listitem_simple, parent, false);
            }
            ((TextView) convertView).setText((CharSequence) getItem(position));
            return convertView;
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            dropDownHelper.setDropDownViewTheme(theme);
        }

        @Override
        public Resources.Theme getDropDownViewTheme() {
            return dropDownHelper.getDropDownViewTheme();
        }
    }

    /**
     * Removes one chip and its subject from the current filter's exclusions; requireNonNull throws
     * if the inner subscription has meanwhile become a type without exclusions.
     */
    private class ChipClickListener implements View.OnClickListener {
        private final String subject;
        private final ChipBinding chip;

        public ChipClickListener(String subject, ChipBinding chip) {
            this.subject = subject;
            this.chip = chip;
        }

        @Override
        public void onClick(View v) {
            binding.excludedSubjectsLayout.removeView(chip.getRoot());
            Objects.requireNonNull(getExcludedSubjects()).remove(subject);
        }
    }
}
