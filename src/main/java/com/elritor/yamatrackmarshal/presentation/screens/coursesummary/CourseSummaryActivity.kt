/*
 * Shows a live summary for one selected course: its average net pace as coloured text and a
 * rotated bar, and how many carts are in use against the total. The activity gets
 * CourseSummaryViewModel in onCreate and observes its data, notification and failure streams. Data
 * events go through onDataChangedEvent into updateSummary, and failures go to onNetworkError,
 * which either shows a dialog or restarts the app at the splash screen. Update subscriptions open
 * in onCreate and onResume and close in onStop, while message listening runs only between onResume
 * and onPause.
 */
package com.elritor.yamatrackmarshal.presentation.screens.coursesummary

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CartData
import com.elritor.yamatrackmarshal.data.cart.CourseCart
import com.elritor.yamatrackmarshal.data.cart.CourseDataChangeEvent
import com.elritor.yamatrackmarshal.data.network.ApiResponseInterceptor
import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observe
import com.elritor.yamatrackmarshal.presentation.extensions.LiveDataExtensionsKt.observeWithBody
import com.elritor.yamatrackmarshal.presentation.platform.ConsumableEvent
import com.elritor.yamatrackmarshal.presentation.platform.PaceFormatter
import com.elritor.yamatrackmarshal.presentation.platform.views.ToolbarLayout
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseActivity
import com.elritor.yamatrackmarshal.presentation.screens.base.BaseViewModel
import com.elritor.yamatrackmarshal.presentation.screens.login.LogInActivity
import com.elritor.yamatrackmarshal.presentation.screens.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_course_summary.*

class CourseSummaryActivity : BaseActivity() {
    // Assigned in onCreate after the three observers are registered.
    private lateinit var courseSummaryViewModel: CourseSummaryViewModel

    // Runs the base navigation first, then clears the session held by the view model.
    override fun navigateToLogIn() {
        super.navigateToLogIn()

        courseSummaryViewModel.clearSession()
    }

    private fun onNetworkError(it: ConsumableEvent<BaseViewModel.ResponseFailure>?) {
        // A null event, or one already consumed (as when the screen is recreated after showing
        // it), is left alone; other failures of neither exception type get the generic
        // internal-error dialog.
        val failure = it?.consume()?.failure ?: return
        when (failure) {
            is ApiResponseInterceptor.NoConnectionException -> {
                dialogManager.dismissDialog()
                dialogManager.showDialogWithCancel(
                        R.string.no_internet_connection,
                        this, ::handleNetworkError)
            }
            is ApiResponseInterceptor.ApiErrorException -> {
                val error = failure.errorModel
                // Any open dialog is dismissed before a new one is shown, so at most one error
                // dialog is visible.
                dialogManager.dismissDialog()
                // Every handled type except SIGNATURE_EXPIRED shows a dialog. FORGOT_PASS_ERROR
                // shows the internal-error text without the handleNetworkError cancel callback
                // that the others pass.
                when (error.errorType) {
                    ErrorModel.ErrorType.INTERNAL -> {
                        dialogManager.showDialogWithCancel(
                                R.string.internal_system_error,
                                this, ::handleNetworkError)
                    }
                    ErrorModel.ErrorType.NO_ACCESS_MARSHALL -> {
                        dialogManager.showDialogWithCancel(
                                R.string.no_access_to_marshal,
                                this, ::handleNetworkError)
                    }
                    ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS -> {
                        dialogManager.showDialogWithCancel(
                                R.string.invalid_username_or_pass,
                                this, ::handleNetworkError)
                    }
                    ErrorModel.ErrorType.FORGOT_PASS_ERROR -> {
                        dialogManager.showDialog(
                                R.string.internal_system_error,
                                this)
                    }
                    ErrorModel.ErrorType.SIGNATURE_EXPIRED -> {
                        // An expired signature wipes local data and relaunches the splash screen
                        // in a new task, clearing this activity's back stack. No dialog is shown.
                        courseSummaryViewModel.clearLocalData()
                        val splash = Intent(this, SplashActivity::class.java)
                        splash.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(splash)
                        finish()
                    }
                }
            }
            else -> {
                dialogManager.dismissDialog()
                dialogManager.showDialogWithCancel(
                        R.string.internal_system_error,
                        this, ::handleNetworkError)
            }
        }
    }

