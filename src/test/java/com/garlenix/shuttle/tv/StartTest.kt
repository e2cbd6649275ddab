/*
 * Checks the splash start-up against the server: with no stored account it ends on login, with the
 * server down it stays put, and an optional upgrade can be skipped.
 */
package com.garlenix.shuttle.tv

import apiserver.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun startWithoutAccountEndsOnLogin() {
        driver.launch(SplashActivity::class.java)
        assertTrue(driver.current is LoginActivity)
        // Only the index and upgrade calls go out; with no stored account there is no login
        // request.
        assertEquals(listOf("/api/index", "/api/upgrade"), server.requests)
    }

    @Test
    fun unreachableServerShowsFailureAndStaysOnSplash() {
        // Closing the server first makes the first request fail.
        server.close()
        driver.launch(SplashActivity::class.java)
        assertEquals("接口请求失败", toast())
        assertTrue(driver.current is SplashActivity)
    }

    @Test
    fun optionalUpgradeShowsSummaryAndCancelGoesOn() {
        server.upgrade = ApiServer.Upgrade(false, "修复了若干问题")
        driver.launch(SplashActivity::class.java)
        assertTrue(driver.visibleTexts().containsAll(listOf("修复了若干问题", "取消", "升级")))
        driver.click("取消")
        assertTrue(driver.current is LoginActivity)
    }
}
