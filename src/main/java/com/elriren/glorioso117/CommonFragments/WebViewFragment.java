package com.elriren.glorioso117.CommonFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given to init() in a WebView.
 */
public class WebViewFragment extends Fragment
{
    private String m_url = null;

    public void init(String url)
    {
        m_url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        WebView webView = new WebView(getActivity());
        // Links open inside this view instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(m_url);
        return webView;
    }
}
