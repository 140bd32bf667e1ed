/*
 * Activity whose onCreate builds its repository, c30 and us0 helpers and sets content from a ru1
 * model, and whose onResume uses them. On resume it calls actions.q(), then checks the package
 * name from store.t(); when actions.F rejects it, the activity calls store.e() and hands store.p()
 * to actions.I, and finally it calls repository.b(). onResume depends on onCreate having assigned
 * all three fields first.
 */
package com.symetec.openminilaunch.ui.apps;

import android.os.Bundle;

import unnamed.av1;
import unnamed.c30;
import unnamed.du;
import unnamed.eu;
import unnamed.gu;
import unnamed.h70;
import unnamed.np0;
import unnamed.ru1;
import unnamed.us0;

public final class PrivateAppsActivity extends du {

    public av1 repository;
    public c30 actions;
    public us0 store;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h70.a(this);
        repository = av1.f.k(this);
        actions = new c30(this);
        store = us0.z.f(this);
        ru1 viewModel = new ru1(this, 0);
        eu.a(this, new gu(viewModel, true, -1587454647));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each of these field checks passes the field name to np0.t and then throws a
        // NullPointerException through throw null when the field was never assigned.
        if (actions == null) {
            np0.t("actions");
            throw null;
        }
        actions.q();
        if (store == null) {
            np0.t("store");
            throw null;
        }
        String packageName = store.t();
        if (packageName != null) {
            if (actions == null) {
                np0.t("actions");
                throw null;
            }
            if (!actions.F(packageName).e()) {
                if (store == null) {
                    np0.t("store");
                    throw null;
                }
                store.e();
                if (actions == null) {
                    np0.t("actions");
                    throw null;
                }
                if (store == null) {
                    np0.t("store");
                    throw null;
                }
                actions.I(store.p());
            }
        }
        if (repository == null) {
            np0.t("repository");
            throw null;
        }
        repository.b();
    }
}
