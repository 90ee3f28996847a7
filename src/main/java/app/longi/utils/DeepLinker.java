/*
 * Process-wide holder for one pending deep link: set stores a tab name and query and marks it
 * available, while done clears both to empty strings and marks it unavailable, which is also the
 * starting state.
 */
package app.longi.utils;

public class DeepLinker
{
    private String          m_tab;
    private String          m_query;
    private Boolean         m_available;
    private static DeepLinker  m_instance;

    public DeepLinker()
    {
        done();
    }

    public static DeepLinker getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new DeepLinker();
        }

        return m_instance;
    }

    public Boolean  IsAvailable()
    {
        return m_available;
    }

    public String   Tab()
    {
        return m_tab;
    }

    public String   Query()
    {
        return m_query;
    }

    public void done()
    {
        m_tab = "";
        m_query = "";
        m_available = false;
    }

    public void set(String p_tab, String p_query)
    {
        m_tab = p_tab;
        m_query = p_query;
        m_available = true;
    }
}
