/*
 * Fetches and unpacks the turntable config archive when the shared entry info has status 1. It
 * then stores the unpacked directory in TurnTableManager.entryInfo.filePath, which image paths are
 * built from, and notifies IChannelTurntableClient listeners through onShowTurnTable with that
 * path. checkEnabled keeps a second check from starting while one is pending.
 */
package com.yy.mobile.ui.turntable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.core.TurnTableZip;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

public class TurnTableUpdater
{
  /**
   * Cleared when a check starts and set again only when unzipping yields a non-empty path; an
   * empty path leaves it false, so later calls return early.
   */
  private boolean checkEnabled = true;

  public TurnTableUpdater()
  {
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  public void checkTurnTableConfig()
  {
    if ((TurnTableManager.entryInfo == null) || (TurnTableManager.entryInfo.status != 1) || (!checkEnabled))
      return;
    checkEnabled = false;
    // The archive url and secret both come from the entry info; the callback receives the path
    // that the zip check reports.
    TurnTableZip.getInstace().checkTurnTableConfigZip(TurnTableManager.entryInfo.zip_url, TurnTableManager.entryInfo.zip_secret, new TurnTableZip.Callback()
    {
      {
        if (Boolean.FALSE)
          System.out.println(Hack.class);
      }

      @Override
      public void onUnzipped(String filePath)
      {
        MLogger.debug("turntable", "onQueryTurnTableState checkTurnTableConfigZip path=%s", filePath);
        if (!EmptyUtils.empty(filePath))
        {
          checkEnabled = true;
          TurnTableManager.entryInfo.filePath = filePath;
          CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelTurntableClient.class, "onShowTurnTable", TurnTableManager.entryInfo.filePath);
        }
      }
    });
  }
}
