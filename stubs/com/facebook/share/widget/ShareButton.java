// Stand-in for the Facebook SDK's ShareButton (a sign-in/share service, not available here): a
// button that holds the content to share and, clicked, tells its callback that the service can't
// be reached.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareButton extends Button {
    private SharePhotoContent shareContent;
    private Fragment fragment;
    private FacebookCallback<Sharer.Result> callback;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onError(new FacebookException("Facebook can't be reached from this device."));
                }
            }
        });
    }

    public void setShareContent(SharePhotoContent content) {
        shareContent = content;
    }

    public SharePhotoContent getShareContent() {
        return shareContent;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }
}
