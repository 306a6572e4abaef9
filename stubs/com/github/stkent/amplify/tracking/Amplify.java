// Stand-in for the Amplify review prompt library (not served whole): it shows the prompt it is handed.
package com.github.stkent.amplify.tracking;

import android.view.View;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public class Amplify {

    private static final Amplify INSTANCE = new Amplify();

    public static Amplify getSharedInstance() {
        return INSTANCE;
    }

    public void promptIfReady(DefaultLayoutPromptView promptView) {
        promptView.setVisibility(View.VISIBLE);
    }
}
