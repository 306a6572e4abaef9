// Stand-in for the Amplify review prompt view (not served whole): it asks for a review, opens the
// app's store page when accepted, and hides itself either way.
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultLayoutPromptView extends LinearLayout {

    /**
     * One fixed question with two buttons; the library's prompt view instead takes the user
     * through more than one question.
     */
    public DefaultLayoutPromptView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView question = new TextView(context);
        question.setText("Enjoying the app? Please rate it.");
        addView(question);
        addView(button("Rate", new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                setVisibility(GONE);
            }
        }));
        addView(button("No thanks", new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        }));
    }

    private Button button(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
