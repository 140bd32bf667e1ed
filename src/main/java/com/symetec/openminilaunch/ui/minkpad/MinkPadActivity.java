/*
 * Activity that turns hardware key events into HID keyboard usage ids and modifier bytes and
 * passes them to a sender reached through a kc1 model. dispatchKeyEvent maps each key down or up
 * to a usage and a modifier byte, tracks held modifier keys in the ma1 model's set, and hands the
 * result to the connection's sender; keys it cannot map go to the default dispatch.
 * requestBluetoothAccess walks permission and adapter checks through result launchers registered
 * at construction. onPause clears the held-key set so modifiers do not carry over past a pause.
 */
package com.symetec.openminilaunch.ui.minkpad;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import unnamed.a91;
import unnamed.bh2;
import unnamed.cc1;
import unnamed.du;
import unnamed.ec1;
import unnamed.eu;
import unnamed.f6;
import unnamed.gi0;
import unnamed.gu;
import unnamed.h70;
import unnamed.i91;
import unnamed.iq;
import unnamed.kc1;
import unnamed.ma1;
import unnamed.p2;
import unnamed.rc1;
import unnamed.si2;
import unnamed.t51;
import unnamed.us0;
import unnamed.xc1;
import unnamed.y2;
import unnamed.z81;

public final class MinkPadActivity extends du {

    /**
     * Resolved through si2.getValue() by getViewModel; its state flow gates key forwarding.
     */
    public final si2 viewModel;
    public final y2 connectPermissionLauncher;
    public final y2 scanPermissionLauncher;
    public final y2 notificationPermissionLauncher;
    public final y2 enableBluetoothLauncher;
    public final y2 hidPermissionLauncher;
    /**
     * Yields the ma1 keyboard model, whose b set records the Android key codes of modifier keys
     * currently held down.
     */
    public final si2 keyboardViewModel;
    /**
     * While false, every key event takes the default dispatch path.
     */
    public boolean keyboardEnabled;

    public static final int DEFAULT_MODE = 0;

