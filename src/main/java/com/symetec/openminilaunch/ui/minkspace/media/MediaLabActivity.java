/*
 * On creation, fetches the app-wide container, enables edge-to-edge display, and shows a media lab
 * screen by wrapping a MediaLabContent in a ContentWrapper and handing it to ContentHost.
 */
package com.symetec.openminilaunch.ui.minkspace.media;

import android.os.Bundle;

import unnamed.AppContainer;
import unnamed.BaseActivity;
import unnamed.ContentHost;
import unnamed.ContentWrapper;
import unnamed.EdgeToEdgeHelper;
import unnamed.MediaLabContent;

public final class MediaLabActivity extends BaseActivity {
  public static final int STABILITY = 0;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdgeHelper.enable(this);

    // The container is looked up through this activity and passed into the content built below.
    AppContainer container = AppContainer.Companion.get(this);
    ContentWrapper content = new ContentWrapper(new MediaLabContent(
        container,
        15,
        this
      ), true, 1454057966);
    ContentHost.setContent(this, content);
  }
}
