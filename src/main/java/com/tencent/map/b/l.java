/*
 * Background thread that copies neighboring cell info from its owner into the owner's list, then
 * calls back into the owner.
 */
package com.tencent.map.b;

import android.telephony.NeighboringCellInfo;

import java.util.List;

final class l extends Thread
{
  private m_2 a;
  
  l(m_2 owner)
  {
    this.a = owner;
  }
  
  @Override
  public final void run()
  {
    if (this.a.b != null)
    {
      List<NeighboringCellInfo> neighboringCellInfo = this.a.b.getNeighboringCellInfo();
      synchronized (this.a.i)
      {
        // The list is replaced under the lock on i; a null result keeps the previous contents.
        if (neighboringCellInfo != null)
        {
          this.a.g.clear();
          this.a.g.addAll(neighboringCellInfo);
        }
      }
    }
    // This runs whether or not anything was copied.
    m_2.access$3400(this.a, false);
  }
}
