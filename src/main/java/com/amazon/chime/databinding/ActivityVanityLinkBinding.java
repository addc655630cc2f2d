/*
 * Binds the activity_vanity_link layout, a FrameLayout root holding a delete button, an input
 * field, a prefix label, a tip, an error message and a LinearLayout of text. inflate builds the
 * tree unattached and calls bind. bind resolves the six children by id one after another and
 * throws on the first one that is missing. The root fills both rootView and content, so those two
 * fields hold the same FrameLayout.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ActivityVanityLinkBinding implements ViewBinding {
    public final FrameLayout content;
    public final Button vanityLinkDelete;
    public final TextView vanityLinkErrorMessage;
    public final EditText vanityLinkInput;
    public final LinearLayout vanityLinkText;
    public final TextView vanityLinkTip;
    public final TextView vanityUrlPrefix;
    /**
     * Private copy of the root, returned by getRoot; content holds the same object.
     */
    private final FrameLayout rootView;

    /**
     * The first parameter, rootView3, is the root; bind passes the same FrameLayout for it and for
     * content.
     */
    private ActivityVanityLinkBinding(FrameLayout rootView3, FrameLayout content, Button vanityLinkDelete, TextView vanityLinkErrorMessage, EditText vanityLinkInput, LinearLayout vanityLinkText, TextView vanityLinkTip, TextView vanityUrlPrefix) {
        this.rootView = rootView3;
        this.content = content;
        this.vanityLinkDelete = vanityLinkDelete;
        this.vanityLinkErrorMessage = vanityLinkErrorMessage;
        this.vanityLinkInput = vanityLinkInput;
        this.vanityLinkText = vanityLinkText;
        this.vanityLinkTip = vanityLinkTip;
        this.vanityUrlPrefix = vanityUrlPrefix;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityVanityLinkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVanityLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation always uses attachToRoot false; the manual addView below runs only when
        // attachToParent is true and throws if parent is null.
        View root = inflater.inflate(R.layout.activity_vanity_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityVanityLinkBinding bind(View rootView3) {
        // The root is cast before any lookup, so a root that is not a FrameLayout fails with a
        // ClassCastException even if every child exists.
        FrameLayout content = (FrameLayout) rootView3;
        // i tracks the id being looked up so a missing view can be reported by name
        int i = R.id.vanity_link_delete;
        Button vanityLinkDelete = (Button) ViewBindings.findChildViewById(rootView3, R.id.vanity_link_delete);
        if (vanityLinkDelete != null) {
            i = R.id.vanity_link_error_message;
            TextView vanityLinkErrorMessage2 = (TextView) ViewBindings.findChildViewById(rootView3, R.id.vanity_link_error_message);
            if (vanityLinkErrorMessage2 != null) {
                i = R.id.vanity_link_input;
                // The input must be an EditText; a view of another type under this id fails the
                // cast instead of yielding null.
                EditText vanityLinkInput2 = (EditText) ViewBindings.findChildViewById(rootView3, R.id.vanity_link_input);
                if (vanityLinkInput2 != null) {
                    i = R.id.vanity_link_text;
                    LinearLayout vanityLinkText2 = (LinearLayout) ViewBindings.findChildViewById(rootView3, R.id.vanity_link_text);
                    if (vanityLinkText2 != null) {
                        i = R.id.vanity_link_tip;
                        TextView vanityLinkTip2 = (TextView) ViewBindings.findChildViewById(rootView3, R.id.vanity_link_tip);
                        if (vanityLinkTip2 != null) {
                            i = R.id.vanity_url_prefix;
                            TextView vanityUrlPrefix2 = (TextView) ViewBindings.findChildViewById(rootView3, R.id.vanity_url_prefix);
                            if (vanityUrlPrefix2 != null) {
                                return new ActivityVanityLinkBinding(content, content, vanityLinkDelete, vanityLinkErrorMessage2, vanityLinkInput2, vanityLinkText2, vanityLinkTip2, vanityUrlPrefix2);
                            }
                        }
                    }
                }
            }
        }
        // For example, if the delete button, error message and input are found but
        // vanity_link_text is absent, i equals R.id.vanity_link_text and the message carries that
        // resource name.
        String missingId = rootView3.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
