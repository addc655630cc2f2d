package com.amazon.dp.logger;

public final class R
{
    private R()
    {
        // Prevent instantiation.
    }
}
