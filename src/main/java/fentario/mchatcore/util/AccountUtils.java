/*
 * Reports whether AccountManager lists any account of the type compared below, stopping at the
 * first match; an empty account list, or one without that type, gives false.
 */
package fentario.mchatcore.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public abstract class AccountUtils {
    public static boolean hasGoogleAccount(Context context) {
    	AccountManager manager = AccountManager.get(context);
        boolean hasAccount = false;
    	for (Account account : manager.getAccounts()) {
            if ("com.google".equals(account.type)) {
                hasAccount = true;
                break;
            }
        }
        return hasAccount;
    }
}
