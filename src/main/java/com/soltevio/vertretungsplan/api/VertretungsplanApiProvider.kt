/*
 * Builds the Retrofit clients for the main API and the ads API, and turns a subscription into
 * schedule or diff requests. Both clients are created on first use and then reused, share one
 * Moshi instance and get their HTTP client from getOkHttp, which creates the disk cache once and
 * hands it to every client. The request methods look at the subscription's subtype to decide
 * whether to send a class, a teacher or neither, along with excluded subjects.
 * getSubstitutionSchedule returns a Call, and getSubstitutionScheduleCr makes the same request but
 * returns a Deferred.
 */
package com.soltevio.vertretungsplan.api

import android.content.Context
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.authentication.AuthenticationData
import com.soltevio.vertretungsplan.objects.authentication.NoAuthenticationData
import com.soltevio.vertretungsplan.objects.authentication.PasswordAuthenticationData
import com.soltevio.vertretungsplan.objects.authentication.SchoolNumberPasswordAuthenticationData
import com.soltevio.vertretungsplan.objects.authentication.UserPasswordAuthenticationData
import com.soltevio.vertretungsplan.objects.credential.Credential
import com.soltevio.vertretungsplan.objects.credential.PasswordCredential
import com.soltevio.vertretungsplan.objects.credential.SchoolNumberPasswordCredential
import com.soltevio.vertretungsplan.objects.credential.UserPasswordCredential
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription
import com.soltevio.vertretungsplan.objects.subscription.Subscription
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription
import com.soltevio.vertretungsplan.storage.PreferenceDataSource
import com.soltevio.vertretungsplan.utils.DebugTools
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import kotlinx.coroutines.Deferred
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Process-wide holder; the three nullable fields start as null and are filled on first use.
 */
object VertretungsplanApiProvider {
    /**
     * Stays null until the first getApi call, then reused for all later calls.
     */
    private var api: VertretungsplanApi? = null
    private var adsApi: VertretungsplanAdsApi? = null
    /**
     * Created by the first getOkHttp call and given to every OkHttpClient built after it.
     */
    private var cache: Cache? = null

