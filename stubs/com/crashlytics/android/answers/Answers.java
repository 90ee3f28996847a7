// Stand-in for Crashlytics Answers, which no registry here serves: logs each custom event's name.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers
{
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance()
    {
        return INSTANCE;
    }

    public void logCustom(CustomEvent p_event)
    {
        // Only logs the name; the real Answers sends each event to its service.
        Log.i("Answers", p_event.getName());
    }
}
