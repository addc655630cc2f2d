package com.amazon.chime.clientsdk;

public final class R {
    private R() {
    }
}
