package uk.co.belvinia.shared.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import uk.co.belvinia.AppContext;

/**
 * Helper methods for getting your email addresses from Android system
 */
public class EmailHelper {


    /**
     * Assume the primary account is Google
     */
    public static String getEmail(Context context) {
        if (context == null) {
            context = AppContext.context;
        }

        if (context == null) {
            return "";
        }
        // Returns the name of the first "com.google" account, or "" when there is no context or no
        // such account.
        AccountManager accountManager = AccountManager.get(context);
        Account account = getGoogleAccount(accountManager);
        return account == null ? "" : account.name;
    }


    private static Account getGoogleAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }


    /**
     * Is the user's mobile device email address valid? This does not check the email server
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null gives false rather than an exception; otherwise this only checks the text format.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


}
