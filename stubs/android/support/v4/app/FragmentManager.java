package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: a view of the framework's manager that
 * takes and gives support fragments.
 */
public class FragmentManager {

    final android.app.FragmentManager manager;

    private FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    static FragmentManager of(android.app.FragmentManager manager) {
        return manager == null ? null : new FragmentManager(manager);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** The support fragment whose view sits in the given container, or null. */
    public Fragment findFragmentById(int id) {
        android.app.Fragment found = manager.findFragmentById(id);
        return found instanceof Fragment.Host ? ((Fragment.Host) found).owner : null;
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }
}
