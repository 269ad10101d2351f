/*
 * Forwards process lifecycle events to MyApplication. Calls flagged onAny return at once, since no
 * method here listens to every event. On ON_START it calls reloadAppOnStart; when a logger is
 * given, the logger must first approve the call, which keeps it from repeating within one
 * dispatch.
 */
package com.fenlator.celebreak;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

// Generated code
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  /**
   * Dispatches ON_START events to reloadAppOnStart.
   */
  final MyApplication mReceiver;

  MyApplication_LifecycleAdapter(MyApplication receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("reloadAppOnStart", 1)) {
        mReceiver.reloadAppOnStart();
      }
    }
  }
}
