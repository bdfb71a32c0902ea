/*
 * Shared base for the app's screens: on create it keeps the screen on and injects the fields below
 * from the application's component. The default back action is suppressed, and subclasses reach it
 * through callSuperOnBackPressed. Screens that call initSlidingMenu get a side menu that starts
 * the other screens. Its log-out item goes through navigateToLogIn, which restarts the task at the
 * log-in screen. Incoming marshal messages are shown through the injected dialog.
 */
package com.elritor.yamatrackmarshal.presentation.screens.base

import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.elritor.yamatrackmarshal.App
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalMessageNotification
import com.elritor.yamatrackmarshal.presentation.injection.ScreenInjector
import com.elritor.yamatrackmarshal.presentation.platform.CartActionDialog
import com.elritor.yamatrackmarshal.presentation.platform.DialogManager
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter
import com.elritor.yamatrackmarshal.presentation.screens.about.AboutActivity
import com.elritor.yamatrackmarshal.presentation.screens.cartslist.DataListActivity
import com.elritor.yamatrackmarshal.presentation.screens.coursesummary.CourseSummaryActivity
import com.elritor.yamatrackmarshal.presentation.screens.login.LogInActivity
import com.elritor.yamatrackmarshal.presentation.screens.privacy.PrivacyActivity
import javax.inject.Inject

open class BaseActivity : AppCompatActivity() {

    enum class OperationMode { SINGLE, MULTIPLY }

    val courseIdKey = "idCourse"
    private val listTypeKey = "listType"
    val cartIdKey = "idCart"
    val cartNameKey = "cartName"
    val cartHoleKey = "cartHole"
    val cartViewTypeKey = "cartViewType"

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dialogManager: DialogManager

    @Inject
    lateinit var marshalMessageDialogManager: CartActionDialog

    @Inject
    lateinit var paceValueFormatter: PaceFormatter

    /**
     * The cast fails if the application isn't App; NONE means no locking on first access, so read
     * it from one thread only.
     */
    val appComponent: ScreenInjector by lazy(LazyThreadSafetyMode.NONE) { (application as App).appComponent }

    /**
     * Set only by initSlidingMenu; reading it earlier throws.
     */
    lateinit var menu: SlidingMenu

    /**
     * A null notification is ignored; otherwise its message type and cart go to the dialog along
     * with this activity.
     */
    fun onMessageReceived(notification: MarshalMessageNotification?) {
        notification?.let {
            marshalMessageDialogManager.showDialog(notification.messageType, this, notification.cart, notification, null)
        }
    }

    override fun onBackPressed() {
        // back navigation is disabled here; subclasses use callSuperOnBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The injected fields are lateinit, so reading them throws until this line runs.
        appComponent.inject(this)
    }

    /**
     * Open so subclasses can override it; the default returns null when the id isn't in the view
     * hierarchy.
     */
    open fun findViewCached(id: Int): View? = findViewById(id)

    /**
     * Bypasses the empty override to run AppCompatActivity's normal back handling.
     */
    fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    // attaches the sliding menu to this activity
    fun initSlidingMenu() {
        menu = SlidingMenu(this)
        menu.setMode(1)
        menu.setTouchModeAbove(0)
        menu.setBehindWidthRes(R.dimen.sliding_menu_width)
        menu.setShadowDrawable(R.drawable.menu_shadow)
        menu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width)
        menu.attachToActivity(this, 1)
        menu.setMenu(R.layout.view_sliding_menu)
        menu.showContent()
        // Each item starts its screen only when this activity isn't already of that type.
        menu.setOnMenuItemClickListener(object : SlidingMenu.OnMenuItemClickListener {
            // data list item
            override fun onCartsListClick() {
                if (this@BaseActivity !is DataListActivity) {
                    val intent = Intent(this@BaseActivity, DataListActivity::class.java)
                    startActivity(intent)
                    // Only the data list entry finishes the current screen; the others leave it on
                    // the back stack.
                    finish()
                }
            }

            // course summary item
            override fun onCourseSummaryClick() {
                if (this@BaseActivity !is CourseSummaryActivity) {
                    val intent = Intent(this@BaseActivity, CourseSummaryActivity::class.java)
                    startActivity(intent)
                }
            }

            // about item
            override fun onAboutClick() {
                if (this@BaseActivity !is AboutActivity) {
                    val intent = Intent(this@BaseActivity, AboutActivity::class.java)
                    startActivity(intent)
                }
            }

            // privacy item
            override fun onPrivacyClick() {
                if (this@BaseActivity !is PrivacyActivity) {
                    val intent = Intent(this@BaseActivity, PrivacyActivity::class.java)
                    startActivity(intent)
                }
            }

            // log out item
            override fun onLogOutClick() {
                navigateToLogIn()
            }
        })
    }

    /**
     * Open, so subclasses can change what log-out does.
     */
    open fun navigateToLogIn() {
        val intent = Intent(this, LogInActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so log-in becomes the only
        // one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
