/*
 * A Retrofit callback that ignores both the response and any failure, so a call can be enqueued
 * without handling its result.
 */
package android.support.v7.com.johan.vertretungsplan.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

    }
}
