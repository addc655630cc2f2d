// Stand-in for React Native's EventDispatcher: no native view sends events here.
package com.facebook.react.uimanager.events;

public class EventDispatcher {
}
