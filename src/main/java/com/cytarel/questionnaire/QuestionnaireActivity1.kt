/*
 * Runs a nine-page questionnaire. A pager that cannot be swiped shows one question per page, and
 * each page is built from resources named by a prefix plus the page index. Taps on option buttons
 * go to the adapter's click handler, which writes into the shared answers array keyed by page. The
 * next/submit button is enabled only while the current page has a non-blank answer. On the last
 * page, submit adds any typed text to its answer, stores a timestamp, reports the answers and
 * finishes with RESULT_OK.
 */
package com.cytarel.questionnaire

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatRadioButton
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.galdedor.utils.AppUtils
import com.galdedor.utils.PreferenceStore
import com.raltania.diet.view.MyViewPager1
import com.walk.steps.mm.R

import unnamed.EventReporter

class QuestionnaireActivity1 : AppCompatActivity(), View.OnClickListener {
	private lateinit var viewPager : MyViewPager1
	private lateinit var pagerAdapter : QuestionnairePagerAdapter
	private lateinit var actionButton : Button
	private lateinit var backButton : AppCompatImageView
	/**
	 * Mirrors the pager's page; both onPageSelected and the next/back clicks update it.
	 */
	private var currentPosition = 0
	/**
	 * Keyed by page index. A radio page stores one option index such as "2", and a check-box page
	 * stores the checked indices joined by commas such as "0,2".
	 */
	private val answers = SparseArray<String>()
	private var extraType = -1
	private val pageCount = 9
	/**
	 * Page positions whose options are check boxes, allowing multiple choices; all other pages use
	 * radio buttons.
	 */
	private val checkBoxIds = intArrayOf(6, 7)
	/**
	 * Page positions that get a free-text field after their options, tied to the last option.
	 */
	private val editTextIds = intArrayOf(6, 8)
	
