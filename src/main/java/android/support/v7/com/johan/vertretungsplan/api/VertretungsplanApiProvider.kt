/*
 * Builds and keeps Retrofit clients for the schedule API and the ads API, and turns a Subscription
 * into the matching schedule or diff request. Each client is built on its first request and stored
 * in a field for later calls. Each client gets its own OkHttpClient, but those share one response
 * cache and one Moshi instance. Moshi has date adapters and polymorphic adapters that choose a
 * Credential, Subscription or AuthenticationData subtype from the "@class" field.
 */
package android.support.v7.com.johan.vertretungsplan.api

import android.content.Context
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource
import android.support.v7.com.johan.vertretungsplan.utils.DebugTools
import kotlinx.coroutines.Deferred
import okhttp3.Cache
import okhttp3.OkHttpClient

import com.soltevio.vertretungsplan.api.LocalDateJsonAdapter
import com.soltevio.vertretungsplan.api.LocalDateTimeJsonAdapter
import com.soltevio.vertretungsplan.api.VertretungsplanAdsApi
import com.soltevio.vertretungsplan.api.VertretungsplanApi
import com.soltevio.vertretungsplan.api.ZonedDateTimeJsonAdapter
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
import com.squareup.moshi.Moshi

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

object VertretungsplanApiProvider {

    /**
     * Assigned by getApi and getAdsApi on first use and then reused, so the Context passed to
     * later calls plays no part in building them.
     */
    private var api: VertretungsplanApi? = null
    private var adsApi: VertretungsplanAdsApi? = null
    /**
     * Created by the first getOkHttp call, in the cache directory of the context given then.
     */
    private var cache: Cache? = null

    val moshi: Moshi by lazy {
        Moshi.Builder()
                .add(LocalDateJsonAdapter())
                .add(LocalDateTimeJsonAdapter())
                .add(ZonedDateTimeJsonAdapter())
                .add(PolymorphicJsonAdapterFactory.of(Credential::class.java, "@class")
                        .withSubtype(PasswordCredential::class.java, ".PasswordCredential")
                        .withSubtype(SchoolNumberPasswordCredential::class.java, ".SchoolNumberPasswordCredential")
                        .withSubtype(UserPasswordCredential::class.java, ".UserPasswordCredential")
                ).add(PolymorphicJsonAdapterFactory.of(Subscription::class.java, "@class")
                        .withSubtype(AllClassesSubscription::class.java, ".AllClassesSubscription")
                        .withSubtype(ClassSubscription::class.java, ".ClassSubscription")
                        .withSubtype(TeacherSubscription::class.java, ".TeacherSubscription")
                ).add(PolymorphicJsonAdapterFactory.of(AuthenticationData::class.java, "@class")
                        .withSubtype(NoAuthenticationData::class.java, ".NoAuthenticationData")
                        .withSubtype(PasswordAuthenticationData::class.java, ".PasswordAuthenticationData")
                        .withSubtype(SchoolNumberPasswordAuthenticationData::class.java, ".SchoolNumberPasswordAuthenticationData")
                        .withSubtype(UserPasswordAuthenticationData::class.java, ".UserPasswordAuthenticationData")
                )
                .build()
    }

