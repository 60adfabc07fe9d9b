package com.ralranor.autopastekey;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

import calls.CallLog;

public class AutoKeyApplication_LifecycleAdapter {
    public final AutoKeyApplication application;

    public AutoKeyApplication_LifecycleAdapter(AutoKeyApplication application) {
        this.application = application;
    }

    public void dispatchEvent(Lifecycle.Event event, boolean node, CallLog logger) {
        // Without a logger there is no record of earlier calls, so every ON_START reaches the
        // application.
        boolean hasLogger = logger != null;
        // Only dispatches when the node flag is false; with it set, every event is ignored.
        if (!node) {
            if (event == Lifecycle.Event.ON_START) {
                if (hasLogger) {
                    HashMap mCallFlags = (HashMap) logger.calledMethods;
                    Integer previous = (Integer) mCallFlags.get("onMoveToForeground");
                    int value = previous != null ? previous : 0;
                    // Bit 1 marks onMoveToForeground as already called for this logger, so a
                    // second ON_START with the same logger is dropped.
                    boolean flag = (value & 1) != 0;
                    int finalValue = value | 1;
                    mCallFlags.put("onMoveToForeground", finalValue);
                    // Skip the call if it was already dispatched.
                    if (flag) return;
                }
                this.application.onMoveToForeground();
            }
        }
    }
}