	private val pageChangeListener = object : ViewPager.OnPageChangeListener {
		override fun onPageScrollStateChanged(state : Int) {
		
		}
		
		override fun onPageScrolled(position : Int, positionOffset : Float, positionOffsetPixels : Int) {
		
		}
		
		// Shows back only after the first page, labels the button submit on the last page, and
		// re-checks whether the new page already has an answer.
		override fun onPageSelected(position : Int) {
			currentPosition = position
			EventReporter.reportPage(currentPosition)
			if (currentPosition > 0) {
				backButton.visibility = View.VISIBLE
			} else {
				backButton.visibility = View.GONE
			}
			if (currentPosition == pageCount - 1) {
				actionButton.text = getString(R.string.submit)
			} else {
				actionButton.text = getString(R.string.next)
			}
			updateActionButton()
		}
	}
	
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		readIntent()
		initViews()
	}
	
	private fun readIntent() {
		// Falls back to 1 when the caller passed no type.
		extraType = intent.getIntExtra(extraTypeKey, 1)
	}
	
	override fun onClick(v : View?) {
		when (v?.id) {
			R.id.img_close -> finish()
			R.id.btn_confirm -> {
				// Advances by one page and refreshes the button state; onPageSelected then sets
				// the same position again.
				if (currentPosition < pageCount - 1) {
					currentPosition++
					viewPager.setCurrentItem(currentPosition)
					updateActionButton()
				} else {
					// For a text page whose last option is checked, the typed text is appended to
					// that page's answer. For example, "1,3" with text "abc" becomes "1,3:abc".
					// When the last option is unchecked, the typed text is not submitted.
					for (editTextId in editTextIds) {
						if (pagerAdapter.isLastOptionChecked(editTextId)) {
							val editValue = pagerAdapter.textAnswers[editTextId] ?: ""
							val answer = answers.get(editTextId)
							answers.put(editTextId, "$answer:$editValue")
							
						}
					}
					
					val pref = PreferenceStore(this)
					// The timestamp is written before the report and the result, so it is recorded
					// on every submit.
					pref.writeLong("key_normal_vip_discount_coupon_time", System.currentTimeMillis())
					EventReporter.reportSurveyDone(answers.toString(), extraType)
					setResult(Activity.RESULT_OK)
					finish()
				}
			}
			R.id.img_back -> {
				if (currentPosition > 0) {
					currentPosition--
					viewPager.setCurrentItem(currentPosition)
				}
			}
		}
	}
	
	
	/**
	 * Unchecks every button of a page and returns that page's group. The group must exist, which
	 * holds only for pages whose answer array resource was found.
	 */
	private fun clearButtons(position : Int, buttonGroups : SparseArray<ArrayList<CompoundButton>>) : ArrayList<CompoundButton> {
		val buttons = buttonGroups.get(position)
		buttons.forEach {
			it.isChecked = false
		}
		return buttons
	}
	
	private fun initViews() {
		AppUtils.setStatusBarColor(this, resources.getColor(R.color.questionnaire_status_bar))
		setContentView(R.layout.act_questionnare)
		
		findViewById<MyViewPager1>(R.id.view_pager).also {
			viewPager = it
			it.setSwipeEnabled(false)
			it.addOnPageChangeListener(pageChangeListener)
			// Keeping every page alive keeps every page's buttons and text field registered in the
			// adapter. Submit reads the groups for pages 6 and 8 even when they were never the
			// current page.
			it.offscreenPageLimit = pageCount
			pagerAdapter = QuestionnairePagerAdapter(this@QuestionnaireActivity1)
			it.adapter = pagerAdapter
		}
		
		findViewById<View>(R.id.img_close).setOnClickListener(this)
		
		findViewById<Button>(R.id.btn_confirm).also {
			actionButton = it
			it.setOnClickListener(this)
		}
		
		findViewById<AppCompatImageView>(R.id.img_back).also {
			backButton = it
			it.setOnClickListener(this)
		}
		
		updateActionButton()
		
		EventReporter.reportPage(0)
	}
	
	/**
	 * Enables and activates the button only for a non-blank answer on the current page. An empty
	 * check-box answer ("") therefore keeps it disabled. The returned flag is not used by the
	 * callers shown.
	 */
	private fun updateActionButton() : Boolean {
		val answer = answers.get(currentPosition)
		return if (answer != null && answer.isNotBlank()) {
			actionButton.isEnabled = true
			actionButton.isActivated = true
			true
		} else {
			actionButton.isEnabled = false
			actionButton.isActivated = false
			false
		}
	}
	
	/**
	 * Builds each page's views and turns button clicks into entries in the activity's answers. Its
	 * button groups and text fields are keyed by page index.
	 */
	private inner class QuestionnairePagerAdapter(private val context : Context) : PagerAdapter(), View.OnClickListener {
		override fun getCount() : Int {
			return pageCount
		}
		
		private val questionPrefix = "questionnaire_q"
		private val answerPrefix = "questionnaire_a"
		private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		private val buttonGroups = SparseArray<ArrayList<CompoundButton>>(pageCount)
		private val editTexts = SparseArray<AppCompatEditText>(editTextIds.size)
		/**
		 * Latest typed text per text page; it only reaches answers at submit time.
		 */
		val textAnswers = SparseArray<String>(editTextIds.size)
		
		@SuppressLint("ClickableViewAccessibility")
		override fun instantiateItem(container : ViewGroup, position : Int) : Any {
			val view = inflater.inflate(R.layout.questionnaire_item, null) as NestedScrollView
			val rootLayout = view.findViewById<LinearLayout>(R.id.root)
			val textPosition = rootLayout.findViewById<TextView>(R.id.txt_position)
			textPosition.text = "${position + 1}."
			
			val txtQuestion = rootLayout.findViewById<TextView>(R.id.txt_title)
			// getIdentifier returns 0 for a missing resource, so a page without a
			// "questionnaire_q<index>" string keeps the layout's default title.
			val questionTitleId = context.resources.getIdentifier(questionPrefix + position, "string", context.packageName)
			if (questionTitleId > 0) {
				txtQuestion.text = context.getString(questionTitleId)
			}
			
			// Without a "questionnaire_a<index>" array the page gets no buttons and no text field,
			// and buttonGroups has no entry for it.
			val answerTitleId = context.resources.getIdentifier(answerPrefix + position, "array", context.packageName)
			if (answerTitleId > 0) {
				val answers = context.resources.getStringArray(answerTitleId)
				val answerButtons = ArrayList<CompoundButton>()
				for (i in answers.indices) {
					val button = if (position in checkBoxIds) {
						inflater.inflate(R.layout.questionnaire_checked_box, null) as AppCompatCheckBox
					} else {
						inflater.inflate(R.layout.questionnaire_radio_button, null) as AppCompatRadioButton
					}
					
					button.text = answers[i]
					rootLayout.addView(button)
					// Encodes "question:option" for the click handler
					button.contentDescription = "$position:$i"
					button.setOnClickListener(this)
					answerButtons.add(button)
				}
				
				buttonGroups.put(position, answerButtons)
				
				if (position in editTextIds) {
					val editText = inflater.inflate(R.layout.questionnaire_edittext, null) as AppCompatEditText
					// The field starts locked so the first tap goes through the touch listener,
					// which selects the last option before editing begins.
					editText.isFocusable = false
					editText.isFocusableInTouchMode = false
					editText.isCursorVisible = false
					editText.setOnTouchListener { _, motionEvent ->
						when (motionEvent.action) {
							// Touching the field checks the last option, first clearing the other
							// options on radio pages. It then routes through onClick so the stored
							// answer and the keyboard state update as for a real tap.
							MotionEvent.ACTION_DOWN -> {
								val buttons = if (position in checkBoxIds) {
									buttonGroups[position]
								} else {
									clearButtons(position, buttonGroups)
								}
								
								editText.isFocusable = true
								editText.isFocusableInTouchMode = true
								editText.isCursorVisible = true
								buttons?.let {
									it[it.size - 1].isChecked = true
									onClick(it[it.size - 1])
								}
							}
						}
						// Returning false lets the EditText still handle the touch itself.
						false
					}
					
					editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
						editText.isCursorVisible = hasFocus
					}
					
					editText.addTextChangedListener(object : TextWatcher {
						override fun afterTextChanged(s : Editable?) {
							// Only the stored text changes here; the answer used to enable the
							// button is unchanged.
							textAnswers.put(position, s.toString())
							updateActionButton()
						}
						
						override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {
						
						}
						
						override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
						
						}
					})
					
					editTexts.put(position, editText)
					rootLayout.addView(editText)
					// Layout params exist only after addView, and the LinearLayout parent supplies
					// LinearLayout.LayoutParams, so this must follow the add.
					val editLayoutParams = editText.layoutParams as LinearLayout.LayoutParams
					editLayoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.questionnaire_edittext_item_margin_top)
				}
			}
			
			container.addView(view)
			return view
		}
		
		override fun destroyItem(container : ViewGroup, position : Int, `object` : Any) {
			container.removeView(`object` as View)
		}
		
		override fun isViewFromObject(view : View, obj : Any) : Boolean {
			return view == obj
		}
		
		/**
		 * Ignores anything that is not an answer button or that lacks a "page:option" tag.
		 */
		override fun onClick(v : View?) {
			if (v !is CompoundButton) {
				return
			}
			
			val descriptionRaw = v.contentDescription ?: return
			val description = descriptionRaw.toString()
			val (questionId, answerId) = description.split(":")
			
			val questionKey = questionId.toInt()
			val answerIdValue = answerId.toInt()
			val buttons = if (questionKey in checkBoxIds) {
				buttonGroups.get(questionKey)
			} else {
				// Radio behaviour: every option on the page is cleared, then the tapped one is
				// re-checked.
				clearButtons(questionKey, buttonGroups).also {
					v.isChecked = true
				}
			}
			
			val editText = editTexts.get(questionKey)
			
			// Checking the last option of a text page unlocks the field and opens the keyboard.
			// Any other choice locks it and hides the keyboard.
			if (v.isChecked && questionKey in editTextIds && buttons != null && answerIdValue == buttons.size - 1) {
				editText?.also {
					it.isFocusable = true
					it.isFocusableInTouchMode = true
					showKeyboard(it)
				}
			} else {
				editText?.also {
					it.isFocusable = false
					it.isFocusableInTouchMode = false
					hideKeyboard(it)
				}
			}
			
			// Check-box answers are rebuilt from every checked button in order. For example,
			// options 0 and 2 give "0,2".
			if (questionKey in checkBoxIds) {
				val selectedAnswersList = buttonGroups.get(questionKey)
				val selectedAnswersStringBuffer = StringBuilder()
				for (button in selectedAnswersList) {
					if (button.isChecked) {
						val desc = button.contentDescription
						if (desc != null) {
							val ids = desc.toString().split(":")
							selectedAnswersStringBuffer.append(ids[1].toInt()).append(",")
						}
					}
				}
				val answerText = if (selectedAnswersStringBuffer.isNotEmpty()) {
					selectedAnswersStringBuffer.toString().run {
						// Drops the trailing comma added after the last index.
						this.substring(0, selectedAnswersStringBuffer.length - 1)
					}
				} else {
					""
				}
				answers.put(questionKey, answerText)
			} else {
				answers.put(questionKey, answerIdValue.toString())
			}
			
			updateActionButton()
		}
		
		fun showKeyboard(view : View) {
			(view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).also { manager ->
				view.requestFocus()
				manager.showSoftInput(view, 0)
			}
		}
		
		fun hideKeyboard(view : View) {
			(view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).also { manager ->
				manager.hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
		
		/**
		 * Assumes the page has a non-empty button group.
		 */
		fun isLastOptionChecked(position : Int) : Boolean {
			val buttons = buttonGroups.get(position)
			val lastButton = buttons[buttons.size - 1]
			return lastButton.isChecked
		}
	}
	
	companion object {
		private val extraTypeKey = "extra_type"
		
		@JvmStatic
		fun launch(context : Activity, type : Int) {
			val intent = Intent().apply {
				setClass(context, QuestionnaireActivity1::class.java)
				putExtra(extraTypeKey, type)
				// Brings an existing instance of this activity to the front instead of stacking a
				// second one.
				addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
			}
			
			when (type) {
				0 -> {
					context.startActivityForResult(intent, 101)
				}
				1 -> {
					context.startActivityForResult(intent, 102)
				}
			}
		}
	}
}
