/*
 * A Runnable that queries the app ID, the channel ID and a set of device, system and network
 * properties for the owning PdkAdManager's context. Every return value is dropped, so the only
 * effect lies inside the ServiceLocator utilities it calls.
 */
package com.baidu.mobads.production.a;

import com.baidu.mobads.icons.ServiceLocator;

class CleanupTask implements Runnable {
   final PdkAdManager owner;

   CleanupTask(PdkAdManager handler) {
      this.owner = handler;
   }

   @Override
   public void run() {
      // owner.context must be set before this runs, because most of these calls take it.
      ServiceLocator.getInstance().getCommonUtils().getAppId(this.owner.context);
      ServiceLocator.getInstance().getSystemUtils().getDeviceId(this.owner.context);
      ServiceLocator.getInstance().getSystemUtils().getSerialNumber(this.owner.context);
      ServiceLocator.getInstance().getSystemUtils().getOsVersion();
      ServiceLocator.getInstance().getSystemUtils().getTelephonyInfo(this.owner.context);
      ServiceLocator.getInstance().getSystemUtils().getNetworkType(this.owner.context);
      ServiceLocator.getInstance().getSystemUtils().getOperatorName(this.owner.context);
      ServiceLocator.getInstance().getSystemUtils().getOsVersion();
      ServiceLocator.getInstance().getSystemUtils().getCpuInfo();
      ServiceLocator.getInstance().getSystemUtils().getGuid(this.owner.context);
      ServiceLocator.getInstance().getCommonUtils().getChannelId(this.owner.context, "");
   }
}
