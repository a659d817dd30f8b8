/*
 * Builds a Retrofit client on each call, requests promo.json relative to the base address and
 * converts the JSON to a PromoModel with Gson. The callback executor posts to the main looper, so
 * every outcome reaches PromoModelCallback on the main thread. Success delivers the model; an
 * error status, an empty body or a transport or conversion failure delivers an error text.
 */
package com.example.promo.RetrofitCustom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Fetches the promo list from the promo server and answers the callback on the main thread.
 */
public class NetworkService {
    /**
     * System property that, where set, replaces the base address the caller gives.
     */
    public static final String BASE_URL_PROPERTY = "promo.baseUrl";

    interface PromoApi {
        @GET("promo.json")
        Call<PromoModel> getPromo();
    }

    public void initRetrofit(Context context, String baseUrl, PromoModelCallback promoModelCallback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        retrofit.create(PromoApi.class).getPromo().enqueue(new Callback<PromoModel>() {
            @Override
            public void onResponse(Call<PromoModel> call, Response<PromoModel> response) {
                if (!response.isSuccessful()) {
                    promoModelCallback.loadPromoFailed("HTTP " + response.code());
                } else if (response.body() == null) {
                    promoModelCallback.loadPromoFailed("empty promo list");
                } else {
                    promoModelCallback.getPromoModels(response.body());
                }
            }

            @Override
            public void onFailure(Call<PromoModel> call, Throwable t) {
                // String.valueOf gives the throwable's class and message.
                promoModelCallback.loadPromoFailed(String.valueOf(t));
            }
        });
    }
}
