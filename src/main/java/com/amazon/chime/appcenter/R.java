package com.amazon.chime.appcenter;

public final class R {
    private R() {
    }
}
