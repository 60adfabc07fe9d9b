package com.ralranor.autopastekey;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AutoKeyApplication_LifecycleAdapter implements GeneratedAdapter {
    public final AutoKeyApplication application;

    public AutoKeyApplication_LifecycleAdapter(AutoKeyApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a logger there is no record of earlier calls, so every ON_START reaches the
        // application.
        boolean hasLogger = logger != null;
        // Only dispatches when the onAny flag is false; with it set, every event is ignored.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // The logger approves onMoveToForeground once, so a second ON_START with the same
                // logger is dropped.
                if (hasLogger && !logger.approveCall("onMoveToForeground", 1)) return;
                this.application.onMoveToForeground();
            }
        }
    }
}