    // A null course is ignored. The pace is rounded to minutes, clamped to -67..67, and the bar is
    // rotated by the negative. For example, a rounded value of 90 gives heading 67 and rotation
    // -67, while -10 gives rotation 10.
    fun updateSummary(course: CourseCart?) {
        if (course != null) {
            val courseId = course.courseId
            // Only the course currently shown in the header is rendered
            if (courseId != headerTV.tag as String) {
                return
            }

            val paceSeconds = course.averageNetPace
            val paceValue = paceValueFormatter.roundToMinutes(paceSeconds)
            val paceText = paceValueFormatter.formatPace(paceSeconds, PaceFormatter.PaceStyle.Short)
            val paceColor = paceValueFormatter.colorForPace(paceSeconds)
            val pacePosition = Math.max(paceValue, -67)
            val heading = Math.min(pacePosition, 67).toFloat()

            paceTV.run {
                text = paceText.toUpperCase()
                setTextColor(paceColor)
            }
            avgBarIV.rotation = -heading

            // Only carts in state inUse are counted. The total comes from the repository rather
            // than from this course's cart list.
            val cartsInUse = course.carts.count { it.state == CartData.CartState.inUse }
            val totalCarts = courseSummaryViewModel.repository.getCartCount()

            isUseCartCountTV.text = cartsInUse.toString()
            totalCartCountTV.text = totalCarts.toString()

            circleProgressBar.max = totalCarts
            circleProgressBar.progress = cartsInUse.toFloat()
        }
    }

    // A null event passes a null course, so updateSummary does nothing.
    fun onDataChangedEvent(dataChangeEvent: CourseDataChangeEvent?) {
        updateSummary(dataChangeEvent?.course)
    }

    // Opens the login screen and finishes this one. It is the cancel callback of most error
    // dialogs above.
    fun handleNetworkError() {
        val sign = Intent(this, LogInActivity::class.java)
        startActivity(sign)
        finish()
    }

    // Uses the same call as the toolbar back button.
    override fun onBackPressed() {
        callSuperOnBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_summary)
        val factory = viewModelFactory
        val vm: CourseSummaryViewModel = ViewModelProviders.of(this, factory)[CourseSummaryViewModel::class.java]
        //Observe data states
        observe(this, vm.dataResult, ::onDataChangedEvent)
        observe(this, vm.notificationState, ::onMessageReceived)
        observeWithBody(this, vm.failureState, ::onNetworkError)
        courseSummaryViewModel = vm

        // When the view model reports being offline, local data is wiped and the app restarts at
        // the splash screen in a new task. The return skips subscribing and all toolbar setup.
        if (!courseSummaryViewModel.isOnline()) {
            courseSummaryViewModel.clearLocalData()
            val splash = Intent(this, SplashActivity::class.java)
            splash.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(splash)
            finish()
            return
        }
        // onStop clears these subscriptions, so onResume subscribes again when the activity comes
        // back.
        courseSummaryViewModel.subscribeToUpdates()

        //Sliding menu
        initSlidingMenu()

        //Toolbar
        val header = toolbarHeader
        header.setCourses(courseSummaryViewModel.repository, true, object : ToolbarLayout.CourseSelectListener<CourseCart> {
            override fun onCourseSelected(value: CourseCart) {
                val id = value.courseId
                // The view model's courseId is updated first, and then the chosen course is drawn
                // at once.
                courseSummaryViewModel.courseId = id
                updateSummary(value)
            }
        })

        // Rotate the average bar around its bottom centre
        avgBarIV.post {
            // Runs after layout, when width and height hold measured sizes. Set any earlier, the
            // pivot would be computed from zero sizes.
            avgBarIV.run {
                pivotX = width/2f
                pivotY = height.toFloat()
            }
        }

        header.setMenuClickListener(object : ToolbarLayout.MenuClickListener {
            override fun onMenuClick() {
                menu.toggle()
            }
        })

        header.setBackPressListener(object : ToolbarLayout.BackPressListener {
            override fun onBack() {
                // The toolbar back arrow behaves the same as the system back button.
                callSuperOnBackPressed()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Listening stops here and restarts in onResume, so messages are only handled while the
        // activity is in the foreground.
        courseSummaryViewModel.stopMessageListening()
    }

    override fun onResume() {
        super.onResume()
        courseSummaryViewModel.subscribeToUpdates()
        courseSummaryViewModel.startMessageListening()

        // Redraws from findCourse using the header tag's id, so the screen is current without
        // waiting for the next data event. A null result leaves the views as they are.
        updateSummary(courseSummaryViewModel.findCourse(headerTV.tag as String))
        toolbarHeader.updateSelectedCourse(courseSummaryViewModel.repository)
    }

    override fun onStop() {
        super.onStop()
        // Subscriptions are cleared once the activity is no longer visible, and onResume opens
        // them again.
        courseSummaryViewModel.clearUpdateSubscriptions()
    }
}
