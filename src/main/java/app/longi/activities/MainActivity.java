/*
 * Hosts the Today page fragment under a tab bar, starts MoveService (skipped while its static
 * STARTED flag is set) and the push-token registration service, and hands deep links to the page.
 * A link's host and query are stored in DeepLinker and a flag is raised. The next onResume clears
 * the flag and asks the fragment to check the link, so a link is acted on only after the activity
 * is in front. As CloseListener it passes a HeartBeat result to the fragment. After a camera
 * permission grant it takes a selfie into a fixed file and shares it with the stored message.
 */
package app.longi.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import app.longi.R;
import app.longi.fragments.TodayFragment;
import app.longi.listeners.CloseListener;
import app.longi.listeners.PermissionRequestListener;
import app.longi.listeners.WebViewListener;
import app.longi.services.GolongiRegistrationIntentService;
import app.longi.services.MoveService;
import app.longi.utils.DeepLinker;
import app.longi.utils.HeartBeat;
import app.longi.utils.Preferences;

import java.io.File;

public class MainActivity extends BaseActivity implements WebViewListener, CloseListener
{
    /**
     * Tags the camera launch so onActivityResult can tell its result from any other.
     */
    private static final int PHOTO_REQUEST = 1002;

    private TodayFragment m_today;
    private View m_tab_bar;
    /**
     * Set only by onPause, so the first onResume after onCreate does not re-update a page that has
     * just loaded.
     */
    private boolean m_paused;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_tab_bar = findViewById(R.id.tab_bar);

        m_today = TodayFragment.newInstance(this);
        addFragmentToActivity(R.id.container, m_today);

        if (!MoveService.STARTED)
        {
            startService(new Intent(this, MoveService.class));
        }
        startService(new Intent(this, GolongiRegistrationIntentService.class));

        // Handles a link in the launch intent; links that arrive while the activity already runs
        // come through onNewIntent.
        readDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the launch one.
        setIntent(intent);
        readDeepLink(intent);
    }

    private void readDeepLink(Intent p_intent)
    {
        Uri _link = p_intent.getData();
        if (_link != null)
        {
            DeepLinker.getInstance().set(_link.getHost(), _link.getQuery());
            // Android calls onNewIntent before onResume, so the resume that follows picks the link
            // up, as DeepLinkTest's pause, newIntent, resume sequence shows.
            setCheckDeepLink(true);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        m_paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (m_paused)
        {
            m_paused = false;
            // StepsTest sees this as reUpdate() followed by stepUpdate(count) loaded into the
            // page.
            m_today.ReUpdate();
        }
        if (getCheckDeepLink())
        {
            setCheckDeepLink(false);
            m_today.checkDeepLink();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The Today page is the first back-stack entry: popping it would leave an empty screen.
        if (fragmentManager.getBackStackEntryCount() > 1)
        {
            super.onBackPressed();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void showTab()
    {
        m_tab_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTab()
    {
        m_tab_bar.setVisibility(View.GONE);
    }

    public void reUpdateBase()
    {
        m_today.reUpdateBase();
    }

    public void showHeartBeat()
    {
        // HeartBeat reports back through this activity as CloseListener, so the measured rate
        // arrives in onClose; a denial does nothing.
        RequestPermissions(new PermissionRequestListener()
        {
            @Override
            public void onGranted()
            {
                new HeartBeat(MainActivity.this).start();
            }

            @Override
            public void onDenyed()
            {
            }
        });
    }

    @Override
    public void onClose(int exitCase)
    {
        // HeartBeat passes beats per minute here, e.g. 12 beats in 10 000 ms gives 72 and the page
        // gets healthUpdate(72).
        m_today.HealthUpdate(exitCase);
    }

    @Override
    public void onAbort()
    {
    }

    public void createSelfie()
    {
        RequestPermissions(new PermissionRequestListener()
        {
            @Override
            public void onGranted()
            {
                Intent _camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its photo to this Uri, and onActivityResult rebuilds the same
                // Uri to share that file.
                _camera.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
                startActivityForResult(_camera, PHOTO_REQUEST);
            }

            @Override
            public void onDenyed()
            {
            }
        });
    }

    private Uri getPhotoUri()
    {
        // A fixed name, so each new selfie overwrites the last one in the app's own pictures
        // directory.
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "selfie.jpg"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or any other request, shares nothing.
        if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK)
        {
            Intent _share = new Intent(Intent.ACTION_SEND);
            _share.setType("image/*");
            _share.putExtra(Intent.EXTRA_STREAM, getPhotoUri());
            _share.putExtra(Intent.EXTRA_TEXT, Preferences.getInstance().getMessage());
            // A null title leaves the chooser with its default heading.
            startActivity(Intent.createChooser(_share, null));
        }
    }
}
