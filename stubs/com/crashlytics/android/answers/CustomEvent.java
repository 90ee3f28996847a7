// Stand-in for Crashlytics Answers' CustomEvent, which no registry here serves: a named event.
package com.crashlytics.android.answers;

public class CustomEvent
{
    private final String m_name;

    public CustomEvent(String p_name)
    {
        m_name = p_name;
    }

    public String getName()
    {
        return m_name;
    }
}
