/*
 * Describes the backend's REST endpoints as a Retrofit interface, covering place lookup, school
 * search, registrations, credentials, and substitution schedules with their classes, teachers,
 * push messages and diffs. Retrofit builds the implementation at runtime. Methods return either a
 * Call, which the caller executes or enqueues, or a kotlinx Deferred, which works only with a call
 * adapter that produces Deferred. Schedule endpoints take school and schedule as path segments
 * plus an auth_hash query value. Most endpoints ask for JSON through an Accept header, while
 * getAuthCode asks for plain text.
 */
package com.soltevio.vertretungsplan.api;

import kotlinx.coroutines.Deferred;

import com.soltevio.vertretungsplan.objects.City;
import com.soltevio.vertretungsplan.objects.Country;
import com.soltevio.vertretungsplan.objects.PostRegistrationResponse;
import com.soltevio.vertretungsplan.objects.PushMessage;
import com.soltevio.vertretungsplan.objects.Registration;
import com.soltevio.vertretungsplan.objects.ResultList;
import com.soltevio.vertretungsplan.objects.State;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.credential.Credential;
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff;
import com.soltevio.vertretungsplan.objects.info.SchoolInfo;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public abstract interface VertretungsplanApi
{
  /**
   * The auth_hash query value goes with the school and schedule path pair, as it does for teachers
   * and push messages.
   */
  @GET("substitutionschedules/{school}/{schedule}/classes")
  @Headers({"Accept: application/json"})
  public abstract Call<List<String>> getClasses(@Path("school") String school, @Path("schedule") String schedule, @Query("auth_hash") String authHash);
  
  @GET("places")
  @Headers({"Accept: application/json"})
  public abstract Call<List<Country>> getCountries();
  
  /**
   * A list query value such as excludedSubjects is sent as one repeated excluded_subjects
   * parameter per element, and null query values are left out of the URL.
   */
  @GET("diffs/{id}")
  @Headers({"Accept: application/json"})
  public abstract Call<SubstitutionScheduleDiff> getDiff(@Path("id") String id, @Query("auth_hash") String authHash, @Query("class") String className, @Query("teacher") String teacher, @Query("excluded_subjects") List<String> excludedSubjects);
  
  @GET("substitutionschedules/{school}/{schedule}/pushmessages")
  public abstract Call<List<PushMessage>> getPushMessages(@Path("school") String school, @Path("schedule") String schedule, @Query("auth_hash") String authHash);
  
  /**
   * This sends the same request as getPushMessages but returns a Deferred, so the Retrofit
   * instance must have a call adapter that creates Deferred results.
   */
  @GET("substitutionschedules/{school}/{schedule}/pushmessages")
  public abstract Deferred<List<PushMessage>> getPushMessagesCr(@Path("school") String school, @Path("schedule") String schedule, @Query("auth_hash") String authHash);
  
  @GET("registrations/{id}")
  @Headers({"Accept: application/json"})
  public abstract Call<Registration> getRegistration(@Path("id") String id);
  
  @GET("schools/{id}")
  @Headers({"Accept: application/json"})
  public abstract Call<SchoolInfoDetail> getSchool(@Path("id") String id);
  
  /**
   * All school searches hit the same path and differ only in which filter parameter is added.
   * Because count, page and debug are primitives, they are always sent.
   */
  @GET("schools")
  @Headers({"Accept: application/json"})
  public abstract Call<ResultList<SchoolInfo>> getSchools(@Query("count") int count, @Query("page") int page, @Query("debug") boolean debug);
  
  @GET("schools")
  @Headers({"Accept: application/json"})
  public abstract Call<ResultList<SchoolInfo>> getSchoolsByCity(@Query("city") String city, @Query("count") int count, @Query("page") int page, @Query("debug") boolean debug);
  
  @GET("schools")
  @Headers({"Accept: application/json"})
  public abstract Call<ResultList<SchoolInfo>> getSchoolsByCountry(@Query("country") String country, @Query("count") int count, @Query("page") int page, @Query("debug") boolean debug);
  
  @GET("schools")
  @Headers({"Accept: application/json"})
  public abstract Call<ResultList<SchoolInfo>> getSchoolsByQuery(@Query("query") String query, @Query("count") int count, @Query("page") int page, @Query("debug") boolean debug);
  
  @GET("schools")
  @Headers({"Accept: application/json"})
  public abstract Call<ResultList<SchoolInfo>> getSchoolsByState(@Query("state") String state, @Query("count") int count, @Query("page") int page, @Query("debug") boolean debug);
  
  /**
   * lat and lon are boxed, so passing null drops them from the query while count, page and debug
   * are still sent.
   */
  @GET("schools")
  @Headers({"Accept: application/json"})
  public abstract Call<ResultList<SchoolInfo>> getSchoolsNearby(@Query("lat") Double lat, @Query("lon") Double lon, @Query("count") int count, @Query("page") int page, @Query("debug") boolean debug);
  
  @GET("places/{country}/{state}")
  @Headers({"Accept: application/json"})
  public abstract Call<List<City>> getCities(@Path("country") String country, @Path("state") String state);
  
  @GET("places/{country}")
  @Headers({"Accept: application/json"})
  public abstract Call<List<State>> getStates(@Path("country") String country);

  /**
   * The body comes back as a String, so a converter that can read text/plain bodies must be
   * registered.
   */
  @GET("authcode/{regid}")
  @Headers({"Accept: text/plain"})
  public abstract Call<String> getAuthCode(@Path("regid") String regId);
  
  /**
   * cacheControl is sent as the Cache-Control request header, and a null value omits it. A null
   * class, teacher or regId drops that query parameter.
   */
  @GET("substitutionschedules/{school}/{schedule}")
  @Headers({"Accept: application/json"})
  public abstract Call<SubstitutionSchedule> getSubstitutionSchedule(@Path("school") String school, @Path("schedule") String schedule, @Query("auth_hash") String authHash, @Query("class") String className, @Query("teacher") String teacher, @Query("reg_id") String regId, @Query("excluded_subjects") List<String> excludedSubjects, @Header("Cache-Control") String cacheControl);
  
  /**
   * This is the Deferred form of getSubstitutionSchedule with identical parameters, so the two
   * declarations must be changed together.
   */
  @GET("substitutionschedules/{school}/{schedule}")
  @Headers({"Accept: application/json"})
  public abstract Deferred<SubstitutionSchedule> getSubstitutionScheduleCr(@Path("school") String school, @Path("schedule") String schedule, @Query("auth_hash") String authHash, @Query("class") String className, @Query("teacher") String teacher, @Query("reg_id") String regId, @Query("excluded_subjects") List<String> excludedSubjects, @Header("Cache-Control") String cacheControl);
  
  @GET("substitutionschedules/{school}/{schedule}/teachers")
  @Headers({"Accept: application/json"})
  public abstract Call<List<String>> getTeachers(@Path("school") String school, @Path("schedule") String schedule, @Query("auth_hash") String authHash);
  
  /**
   * With Call<Void> no body is read, so success can be judged only from the response status.
   */
  @POST("credentials")
  public abstract Call<Void> login(@Body Credential credential);
  
  /**
   * The Registration is serialized as the request body by whichever converter the Retrofit
   * instance was built with.
   */
  @POST("registrations")
  public abstract Call<PostRegistrationResponse> postRegistration(@Body Registration registration);
}
