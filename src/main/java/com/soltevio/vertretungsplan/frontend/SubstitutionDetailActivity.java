/*
 * Shows one substitution on a full screen whose background, system bars, text and icons take the
 * substitution's color, and lets the user recolor it, ignore its subject or share it. onCreate
 * needs the substitution as JSON and a subscription id in the intent; it then loads the stored
 * subscription, which the menu handlers later read and change. Picker callbacks animate the new
 * color through updateColorWithAnimation, which ends in updateColor, then store the color in the
 * subscription's color map, refresh widgets and replace the activity result. Ignoring a subject
 * saves the subscription, starts RegistrationIntentService and finishes with result code 2.
 */
package com.soltevio.vertretungsplan.frontend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import com.soltevio.vertretungsplan_2.databinding.SubstitutionDetailContentBinding;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;

import com.soltevio.vertretungsplan.background.RegistrationIntentService;
import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan.ui.transition.DetailSharedElementCallback;
import com.soltevio.vertretungsplan_2.R;
import com.soltevio.vertretungsplan_2.VertretungsplanApplication;
import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.util.Objects;

/**
 * Implements the picker dialog's listener, so color choices arrive in onColorPicked,
 * onColorBackToDefault and onCancelColorPicker.
 */
public class SubstitutionDetailActivity extends AppCompatActivity implements LobsterpickerDialogFragment.Listener {
    /**
     * The layer that holds the current color; backgroundTransition is made visible over it only
     * while a new color is being revealed.
     */
    private View background;
    private View backgroundTransition;
    private SubstitutionDetailContentBinding binding;
    /**
     * Created only when the custom color item is chosen, and disposed in onDestroy.
     */
    private PremiumHelperImpl premiumHelper;
    private LocalSubscription subscription;

