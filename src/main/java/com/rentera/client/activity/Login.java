package com.rentera.client.activity;

/**
 * The sign-in screen: the web sign-in that Connect shows when no session is stored (with a stored
 * session it connects and goes on to the home screen). The password-help screens return here.
 */
public class Login extends Connect {
}
