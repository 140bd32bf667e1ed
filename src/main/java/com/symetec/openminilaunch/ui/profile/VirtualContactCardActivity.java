/*
 * On creation, clears a window flag, fetches the app container, and shows a
 * VirtualContactCardContent by way of ContentWrapper and ContentHost.
 */
package com.symetec.openminilaunch.ui.profile;

import android.os.Bundle;

import unnamed.AppContainer;
import unnamed.BaseActivity;
import unnamed.ContentHost;
import unnamed.ContentWrapper;
import unnamed.VirtualContactCardContent;
import unnamed.WindowHelper;

public final class VirtualContactCardActivity extends BaseActivity {
  public static final int STABILITY = 0;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The flag is set to false on this activity's window before any content is set.
    WindowHelper.setFlag(getWindow(), false);

    AppContainer container = AppContainer.Companion.get(this);
    ContentWrapper content2 = new ContentWrapper(new VirtualContactCardContent(container, this, 0), true, -109580912);
    ContentHost.setContent(this, content2);
  }
}
