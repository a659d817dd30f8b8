package com.example.promo.model;

/**
 * Answer of NetworkService.initRetrofit, on the main thread.
 */
public interface PromoModelCallback {
    /**
     * Only called with a non-null body.
     */
    void getPromoModels(PromoModel promoModel);

    /**
     * For example "HTTP 404", or the exception's string.
     */
    void loadPromoFailed(String errorText);
}
