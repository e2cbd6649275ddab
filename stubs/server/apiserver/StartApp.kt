/*
 * The start (README): starts the API stand-in, launches SplashActivity as Android would, runs the
 * app until it settles, prints the activity that shows and its texts, and writes a PNG of the
 * screen to target/screen.png. Run with: mvn -q test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false; add -Dstart.upgrade=optional (or forced) to have the
 * stand-in offer a newer version.
 */
package apiserver

import app.config.AppParams
import com.garlenix.shuttle.tv.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    @Test
    fun start() {
        ApiServer(AppParams.basePath()).start().use { server ->
            System.getProperty("start.upgrade")?.let {
                server.upgrade = ApiServer.Upgrade(it == "forced", "新版本 1.1: 修复了若干问题")
            }
            val driver = AppDriver(server)
            driver.launch(SplashActivity::class.java)
            println("Activity: " + driver.current.javaClass.name)
            driver.dialog?.let { println("Dialog showing") }
            println("Texts: " + driver.visibleTexts())
            val png = File("target/screen.png")
            driver.screenshot(png)
            println("Screen: " + png.absolutePath)
        }
    }
}
