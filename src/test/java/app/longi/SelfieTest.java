/*
 * Checks the selfie command. With permissions granted, "shareWithPhoto-" plus a message starts the
 * camera with an output Uri. An OK result opens a chooser that shares the photo file with that
 * message; a cancel starts nothing. A denial never starts the camera. The media store is shadowed
 * so a file can be turned into a media Uri.
 */
package app.longi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = SelfieTest.ShadowMediaScanner.class)
public class SelfieTest extends LaunchedApp
{
    /**
     * The system's media scanner, which Android 11 and later ask to turn a legacy app's file Uri
     * for the camera into a media Uri of that file.
     */
    @Implements(MediaStore.class)
    public static class ShadowMediaScanner extends ShadowMediaStore
    {
        @Implementation
        protected static Uri scanFile(ContentResolver p_resolver, File p_file)
        {
            // The Uri path is "/media/external/file" followed by the file path, so it ends with
            // the file's own path.
            return Uri.parse("content://media/external/file" + p_file.getPath());
        }
    }

    /** What the activity started since the last call, by action. */
    private List<String> startedActions()
    {
        List<String> _actions = new ArrayList<>();
        // Drains the queue of started activities, so each call sees only what started since the
        // last one.
        for (Intent _intent; (_intent = shadowOf(m_activity).getNextStartedActivity()) != null; )
        {
            _actions.add(_intent.getAction());
        }
        return _actions;
    }

    private ShadowActivity.IntentForResult takePhoto(String p_message)
    {
        launch(null);
        grantPermissions();
        send("shareWithPhoto-" + p_message);
        ShadowActivity.IntentForResult _camera = shadowOf(m_activity).getNextStartedActivityForResult();
        // Empties the queue, so later checks see only what the camera result starts.
        startedActions();
        return _camera;
    }

    @Test
    public void photoIsSharedWithThePagesMessage()
    {
        ShadowActivity.IntentForResult _camera = takePhoto("Hello");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, _camera.intent.getAction());
        Uri _photo = _camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(_photo);

        // Delivers the camera result as the activity's own launch returning, which runs
        // onActivityResult.
        shadowOf(m_activity).receiveResult(_camera.intent, Activity.RESULT_OK, null);
        Intent _chooser = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, _chooser.getAction());
        Intent _share = _chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, _share.getAction());
        assertEquals("image/*", _share.getType());
        assertEquals("Hello", _share.getStringExtra(Intent.EXTRA_TEXT));
        Uri _stream = _share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(_stream.getPath()).exists());
        // The output Uri's path ends with the shared file's path, whether it is a file Uri or a
        // media Uri built by the scanner.
        assertTrue(_photo.getPath().endsWith(_stream.getPath()));
    }

    @Test
    public void cancelledPhotoSharesNothing()
    {
        ShadowActivity.IntentForResult _camera = takePhoto("Hi");
        shadowOf(m_activity).receiveResult(_camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture must start no chooser and no other activity.
        assertEquals(Collections.emptyList(), startedActions());
    }

    @Test
    public void deniedCameraStartsNoCamera()
    {
        launch(null);
        send("shareWithPhoto-Hi");
        // The permission request is answered with all denied, and no capture intent may follow.
        denyPermissions();
        assertFalse(startedActions().contains(MediaStore.ACTION_IMAGE_CAPTURE));
    }
}
