/*
 * Base screen that subclasses extend for shared fragment navigation, a blocking progress dialog,
 * alert dialogs, action-bar modes and runtime permission requests. Its onCreate must run before
 * the other methods, since it creates the dialog, the fragment manager and the clear list, and
 * registers the activity with the application object. Fragments are swapped into a container with
 * back-stack entries, and fragments added to a separate list can be removed together by
 * clearFragmentList. RequestPermissions stores a listener and asks for missing permissions, and
 * onRequestPermissionsResult reports the outcome through that listener.
 */
package app.longi.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import app.longi.GoLongi;
import app.longi.R;
import app.longi.fragments.BaseFragment;
import app.longi.listeners.PermissionRequestListener;
import app.longi.utils.Keyboard;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; only results carrying this code reach the
     * listener.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1001;
    protected FragmentManager fragmentManager;
    /**
     * Fragments registered for bulk removal; addFragmentToClearList keeps it free of duplicates.
     */
    protected ArrayList<BaseFragment> m_fragments;
    private ProgressDialog dialog;
    /**
     * Set true by setActionBarWithBack and false by setDefaultActionBar; read through isBack.
     */
    private boolean goBack;
    /**
     * Replaced by each RequestPermissions call and read when the results arrive.
     */
    private PermissionRequestListener m_permission_request_listener;
    private Boolean m_check_deeplink;


    /**
     * Builds a non-cancelable progress dialog with the custom progress layout and returns it
     * hidden, ready for startProgress.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {

        ProgressDialog dialog = new ProgressDialog(mContext);

        // Showing first creates the dialog's window before the custom layout is set; if showing
        // throws, the error is ignored and setup continues.
        try {

            dialog.show();

        } catch (Exception ex) {

        }

        dialog.setCancelable(false);

        dialog.setContentView(R.layout.progress_dialog);

        // Hidden again, so the caller gets a dialog that is not yet visible.
        dialog.dismiss();

        return dialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        goBack = false;
        m_check_deeplink = false;
        dialog = createProgressDialog(this);
        fragmentManager = getSupportFragmentManager();
        // Registers this activity as the current one in the application object; each later
        // activity overwrites it.
        GoLongi.getInstance().setActivity(this);
        m_fragments = new ArrayList<BaseFragment>();

        // Keeps the soft keyboard hidden when the window first gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }


    @Override

    public boolean onSupportNavigateUp() {

        // Pops the top fragment transaction before the default up-navigation runs.
        getSupportFragmentManager().popBackStack();

        return super.onSupportNavigateUp();

    }


    public void addFragmentToActivity(int container, Fragment fragment) {

        // Overloads that omit them pass an empty tag and no animation.
        addFragmentToActivity(container, fragment, "", false);
    }

    public void addFragmentToActivity(int container, Fragment fragment, boolean anim) {

        addFragmentToActivity(container, fragment, "", anim);
    }

    public void addFragmentToActivity(int container, Fragment fragment, String tag) {

        addFragmentToActivity(container, fragment, tag, false);
    }

    public void addFragmentToActivity(int container, Fragment fragment, String tag, boolean anim) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (anim)
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        // Replace removes the fragments currently in the container; the back-stack entry lets back
        // or popBackStack restore them.
        transaction.replace(container, fragment, tag);
        transaction.addToBackStack(null);


        transaction.commit();
        // commit is asynchronous, so the logged count may not include this transaction yet.
        Log.v("FragmentManager", "add : " + getSupportFragmentManager().getBackStackEntryCount());
    }


    /**
     * Single-button alert labelled with the close text; the callback receives the button events.
     */
    public void showAlert(String p_title, String p_desc, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(p_title)
                .content(p_desc)
                .positiveText(R.string.login_error_close)
                .callback(callback)
                .build().show();
    }


    /**
     * Logout confirmation with OK and cancel buttons.
     */
    public void showExitDialog() {
        new MaterialDialog.Builder(this)
                .title(getResources().getText(R.string.app_name))
                .content(getResources().getText(R.string.menu_logout_message))
                .positiveText(getResources().getText(R.string.menu_logout_ok))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                })
                .negativeText(getResources().getText(R.string.menu_logout_cancel))

                .build().show();
    }


    public void startProgress() {

        // The dialog is created in onCreate, so that must have run first.
        dialog.show();
    }

    public void stopProgress() {
        // Dismisses only when the dialog is visible.
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Shows the custom back icon as the up indicator and turns on back mode; the theme must
     * provide an action bar, since getSupportActionBar is used directly.
     */
    public void setActionBarWithBack() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        setGoBack(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void setDefaultActionBar() {
        setGoBack(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }

    public void HideKeyboard() {
        Keyboard.hide(this);
    }


    /**
     * Adding the same fragment twice leaves a single entry.
     */
    public void addFragmentToClearList(BaseFragment fragment) {
        if (!m_fragments.contains(fragment))
            m_fragments.add(fragment);
    }


    public void removeFragmentToClearList(BaseFragment fragment) {
        if (m_fragments.contains(fragment))
            m_fragments.remove(fragment);
    }


    /**
     * Removes each registered fragment in its own committed transaction, then empties the list;
     * with an empty list nothing happens.
     */
    public void clearFragmentList() {

        for (BaseFragment fragment : m_fragments) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        m_fragments.clear();

    }


    public void setGoBack(boolean p_value) {
        goBack = p_value;
    }


    public boolean isBack() {
        return goBack;
    }


    /**
     * Checks only the camera permission against the application context, not the other three that
     * RequestPermissions asks for.
     */
    public boolean videoPermissionValid() {
        int camera = ContextCompat.checkSelfPermission(GoLongi.getInstance().getBaseContext(), Manifest.permission.CAMERA);
        if (camera != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;

    }


    /**
     * Example: if camera and vibrate are granted but both storage permissions are not, only the
     * two storage permissions are requested; if all four are granted, onGranted fires at once
     * without a system prompt.
     */
    public void RequestPermissions(PermissionRequestListener p_listener) {

        m_permission_request_listener = p_listener;

        // Collects only permissions not yet granted, in the order camera, vibrate, write storage,
        // read storage.
        List<String> listPermissionsNeeded = new ArrayList<>();
        int camera = ContextCompat.checkSelfPermission(GoLongi.getInstance().getBaseContext(), Manifest.permission.CAMERA);
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        int vibration = ContextCompat.checkSelfPermission(GoLongi.getInstance().getBaseContext(), Manifest.permission.VIBRATE);
        if (vibration != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);
        }
        int storage = ContextCompat.checkSelfPermission(GoLongi.getInstance().getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int storage_read = ContextCompat.checkSelfPermission(GoLongi.getInstance().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storage_read != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            // The request goes through the application's current activity, so the result arrives
            // in that activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(GoLongi.getInstance().getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    MY_PERMISSIONS_REQUEST);
        } else {
            // With a null listener, nothing is reported.
            if (m_permission_request_listener != null)
                m_permission_request_listener.onGranted();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with any other request code are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:

                // onGranted only when every requested permission was granted; an empty result, as
                // from a cancelled request, reports onDenyed.
                boolean _granted = grantResults.length > 0;
                for (int _result : grantResults)
                    _granted &= _result == PackageManager.PERMISSION_GRANTED;
                if (_granted) {

                    if (m_permission_request_listener != null)
                        m_permission_request_listener.onGranted();

                } else {
                    if (m_permission_request_listener != null)
                        m_permission_request_listener.onDenyed();
                }

                break;
            default:

                break;
        }
    }


    /**
     * Starts false in onCreate and changes only through setCheckDeepLink.
     */
    public Boolean getCheckDeepLink() {
        return m_check_deeplink;
    }

    public void setCheckDeepLink(Boolean p_value) {
        m_check_deeplink = p_value;
    }
}
