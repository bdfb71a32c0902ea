/*
 * Builds a toolbar view in code whose XML attributes decide whether it adds a shadow strip,
 * whether it adds a dropdown course menu (a ToolbarMenu with a vertical list), and which of three
 * header layouts to inflate. Construction reads the attributes first; setupViews then adds the
 * child views, looks up the header's children by id and wires click, editor and text listeners.
 * Those listeners forward events to optional listener fields that callers fill later through the
 * setters. The header button opens the course menu, whose progress callback turns the two arrows,
 * and picking a course in the menu comes back through onCourseClick. Search mode is a visibility
 * state switched by the search and back buttons.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.elritor.yamatrackmarshal.R
import com.elritor.yamatrackmarshal.data.cart.CompanyData
import com.elritor.yamatrackmarshal.data.cart.CourseCart
import com.elritor.yamatrackmarshal.presentation.extensions.ViewExtensionsKt.checkVisibility
import com.elritor.yamatrackmarshal.presentation.platform.MarkerType
import com.elritor.yamatrackmarshal.presentation.screens.coursesummary.adapter.CourseSummaryAdapter
import java.util.Locale

class ToolbarLayout : RelativeLayout {

    /**
     * Each listener stays null until its setter runs, and events that happen before then are
     * dropped by the safe calls.
     */
    private var backPressListener: ToolbarLayout.BackPressListener? = null
    private var menuClickListener: ToolbarLayout.MenuClickListener? = null
    private var menu: ToolbarMenu? = null
    /**
     * These view references stay null when the inflated header layout has no view with the
     * matching id, so every use goes through a safe call.
     */
    private var header: RelativeLayout? = null
    private var headerButton : ConstraintLayout? = null
    private var leftArrow : ImageView? = null
    private var headerText : AppCompatTextView? = null
    private var rightArrow : ImageView? = null
    private var backButton : RelativeLayout? = null
    private var searchButton : RelativeLayout? = null
    private var menuButton : RelativeLayout? = null
    private var searchEditText : AppCompatEditText? = null
    private var searchText : AppCompatTextView? = null
    private var fleetButton : AppCompatTextView? = null
    private var holeButton : AppCompatTextView? = null
    private var alertButton : AppCompatTextView? = null
    /**
     * Its background colour shows which marker type is selected.
     */
    private var selector : View? = null
    private var searchEditTextLay : RelativeLayout? = null
    private var cartNumberTV : AppCompatTextView? = null



    /**
     * These defaults stay in force when the view has no attributes (the one-argument constructor)
     * or when reading them fails: header and menu on, no shadow, header type 0.
     */
    private var showShadow = false
    private var showHeader = true
    private var showMenu = true
    /**
     * 0 inflates the simple header, 1 the search header and 2 the send-message header.
     */
    private var headerType = 0
    private var courseListener: CourseSelectListener<CourseCart>? = null
    private var textChangeListener : ToolbarLayout.TextChangeListener? = null
    private var searchToolbarListener : SearchToolbarListener<MarkerType>? = null

    /**
     * Angle in degrees that each arrow reaches when the menu progress equals its total.
     */
    private val maxRotation = 180f
    /**
     * setupViews fills it with the fleet, holes and alerts labels, in that order.
     */
    private val filters = ArrayList<String>()

    /**
     * Skips readAttributes, so the field defaults decide which views get built.
     */
    constructor(context: Context): super(context) {
        setupViews(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs)
        setupViews(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        readAttributes(attrs)
        setupViews(context)
    }

    /**
     * If reading fails, the exception is dropped and the field defaults
     * stay. This must run before setupViews, which builds the view tree from these fields.
     */
    fun readAttributes(attrs: AttributeSet) {
        try {
            val typedArray = context.theme
                .obtainStyledAttributes(
                    attrs,
                    R.styleable.ToolbarLayout,
                    0, 0)
            showHeader = typedArray.getBoolean(R.styleable.ToolbarLayout_showHeader, showHeader)
            showShadow = typedArray.getBoolean(R.styleable.ToolbarLayout_showShadow, showShadow)
            showMenu = typedArray.getBoolean(R.styleable.ToolbarLayout_showMenu, showMenu)
            headerType = typedArray.getInt(R.styleable.ToolbarLayout_headerType, headerType)
            typedArray.recycle()
        } catch (e: Exception) {
        }
    }

    /**
     * Order matters: the shadow and the menu are added before the header, and findViewById runs
     * only after addView(header), because it searches this view's own children.
     */
    fun setupViews(context: Context) {
        filters.add(context.resources.getString(R.string.fleet))
        filters.add(context.resources.getString(R.string.holes))
        filters.add(context.resources.getString(R.string.alerts))

        if(showShadow) {
            val shadow = View(context)
            val shadowParams = (RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.custom_elevation)))
            shadow.background = ContextCompat.getDrawable(context, R.drawable.dr_toolbar_shadow)
            // The top margin equals the header's height, so the shadow sits just under the header.
            // Type 0 uses the extended simple height, 1 the search height and 2 the plain toolbar
            // height; any other type keeps the value set here.
            shadowParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_height), 0, 0)
            if(headerType == 0) shadowParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_extended_height_simple), 0, 0)

            if(headerType == 1) shadowParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_search_height), 0, 0)
            if(headerType == 2) shadowParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_height), 0, 0)

            shadow.layoutParams = shadowParams
            addView(shadow)
        }

        if(showMenu) {
            menu = ToolbarMenu(context)
            menu?.id = R.id.menu
            val menuParams = (RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            menu?.background = ContextCompat.getDrawable(context, R.drawable.dr_toolbar_menu_background)
            menu?.clipToPadding = false
            menu?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.toolbar_elevation))
            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            menu?.layoutManager = mLayoutManager

            // The menu drops down below the header, except in the search type, where it is placed
            // inside the header's container later in this method.
            if(headerType != 1) menuParams.addRule(RelativeLayout.BELOW, R.id.headerLay)
            menu?.layoutParams = menuParams

            // Any touch that reaches the root view asks the menu to close when idle. Returning
            // false means the touch is not consumed and other handlers still see it.
            this.rootView.setOnTouchListener { v, event ->
                menu?.closeIfIdle()
                false
            }
            // the search header hosts the menu inside its own container
            if(headerType != 1) addView(menu)
        }

        when(headerType) {
            0 -> header = LayoutInflater.from(context).inflate(R.layout.view_toolbar_header_simple, null) as RelativeLayout
            1 -> header = LayoutInflater.from(context).inflate(R.layout.view_toolbar_header_search, null) as RelativeLayout
            2 -> header = LayoutInflater.from(context).inflate(R.layout.view_toolbar_header_send_message, null) as RelativeLayout
        }

        var params: RelativeLayout.LayoutParams? = null

        // The search header fills the parent, while the other types get a fixed height; an unknown
        // type falls back to the plain toolbar height.
        params = when(headerType) {
            0 -> RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.toolbar_extended_height_simple))
            1 -> RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            2 -> RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.toolbar_height))
            else -> {RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.toolbar_height))}
        }
        header?.layoutParams = params

        addView(header)

        // Index 0 puts the menu first in the container, so the container's other children are
        // drawn on top of it.
        if(headerType == 1) findViewById<RelativeLayout>(R.id.container).addView(menu, 0)

        headerButton = findViewById(R.id.headerButton)
        leftArrow = findViewById(R.id.leftArrow)
        rightArrow = findViewById(R.id.rightArrow)
        headerText = findViewById(R.id.headerTV)
        backButton = findViewById(R.id.toolbarBackButton)
        searchButton = findViewById(R.id.searchLay)
        menuButton = findViewById(R.id.menuButton)
        searchEditText = findViewById(R.id.searchEditText)
        searchText = findViewById(R.id.searchTV)
        fleetButton = findViewById(R.id.fleetButton)
        holeButton = findViewById(R.id.holeButton)
        alertButton = findViewById(R.id.alertButton)
        selector = findViewById(R.id.selector)
        searchEditTextLay = findViewById(R.id.searchEditTextLay)
        cartNumberTV = findViewById(R.id.cartNumberTV)

        // closes an open search field, otherwise cancels the search and goes back
        backButton?.setOnClickListener {
            // Search mode shows up as the search field being visible while the search button is
            // hidden, since the search button is set to INVISIBLE when search opens.
            if(searchEditTextLay?.visibility == View.VISIBLE && searchButton?.visibility != View.VISIBLE) {
                searchToolbarListener?.onSearchToggled(false)
                searchEditTextLay?.visibility = View.GONE
                searchEditText?.text?.clear()
                searchText?.visibility = View.GONE
                searchText?.isClickable = false
                headerButton?.visibility = View.VISIBLE
                // The toolbar takes focus away from the edit text before the keyboard is hidden.
                requestFocus()
                hideKeyboard()
                headerButton?.isClickable = true
                searchButton?.isClickable = true
                searchButton?.visibility = View.VISIBLE
                backButton?.visibility = View.GONE
                // Puts the menu button back to the search-header height; opening search sets it to
                // the plain toolbar height.
                menuButton?.layoutParams?.apply { height = resources.getDimensionPixelOffset(R.dimen.toolbar_top_search_height)
                }
            } else {
                searchToolbarListener?.onSearchCancel()
                backPressListener?.onBack()
            }
        }

        // Opening search resets the selector to the fleet colour, shows the field and the back
        // button, hides the header button and closes the course menu.
        searchButton?.setOnClickListener {
            selector?.setBackgroundResource(R.color.fleet_button_color)
            searchToolbarListener?.onSearchToggled(true)
            backButton?.visibility = View.VISIBLE
            searchEditTextLay?.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the button's space in the layout, and the back
            // button's check relies on it not being VISIBLE.
            searchButton?.visibility = View.INVISIBLE
            searchEditText?.requestFocus()
            showKeyboard()
            searchText?.visibility = View.VISIBLE
            searchText?.isClickable = true
            headerButton?.visibility = View.GONE
            headerButton?.isClickable = false
            searchButton?.isClickable = false

            menuButton?.layoutParams?.apply {
                height = resources.getDimensionPixelOffset(R.dimen.toolbar_height)
            }
            menu?.closeMenu()
        }

        // Returning false leaves the editor action to the default handling after the keyboard is
        // hidden.
        searchEditText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requestFocus()
                hideKeyboard()
            }
            false
        }

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, including the clear() done when search closes, so the
                // listener then receives an empty sequence.
                textChangeListener?.onTextChanged(sequence)
            }

        })

        menuButton?.setOnClickListener {
            menuClickListener?.onMenuClick()
        }

        // The menu opens only when the adapter has more than one item. With no adapter, as after
        // setCourses finds fewer than two valid courses, the click does nothing.
        headerButton?.setOnClickListener {
            val menuAdapter = menu?.adapter
            menuAdapter?.apply {
                if(itemCount > 1) menu?.toggleMenu()
            }
        }

        // rotates the header arrows while the menu opens or closes
        menu?.listener = (object: ToolbarMenu.ProgressListener {
            override fun onProgress(progress: Int, total: Int) {
                // The arrows turn in opposite directions in proportion to progress. For example,
                // with progress 50 of a total of 100 the right arrow is at -90 and the left at 90;
                // at full progress they reach -180 and 180.
                rightArrow?.rotation = (progress * -maxRotation / total)
                leftArrow?.rotation = (progress * maxRotation / total)
            }
        })

        // Each filter button colours the selector for its type and reports that marker type to the
        // search listener.
        fleetButton?.setOnClickListener {
            selector?.setBackgroundResource(R.color.fleet_button_color)
            searchToolbarListener?.onTypeSelected(MarkerType.FLEET)

        }

        holeButton?.setOnClickListener {
            selector?.setBackgroundResource(R.color.holes_button_color)
            searchToolbarListener?.onTypeSelected(MarkerType.HOLE)
        }

        alertButton?.setOnClickListener {
            selector?.setBackgroundResource(R.color.alerts_button_color)
            searchToolbarListener?.onTypeSelected(MarkerType.ALERT)
        }

    }

    /**
     * Passed as a function reference into the adapter built in setCourses. It gives the clicked id
     * to the adapter, updates the header, refreshes the list and toggles the menu before the
     * course listener hears of the choice.
     */
    private fun onCourseClick(course: CourseCart) {
        val adapter = menu?.adapter as CourseSummaryAdapter
        adapter.setExcludedCourseId(course.courseId)
        setCourseHeader(course)
        menu?.adapter?.notifyDataSetChanged()
        menu?.toggleMenu()
        courseListener?.onCourseSelected(course)
    }

    /**
     * SHOW_IMPLICIT asks for the soft keyboard on the search field; it is called right after the
     * field requests focus.
     */
    fun showKeyboard() {
        searchEditText?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Takes a string resource id, and hides the cart/hole line.
     */
    fun setHeaderText(text: Int) {
        headerText?.text = resources.getString(text)
        cartNumberTV?.visibility = View.GONE
    }

    fun updateSelectedCourse(companyData: CompanyData) {
        val adapter = menu?.adapter
        // Returns without change when setCourses never installed a course adapter, for example
        // because there were fewer than two valid courses.
        if (adapter !is CourseSummaryAdapter) return

        // first throws NoSuchElementException when companyData.getCourseId() matches no course.
        companyData.getCourses().first {
            it.courseId == companyData.getCourseId()
        }.let {
            headerText?.text = it.courseName
            headerText?.tag = it.courseId
            adapter.apply {
                setExcludedCourseId(companyData.getCourseId())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Courses with a null courseId are left out. If fewer than two remain, the header shows the
     * current course, the arrows are hidden and no menu adapter is set. For example, courses with
     * ids 1 and null leave one valid course, so there is no menu. In both paths the listener is
     * told about the current course at once, and first throws when the current id matches no
     * course.
     */
    fun setCourses(companyData: CompanyData, showTopDivider: Boolean, listener: ToolbarLayout.CourseSelectListener<CourseCart>) {
        courseListener = listener
        selector?.setBackgroundResource(R.color.fleet_button_color)
        val validCourses = companyData.getCourses().filter { it.courseId != null }
        if(validCourses.size < 2) {
            companyData.getCourses().first { it.courseId == companyData.getCourseId() }.let {
                headerText?.text = it.courseName
                headerText?.tag = it.courseId
                hideArrows()
                listener.onCourseSelected(it)
            }
            return
        }
        companyData.getCourses().first { it.courseId == companyData.getCourseId() }.let {
            // The adapter gets the valid courses, the current course's id and onCourseClick as its
            // click callback.
            menu?.adapter = CourseSummaryAdapter(context, showTopDivider, validCourses as ArrayList<CourseCart>, ::onCourseClick, it.courseId)
            headerText?.text = it.courseName
            headerText?.tag = it.courseId
            listener.onCourseSelected(it)
        }
    }

    /**
     * The course id is kept in the header text's tag alongside the shown name.
     */
    fun setCourseHeader(courseData: CourseCart) {
        headerText?.text = courseData.courseName
        headerText?.tag = courseData.courseId
    }

    fun setHoleNumber(holeNumber: Int?) {
        // Produces text such as "HOLE 7", with the resource string upper-cased using the default
        // locale.
        headerText?.text = "${resources.getString(R.string.hole).uppercase(Locale.getDefault())} ${holeNumber}"
        cartNumberTV?.let { checkVisibility(it) }
    }

    /**
     * Sets the secondary line, for example to "CART 12".
     */
    fun setCartCount(cartCount: String?) {
        cartNumberTV?.text = "${resources.getString(R.string.cart).uppercase(Locale.getDefault())} ${cartCount}"
    }

    /**
     * The header shows the cart, and the second line shows the hole only when it is non-null and
     * at least 0. For example, 3 gives "HOLE 3", while -1 or null leaves the line empty.
     */
    fun setCartInfo(cartCount: String?, holeNumber: Int?) {
        headerText?.text = "${resources.getString(R.string.cart).uppercase(Locale.getDefault())} ${cartCount}"
        cartNumberTV?.let {
            it.text = if(holeNumber != null && holeNumber > -1) "${resources.getString(R.string.hole).uppercase(Locale.getDefault())} ${holeNumber}" else ""
        }
    }

    /**
     * Uses the search field's window token; does nothing when the header has no search field.
     */
    fun hideKeyboard() {
        searchEditText?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun setBackPressListener(listener: BackPressListener?) { backPressListener = listener }

    fun setMenuClickListener(listener: MenuClickListener?) { menuClickListener = listener }

    fun setTextChangeListener(listener: TextChangeListener?) { textChangeListener = listener }

    fun setSearchToolbarListener(listener: SearchToolbarListener<MarkerType>?) { searchToolbarListener = listener }

    /**
     * Used when there is only one valid course, so there is no menu for the arrows to signal.
     */
    fun hideArrows() {
        rightArrow?.visibility = View.GONE
        leftArrow?.visibility = View.GONE
    }

    /**
     * Generic over the course type; this view uses it with CourseCart.
     */
    interface CourseSelectListener<T> {
        fun onCourseSelected(course: T)
    }

    /**
     * Declared as a fun interface, so a lambda can be passed to setBackPressListener.
     */
    fun interface BackPressListener {
        fun onBack()
    }

    interface MenuClickListener {
        fun onMenuClick()
    }

    interface TextChangeListener {
        fun onTextChanged(text: CharSequence?)
    }

    /**
     * onSearchToggled gets true when search opens and false when the back button closes it.
     * onSearchCancel fires when back is pressed outside search mode, just before the back-press
     * listener runs.
     */
    interface SearchToolbarListener<T> {
        fun onSearchCancel()
        fun onTypeSelected(type: T)
        fun onSearchToggled(toggled: Boolean)
    }

}
