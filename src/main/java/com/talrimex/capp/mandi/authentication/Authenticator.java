/*
 * Acts as the authenticator for the app's account type in the Android account framework, yet
 * refuses every operation the framework can request. Each override throws
 * UnsupportedOperationException instead of returning a result Bundle, a label or a feature answer.
 * No state is kept beyond what AbstractAccountAuthenticator holds from the constructor.
 */
package com.talrimex.capp.mandi.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * The account type's authenticator. The app adds its account itself (AccountManager
 * addAccountExplicitly after verification) and keeps its data in the account's user data, so every
 * request from the account manager is answered as unsupported.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * The context goes only to the superclass; nothing in this class reads it.
     */
    public Authenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Adding an account through the framework is refused, so this class never creates an
        // account of this type.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // No auth token is ever produced, so callers cannot obtain one for these accounts from
        // this authenticator.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
