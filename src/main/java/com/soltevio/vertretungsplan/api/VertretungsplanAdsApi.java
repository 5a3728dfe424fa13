/*
 * Declares Retrofit endpoints for fetching paged ads for a school and for the list of available ad
 * filters.
 */
package com.soltevio.vertretungsplan.api;

import com.soltevio.vertretungsplan.objects.ads.DjangoResultList;
import com.soltevio.vertretungsplan.objects.ads.Filter;
import com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public abstract interface VertretungsplanAdsApi
{
  /**
   * Each entry of filters becomes its own query parameter, and Retrofit leaves out lat and lon
   * when they are null.
   */
  @GET("ads/")
  public abstract Call<DjangoResultList<SchuelerkarriereAd>> getAds(@Query("school") String school, @Query("page") int page, @QueryMap Map<String, String> filters, @Query("lat") Double lat, @Query("lon") Double lon);
  
  @GET("filters/")
  public abstract Call<List<Filter>> getFilters();
}
