/*
 * Hands each support fragment's framework host to the framework's transaction, unlike the support
 * library's own manager.
 */
package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentTransaction, done by the framework's transaction.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment.host, tag);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
