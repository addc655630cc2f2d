// Stand-in for CodePush's ReactInstanceHolder (react-native-code-push is on npm only).
package com.microsoft.codepush.react;

import com.facebook.react.ReactInstanceManager;

/** Gives CodePush the instance manager it would restart after an update. */
public interface ReactInstanceHolder {
    ReactInstanceManager getReactInstanceManager();
}
