/*
 * Checks that a deep link waits for the main page. A today link is sent as javascript:deeplink(n)
 * once main.asp finishes, and DeepLinker is then empty. A link for another host sends nothing. A
 * link handed to the running activity goes out on its next resume.
 */
package app.longi;

import android.content.Intent;
import android.net.Uri;

import app.longi.utils.DeepLinker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeepLinkTest extends LaunchedApp
{
    @Test
    public void linkForTodayGoesToThePageOnceMainPageLoads()
    {
        // Host "today", query "42"; the start page loads first and the link waits.
        launch("longi://today?42");
        assertTrue(lastUrl().startsWith("https://app.example/default.asp"));
        pageFinished("https://app.example/main.asp");
        assertEquals("javascript:deeplink(42);", lastUrl());
        // The link is consumed, so a later page load does not send it again.
        assertFalse(DeepLinker.getInstance().IsAvailable());
    }

    @Test
    public void linkForAnotherTabSendsNothingAndANewLinkGoesAtOnce()
    {
        launch("longi://profile?7");
        pageFinished("https://app.example/main.asp");
        // A profile link leaves the start page as the last URL loaded.
        assertTrue(lastUrl().startsWith("https://app.example/default.asp"));

        // A singleTask activity in front is paused, handed the link, then resumed.
        m_controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("longi://today?5"))).resume();
        assertEquals("javascript:deeplink(5);", lastUrl());
    }
}
