package com.dalrelio.feature.billing;

public final class R {
    private R() {
    }
}