    /**
     * Launchers are created in the constructor, each pairing an a91 callback selected by index 0
     * to 4 with a p2 contract; requestBluetoothAccess feeds the connect launcher a String array,
     * the notification launcher one String and the enable launcher an Intent.
     */
    public MinkPadActivity() {
        z81 viewModelFactory = new z81(this, 0);
        viewModel = new si2(viewModelFactory);
        z81 keyboardFactory = new z81(this, 1);
        keyboardViewModel = new si2(keyboardFactory);
        a91 cb = new a91(this, 0);
        p2 contract = new p2(4, false);
        connectPermissionLauncher = i(cb, contract);
        cb = new a91(this, 1);
        contract = new p2(5, false);
        scanPermissionLauncher = i(cb, contract);
        cb = new a91(this, 2);
        contract = new p2(5, false);
        notificationPermissionLauncher = i(cb, contract);
        cb = new a91(this, 3);
        contract = new p2(6);
        enableBluetoothLauncher = i(cb, contract);
        cb = new a91(this, 4);
        contract = new p2(6);
        hidPermissionLauncher = i(cb, contract);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Throws a NullPointerException at once on a null event.
        event.getClass();
        // Keys are forwarded only when the keyboard is enabled, state flag h is set and the state
        // is CONNECTED; otherwise the system handles them.
        if (keyboardEnabled) {
            rc1 viewState = (rc1) getViewModel().d.f.getValue();
            if (viewState.h) {
                viewState = (rc1) getViewModel().d.f.getValue();
                if (viewState.a == xc1.CONNECTED) {
                    ma1 keyboard = (ma1) keyboardViewModel.getValue();
                    LinkedHashSet pressedKeys = keyboard.b;
                    Map modifiersLookup = ma1.d;
                    int keyCode = event.getKeyCode();
                    // Key code 4 is KEYCODE_BACK and is left to the system; only ACTION_DOWN (0)
                    // and ACTION_UP (1) are handled, and other actions fall through to the default
                    // dispatch.
                    if (keyCode != 4) {
                        int action = event.getAction();
                        if (action == 0 || event.getAction() == 1) {
                            boolean pressed = event.getAction() == 0;
                            // Holds the modifier bits that ma1.d maps this key code to, or null
                            // for keys that are not modifiers.
                            Integer modifierMask = (Integer) modifiersLookup.get(event.getKeyCode());
                            KeyEvent altEvent;
                            // Alt-produced characters are tried first, and only when Alt is held
                            // without Ctrl or Meta.
                            if (event.isAltPressed() && !event.isCtrlPressed() && !event.isMetaPressed()) {
                                altEvent = event;
                            } else {
                                altEvent = null;
                            }
                            gi0 key = null;
                            if (altEvent != null) {
                                int unicodeChar = altEvent.getUnicodeChar();
                                // Character produced without the Alt modifiers
                                int baseChar = altEvent.getUnicodeChar(altEvent.getMetaState() & ~0x32);
                                // A character counts only if Alt changed it and it fits in a char;
                                // bh2.p then gives a gi0, possibly null, whose a is sent as the
                                // usage and whose b supplies modifier bits.
                                if (unicodeChar != 0 && unicodeChar != baseChar && unicodeChar >= 0 && unicodeChar < 65536) {
                                    key = bh2.p((char) unicodeChar);
                                }
                            }
                            int usage;
                            if (key != null) {
                                usage = key.a;
                            } else {
                                // Translate the Android key code into a HID keyboard usage id
                                Integer hidUsage = null;
                                // Examples: KEYCODE_A 29 gives usage 4 and KEYCODE_Z 54 gives 29;
                                // KEYCODE_1 8 gives 30 up to KEYCODE_9 16 giving 38, and KEYCODE_0
                                // 7 gives 39.
                                if (29 <= keyCode && keyCode < 55) {
                                    hidUsage = keyCode - 25;
                                } else if (8 <= keyCode && keyCode < 17) {
                                    hidUsage = keyCode + 22;
                                } else if (keyCode == 7) {
                                    hidUsage = 39;
                                } else if (keyCode == 77) {
                                    hidUsage = 31;
                                } else if (keyCode == 18) {
                                    hidUsage = 32;
                                } else if (keyCode == 17) {
                                    hidUsage = 37;
                                } else if (keyCode == 81) {
                                    hidUsage = 46;
                                } else if (keyCode == 66 || keyCode == 23) {
                                    hidUsage = 40;
                                } else if (keyCode == 111) {
                                    hidUsage = 41;
                                } else if (keyCode == 67) {
                                    hidUsage = 42;
                                } else if (keyCode == 61) {
                                    hidUsage = 43;
                                } else if (keyCode == 62) {
                                    hidUsage = 44;
                                } else if (keyCode == 69) {
                                    hidUsage = 45;
                                } else if (keyCode == 70) {
                                    hidUsage = 46;
                                } else if (keyCode == 71) {
                                    hidUsage = 47;
                                } else if (keyCode == 72) {
                                    hidUsage = 48;
                                } else if (keyCode == 73) {
                                    hidUsage = 49;
                                } else if (keyCode == 74) {
                                    hidUsage = 51;
                                } else if (keyCode == 75) {
                                    hidUsage = 52;
                                } else if (keyCode == 68) {
                                    hidUsage = 53;
                                } else if (keyCode == 55) {
                                    hidUsage = 54;
                                } else if (keyCode == 56) {
                                    hidUsage = 55;
                                } else if (keyCode == 76) {
                                    hidUsage = 56;
                                } else if (keyCode == 115) {
                                    hidUsage = 57;
                                } else if (131 <= keyCode && keyCode < 143) {
                                    hidUsage = keyCode - 73;
                                } else if (keyCode == 124) {
                                    hidUsage = 73;
                                } else if (keyCode == 122) {
                                    hidUsage = 74;
                                } else if (keyCode == 92) {
                                    hidUsage = 75;
                                } else if (keyCode == 112) {
                                    hidUsage = 76;
                                } else if (keyCode == 123) {
                                    hidUsage = 77;
                                } else if (keyCode == 93) {
                                    hidUsage = 78;
                                } else if (keyCode == 22) {
                                    hidUsage = 79;
                                } else if (keyCode == 21) {
                                    hidUsage = 80;
                                } else if (keyCode == 20) {
                                    hidUsage = 81;
                                } else if (keyCode == 19) {
                                    hidUsage = 82;
                                } else if (keyCode == 143) {
                                    hidUsage = 83;
                                } else if (keyCode == 154) {
                                    hidUsage = 84;
                                } else if (keyCode == 155) {
                                    hidUsage = 85;
                                } else if (keyCode == 156) {
                                    hidUsage = 86;
                                } else if (keyCode == 157) {
                                    hidUsage = 87;
                                } else if (keyCode == 160) {
                                    hidUsage = 88;
                                } else if (145 <= keyCode && keyCode < 154) {
                                    hidUsage = keyCode - 56;
                                } else if (keyCode == 144) {
                                    hidUsage = 98;
                                } else if (keyCode == 158) {
                                    hidUsage = 99;
                                }
                                if (hidUsage != null) {
                                    usage = hidUsage;
                                } else {
                                    // Unmapped keys go to the system unless they are modifiers,
                                    // which are sent with usage 0 so that only the modifier byte
                                    // changes.
                                    if (modifierMask == null) {
                                        return super.dispatchKeyEvent(event);
                                    }
                                    usage = 0;
                                }
                            }
                            // Auto-repeated downs are consumed without sending, so a held key
                            // yields one press report; releases always pass this check.
                            if (!pressed || event.getRepeatCount() <= 0) {
                                // Build the HID modifier byte, using the right-side bits for right-hand keys
                                int metaState = event.getMetaState();
                                int modifiers = 0;
                                // HID bits are 1, 2, 4 and 8 for left Ctrl, Shift, Alt and GUI,
                                // and 16, 32, 64 and 128 for the right ones; a right-side meta
                                // flag picks the right bit, so a held right Shift sets 32 instead
                                // of 2.
                                if (event.isCtrlPressed()) {
                                    modifiers = (metaState & 0x4000) != 0 ? 16 : 1;
                                }
                                if (event.isShiftPressed()) {
                                    modifiers |= (metaState & 0x80) == 0 ? 2 : 32;
                                }
                                if (event.isAltPressed()) {
                                    modifiers |= (metaState & 0x20) != 0 ? 64 : 4;
                                }
                                if (event.isMetaPressed()) {
                                    modifiers |= (metaState & 0x40000) != 0 ? 128 : 8;
                                }
                                // ORs in the mask that t51.S returns for each modifier key already
                                // tracked as held, taken before this event updates the set.
                                Iterator iterator = pressedKeys.iterator();
                                while (iterator.hasNext()) {
                                    modifiers |= ((Number) t51.S(((Number) iterator.next()).intValue(), modifiersLookup)).intValue();
                                }
                                // For a modifier key event the set is updated first; then this
                                // modifier's bit and its other-side twin are cleared and rebuilt
                                // from the keys still held. For example, left Shift mask 2 clears
                                // 2|32, so releasing left Shift while right Shift is held leaves
                                // 32; right Ctrl 16 clears 16|1.
                                if (modifierMask != null) {
                                    Integer keyCodeValue = event.getKeyCode();
                                    if (pressed) {
                                        pressedKeys.add(keyCodeValue);
                                    } else {
                                        pressedKeys.remove(keyCodeValue);
                                    }
                                    modifiers = ~(modifierMask.intValue()
                                            | (modifierMask.intValue() < 16 ? modifierMask.intValue() << 4 : modifierMask.intValue() >> 4)) & modifiers;
                                    Iterator remaining = pressedKeys.iterator();
                                    while (remaining.hasNext()) {
                                        modifiers |= ((Number) t51.S(((Number) remaining.next()).intValue(), modifiersLookup)).intValue();
                                    }
                                }
                                // Keys in ma1.c get left Shift (2) with both Alt bits (0x44)
                                // cleared; an Alt-character key instead clears both Shift and both
                                // Alt bits (0x66) and takes the bits from its gi0.
                                if (ma1.c.contains(event.getKeyCode())) {
                                    modifiers = modifiers & ~0x44 | 2;
                                } else if (key != null) {
                                    modifiers = modifiers & ~0x66 | key.b;
                                }
                                kc1 hidController = keyboard.a;
                                // Sends only when the controller's r() and its state flag h hold
                                // and a host and sender exist; the event is consumed either way.
                                if (hidController.r() && ((rc1) hidController.c.getValue()).h) {
                                    i91 host = hidController.h;
                                    if (host != null) {
                                        ec1 sender = host.l;
                                        if (sender != null) {
                                            sender.a(new cc1(sender, usage, pressed, modifiers));
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    }
                    // Back and actions other than down or up arrive here.
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Resolves the kc1 model from its si2 holder on each call.
     */
    public final kc1 getViewModel() {
        return (kc1) viewModel.getValue();
    }

    public final void requestBluetoothAccess() {
        kc1 viewModel = getViewModel();
        // Below API 28, or when j() is null, skips all checks and calls x() directly.
        if (Build.VERSION.SDK_INT >= 28) {
            if (viewModel.j() != null) {
                // Without q(), API 31 and later request BLUETOOTH_CONNECT and BLUETOOTH_ADVERTISE,
                // the runtime permissions Android 12 added; on API 28 to 30 the call ends without
                // doing anything.
                if (!getViewModel().q()) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        String[] permissions = {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE"};
                        connectPermissionLauncher.B(permissions);
                        return;
                    }
                    return;
                }
                // With q() but not a(), asks the system to enable the adapter through the enable
                // launcher.
                if (!getViewModel().a()) {
                    enableBluetoothLauncher.B(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                    return;
                } else if (Build.VERSION.SDK_INT < 33 || iq.y(this, "android.permission.POST_NOTIFICATIONS") == 0) {
                    // On API 33 and later, POST_NOTIFICATIONS is requested first unless iq.y
                    // returns 0 for it; otherwise x() runs.
                    getViewModel().x();
                    return;
                } else {
                    notificationPermissionLauncher.B("android.permission.POST_NOTIFICATIONS");
                    return;
                }
            }
        }
        getViewModel().x();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kc1 viewModel = getViewModel();
        // Calls u.m() only while the model's flag v is false.
        if (!viewModel.v) {
            viewModel.u.m();
        }
        h70.a(this);
        us0 store = us0.z.f(this);
        f6 content = new f6(store, 19, this);
        eu.a(this, new gu(content, true, 2098877709));
    }

    @Override
    public final void onPause() {
        ((ma1) keyboardViewModel.getValue()).b.clear();
        // The held-key set is cleared before t() so that modifier keys still down at pause, whose
        // release may never reach this activity, are not merged into later reports.
        getViewModel().t();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mirrors t() in onPause by calling s() each time the activity returns to the foreground.
        getViewModel().s();
    }
}
