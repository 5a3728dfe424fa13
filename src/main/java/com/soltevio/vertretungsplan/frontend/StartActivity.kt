/*
 * Main screen that shows the substitution schedule and messages for the selected subscription, or
 * merged schedules for all subscriptions at once. Phones use a tabbed ViewPager and tablets use
 * two fixed fragments. onCreate creates the preferences and premium helper, then setup binds the
 * views and drawer and calls loadSchedule. loadSchedule reads the selected subscription id from
 * preferences, shows a cached schedule younger than ten minutes when allowed, and otherwise
 * fetches over Retrofit. The fields schedule, schedules and diff are exposed through
 * VertretungsplanFragment.Callback, and showSchedule and showSchedules leave only one of schedule
 * and schedules non-null. Errors appear as indefinite snackbars that hide the no-responsibility
 * note while they are visible.
 */
package com.soltevio.vertretungsplan.frontend

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelper
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl
import android.support.v7.com.johan.vertretungsplan.billing.PremiumUtils
import android.support.v7.com.johan.vertretungsplan.frontend.SchuelerkarriereFragment
import android.support.v7.com.johan.vertretungsplan.frontend.TabsAdapter
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubstitutionSchedule
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource
import android.support.v7.com.johan.vertretungsplan.ui.TransitionCallback
import android.support.v7.com.johan.vertretungsplan.ui.WebViewAlertDialog
import android.support.v7.com.johan.vertretungsplan.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.matomo.sdk.extra.TrackHelper
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime
import android.text.Html
import android.transition.Transition
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.soltevio.vertretungsplan.background.RegistrationIntentService
import com.soltevio.vertretungsplan.background.VertretungsplanGcmListenerService
import com.soltevio.vertretungsplan.objects.Substitution
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.credential.Credential
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail
import com.soltevio.vertretungsplan.storage.PreferenceDataSource.Companion.ALL_SUBSCRIPTIONS
import com.soltevio.vertretungsplan.ui.AccountSwitcherNavigationView
import com.soltevio.vertretungsplan.ui.transition.DetailSharedElementCallback
import com.soltevio.vertretungsplan_2.R
import com.soltevio.vertretungsplan_2.VertretungsplanApplication
import com.squareup.picasso.Picasso

import java.io.IOException

import org.acra.ACRA

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One object serves as the fragment callback, the drawer navigation listener, the drawer
 * subscription-list listener and the login dialog listener, so all user actions on this screen end
 * up in methods of this activity.
 */
