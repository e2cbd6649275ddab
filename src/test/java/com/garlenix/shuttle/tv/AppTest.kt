/*
 * Base for the app tests on a 960×540 landscape mdpi screen: before each test it starts a new
 * ApiServer built from AppParams.basePath() and an AppDriver over it, and closes the server after.
 * Accounts, requests and upgrade settings therefore never carry over between tests. Helpers read a
 * view's text and the newest toast, open the drawer, and seed a signed-in account in PrefsStore.
 */
package com.garlenix.shuttle.tv

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import apiserver.Accounts
import apiserver.ApiServer
import apiserver.AppDriver
import app.common.PrefsStore
import app.config.AppParams
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Runs each test against a fresh API stand-in, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
abstract class AppTest {
    lateinit var server: ApiServer
    lateinit var driver: AppDriver

    @Before
    fun startServer() {
        server = ApiServer(AppParams.basePath()).start()
        driver = AppDriver(server)
    }

    @After
    fun stopServer() = server.close()

    /**
     * Reads from the driver's current activity, so the id must be on the screen in front.
     */
    fun text(id: Int): String = driver.current.findViewById<TextView>(id).text.toString()

    /** Opens MainActivity's drawer with the menu key; Robolectric draws no frames, so the slide ends at once. */
    fun openDrawer() {
        driver.current.findViewById<View>(R.id.iv_menu).performClick()
        driver.current.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.LEFT, false)
    }

    /**
     * A later toast replaces the answer, so check right after the action that showed it.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** An account on the stand-in, stored in the app as a login leaves it, with the url list. */
    fun signIn(name: String = "alice", password: String = "secret"): Accounts.Account {
        val account = server.accounts.create(name, password)
        // Tests that talk to the server without signIn store key.urls themselves, as the login and
        // register tests do.
        PrefsStore.putString("key.urls", server.urlList())
        PrefsStore.putString("key.userid", account.token)
        PrefsStore.putString("key.username", name)
        PrefsStore.putString("key.password", password)
        PrefsStore.putInt("key.usertype", account.usertype)
        PrefsStore.putInt("key.need_bind", account.needBind)
        return account
    }
}
