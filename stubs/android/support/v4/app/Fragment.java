package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment. The framework's Fragment keeps getActivity() and
 * its managers final, so this one holds a framework fragment ({@link Host}) that the framework
 * adds, lays out and drives, and hands its lifecycle calls on to this fragment.
 */
public class Fragment {

    final Host host = new Host();

    public Fragment() {
        host.owner = this;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    /** Whether the fragment is attached to its activity. */
    public final boolean isAdded() {
        return host.isAdded();
    }

    /** The manager this fragment was added to, or null before it is added. */
    public final FragmentManager getFragmentManager() {
        // A new wrapper on each call, so two calls never give the same object; the support library
        // returns one manager.
        return FragmentManager.of(host.getFragmentManager());
    }

    /** The manager of the fragments placed inside this fragment's view. */
    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.of(host.getChildFragmentManager());
    }

    /** The view made by onCreateView, or null before it is made. */
    public final View getView() {
        return host.getView();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The framework fragment that stands for a support fragment in the framework's manager. */
    public static class Host extends android.app.Fragment {
        Fragment owner;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner.onDestroyView();
        }
    }
}
