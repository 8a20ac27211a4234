package com.yy.mobile.event.ui;

import com.garvato.core.CoreError;

/**
 * Event that wraps a CoreError, so listeners can read the failure it reports.
 */
public class ErrorEvent {
   CoreError error;

   public ErrorEvent(CoreError error) {
      this.error = error;
   }

   public CoreError getError() {
      return error;
   }
}