class StartActivity : AppCompatActivity(), VertretungsplanFragment.Callback,
        NavigationView.OnNavigationItemSelectedListener, DrawerSubscriptionsAdapter.Listener,
        LoginDialogFragment.Listener {

    /**
     * Assigned only when the layout contains a pager view, so it stays null on tablets, and every
     * `adapter!!` call belongs to the phone layout.
     */
    @JvmField var adapter: TabsAdapter? = null
    /**
     * Becomes true in setup when the layout has no pager view; it is never set back to false.
     */
    @JvmField var isTablet: Boolean = false
    /**
     * Tablet only; taken from the fragment manager in setup, so the tablet layout must declare
     * this fragment.
     */
    @JvmField var substitutionFragmentTablet: SubstitutionFragment? = null
    /**
     * The subscription whose schedule is loaded in single mode. loadSchedule sets it to null in
     * all-subscriptions mode, and setActionBarTitleForSchedule also reassigns it from the stored
     * selection.
     */
    @JvmField var currentSub: LocalSubscription? = null
    /**
     * Set by showSchedule and cleared by showSchedules, so it is non-null only in
     * single-subscription mode.
     */
    override var schedule: SubstitutionSchedule? = null
    /**
     * Set by showSchedules and cleared by showSchedule, so it is non-null only in
     * all-subscriptions mode.
     */
    override var schedules: Map<LocalSubscription, SubstitutionSchedule>? = null
    /**
     * Reset to null at the start of every loadSchedule call, so a diff never outlives the load it
     * was fetched with.
     */
    override var diff: SubstitutionScheduleDiff? = null
    /**
     * Mirrors the last value passed to setProgress.
     */
    internal var progress: Boolean = false
    /**
     * Assigned in onCreate before setup runs; every other method reads it, so any access before
     * that throws.
     */
    internal lateinit var preferences: PreferenceDataSource

    /**
     * Parent view for every snackbar this activity shows.
     */
    lateinit var coordinator: CoordinatorLayout

    private var premiumHelper: PremiumHelper? = null
    private var viewPager: ViewPager? = null
    private var tabs: TabLayout? = null
    /**
     * The error snackbar currently on screen. hideSnackbar dismisses it and sets it to null, and
     * showSnackbar requires it to be assigned first.
     */
    private var errorSnackbar: Snackbar? = null
    /**
     * Set by reLogin when the school info arrives; onLogin does nothing while it is still null.
     */
    private var loginDialog: LoginDialogFragment? = null
    private var messagesFragmentTablet: MessagesFragment? = null

    private lateinit var appbar: AppBarLayout
    private lateinit var noResponsibility: View
    private lateinit var noResponsibilityText: TextView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawer: AccountSwitcherNavigationView
    private lateinit var singleFragmentContainer: FrameLayout
    private lateinit var tabletFragmentsContainer: LinearLayout
    private lateinit var subscriptionsExpand: ImageView
    private lateinit var subscriptionTitle: TextView
    private lateinit var subscriptionSubtitle: TextView
    private lateinit var subscriptionData: LinearLayout
    private lateinit var subscriptionIcon: ImageView
    private lateinit var drawerBg: ImageView
    private lateinit var drawerAdapter: DrawerSubscriptionsAdapter
    private lateinit var menuWebsite: MenuItem

    private var schuelerkarriereFragment: SchuelerkarriereFragment? = null

    /**
     * Whether the drawer shows its subscription list instead of the menu; the drawer-closed
     * listener resets it to false.
     */
    private var accountSwitcherVisible: Boolean = false

    /**
     * With all subscriptions selected, this collects the schools of the subscriptions that are not
     * all-classes and returns the first one the HashSet yields. For schools A, A and B the set is
     * {A, B} and either may come back, and it is null when the set is empty. With a single
     * subscription selected, that id must name a stored subscription because of the `!!`.
     */
    val schoolForSchuelerkarriere: String?
        get() {
            val selectedSubscription = preferences.selectedSubscription
            val dataSource = VertretungsplanDataSource(this)
            var school: String? = null
            if (selectedSubscription == ALL_SUBSCRIPTIONS) {
                val subscriptions = dataSource.subscriptionsThatAreNotAllClasses
                val schools = HashSet<String>()
                for (subscription in subscriptions) {
                    schools.add(subscription.subscription.school)
                }
                if (schools.size > 0) {
                    school = schools.iterator().next()
                }
            } else {
                val subscription = dataSource.getSubscription(selectedSubscription)
                school = subscription!!.subscription.school
            }
            return school
        }

    /**
     * Order matters here: preferences must exist before the premium helper, setup and showIntro,
     * since all of them read it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // After the exit shared-element transition ends, the exit callback is cleared, so a
        // DetailSharedElementCallback installed in onActivityReenter applies to one transition
        // only.
        val callback = object : TransitionCallback() {
            override fun onTransitionEnd(transition: Transition) {
                setExitSharedElementCallback(null as android.app.SharedElementCallback?)
            }
        }
        window.sharedElementExitTransition.addListener(callback)

        preferences = PreferenceDataSource(this)
        // The start counter counts only fresh launches, not recreation after rotation;
        // showSchoolLicenseNote waits until it reaches 3.
        if (savedInstanceState == null) {
            preferences.increaseAppStartCounter()
        }

        premiumHelper = PremiumHelperImpl(this)
        // When initialisation succeeds, the premium state is refreshed; an init error is ignored.
        premiumHelper!!.init(object : PremiumHelper.InitCallback {
            override fun success() {
                premiumHelper!!.refreshPremiumState(null)
            }

            override fun error(message: String) {
            }
        })
        // isPremium is read right after init is started. When it is false, the widget title color
        // is reset to the app's primary color.
        val premium = premiumHelper!!.isPremium
        if (!premium) {
            preferences.setWidgetTitleColor(ContextCompat.getColor(this, R.color.primary))
        }

        setup(savedInstanceState)

        // The intro is shown once. showIntro sets the flag, and its result (request code 4) runs
        // setup again.
        if (!preferences.introShown) {
            showIntro()
        }
    }

    /**
     * Binds the views and the drawer, then picks the phone or tablet path by whether a pager view
     * exists. It runs from onCreate and again from onActivityResult after the intro, with a null
     * state so the schedule is then loaded from the network.
     */
    private fun setup(savedInstanceState: Bundle?) {
        viewPager = findViewById(R.id.pager)
        coordinator = findViewById(R.id.coordinator)
        appbar = findViewById(R.id.appbar)
        noResponsibility = findViewById(R.id.no_responsibility)
        noResponsibilityText = findViewById(R.id.text_no_responsibility)
        singleFragmentContainer = findViewById(R.id.single_fragment)
        tabletFragmentsContainer = findViewById(R.id.fragments)

        setupDrawer()

        if (this.viewPager != null) {
            adapter = TabsAdapter(this)
            // On recreation, a fresh adapter receives the state that onSaveInstanceState stored
            // under "TabsAdapter", using this activity's class loader.
            if (savedInstanceState != null) {
                val tabsSavedState = savedInstanceState.getParcelable<Parcelable>("TabsAdapter")
                adapter = TabsAdapter(this)
                adapter!!.restoreState(tabsSavedState, this.classLoader)
            }
            this.viewPager!!.adapter = adapter
            tabs = findViewById(R.id.tabs)
            tabs!!.setupWithViewPager(this.viewPager)
            // Page 1 is the messages tab and every other page counts as substitutions, so the
            // checked drawer item follows swipes. The check right after this sets the initial
            // item, because the listener fires only on later page changes.
            this.viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    if (position == 1) {
                        drawer.setCheckedItem(R.id.menu_messages)
                    } else {
                        drawer.setCheckedItem(R.id.menu_substitutions)
                    }
                }
            })
            if (this.viewPager!!.currentItem == 1) {
                drawer.setCheckedItem(R.id.menu_messages)
            } else {
                drawer.setCheckedItem(R.id.menu_substitutions)
            }

        } else {
            isTablet = true
            // Both casts require the tablet layout to contain these fragments; a missing one makes
            // the cast throw.
            substitutionFragmentTablet = supportFragmentManager.findFragmentById(R.id.substitution_fragment) as SubstitutionFragment
            messagesFragmentTablet = supportFragmentManager.findFragmentById(R.id.messages_fragment) as MessagesFragment
            drawer.setCheckedItem(R.id.menu_substitutions_and_messages)
        }
        // Swipe refresh is enabled only while the app bar is fully expanded. An offset of 0
        // enables it, and any collapse such as -48 disables it. Tablets skip this because they
        // have no adapter.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (!isTablet) {
                adapter!!.setSwipeRefreshEnabled(verticalOffset == 0)
            }
        })
        showDialogs()
        // An id passed with the launching intent becomes the selection only when the user is not
        // in all-subscriptions mode; the 0 default is never used because hasExtra was checked.
        if (intent.hasExtra("subscription_id")) {
            val id = intent.getLongExtra("subscription_id", 0)
            if (preferences.selectedSubscription != ALL_SUBSCRIPTIONS) {
                preferences.selectedSubscription = id
            }
        }
        // A restored activity may reuse a fresh cached schedule, while a fresh start always asks
        // the network.
        if (savedInstanceState != null) {
            loadSchedule(true)
        } else {
            loadSchedule(false)
        }
        // The registration service is started on every setup until preferences record that the
        // token was sent.
        if (!preferences.isGcmTokenSent) {
            val intent = Intent(this, RegistrationIntentService::class.java)
            startService(intent)
        }
        VertretungsplanGcmListenerService.setupChannels(this)
    }

    /**
     * When the Schülerkarriere drawer item comes back checked after recreation, its selection is
     * replayed so the single-fragment view is rebuilt.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (drawer.menu.findItem(R.id.menu_schuelerkarriere).isChecked) {
            onNavigationItemSelected(drawer.menu.findItem(R.id.menu_schuelerkarriere))
        }
    }

    /**
     * Request code 4 is the value onActivityResult matches. The flag is stored right away, so the
     * intro is not shown again even if it is left early.
     */
    private fun showIntro() {
        startActivityForResult(Intent(this, MainIntroActivity::class.java), 4)
        preferences.introShown = true
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status returns false and, unless
     * the user chose "don't show again", shows a dialog. That dialog can open the store page for
     * the Play services package, store the don't-show-again flag, or just close.
     */
    private fun checkGooglePlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val status = apiAvailability.isGooglePlayServicesAvailable(this)
        if (status == ConnectionResult.SUCCESS) {
            return true
        }
        if (!preferences.isGooglePlayServicesDontShowAgainClicked) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.no_google_play_services_found)
                    .setPositiveButton(R.string.install_play_services) { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")
                        startActivity(intent)
                    }
                    .setNeutralButton(R.string.dont_show_again) { _, _ -> preferences.isGooglePlayServicesDontShowAgainClicked = true }
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
        }
        return false
    }

    /**
     * The toggle links the toolbar's menu button to the drawer, and the extra listener collapses
     * the account switcher every time the drawer closes.
     */
    private fun setupDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        drawer = findViewById(R.id.drawer)

        setSupportActionBar(toolbar)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer)
        drawerLayout.addDrawerListener(toggle)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                setAccountSwitcherVisible(false)
            }
        })
        toggle.syncState()
        // Set up drawer contents
        drawer.setNavigationItemSelectedListener(this)

        // The header holds the account-switcher views; tapping its data area toggles between the
        // subscription list and the menu.
        val header = drawer.getHeaderView(0)
        subscriptionsExpand = header.findViewById(R.id.account_expand)
        subscriptionTitle = header.findViewById(R.id.account_title)
        subscriptionSubtitle = header.findViewById(R.id.account_subtitle)
        subscriptionData = header.findViewById(R.id.account_data)
        subscriptionIcon = header.findViewById(R.id.ivIcon)
        drawerBg = header.findViewById(R.id.ivDrawerBg)

        subscriptionData.setOnClickListener { toggleAccountSwitcher() }
        // The toggle notice stays visible until its button is pressed once; the button stores the
        // flag so the notice stays hidden on later starts.
        val toggleNoticeShown = preferences.toggleNoticeShown
        val toggleNotice: View = header.findViewById(R.id.toggle_notice)
        val btToggleNotice: View = header.findViewById(R.id.btToggleNotice)
        if (toggleNoticeShown) {
            toggleNotice.visibility = View.GONE
        } else {
            toggleNotice.visibility = View.VISIBLE
        }
        btToggleNotice.setOnClickListener {
            preferences.toggleNoticeShown = true
            toggleNotice.visibility = View.GONE
        }

        // Kept so showSchedule and showSchedules can show or hide the website item without
        // searching the menu again.
        menuWebsite = drawer.menu.findItem(R.id.menu_website)
    }

    private fun toggleAccountSwitcher() {
        setAccountSwitcherVisible(!accountSwitcherVisible)
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it switches the drawer contents and
     * flips the arrow, which points up while the list is expanded.
     */
    private fun setAccountSwitcherVisible(visible: Boolean) {
        if (visible != accountSwitcherVisible) {
            accountSwitcherVisible = visible
            drawer.setAccountsVisible(accountSwitcherVisible)
            if (accountSwitcherVisible) {
                subscriptionsExpand.setImageResource(R.drawable.ic_arrow_drop_up_24dp)
            } else {
                subscriptionsExpand.setImageResource(R.drawable.ic_arrow_drop_down_24dp)
            }
        }
    }

    /**
     * A null subscription leaves the header unchanged. Otherwise the first string from Utils
     * becomes the title and the second the subtitle. STUDENT gets the student icon and every other
     * type the teacher icon. Then the adapter marks the subscription and the school colors and
     * image are applied.
     */
    private fun updateAccountSwitcher(subscription: LocalSubscription?) {
        if (subscription == null) return

        val values = Utils.subscriptionToTwoStrings(subscription, this)
        subscriptionTitle.text = values[0]
        subscriptionSubtitle.text = values[1]
        if (subscription.type == SubstitutionSchedule.Type.STUDENT) {
            subscriptionIcon.setImageResource(R.drawable.ic_type_student_white)
        } else {
            subscriptionIcon.setImageResource(R.drawable.ic_type_teacher_white)
        }
        drawerAdapter.setCurrentSubscription(subscription)
        updateSchoolImageAndColors(subscription)
    }

    /**
     * A stored color string goes through Color.parseColor, which throws IllegalArgumentException
     * for an unrecognised format; null falls back to the app's primary color. The background image
     * URL is built from the school id and the screen density string, and Picasso shows the bundled
     * drawer_bg while loading and on error.
     */
    private fun updateSchoolImageAndColors(subscription: LocalSubscription) {
        val primaryColor = subscription.primaryColor
        setMainColor(if (primaryColor != null) Color.parseColor(primaryColor) else ContextCompat.getColor(this, R.color.primary))
        val image = "https://assets.app-maker.example/" + subscription.subscription.school + "/drawer_bg_" +
                Utils.getDensityString(resources) + ".jpg"
        Picasso.get().load(image)
                .error(R.drawable.drawer_bg)
                .placeholder(R.drawable.drawer_bg)
                .into(drawerBg)
    }

    /**
     * One color drives the app bar, the status bar (a shade derived by Utils), the drawer
     * highlight and the icon circle. The icon's background must be a GradientDrawable, or the cast
     * throws.
     */
    private fun setMainColor(color: Int) {
        appbar.setBackgroundColor(color)
        window.statusBarColor = Utils.getStatusBarColor(color)
        drawer.setHighlightColor(color)
        (subscriptionIcon.background as GradientDrawable).setColor(color)
    }

    /**
     * School colors and image are used only when every subscription belongs to one school;
     * otherwise the app defaults apply. The list must be non-empty, because an empty list also
     * passes areAllFromSameSchool and then index 0 is read.
     */
    private fun updateAccountSwitcherForAllSubscriptions() {
        val dataSource = VertretungsplanDataSource(this)
        val subscriptions = dataSource.allSubscriptions
        subscriptionTitle.setText(R.string.all_subscriptions)
        subscriptionSubtitle.text = Utils.allSubscriptionsToString(subscriptions)
        subscriptionIcon.setImageResource(R.drawable.ic_type_student_and_teacher_white)
        drawerAdapter.setAllSubscriptions()
        if (areAllFromSameSchool(subscriptions)) {
            updateSchoolImageAndColors(subscriptions[0])
        } else {
            setMainColor(ContextCompat.getColor(this, R.color.primary))
            drawerBg.setImageResource(R.drawable.drawer_bg)
        }
    }

    /**
     * Compares each school with the first one seen and returns false at the first mismatch; the
     * `return` inside forEach leaves the whole function. For A, A, B it returns false at the third
     * entry. An empty list or a single entry returns true.
     */
    private fun areAllFromSameSchool(subscriptions: List<LocalSubscription>): Boolean {
        var lastSchool: String? = null
        subscriptions.forEach {
            if (lastSchool == null) {
                lastSchool = it.subscription.school
            } else if (lastSchool != it.subscription.school) {
                return false
            }
        }
        return true
    }

    /**
     * Runs on every resume, so added or deleted subscriptions show up. An empty list returns
     * before the adapter is created and leaves the header as it was. If the stored selection no
     * longer exists, the first subscription is selected and saved.
     */
    private fun loadSubscriptionsToDrawer() {
        val dataSource = VertretungsplanDataSource(this)
        val subscriptions = dataSource.allSubscriptions
        if (subscriptions.size == 0) return

        drawerAdapter = DrawerSubscriptionsAdapter(this, subscriptions, currentSub)
        drawer.setAccountsAdapter(drawerAdapter)
        drawerAdapter.setListener(this)

        val id = preferences.selectedSubscription
        if (id == ALL_SUBSCRIPTIONS) {
            updateAccountSwitcherForAllSubscriptions()
        } else {
            var subscription: LocalSubscription? = dataSource.getSubscription(id)
            if (subscription == null) {
                preferences.selectedSubscription = subscriptions[0].subscription.id
                subscription = subscriptions[0]
            }
            updateAccountSwitcher(subscription)
        }
    }

    override fun onStart() {
        super.onStart()
        analyticsStart()
    }

    /**
     * Reports the /start screen with custom dimension 1 set to the school id, "all_subscriptions",
     * or null when the selected subscription is not stored.
     */
    private fun analyticsStart() {
        val tracker = (application as VertretungsplanApplication).tracker
        val id = preferences.selectedSubscription
        var school: String? = null
        if (id != ALL_SUBSCRIPTIONS) {
            val dataSource = VertretungsplanDataSource(this)
            val subscription = dataSource.getSubscription(id)
            if (subscription != null) {
                school = subscription.subscription.school
            }
        } else {
            school = "all_subscriptions"
        }
        TrackHelper.track()
                .screen("/start")
                .dimension(1, school)
                .title("StartActivity")
                .with(tracker)
    }

    /**
     * Inflates the main menu on top of whatever super adds and returns true so it is shown.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Stores the flag and forwards it to both tablet fragments, or to the tab adapter on phones.
     */
    fun setProgress(on: Boolean) {
        progress = on
        if (isTablet) {
            substitutionFragmentTablet!!.setProgress(on)
            messagesFragmentTablet!!.setProgress(on)
        } else {
            adapter!!.setProgress(on)
        }
    }

    /**
     * Each resume checks Play services, rebuilds the drawer, and writes isInForeground to the
     * default shared preferences; onPause sets it back to false.
     */
    public override fun onResume() {
        super.onResume()
        checkGooglePlayServices()
        loadSubscriptionsToDrawer()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit()
                .putBoolean("isInForeground", true)
                .apply()

        val selectedSubscription = preferences.selectedSubscription
        val dataSource = VertretungsplanDataSource(this)
        val newSubscription = dataSource.getSubscription(selectedSubscription)
        // The schedule is reloaded from the network when nothing was loaded before, or when the
        // stored selection differs from the loaded one, for example after another screen changed
        // it. A selection that getSubscription cannot find causes no reload here.
        if (currentSub == null && newSubscription != null && dataSource.allSubscriptions.size > 0) {
            loadSchedule(false)
        } else if (currentSub != null && newSubscription != null
                && newSubscription.subscription != currentSub!!.subscription) {
            loadSchedule(false)
        }

        val menuItem = drawer.menu.findItem(R.id.menu_schuelerkarriere)
        // The Schülerkarriere item is hidden for premium users and for users with only premium
        // schools, unless showAdsWithPro is set. For example, premium with showAdsWithPro off
        // hides it, and premium with showAdsWithPro on shows it.
        menuItem.isVisible = !(premiumHelper!!.isPremium || PremiumUtils.usesOnlyPremiumSchools(this)) || preferences.showAdsWithPro
    }

    public override fun onPause() {
        super.onPause()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit()
                .putBoolean("isInForeground", false)
                .apply()
    }

    /**
     * Only the phone adapter has state to save; it is written before super so the key is present
     * when setup reads it back.
     */
    public override fun onSaveInstanceState(out: Bundle) {
        if (adapter != null) {
            out.putParcelable("TabsAdapter", adapter!!.saveState())
        }
        super.onSaveInstanceState(out)
    }

    /**
     * The privacy dialog reappears on every setup until its accept button is pressed, because that
     * is the only action that stores privacyShown.
     */
    private fun showDialogs() {
        if (!preferences.privacyShown) {
            val alertDialog = WebViewAlertDialog.create(this,
                    "https://" + getString(R.string.website_url) + "/datenschutz_app")
                    .setPositiveButton("Akzeptieren") { _, _ -> preferences.privacyShown = true }
                    .create()
            alertDialog.show()
        }
    }

    /**
     * Switches to single-schedule mode, notifies whichever fragments the layout uses, and stops
     * the progress indicator. A null schedule clears the subtitle but leaves the website item's
     * visibility as it was.
     */
    private fun showSchedule(schedule: SubstitutionSchedule?) {
        this.schedule = schedule
        this.schedules = null
        if (isTablet) {
            substitutionFragmentTablet!!.onScheduleChanged()
            messagesFragmentTablet!!.onScheduleChanged()
        } else {
            adapter!!.notifyScheduleChanged()
        }
        setProgress(false)
        if (schedule != null) {
            supportActionBar!!.subtitle = schedule.formatLastChangeString()
            menuWebsite.isVisible = schedule.website != null
        } else {
            supportActionBar!!.subtitle = null
        }
    }

    /**
     * The subtitle comes from the schedule with the latest lastChange, and schedules without one
     * are skipped. For changes at 08:00 and 09:30 it uses the 09:30 schedule's string, and if
     * every lastChange is null the subtitle is null. The website item is hidden because several
     * schedules are shown.
     */
    fun showSchedules(schedules: Map<LocalSubscription, SubstitutionSchedule>) {
        this.schedule = null
        this.schedules = schedules
        if (isTablet) {
            substitutionFragmentTablet!!.onScheduleChanged()
            messagesFragmentTablet!!.onScheduleChanged()
        } else {
            adapter!!.notifyScheduleChanged()
        }
        setProgress(false)
        var lastChange: LocalDateTime? = null
        var subtitle: String? = null
        schedules.values.forEach { sched ->
            val date = sched.lastChange
            if (date != null && (lastChange == null || date.isAfter(lastChange))) {
                lastChange = date
                subtitle = sched.formatLastChangeString()
            }
        }
        supportActionBar!!.subtitle = subtitle
        menuWebsite.isVisible = false
    }

    /**
     * Runs only when the launching intent carries a diff_id. The selected subscription must exist
     * because of the `!!`, and the callback receives the id the diff was requested for.
     */
    private fun loadDiff() {
        val uuid = intent.getStringExtra("diff_id") ?: return
        val id = preferences.selectedSubscription
        val dataSource = VertretungsplanDataSource(this)
        val subscription = dataSource.getSubscription(id)!!
        val call = VertretungsplanApiProvider.getDiff(uuid, subscription.subscription, this)
        call.enqueue(StartActivityLoadDiffCallback(id, this))
    }

    /**
     * With cache true, a cached schedule younger than ten minutes is shown without any request,
     * and the flag is also passed to the API call. With cache false the network is always asked.
     * The diff is cleared first so an old one is never paired with the new schedule.
     */
    fun loadSchedule(cache: Boolean) {
        diff = null
        val id = preferences.selectedSubscription
        val dataSource = VertretungsplanDataSource(this)

        // if no subscription selected, select the first
        var subscriptionId = id
        // -1 means nothing is selected: the first subscription is selected and saved, or, with no
        // subscriptions at all, the add flow starts and loading stops.
        if (id == -1L) {
            val subscriptions = dataSource.allSubscriptions
            if (subscriptions.size > 0) {
                subscriptionId = subscriptions[0].subscription.id
                preferences.selectedSubscription = subscriptionId
            } else {
                addSubscription()
                return
            }
        }
        // The title is set before branching; in single mode this also refreshes currentSub from
        // the stored selection.
        setActionBarTitleForSchedule()

        if (subscriptionId == ALL_SUBSCRIPTIONS) {
            currentSub = null
            val subscriptions = dataSource.subscriptionsThatAreNotAllClasses
            if (cache) {
                try {
                    val cachedSchedules = HashMap<LocalSubscription, SubstitutionSchedule>()
                    for (localSub in subscriptions) {
                        val cached = dataSource.getCachedSchedule(localSub.subscription.id)
                        // The cache is fresh when its age minus ten minutes is negative. An entry
                        // cached 7 minutes ago gives -3 and is used; one cached 12 minutes ago
                        // gives +2 and is not.
                        if (cached != null && Duration.between(cached.cacheTime, ZonedDateTime.now()).minusMinutes(10).isNegative) {
                            cachedSchedules[localSub] = cached.schedule
                        } else {
                            // The first missing or stale entry ends the loop, so the size check
                            // below fails and the network load runs. Cached data is shown only
                            // when every subscription has a fresh entry, and an empty subscription
                            // list passes with an empty map.
                            break
                        }
                    }
                    if (cachedSchedules.size == subscriptions.size) {
                        showSchedules(cachedSchedules)
                        return
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            setProgress(true)
            // The merged load runs in a coroutine on the main dispatcher. GlobalScope ties it to
            // no lifecycle, so it is not cancelled with the activity.
            GlobalScope.launch(Dispatchers.Main) { loadScheduleBody(subscriptions, cache) }
        } else {
            currentSub = dataSource.getSubscription(subscriptionId)
            // An id with no stored subscription ends the load here without changing the progress
            // indicator.
            if (currentSub == null) {
                return
            }
            // The license note and the diff request come before the cache check, so they also run
            // when a cached schedule is shown.
            showSchoolLicenseNote()

            loadDiff()

            if (cache) {
                try {
                    val cached = dataSource.getCachedSchedule(currentSub!!.subscription.id)
                    if (cached != null
                            && Duration.between(cached.cacheTime, ZonedDateTime.now()).minusMinutes(10).isNegative) {
                        showSchedule(cached.schedule)
                        return
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            // Captured so the callbacks can compare this id with whatever is selected when the
            // response arrives.
            val subscription = currentSub!!.subscription
            setProgress(true)
            VertretungsplanApiProvider.getSubstitutionSchedule(subscription, this, cache).enqueue(object : Callback<SubstitutionSchedule> {
                override fun onResponse(call: Call<SubstitutionSchedule>, response: Response<SubstitutionSchedule>) {
                    // A response for a subscription that is no longer selected is dropped, so it
                    // is neither shown nor cached under the one selected since.
                    if (preferences.selectedSubscription != subscription.id) return
                    setProgress(false)
                    hideSnackbar()
                    if (response.isSuccessful) {
                        val schedule = response.body()
                        showSchedule(schedule)
                        // The fresh schedule is cached under currentSub's id before the
                        // home-screen widgets are told to refresh.
                        saveScheduleToCache(schedule, currentSub!!)
                        Utils.updateWidgets(this@StartActivity)
                    } else {
                        // 404 offers to pick the schedule again in the subscription editor. Any
                        // other failing code except 401 only stops progress and removes the
                        // previous snackbar.
                        val code = response.code()
                        if (code != 401) {
                            if (code == 404) {
                                errorSnackbar = Snackbar.make(coordinator, R.string.error_schedule_not_found, Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.error_reselect_schedule) { editSubscription() }
                                showSnackbar()
                            }
                        }
                    }
                    // 401 offers a new login, which reloads school info and opens the login
                    // dialog.
                    if (!response.isSuccessful && response.code() == 401) {
                        errorSnackbar = Snackbar.make(coordinator, R.string.error_schedule_unauthorized, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.error_new_login) { reLogin() }
                        showSnackbar()
                    }
                }

                // An IOException means the network failed, so the cached copy is shown with an
                // offline notice. Any other throwable is sent to ACRA's error reporter.
                override fun onFailure(call: Call<SubstitutionSchedule>, t: Throwable) {
                    if (preferences.selectedSubscription != subscription.id) return
                    setProgress(false)
                    t.printStackTrace()
                    hideSnackbar()
                    if (t is IOException) {
                        showCachedScheduleWithError(currentSub!!)
                    } else {
                        ACRA.getErrorReporter().handleException(t)
                    }
                }
            })
            // A parallel school-info request refreshes the stored metadata of currentSub, such as
            // premium flag, color, links and names, and saves it through updateSubscription. A
            // failed request changes nothing.
            val api = VertretungsplanApiProvider.getApi(this)
            api.getSchool(currentSub!!.subscription.school).enqueue(object : Callback<SchoolInfoDetail> {
                override fun onResponse(call: Call<SchoolInfoDetail>, response: Response<SchoolInfoDetail>) {
                    if (!response.isSuccessful) return

                    // A successful response must carry a body here, or the `!!` throws.
                    val schoolInfoDetail = response.body()!!
                    // Nothing is updated when the school info no longer lists the subscription's schedule id.
                    val scheduleInfo = schoolInfoDetail.getScheduleById(currentSub!!.subscription.schedule) ?: return
                    currentSub!!.isSchoolPremium = schoolInfoDetail.premium
                    currentSub!!.primaryColor = schoolInfoDetail.primaryColor
                    currentSub!!.twitterUrl = schoolInfoDetail.twitterUrl
                    currentSub!!.facebookUrl = schoolInfoDetail.facebookUrl
                    currentSub!!.cityName = schoolInfoDetail.city
                    currentSub!!.schoolName = schoolInfoDetail.name
                    currentSub!!.scheduleName = scheduleInfo.name
                    val dataSource = VertretungsplanDataSource(this@StartActivity)
                    dataSource.updateSubscription(currentSub!!)
                }

                override fun onFailure(call: Call<SchoolInfoDetail>, t: Throwable) {

                }
            })
        }
    }

    /**
     * The icon is cleared first because the Schülerkarriere view sets one. All-subscriptions mode
     * shows the label, a middle dot and the joined list. Single mode reassigns currentSub and, if
     * it is missing, returns with the previous title.
     */
    private fun setActionBarTitleForSchedule() {
        val actionBar = supportActionBar!!
        actionBar.setIcon(null)

        val dataSource = VertretungsplanDataSource(this)
        val subscriptionId = preferences.selectedSubscription
        if (subscriptionId == ALL_SUBSCRIPTIONS) {
            actionBar.title = (getString(R.string.all_subscriptions) + " \u00b7 "
                    + Utils.allSubscriptionsToString(dataSource.allSubscriptions))
        } else {
            currentSub = dataSource.getSubscription(subscriptionId)
            if (currentSub == null) return

            actionBar.title = Utils.subscriptionToString(currentSub!!)
        }
    }

    /**
     * Shown only when every condition holds: a teacher subscription, the dialog not yet confirmed,
     * at least 3 app starts, and a non-premium school. Either button stores the flag, but
     * dismissing by other means does not, so the dialog can return. currentSub must be non-null.
     */
    private fun showSchoolLicenseNote() {
        if (currentSub!!.type != SubstitutionSchedule.Type.TEACHER) return
        if (preferences.isSchoolLicenseDialogShown) return
        if (preferences.appStartCounter < 3) return
        if (currentSub!!.isSchoolPremium) return

        AlertDialog.Builder(this)
                .setTitle(R.string.school_license_dialog_title)
                .setMessage(Html.fromHtml(getString(R.string.school_license_dialog_content),
                        Html.FROM_HTML_MODE_COMPACT))
                .setPositiveButton(R.string.school_license_more_info) { _, _ ->
                    preferences.isSchoolLicenseDialogShown = true
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.app-maker.example/fuer-schulen/#schullizenz")))
                }
                .setNegativeButton(R.string.premium_buy_no_thanks) { _, _ -> preferences.isSchoolLicenseDialogShown = true }
                .create().show()
    }

    /**
     * The editor receives the current subscription's id under the "subscription" key; currentSub
     * must be set.
     */
    private fun editSubscription() {
        val intent = Intent(this, EditSubscriptionActivity::class.java)
        intent.putExtra("subscription", currentSub!!.subscription.id)
        startActivity(intent)
    }

    /**
     * The school info is fetched to find the schedule info the login dialog needs. The schedule id
     * must still be listed, because of the `!!`.
     */
    private fun reLogin() {
        val subscription = currentSub!!.subscription
        val client = VertretungsplanApiProvider.getApi(this)
        client.getSchool(subscription.school).enqueue(object : Callback<SchoolInfoDetail> {
            override fun onResponse(call: Call<SchoolInfoDetail>, response: Response<SchoolInfoDetail>) {
                val school = subscription.school
                // An error response has a null body and is reported like a failed request.
                val body = response.body()
                if (body == null) {
                    showOfflineError()
                    return
                }
                val schedule = body.getScheduleById(subscription.schedule)
                loginDialog = LoginDialogFragment.getInstance(school, schedule!!)
                loginDialog!!.show(supportFragmentManager, "login")
            }

            override fun onFailure(call: Call<SchoolInfoDetail>, t: Throwable) {
                showOfflineError()
            }
        })
    }

    /**
     * Shows progress in the dialog and sends the credential; the callback gets the dialog, this
     * activity and the credential to finish the login.
     */
    override fun onLogin(credential: Credential?) {
        if (loginDialog == null) return

        loginDialog!!.progress(true)
        val api = VertretungsplanApiProvider.getApi(this)
        api.login(credential).enqueue(StartActivityLoginCallback(loginDialog!!, this, credential))
    }

    /**
     * Cancelling the login still reloads the schedule from the network.
     */
    override fun onCancelLogin() {
        loadSchedule(false)
    }

    /**
     * PremiumUtils decides whether another subscription is allowed; otherwise the purchase screen
     * opens.
     */
    private fun addSubscription() {
        if (PremiumUtils.mayAddSubscription(premiumHelper!!, this)) {
            startActivity(Intent(this, EditSubscriptionActivity::class.java))
        } else {
            startActivity(Intent(this, BuyPremiumActivity::class.java))
        }
    }

    /**
     * The no-responsibility note is made visible even when no snackbar was showing.
     */
    private fun hideSnackbar() {
        if (errorSnackbar != null) {
            errorSnackbar!!.dismiss()
            errorSnackbar = null
        }
        noResponsibility.visibility = View.VISIBLE
    }

    /**
     * Precondition: errorSnackbar is assigned. The note is hidden while the snackbar covers the
     * bottom area.
     */
    private fun showSnackbar() {
        errorSnackbar!!.show()
        noResponsibility.visibility = View.GONE
    }

    /**
     * Caches under the subscription's id; the schedule may be null, as passed on from
     * response.body().
     */
    fun saveScheduleToCache(schedule: SubstitutionSchedule?, localSub: LocalSubscription) {
        val dataSource = VertretungsplanDataSource(this)
        dataSource.cacheSchedule(LocalSubstitutionSchedule(localSub.subscription.id, schedule))
    }

    /**
     * With a cached copy, the snackbar states its age through Utils.relativeTimeSpan and offers a
     * network retry, and the cached schedule is shown. With no copy or a failed read, only the
     * offline error appears.
     */
    private fun showCachedScheduleWithError(localSub: LocalSubscription) {
        val dataSource = VertretungsplanDataSource(this)
        try {
            val cached = dataSource.getCachedSchedule(localSub.subscription.id)
            if (cached != null) {
                errorSnackbar = Snackbar.make(coordinator,
                        getString(R.string.offline_with_cache, Utils.relativeTimeSpan(cached.cacheTime)),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry) { loadSchedule(false) }
                showSnackbar()
                showSchedule(cached.schedule)
            } else {
                showOfflineError()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            showOfflineError()
        }

    }

    /**
     * The retry action reloads from the network and ignores the cache.
     */
    fun showOfflineError() {
        errorSnackbar = Snackbar.make(coordinator, R.string.offline, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry) { loadSchedule(false) }
        showSnackbar()
    }

    /**
     * Any item other than Schülerkarriere first removes that fragment if present, so returning to
     * the schedule views does not leave it attached.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != R.id.menu_schuelerkarriere) {
            if (schuelerkarriereFragment != null) {
                supportFragmentManager.beginTransaction()
                        .remove(schuelerkarriereFragment!!)
                        .commit()
                schuelerkarriereFragment = null
            }
        }
        when (menuItem.itemId) {
            // Substitutions and messages are phone-only items that show the pager on tab 0 or tab
            // 1; they use viewPager with `!!`.
            R.id.menu_substitutions -> {
                viewPager!!.visibility = View.VISIBLE
                tabs!!.visibility = View.VISIBLE
                singleFragmentContainer.visibility = View.GONE
                noResponsibilityText.setText(R.string.no_responsibility_taken)

                viewPager!!.currentItem = 0
                setActionBarTitleForSchedule()
            }
            R.id.menu_messages -> {
                viewPager!!.visibility = View.VISIBLE
                tabs!!.visibility = View.VISIBLE
                singleFragmentContainer.visibility = View.GONE
                viewPager!!.currentItem = 1
                noResponsibilityText.setText(R.string.no_responsibility_taken)
                setActionBarTitleForSchedule()
            }
            // Tablet item: shows both fixed fragments again.
            R.id.menu_substitutions_and_messages -> {
                tabletFragmentsContainer.visibility = View.VISIBLE
                singleFragmentContainer.visibility = View.GONE
                noResponsibilityText.setText(R.string.no_responsibility_taken)
                setActionBarTitleForSchedule()
            }
            // Hides the schedule views of either layout, creates a new fragment in the single
            // container, and passes it the school from schoolForSchuelerkarriere. The title and
            // icon stay until setActionBarTitleForSchedule clears them.
            R.id.menu_schuelerkarriere -> {
                if (isTablet) {
                    tabletFragmentsContainer.visibility = View.GONE
                } else {
                    viewPager!!.visibility = View.GONE
                    tabs!!.visibility = View.GONE
                }
                singleFragmentContainer.visibility = View.VISIBLE
                schuelerkarriereFragment = SchuelerkarriereFragment()
                supportFragmentManager.beginTransaction()
                        .replace(R.id.single_fragment, schuelerkarriereFragment!!)
                        .commit()
                schuelerkarriereFragment!!.setSchool(schoolForSchuelerkarriere)
                noResponsibilityText.setText(R.string.ads_from_schuelerkarriere)
                supportActionBar!!.title = "Schülerkarriere"
                supportActionBar!!.setIcon(R.drawable.ic_schuelerkarriere_header)
            }
            // Without a loaded schedule a short snackbar appears instead. Otherwise the website
            // opens with the Custom Tabs session extra (a null binder) and the primary color as
            // toolbar color.
            R.id.menu_website -> {
                if (schedule == null) {
                    Snackbar.make(coordinator, R.string.no_schedule_loaded, Snackbar.LENGTH_SHORT)
                            .show()
                    return true
                }
                val intent = Intent(Intent.ACTION_VIEW)
                val extras = Bundle()
                extras.putBinder("android.support.customtabs.extra.SESSION", null)
                extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(this, R.color.primary))
                intent.putExtras(extras)
                intent.data = Uri.parse(schedule!!.website)
                startActivity(intent)
                return true
            }
            // Info, settings and website start other screens and return early, so the checked item
            // and the drawer stay as they are.
            R.id.menu_info -> {
                startActivity(Intent(this, AboutActivity::class.java))
                return true
            }
            R.id.menu_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
            else -> {
                return false
            }
        }
        // Only the items that switch the content area get checked, and only they close the drawer.
        drawer.setCheckedItem(menuItem.itemId)
        drawerLayout.closeDrawer(drawer)
        return true
    }

    /**
     * Clears the screen through showSchedule(null), which also leaves single-schedule mode.
     */
    private fun clearSchedule() {
        showSchedule(null)
    }

    /**
     * Pull-to-refresh always goes to the network.
     */
    override fun onRefresh() {
        loadSchedule(false)
    }

    /**
     * The selection is saved before loadSchedule because loadSchedule reads it from preferences.
     * The old schedule is cleared so it is not shown under the new header, and a fresh cache is
     * allowed.
     */
    override fun onSubscriptionClicked(subscription: LocalSubscription) {
        drawerAdapter.setCurrentSubscription(subscription)
        preferences.selectedSubscription = subscription.subscription.id
        hideSnackbar()
        clearSchedule()
        loadSchedule(true)
        drawerLayout.closeDrawer(drawer)
        updateAccountSwitcher(subscription)
        schuelerkarriereFragment?.setSchool(subscription.subscription.school)
    }

    override fun onAddSubscriptionClicked() {
        addSubscription()
    }

    override fun onManageSubscriptionsClicked() {
        startActivity(Intent(this, ManageSubscriptionsActivity::class.java))
    }

    /**
     * Same order as for one subscription: save ALL_SUBSCRIPTIONS, clear, load with cache allowed,
     * then refresh the header.
     */
    override fun onAllSubscriptionsClicked() {
        drawerAdapter.setAllSubscriptions()
        preferences.selectedSubscription = ALL_SUBSCRIPTIONS
        hideSnackbar()
        clearSchedule()
        loadSchedule(true)
        drawerLayout.closeDrawer(drawer)
        updateAccountSwitcherForAllSubscriptions()
    }

    /**
     * Request code 3 is handled like a return from another screen, and code 4 (the intro) runs
     * setup again with no saved state; other codes go to super.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            3 -> updateViewsOnReenter(resultCode)
            4 -> {
                setup(null)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The enter transition is postponed and a pre-draw listener on the substitution list is
     * registered with the fragment. The returned substitution JSON is parsed with Moshi to find
     * its row, and that row's view holder feeds a DetailSharedElementCallback. onCreate's listener
     * clears that callback after the transition.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent) {
        updateViewsOnReenter(resultCode)
        var substitutionFragment = substitutionFragmentTablet
        if (substitutionFragment == null) {
            substitutionFragment = adapter!!.substitutionFragment
        }
        if (substitutionFragment != null) {
            postponeEnterTransition()
            val list = substitutionFragment.list
            list.viewTreeObserver.addOnPreDrawListener(StartActivityReenterPreDrawListener(substitutionFragment, this))

            try {
                val substitutionJson = data.getStringExtra("substitution")
                var substitution: Substitution? = null
                if (substitutionJson != null) {
                    substitution = VertretungsplanApiProvider.moshi.adapter(Substitution::class.java)
                            .fromJson(substitutionJson)
                }
                val viewHolder = substitutionFragment.findViewHolderForSubstitution(substitution!!)
                if (viewHolder != null) {
                    val detailCallback = DetailSharedElementCallback(data)
                    detailCallback.setViewHolder(viewHolder)
                    setExitSharedElementCallback(detailCallback)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Result codes other than the two below change nothing.
     */
    private fun updateViewsOnReenter(resultCode: Int) {
        when (resultCode) {
            // RESULT_FIRST_USER means colors changed and only the views are refreshed. Result 2
            // reloads the schedule from the network.
            RESULT_FIRST_USER -> if (isTablet) {
                substitutionFragmentTablet!!.onColorsChanged()
            } else {
                adapter!!.notifyColorsChanged()
            }
            2 -> loadSchedule(false)
        }
    }

    /**
     * The premium helper is disposed once and set to null, so no later lifecycle call reaches a
     * disposed helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (premiumHelper != null) {
            premiumHelper!!.dispose()
        }
        premiumHelper = null
    }
}
