// Stand-in for React Native's WritableNativeArray: a list kept in Java (no native bridge here).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> mValues = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap map) {
        mValues.add(map);
    }

    /** Any value Arguments accepts: null, String, Boolean, Double, ReadableMap or ReadableArray. */
    void push(Object value) {
        mValues.add(value);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mValues) {
            result.add(Arguments.toJava(value));
        }
        return result;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
