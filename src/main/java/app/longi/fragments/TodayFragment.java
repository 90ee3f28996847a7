/*
 * Hosts a JavaScript-enabled WebView that loads the web front end with the push token, device
 * locale and Android ID as query parameters, and exposes a LongiJsHandler to page script under the
 * name "Android". When a page finishes loading, the fragment records whether it is the main page,
 * asks its WebViewListener to show or hide the tab, stops the activity's progress indicator and
 * delivers any pending deep link. Native code pushes data into the page through the handler: step
 * counts from MoveService, heart beat values and a refresh signal.
 */
package app.longi.fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.longi.GoLongi;
import app.longi.R;
import app.longi.listeners.WebViewListener;
import app.longi.services.MoveService;
import app.longi.utils.DeepLinker;
import app.longi.utils.LongiJsHandler;

import java.util.Locale;

public class TodayFragment extends BaseFragment
{
    private WebView                 m_web_view;
    private LongiJsHandler          m_js_handler;
    private WebViewListener         m_web_view_listener;
    /**
     * True only while the last finished page was the main page; it gates both the tab and
     * deep-link delivery.
     */
    private Boolean                 m_is_main;

    public void setWebViewListener(WebViewListener p_value)
    {
        m_web_view_listener = p_value;
    }
    /**
     * The listener is set on the instance, not stored in the empty arguments bundle, so a fragment
     * recreated by the system has none; the null checks in onPageFinished allow for that.
     */
    public static TodayFragment newInstance(WebViewListener p_listener) {
        TodayFragment fragment = new TodayFragment();

        fragment.setWebViewListener(p_listener);

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View _view = inflater.inflate(R.layout.fragment_today, container, false);
        m_web_view = _view.findViewById(R.id.web_view);
        m_is_main = false;
        m_web_view.setWebChromeClient(new WebChromeClient());

        m_web_view.getSettings().setJavaScriptEnabled(true);
        m_web_view.getSettings().setUseWideViewPort(true);

        // The handler keeps the activity and WebView so that javaFnCall can post script to the UI
        // thread.
        m_js_handler = new LongiJsHandler(GoLongi.getInstance().getActivity(), m_web_view);
        m_web_view.addJavascriptInterface(m_js_handler, "Android");

        m_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                Log.i("LONGI", "Page Loaded: " + url);

                // Exact string match, so the main page reached with a query string or fragment
                // counts as not main.
                m_is_main = url.equals("https://app.example/main.asp");
                if(m_is_main && m_web_view_listener != null)
                {
                    m_web_view_listener.showTab();
                }
                else
                if(m_web_view_listener != null)
                {
                    m_web_view_listener.hideTab();
                }
                // Ends the progress indicator started when the URL was loaded.
                GoLongi.getInstance().getActivity().stopProgress();

                // Runs after m_is_main is updated so a pending deep link reaches only the main
                // page.
                checkDeepLink();
            }
        });

        // lang is language and country of the default locale joined by a hyphen, for example
        // en-US; dt is sent as a fixed 2.
        String _url = "https://app.example/default.asp?pushToken=" + GoLongi.getToken() + "&lang="  + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + "&dv=" + getUdId() + "&dt=2";

        m_web_view.loadUrl(_url);

        GoLongi.getInstance().getActivity().startProgress();

        return _view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Destroy clears the handler's own activity and WebView references before the fragment
        // drops its copies.
        m_web_view_listener = null;

        m_js_handler.Destroy();
        m_js_handler = null;

        m_web_view = null;
    }

    public String getUdId()
    {
        return Settings.Secure.getString(GoLongi.getInstance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public LongiJsHandler getHandler()
    {
        return m_js_handler;
    }

    /**
     * Tells the page to refresh, then sends it the current step count.
     */
    public void ReUpdate()
    {
        m_js_handler.javaFnCall("reUpdate();");
        StepUpdate();
    }

    public void StepUpdate()
    {
        // GetLatestCount may reset the count to zero first if local midnight has passed.
        int _count = MoveService.getInstance().GetLatestCount();
        m_js_handler.javaFnCall("stepUpdate(" + _count + ");");
    }

    public void HealthUpdate(int p_beat)
    {
        m_js_handler.javaFnCall("healthUpdate(" + p_beat + ");");
    }

    /**
     * Reloads the start URL with the same parameters as onCreateView, read again so a changed
     * token or default locale is used.
     */
    public void reUpdateBase()
    {
        String _url = "https://app.example/default.asp?pushToken=" + GoLongi.getToken() + "&lang=" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + "&dv=" + getUdId() + "&dt=2";
        m_web_view.loadUrl(_url);

        GoLongi.getInstance().getActivity().startProgress();
    }

    public void checkDeepLink()
    {
        // A deep link is consumed only on the main page and only for the today tab, compared in
        // lower case; otherwise it stays pending for a later page load. The query is inserted
        // unquoted as the script argument, and done() clears it so it fires once.
        if( DeepLinker.getInstance().IsAvailable() && m_is_main)
        {
            if(DeepLinker.getInstance().Tab().toLowerCase().equals("today"))
            {
                m_js_handler.javaFnCall("deeplink(" + DeepLinker.getInstance().Query() + ");");
                DeepLinker.getInstance().done();
            }
        }
    }
}
