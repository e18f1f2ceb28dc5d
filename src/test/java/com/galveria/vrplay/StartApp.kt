package com.galveria.vrplay

import com.galveria.vrplay.common.DeviceConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start in its host: Robolectric starts MyApp as the device would. Run by the README's start
 * command (`mvn test -Dtest=StartApp`); its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        with(DeviceConfig) {
            println("DeviceConfig: model=$model language=$language country=$country serial=$serialSn " +
                "appVerName=$appVerName appVerCode=$appVerCode channel=$channelCode cid=${getCid()} " +
                "firstInstallTag=$firstInstallTag")
        }
    }
}
