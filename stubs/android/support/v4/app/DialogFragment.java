package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the support library's DialogFragment: once added it shows the dialog from
 * {@link #onCreateDialog}, and it leaves its manager when the dialog is dismissed.
 */
public class DialogFragment extends Fragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        manager.manager.beginTransaction().add(host, tag).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = onCreateDialog(savedInstanceState);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (host.getFragmentManager() != null) {
                    host.getFragmentManager().beginTransaction().remove(host).commitAllowingStateLoss();
                }
            }
        });
        // Shown at onActivityCreated; the support library shows it in onStart.
        dialog.show();
    }
}