    /**
     * Returns the schedule API and builds it on the first call, with the base URL from the
     * vertretungsplan.api_url system property or the built-in default. The scalars converter is
     * registered before Moshi, so it takes plain String and primitive bodies and other types go to
     * Moshi. The coroutine adapter lets interface methods return Deferred.
     */
    fun getApi(context: Context): VertretungsplanApi {
        if (api == null) {
            val okHttp: OkHttpClient = getOkHttp(context)

            api = Retrofit.Builder()
                    .baseUrl(System.getProperty("vertretungsplan.api_url", "https://api.service.example/v2/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .client(okHttp)
                    .build()
                    .create(VertretungsplanApi::class.java)
        }
        // The assertion holds because the branch above assigns api whenever it was null.
        return api!!
    }

    /**
     * Follows the same pattern as getApi but uses vertretungsplan.ads_url and adds no coroutine
     * call adapter, so Deferred return types are not adapted for this interface.
     */
    fun getAdsApi(context: Context): VertretungsplanAdsApi {
        if (adsApi == null) {
            val okHttp: OkHttpClient = getOkHttp(context)

            adsApi = Retrofit.Builder()
                    .baseUrl(System.getProperty("vertretungsplan.ads_url", "https://partner.service.example/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .client(okHttp)
                    .build()
                    .create(VertretungsplanAdsApi::class.java)
        }
        return adsApi!!
    }

    /**
     * Builds a new OkHttpClient on each call; only the cache object is reused.
     */
    private fun getOkHttp(context: Context): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // 10 * 1024 * 1024 = 10,485,760 bytes of response cache under the app cache directory,
        // one cache for both clients, as two would share the directory's journal.
        builder.cache(cache ?: Cache(context.cacheDir, 10 * 1024 * 1024).also { cache = it }) // 10 MB
        // Runs after the cache is set, so any change it makes to the builder reaches the built
        // client.
        DebugTools.prepareHttpClient(builder)
        return builder.build()
    }

    /**
     * Starts a schedule request for the subscription. With useCache false the cache control value
     * is "no-cache", which asks for revalidation with the server instead of a stored response;
     * with true, null is passed in its place.
     */
    fun getSubstitutionSchedule(sub: Subscription, c: Context, useCache: Boolean): Call<SubstitutionSchedule> {
        val cacheControl: String? = if (useCache) {
            null
        } else {
            "no-cache"
        }
        // Supplies the registration id that is sent with every schedule request.
        val pds = PreferenceDataSource(c)

        // Class subscriptions fill the class argument and teacher subscriptions fill the teacher
        // argument, each with a copy of its excluded subjects. Any other subscription, such as
        // AllClassesSubscription, sends class, teacher and excluded subjects as null.
        return when (sub) {
            is ClassSubscription -> {
                getApi(c).getSubstitutionSchedule(sub.school, sub.schedule, sub.authHash, sub.theClass,
                        null, pds.registrationId, ArrayList<String>(sub.excludedSubjects), cacheControl)
            }
            is TeacherSubscription -> {
                getApi(c).getSubstitutionSchedule(sub.school, sub.schedule, sub.authHash, null,
                        sub.teacher, pds.registrationId, ArrayList<String>(sub.excludedSubjects), cacheControl)
            }
            else -> {
                getApi(c).getSubstitutionSchedule(sub.school, sub.schedule, sub.authHash, null, null,
                        pds.registrationId, null, cacheControl)
            }
        }
    }

    /**
     * Uses the same mapping as getSubstitutionSchedule but returns a Deferred through the
     * coroutine adapter set up in getApi.
     */
    fun getSubstitutionScheduleCr(sub: Subscription, c: Context, useCache: Boolean): Deferred<SubstitutionSchedule> {
        val cacheControl: String? = if (useCache) {
            null
        } else {
            "no-cache"
        }
        val pds = PreferenceDataSource(c)

        return when (sub) {
            is ClassSubscription -> {
                getApi(c).getSubstitutionScheduleCr(sub.school, sub.schedule, sub.authHash, sub.theClass,
                        null, pds.registrationId, ArrayList<String>(sub.excludedSubjects), cacheControl)
            }
            is TeacherSubscription -> {
                getApi(c).getSubstitutionScheduleCr(sub.school, sub.schedule, sub.authHash, null,
                        sub.teacher, pds.registrationId, ArrayList<String>(sub.excludedSubjects), cacheControl)
            }
            else -> {
                getApi(c).getSubstitutionScheduleCr(sub.school, sub.schedule, sub.authHash, null, null,
                        pds.registrationId, null, cacheControl)
            }
        }
    }

    /**
     * Requests a diff by id. Unlike the schedule requests, it sends no registration id and no
     * cache control value. Class, teacher and excluded subjects stay null for subscriptions of
     * other kinds.
     */
    fun getDiff(diffId: String, sub: Subscription, c: Context): Call<SubstitutionScheduleDiff> {
        var theClass: String? = null
        var teacher: String? = null
        var excludedSubjects: ArrayList<String?>? = null
        if (sub is ClassSubscription) {
            theClass = sub.theClass
            excludedSubjects = ArrayList(sub.excludedSubjects)
        } else if (sub is TeacherSubscription) {
            teacher = sub.teacher
            excludedSubjects = ArrayList(sub.excludedSubjects)
        }

        return getApi(c).getDiff(diffId, sub.authHash, theClass, teacher, excludedSubjects)
    }
}
