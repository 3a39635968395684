/*
 * Shows a dialog for choosing a daily step objective, with a six-character text field and a seek
 * bar kept in step with each other. Opening it goes through showStepGoal, which loads the stored
 * objective, fills both controls and only then attaches the text watcher. Typed text is clamped to
 * 300000 and mirrored into the bar, capped at 25000. Bar drags snap to multiples of 500 and are
 * written back into the field. Save parses the field, stores a positive value and reports the old
 * and new values before dismissing.
 */
package com.zenrevo.feetstep

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.AppCompatSeekBar
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.quadavel.base.MainApp
import com.cytarel.earn.EarnFragment
import com.cytarel.reminder.db.StepTable
import com.walk.steps.mm.R

import unnamed.AnalyticsLogger
import unnamed.EventBus
import unnamed.EventReporter

class StepObjectiveDialog @JvmOverloads constructor(context: Context, layout: Int = R.layout.dialog_step_objective) : Dialog(context, R.style.TransparentDialog), View.OnClickListener, android.widget.SeekBar.OnSeekBarChangeListener {

    // While dragging, the seek bar snaps to multiples of this value
    private val PROGRESS_STEP=500
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; only then does onProgressChanged
     * snap the progress.
     */
    private var _tracking: Boolean = false
    private var _editContainer: LinearLayout? = null
    private var _stepInput: EditText? = null
    private var _seekBar: AppCompatSeekBar? = null
    private var _btnSave: Button? = null
    private var _btnCancel: Button? = null
    private var _descText: TextView? = null
    /**
     * Objective loaded when the dialog was shown; used only as the old value in the save report.
     */
    private var _stepGoal: Int = 0
    /**
     * Count passed in through showStepGoal or setSavedCount; a saved target at or below it
     * triggers the StepTable change notification.
     */
    private var _savedCount: Int = 0
    private var _backDisabled: Boolean = false

    init {

        setContentView(layout)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        _editContainer = findViewById(R.id.ll_edit)
        _stepInput = findViewById(R.id.txt_step_obj)
        _stepInput!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                _stepInput!!.isCursorVisible = hasFocus
            }
        }
        // A single length filter limits the field to six characters, so at most 999999 can be
        // typed.
        val inputFilters: Array<InputFilter?> = arrayOfNulls(1)
        inputFilters[0] = InputFilter.LengthFilter(6)
        _stepInput!!.filters = inputFilters
        _descText = findViewById(R.id.txt_des)

        _seekBar = findViewById(R.id.seekBar)
        _btnSave = findViewById(R.id.btn_save)
        _btnCancel = findViewById(R.id.btn_cancel)

        _seekBar!!.setOnSeekBarChangeListener(this)
        _editContainer!!.setOnClickListener(this)
        _btnSave!!.setOnClickListener(this)
        _btnCancel!!.setOnClickListener(this)
    }

    fun showStepGoal(savedCount: Int) {
        super.show()

        setSavedCount(savedCount)

        val stepObjective = getStepObjective(context)
        _stepGoal = stepObjective
        // The text is set before the watcher is added, so this first fill does not run the
        // clamping logic.
        _stepInput!!.setText(_stepGoal.toString())
        _stepInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.isEmpty()) return
                // Example: typing 400000 clamps to 300000 and rewrites the field; that rewrite
                // runs this watcher again, where the text now matches, so no further setText
                // happens and the loop stops after one round.
                var target = if (editable.length > 6) 300000 else Integer.parseInt(editable.toString())
                if (target > 300000) target = 300000
                if (target.toString() != _stepInput!!.text.toString()) {
                    _stepInput!!.setText(target.toString())
                }
                _stepInput!!.setSelection(_stepInput!!.length())
                // A typed 30000 leaves the bar at 25000 while the field keeps 30000.
                _seekBar!!.progress = if (target > 25000) 25000 else target
            }
        })

        // This calls onProgressChanged, which leaves the field alone because the change is not
        // from the user.
        _seekBar!!.progress = stepObjective
        // Called with the unclamped objective; a value above 25000 matches no range in
        // updateDescription and leaves the text unchanged.
        updateDescription(stepObjective)
        _stepInput!!.setSelection(_stepInput!!.length())

        EventReporter.reportStepObjectiveShow()
    }

    /**
     * Picks one of five texts by 5000-wide buckets, e.g. 12000 falls in 10001..15000; values below
     * 0 or above 25000 keep whatever text was shown before.
     */
    private fun updateDescription(target: Int) {
        if (target in 0..5000) {
            _descText!!.text = context.getString(R.string.step_objective_des_1)
        } else if (target in 5001..10000) {
            _descText!!.text = context.getString(R.string.step_objective_des_2)
        } else if (target in 10001..15000) {
            _descText!!.text = context.getString(R.string.step_objective_des_3)
        } else if (target in 15001..20000) {
            _descText!!.text = context.getString(R.string.step_objective_des_4)
        } else if (target in 20001..25000) {
            _descText!!.text = context.getString(R.string.step_objective_des_5)
        }
    }

    override fun onClick(view: View) {
        if (view === _editContainer) {
            _stepInput!!.isFocusable = true
            _stepInput!!.isFocusableInTouchMode = true
            showKeyboard(_stepInput!!)
        } else if (view === _btnSave) {
            // An empty field skips saving but still falls through to the report and dismiss below.
            if (_stepInput!!.text.isNotEmpty()) {
                val target = _stepInput!!.text.toString().toInt()
                // Zero is not saved; a value above 999999 shows a toast and returns without
                // reporting or dismissing.
                if (target > 0) {
                    if (target > 999999) {
                        Toast.makeText(context, context.getString(R.string.step_too_large), Toast.LENGTH_SHORT).show()
                        return
                    }
                    AnalyticsLogger.logEvent("set_walk_count")
                    EarnFragment.tTeit()
                    setStepObjective(context, target)
                    EventBus.post(8, -1)
                    if (target <= _savedCount) StepTable.getInstance(MainApp.getAppContext()).notifyChanged(true)
                }
            }
            // The report holds the objective loaded at show time and the raw field text, e.g.
            // "8000, 12000".
            val values = StringBuilder()
            values.append(_stepGoal).append(", ").append(_stepInput!!.text)
            EventReporter.reportStepObjectiveSave(values.toString())
            dismiss()
        } else if (view === _btnCancel) {
            EventReporter.reportStepObjectiveCancel()
            dismiss()
        }
    }

    private fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imm.showSoftInput(view, 0)
        _stepInput!!.isCursorVisible = true
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
        var p = progress
        if (_tracking) {
            // Integer division snaps down to a multiple of 500 while dragging, e.g. 12345 becomes
            // 12000; the field is set to 12000 and its watcher then sets the bar to 12000, which
            // moves the thumb onto the snapped value.
            p = p / PROGRESS_STEP * PROGRESS_STEP
        }
        // Only user drags rewrite the field, so a typed value is not overwritten by the bar.
        if (b && p <= 25000) {
            _stepInput!!.setText(p.toString())
        }
        updateDescription(p)
        _stepInput!!.setSelection(_stepInput!!.length())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        _tracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        _tracking = false
    }

    override fun onBackPressed() {
        if (_backDisabled) return
        super.onBackPressed()
    }

    fun setSavedCount(savedCount: Int) {
        this._savedCount = savedCount
    }
}