    /**
     * Stays null until onCreateOptionsMenu runs, which can be after updateColor has first been
     * called from onCreate.
     */
    private MenuItem menuShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_substitution_detail);
        binding = DataBindingUtil.bind(findViewById(R.id.content));
        Toolbar toolbar = findViewById(R.id.toolbar);
        background = findViewById(R.id.background);
        backgroundTransition = findViewById(R.id.background_transition);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.substitution_list_detail_sharedelement));

        DetailSharedElementCallback callback = new DetailSharedElementCallback(getIntent());
        callback.setBinding(binding);
        setEnterSharedElementCallback(callback);
        // Shared elements are drawn inside the view hierarchy instead of the window overlay, so
        // other views can layer over them.
        getWindow().setSharedElementsUseOverlay(false);
        getWindow().setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.substitution_list_detail_enter));

        // Both extras are required; without either the activity finishes and returns before any
        // data is read.
        if(!getIntent().hasExtra("substitution") || !getIntent().hasExtra("subscription_id")) {
            finish();
            return;
        }

        // The default of 0 is never used, because the check above guarantees the extra exists.
        subscription = new VertretungsplanDataSource(this).getSubscription(getIntent().getLongExtra("subscription_id", 0));

        try {
            JsonAdapter<Substitution> adapter = VertretungsplanApiProvider.INSTANCE.getMoshi().adapter(Substitution.class);
            // requireNonNull throws if the extra is present but holds null.
            Substitution substitution = adapter.fromJson(Objects.requireNonNull(getIntent().getStringExtra("substitution")));
            binding.setSubstitution(substitution);
            // The date is optional. When it is absent or null, the binding's date stays unset.
            if (getIntent().getStringExtra("date") != null)
                binding.setDate(LocalDate.parse(Objects.requireNonNull(getIntent().getStringExtra("date"))));
            // Kept as raw text; sharing falls back to it when no parsed date is bound.
            binding.setDateString(getIntent().getStringExtra("date_string"));
            // The first color is applied without animation, from Utils.getColor given both the
            // substitution and the subscription.
            updateColor(Utils.getColor(substitution, subscription));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
        View view = findViewById(R.id.outside);
        // Only some layouts contain this view; tapping it closes with the return transition, like
        // the Up button.
        if(view != null) {
            view.setOnClickListener((v) -> ActivityCompat.finishAfterTransition(this));
        }

        // Set result
        Intent i = new Intent();
        // A default RESULT_OK carrying the same substitution JSON is set now, so the caller gets
        // it even if nothing changes; setChangeColorResult and ignoreSubject later replace it.
        i.putExtra("substitution", getIntent().getStringExtra("substitution"));
        setResult(RESULT_OK, i);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a Matomo screen view each time the activity starts, using the tracker held by the
        // application.
        Tracker t = ((VertretungsplanApplication) getApplication()).getTracker();
        TrackHelper.track().screen("/detail").title("SubstitutionDetailActivity").with(t);
    }

    private void updateColor(int color) {
        // Pure white is swapped for the light material background color; updateColorWithAnimation
        // does the same check, so both paths treat white alike.
        if (color == Color.parseColor("#FFFFFF"))
            color = ContextCompat.getColor(this, R.color.material_background_light);
        background.setBackgroundColor(color);
        // Phones get a status bar color derived from the background; tablets get a transparent
        // status bar.
        if(!getResources().getBoolean(R.bool.tablet)) {
            getWindow().setStatusBarColor(Utils.getStatusBarColor(color));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        // Navigation bar coloring runs only from API 27 and on phones; a light background sets the
        // light navigation bar flag so its icons stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && !getResources().getBoolean(R.bool.tablet)) {
            getWindow().setNavigationBarColor(color);

            if (Utils.isLightBackground(color)) {
                // setSystemUiVisibility replaces every flag at once, so this also clears any other
                // flags set on the decor view.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        // Text and icon colors are derived from the background: primary for lesson, type and
        // title, secondary as a tint for the navigation and overflow icons.
        int textColorPrimary = Utils.getTextColorPrimary(color, this);
        binding.txtLesson.setTextColor(textColorPrimary);
        binding.txtType.setTextColor(textColorPrimary);
        binding.toolbar.setTitleTextColor(textColorPrimary);
        int textColorSecondary = Utils.getTextColorSecondary(color, this);
        Drawable drawable = binding.toolbar.getNavigationIcon();
        if(drawable != null) {
            DrawableCompat.setTint(drawable, textColorSecondary);
        }
        drawable = binding.toolbar.getOverflowIcon();
        if(drawable != null) {
            DrawableCompat.setTint(drawable, textColorSecondary);
        }
        updateMenuIconColor(color);
    }

    private void updateMenuIconColor(int color) {
        if(menuShare != null) {
            // The dark share icon is used on light backgrounds and the white one on dark
            // backgrounds.
            menuShare.setIcon(Utils.isLightBackground(color) ? R.drawable.ic_share : R.drawable.ic_share_white);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
            case R.id.menu_custom_color:
                premiumHelper = new PremiumHelperImpl(this);
                // Recoloring is open when either the user or the subscription's school has
                // premium; otherwise the purchase screen opens instead.
                if (premiumHelper.isPremium() || subscription.isSchoolPremium()) {
                    String type = binding.getSubstitution().getType();
                    // The color map is keyed by type, so without a type the item is consumed and
                    // no picker is shown.
                    if(type == null)
                        return true;
                    // The picker opens on the color currently in use, including any custom one
                    // from the color map.
                    LobsterpickerDialogFragment.getInstance(
                            getString(R.string.colorpicker_title, type),
                            Utils.getColor(binding.getSubstitution(), subscription)).show(getSupportFragmentManager(), "colorpicker");
                } else {
                    startActivity(new Intent(this, BuyPremiumActivity.class));
                }
                return true;
            case R.id.menu_ignore_subject:
                String subject;
                // The previous subject wins over the current one, so the subject is ignored under
                // its previous name when there is one.
                if(binding.getSubstitution().getPreviousSubject() != null) {
                    subject = binding.getSubstitution().getPreviousSubject();
                } else {
                    subject = binding.getSubstitution().getSubject();
                }
                if(subject == null)
                    return true;
                final String subjectName = subject;
                // Nothing is changed until the user confirms; Cancel does nothing.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.ignore_subject_dialog, subject))
                        .setPositiveButton(R.string.ok, (dialog, which) -> ignoreSubject(subjectName))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        })
                        .create().show();
                return true;
            case R.id.menu_share:
                // Sends plain text through a chooser, filling the share template with school,
                // city, classes, lesson, type, text and date in that order.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                Substitution substitution = binding.getSubstitution();
                // The date is formatted in the first locale of the current configuration. Without
                // one, the day's date string is shared.
                DateTimeFormatter dtf = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(getResources().getConfiguration().getLocales().get(0));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content,
                        subscription.getSchoolName(),
                        subscription.getCityName(),
                        Utils.formatClassesList(substitution.getClasses()),
                        substitution.getLesson(),
                        substitution.getType(),
                        substitution.getText(),
                        binding.getDate() != null ? dtf.format(binding.getDate()) : getIntent().getStringExtra("date_string")));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_with)));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onColorPicked(int color) {
        // The animation starts first, while storing the color, refreshing widgets and setting the
        // result happen at once.
        updateColorWithAnimation(color);
        // put replaces any color stored earlier for the same type.
        subscription.getColorMap().put(binding.getSubstitution().getType(), color);
        new VertretungsplanDataSource(this).updateSubscription(subscription);
        Utils.updateWidgets(this);
        setChangeColorResult(color);
    }

    private void updateColorWithAnimation(int color) {
        if (color == Color.parseColor("#FFFFFF"))
            color = ContextCompat.getColor(this, R.color.material_background_light);
        backgroundTransition.setBackgroundColor(color);
        backgroundTransition.setAlpha(0f);
        backgroundTransition.setVisibility(View.VISIBLE);
        // The reveal grows from the center to half the diagonal, e.g. a 1080×1920 view gives hypot
        // ≈ 2202.9, so a radius of about 1101, enough to reach the corners.
        Animator reveal = ViewAnimationUtils.createCircularReveal(backgroundTransition, background.getWidth() / 2, background.getHeight() / 2
                , 0, (float) Math.hypot(background.getHeight(), background.getWidth()) / 2);
        // color is reassigned above, so a final copy is needed for the listener.
        int finalColor = color;
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay stays transparent until the reveal starts, so nothing shows during
                // the 200 ms start delay.
                backgroundTransition.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the overlay covers the screen, the real background takes the color and the
                // overlay is hidden again.
                updateColor(finalColor);
                backgroundTransition.setVisibility(View.GONE);
            }
        });
        reveal.setStartDelay(200);
        reveal.setDuration(200);
        reveal.setInterpolator(new FastOutSlowInInterpolator());
        reveal.start();
    }

    /**
     * Canceling leaves color, stored data and result unchanged.
     */
    @Override
    public void onCancelColorPicker() {

    }

    @Override
    public void onColorBackToDefault() {
        // Goes back to the substitution's own color string and drops the custom entry for its
        // type.
        int color = Color.parseColor(binding.getSubstitution().getColor());
        updateColorWithAnimation(color);
        subscription.getColorMap().remove(binding.getSubstitution().getType());
        new VertretungsplanDataSource(this).updateSubscription(subscription);
        Utils.updateWidgets(this);
        setChangeColorResult(color);
    }

    private void setChangeColorResult(int color) {
        Intent i = new Intent();
        i.putExtra("color", color);
        i.putExtra("substitution", getIntent().getStringExtra("substitution"));
        // RESULT_FIRST_USER with the color and substitution JSON replaces the RESULT_OK set in
        // onCreate.
        setResult(RESULT_FIRST_USER, i);
    }

    private void ignoreSubject(String subject) {
        Subscription realSubscription = subscription.getSubscription();
        // Only teacher and class subscriptions keep excluded subjects; any other type returns
        // without saving or finishing.
        if (realSubscription instanceof TeacherSubscription) {
            ((TeacherSubscription) realSubscription).getExcludedSubjects().add(subject);
        } else if (realSubscription instanceof ClassSubscription) {
            ((ClassSubscription) realSubscription).getExcludedSubjects().add(subject);
        } else {
            return;
        }
        new VertretungsplanDataSource(this).updateSubscription(subscription);
        startService(new Intent(this, RegistrationIntentService.class));
        setResult(2);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        // The ignore item is hidden for AllClassesSubscription.
        menu.findItem(R.id.menu_ignore_subject).setVisible(!(subscription.getSubscription() instanceof AllClassesSubscription));
        menuShare = menu.findItem(R.id.menu_share);
        // The substitution can be null here when JSON parsing failed, in which case the share icon
        // keeps its menu default.
        if(binding.getSubstitution() != null)
            updateMenuIconColor(Utils.getColor(binding.getSubstitution(), subscription));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only if the custom color item was chosen.
        if(premiumHelper != null) {
            premiumHelper.dispose();
        }
        premiumHelper = null;
    }
}
