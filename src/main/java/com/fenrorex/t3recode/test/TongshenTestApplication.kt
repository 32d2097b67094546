/*
 * Boots the test application: after the base setup it runs the common init manager, builds a
 * DeviceInfo with push, device and update settings, and hands it to the framework. AI model setup
 * is posted to the common main handler, so it runs on a later main-thread turn after onCreate has
 * returned.
 */
package com.fenrorex.t3recode.test

import com.fenrorex.model.ai.AIModel
import com.fenrorex.travel3.common.initmanager.CommonInitManager
import com.fenrorex.universal.app.DeviceInfo
import com.fenrorex.universal.app.FenrorexApplication
import com.fenrorex.universal.app.Framework
import com.fenrorex.universal.utils.UUIDHelper
import com.fenrorex.universal.utils.Utils

class TongshenTestApplication: FenrorexApplication() {
    override fun onCreate() {
        super.onCreate()

        CommonInitManager.init(this)

        val deviceInfo = DeviceInfo()

        deviceInfo.setPushUrl("https://push.example/api/push")
            .setPushAccount(UUIDHelper.getUUID(this))
            .setPushDevid(Utils.getDeviceId(this))
            .setPushTags("push-" + System.currentTimeMillis())
            .setSupportBpush(true)
            .setOnlyMarkType(1)
            .setIdentification(Utils.getDeviceId(this))
            .setDevType(7)

        deviceInfo.setAutoUpdateConfig(true)

        Framework.initFramework(this, deviceInfo)
        // The posted block reads CommonInitManager.application with !!, so that field must be
        // non-null by the time it runs or it throws.
        CommonInitManager.mainHandler.post {
            AIModel.initModel(
                CommonInitManager.application!!.applicationContext,true,
                7,
                true, false
            )
        }
    }
}
