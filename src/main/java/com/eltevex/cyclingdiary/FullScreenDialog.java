/*
 * Shows one image full screen inside a dialog fragment. The image Uri lives in a static field that
 * newInstance sets; it is written to the saved state and read back in onCreate, so a recreated
 * dialog still finds it. Because the field is static, all instances share it and the last
 * newInstance call wins.
 */
package com.eltevex.cyclingdiary;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

public class FullScreenDialog extends DialogFragment {

  private static Uri imageUri;

  /**
   * Must run before the dialog is shown, since onCreateView reads the Uri stored here.
   */
  static FullScreenDialog newInstance(Uri message) {
    imageUri = message;
    return new FullScreenDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A dialog restored after the process was killed gets its Uri back from the saved state.
    if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
    // The style is applied in onCreate, before the dialog window exists, so the full-screen theme
    // takes effect.
    setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme);
  }

  // フルスクリーンの画像を開く

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fullscreen_dialog, container, false);

    ImageView imageView = view.findViewById(R.id.ivPhoto);
    Glide.with(imageView)
            .load(imageUri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
            .into(imageView);

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("imageUri", imageUri);
  }

}