    val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(LocalDateJsonAdapter())
            .add(LocalDateTimeJsonAdapter())
            .add(ZonedDateTimeJsonAdapter())
            .add(
                PolymorphicJsonAdapterFactory.of(Credential::class.java, "@class")
                    .withSubtype(PasswordCredential::class.java, ".PasswordCredential")
                    .withSubtype(
                        SchoolNumberPasswordCredential::class.java,
                        ".SchoolNumberPasswordCredential"
                    )
                    .withSubtype(UserPasswordCredential::class.java, ".UserPasswordCredential")
            )
            .add(
                PolymorphicJsonAdapterFactory.of(Subscription::class.java, "@class")
                    .withSubtype(AllClassesSubscription::class.java, ".AllClassesSubscription")
                    .withSubtype(ClassSubscription::class.java, ".ClassSubscription")
                    .withSubtype(TeacherSubscription::class.java, ".TeacherSubscription")
            )
            .add(
                PolymorphicJsonAdapterFactory.of(AuthenticationData::class.java, "@class")
                    .withSubtype(NoAuthenticationData::class.java, ".NoAuthenticationData")
                    .withSubtype(
                        PasswordAuthenticationData::class.java,
                        ".PasswordAuthenticationData"
                    )
                    .withSubtype(
                        SchoolNumberPasswordAuthenticationData::class.java,
                        ".SchoolNumberPasswordAuthenticationData"
                    )
                    .withSubtype(
                        UserPasswordAuthenticationData::class.java,
                        ".UserPasswordAuthenticationData"
                    )
            )
            .build()
    }

    /**
     * Only the first call uses the context to build the client; later calls return the stored
     * instance and ignore it.
     */
    fun getApi(context: Context): VertretungsplanApi {
        if (api == null) {
            val okHttp = getOkHttp(context)

            // Scalars is added before Moshi, so String and primitive bodies are handled as plain
            // text and everything else goes through Moshi. The coroutine call adapter lets
            // interface methods return Deferred.
            api = Retrofit.Builder()
                .baseUrl("https://api.substitution-app.example/v2/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .client(okHttp)
                .build()
                .create(VertretungsplanApi::class.java)
        }

        // The branch above assigns api whenever it was null, so the !! here only states that.
        return api!!
    }

    /**
     * Built like getApi, on first call and then reused, but with a different base URL and without
     * the coroutine call adapter.
     */
    fun getAdsApi(context: Context): VertretungsplanAdsApi {
        if (adsApi == null) {
            val okHttp = getOkHttp(context)

            adsApi = Retrofit.Builder()
                .baseUrl("https://partner.substitution-app.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttp)
                .build()
                .create(VertretungsplanAdsApi::class.java)
        }

        return adsApi!!
    }

    /**
     * Each call builds a new OkHttpClient, so the two APIs have separate clients but write to the
     * same Cache object.
     */
    private fun getOkHttp(context: Context): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache in the app's cache directory, one
        // cache for both clients, as two would share the directory's journal.
        httpClient.cache(cache ?: Cache(context.cacheDir, 10 * 1024 * 1024).also { cache = it })
        // The builder is passed to DebugTools after the cache is set and before build, so anything
        // it adds is part of the built client.
        DebugTools.prepareHttpClient(httpClient)
        return httpClient.build()
    }

    fun getSubstitutionSchedule(
        sub: Subscription,
        c: Context,
        useCache: Boolean
    ): Call<SubstitutionSchedule> {
        // With useCache false, "no-cache" is passed to the request; with true, null is passed.
        val cacheControl = if (useCache) null else "no-cache"
        // The registration id is read from preferences on every request and not stored.
        val pds = PreferenceDataSource(c)
        // A ClassSubscription sends its class and a null teacher, and a TeacherSubscription does
        // the reverse. Both send a copy of their excluded subjects. Any other subtype, such as
        // AllClassesSubscription, sends no class, no teacher and null subjects.
        return when (sub) {
            is ClassSubscription -> getApi(c).getSubstitutionSchedule(
                sub.getSchool(),
                sub.getSchedule(),
                sub.getAuthHash(),
                sub.theClass,
                null,
                pds.getRegistrationId(),
                ArrayList(sub.excludedSubjects),
                cacheControl
            )
            is TeacherSubscription -> getApi(c).getSubstitutionSchedule(
                sub.getSchool(),
                sub.getSchedule(),
                sub.getAuthHash(),
                null,
                sub.teacher,
                pds.getRegistrationId(),
                ArrayList(sub.excludedSubjects),
                cacheControl
            )
            else -> getApi(c).getSubstitutionSchedule(
                sub.school,
                sub.schedule,
                sub.authHash,
                null,
                null,
                pds.getRegistrationId(),
                null,
                cacheControl
            )
        }
    }

    /**
     * Same parameter mapping as getSubstitutionSchedule, but the request goes through the
     * coroutine adapter, whose Deferred is already running when it is returned.
     */
    fun getSubstitutionScheduleCr(
        sub: Subscription,
        c: Context,
        useCache: Boolean
    ): Deferred<SubstitutionSchedule> {
        val cacheControl = if (useCache) null else "no-cache"
        val pds = PreferenceDataSource(c)
        return when (sub) {
            is ClassSubscription -> getApi(c).getSubstitutionScheduleCr(
                sub.getSchool(),
                sub.getSchedule(),
                sub.getAuthHash(),
                sub.theClass,
                null,
                pds.getRegistrationId(),
                ArrayList(sub.excludedSubjects),
                cacheControl
            )
            is TeacherSubscription -> getApi(c).getSubstitutionScheduleCr(
                sub.getSchool(),
                sub.getSchedule(),
                sub.getAuthHash(),
                null,
                sub.teacher,
                pds.getRegistrationId(),
                ArrayList(sub.excludedSubjects),
                cacheControl
            )
            else -> getApi(c).getSubstitutionScheduleCr(
                sub.school,
                sub.schedule,
                sub.authHash,
                null,
                null,
                pds.getRegistrationId(),
                null,
                cacheControl
            )
        }
    }

    /**
     * Builds a request for a single diff by its id. Unlike the schedule requests, it sends no
     * school, schedule, registration id or cache-control value.
     */
    fun getDiff(
        diffId: String,
        sub: Subscription,
        c: Context
    ): Call<SubstitutionScheduleDiff> {
        // These three stay null for any subscription that is neither a class nor a teacher
        // subscription, so such requests carry only the diff id and auth hash.
        var theClass: String? = null
        var teacher: String? = null
        var subjects: ArrayList<String>? = null
        when (sub) {
            is ClassSubscription -> {
                theClass = sub.theClass
                // The list is copied into an ArrayList, as the schedule requests do, before it is
                // handed to the API.
                subjects = ArrayList(sub.excludedSubjects)
            }
            is TeacherSubscription -> {
                teacher = sub.teacher
                subjects = ArrayList(sub.excludedSubjects)
            }
        }

        // The auth hash is read from the Subscription property itself, not from the subclass
        // getters that the schedule requests use.
        return getApi(c).getDiff(
            diffId,
            sub.authHash,
            theClass,
            teacher,
            subjects
        )
    }
}
