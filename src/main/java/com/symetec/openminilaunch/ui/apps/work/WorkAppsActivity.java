/*
 * Activity that on creation builds a c30 helper and sets content from an hx2 model over the us0
 * store, then calls that helper's q() on every resume, throwing through np0.t and throw null if
 * onCreate never set it.
 */
package com.symetec.openminilaunch.ui.apps.work;

import android.os.Bundle;

import unnamed.c30;
import unnamed.du;
import unnamed.eu;
import unnamed.gu;
import unnamed.h70;
import unnamed.hx2;
import unnamed.np0;
import unnamed.us0;

public final class WorkAppsActivity extends du {

    public c30 actions;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h70.a(this);
        actions = new c30(this);
        us0 store = us0.z.f(this);
        hx2 viewModel = new hx2(store, this);
        eu.a(this, new gu(viewModel, true, 697525872));
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (actions == null) {
            np0.t("actions");
            throw null;
        }
        actions.q();
    }
}
