/*
 * Shows a body-stats card with BMI, weight and height, and edits those values in a reusable dialog
 * that has a date picker and linked weight and height unit toggles. Inflation builds the views and
 * restores the unit choice from preferences. bindData then supplies the recorded kg and cm values,
 * which fill both the card and the dialog inputs. Unit toggles, text watchers and a decimal filter
 * keep the inputs converted and validated, and Save converts back to kg and cm, notifies the
 * listener and opens the BMI result dialog. setSource must be called before the setup text is
 * tapped, because the click handler switches on that string and a null string throws.
 */
package com.galdedor.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltania.db.ReportManager;
import com.raltania.db.UserInfo;
import com.cytarel.report.bmi.BmiResultDialog;
import com.galdedor.utils.AppUtils;
import com.galdedor.utils.PreferenceStore;
import com.galdedor.utils.UnitUtils;
import com.walk.steps.mm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.Pair;

import unnamed.EventBus;
import unnamed.EventReporter;

/**
 * Serves as the click listener for the card and dialog buttons and as the checked-change listener
 * for all four unit radio buttons, telling them apart by identity.
 */
public class BodyMonitorView1 extends ConstraintLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView setupView;
    private TextView bmiView;
    private TextView weightView;
    private TextView heightView;

    private ImageView infoIcon;

    private Button cancelButton;
    private Button saveButton;

    /**
     * Inflated once in initViews without a parent and handed to the lazily built dialog later, so
     * its inputs exist and can be filled before the dialog is first shown.
     */
    private View dialogContent;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog contentDialog;

    private RadioButton kgRadio;
    private RadioButton lbRadio;
    private RadioButton cmRadio;
    private RadioButton inRadio;
    private EditText weightInput;
    /**
     * Holds centimetres while cm is checked and feet while in is checked; heightInInput holds the
     * inch part and is made visible only in the feet-inch mode.
     */
    private EditText heightFtInput;
    private EditText heightInInput;
    private TextView dateView;
    private TextView ftView;
    private TextView inchView;

    private OnBodyChangeListener listener;
    /**
     * Read in onClick to choose which setup-click event is logged; only "from_complete" and
     * "from_report" log anything.
     */
    private String source;

    /**
     * Last values passed to bindData, in kg, cm and BMI. Cancel restores the inputs from the first
     * two, and showBmiDialog reads heightCm and bmi.
     */
    private float savedWeight;
    private float heightCm;
    private float bmi;
    /**
     * Set by validateWeight and validateHeight; the Save button is enabled only while both are
     * true.
     */
    private boolean weightValid, heightValid;

    private PreferenceStore prefs;
    /**
     * date is the record date from bindData. pickedDate is the day chosen in the picker; it is
     * reset to date whenever the dialog opens, and Save uses it only when its time differs from
     * date.
     */
    private Date date = new Date();
    private Date pickedDate = new Date();

    public BodyMonitorView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here because initViews, run from onFinishInflate, reads the unit preferences
        // through it.
        prefs = new PreferenceStore(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only once inflation has finished, since they do not exist yet
        // while the constructor runs.
        initViews();
    }

    /**
     * Optional; Save skips the notification when no listener is set.
     */
    public void setListener(OnBodyChangeListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        setupView = findViewById(R.id.txt_setup);
        setupView.setOnClickListener(this);

        bmiView = findViewById(R.id.txt_bmi_value);
        weightView = findViewById(R.id.txt_weight_value);
        heightView = findViewById(R.id.txt_height_value);

        infoIcon = findViewById(R.id.img_body_monitor_info);
        infoIcon.setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogContent = inflater.inflate(R.layout.body_monitor_dialog_content, null);

        weightInput = dialogContent.findViewById(R.id.edt_weight);
        heightFtInput = dialogContent.findViewById(R.id.edt_height_one);
        heightInInput = dialogContent.findViewById(R.id.edt_height_two);
        dateView = dialogContent.findViewById(R.id.txt_time_value);

        kgRadio = dialogContent.findViewById(R.id.rb_kg);
        lbRadio = dialogContent.findViewById(R.id.rb_lb);
        cmRadio = dialogContent.findViewById(R.id.rb_cm);
        inRadio = dialogContent.findViewById(R.id.rb_in);

        kgRadio.setOnCheckedChangeListener(this);
        lbRadio.setOnCheckedChangeListener(this);
        cmRadio.setOnCheckedChangeListener(this);
        inRadio.setOnCheckedChangeListener(this);

        ftView = dialogContent.findViewById(R.id.tv_ft);
        inchView = dialogContent.findViewById(R.id.tv_in);

        cancelButton = dialogContent.findViewById(R.id.btn_cancel);
        saveButton = dialogContent.findViewById(R.id.btn_save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Defaults to kg and cm when nothing is stored. Checking a button here calls
        // onCheckedChanged if its state changes, which writes the preference back, logs a unit
        // event and checks the linked unit of the other pair.
        String weightUnit = prefs.readString("pref_flag_weight_unit", "KG");
        String heightUnit = prefs.readString("pref_flag_height_unit", "CM");
        if (UnitUtils.isUnit(weightUnit, "KG")) {
            kgRadio.setChecked(true);
            lbRadio.setChecked(false);
        } else if (UnitUtils.isUnit(weightUnit, "LB")) {
            lbRadio.setChecked(true);
            kgRadio.setChecked(false);
        }
        if (UnitUtils.isUnit(heightUnit, "CM")) {
            cmRadio.setChecked(true);
            inRadio.setChecked(false);
        } else if (UnitUtils.isUnit(heightUnit, "IN")) {
            inRadio.setChecked(true);
            cmRadio.setChecked(false);
        }

        // One filter instance serves all three inputs; it keeps no state between calls.
        weightInput.setFilters(new InputFilter[]{decimalFilter});
        heightFtInput.setFilters(new InputFilter[]{decimalFilter});
        heightInInput.setFilters(new InputFilter[]{decimalFilter});

        weightInput.addTextChangedListener(weightWatcher);
        // Both height fields share one watcher, so editing either the feet or the inch field
        // revalidates the whole height.
        heightFtInput.addTextChangedListener(heightWatcher);
        heightInInput.addTextChangedListener(heightWatcher);
    }

    /**
     * Must run after onFinishInflate, since it writes to the views found there. The card text for
     * both weight and height follows the weight unit preference: in kg mode the raw kg and cm
     * values are shown, in lb mode they are converted to pounds and feet-inches, and a zero value
     * in lb mode leaves that text empty.
     */
    public void bindData(Date date, float bmi, float weight, float height) {
        this.date = date;
        // pickedDate now refers to the same Date object as date, so Save sees equal times and
        // keeps the bound date until another day is picked.
        pickedDate = date;
        bmiView.setText(String.valueOf(bmi));

        String weightUnit = prefs.readString("pref_flag_weight_unit", "KG");
        boolean isKg = UnitUtils.matchesUnit(weightUnit, "KG");

        String showWeight = null;
        String showHeight = null;
        if (isKg) {
            showWeight = String.format(getContext().getString(R.string.report_monitor_weight_value_kg), String.valueOf(weight));
            showHeight = String.format(getContext().getString(R.string.report_monitor_height_value_cm), String.valueOf(height));
        } else if (UnitUtils.matchesUnit(weightUnit, "LB")) {
            if(weight != 0) {
                String lb = AppUtils.kgToLb(weight);
                showWeight = String.format(getContext().getString(R.string.report_monitor_weight_value_lb), lb);
            }
            if (height != 0) {
                String[] strings = AppUtils.cmToFtIn(height);
                showHeight = String.format(getContext().getString(R.string.report_monitor_weight_value_ftin), strings[0], strings[1]);
            }
        }
        weightView.setText(showWeight);
        heightView.setText(showHeight);

        savedWeight = weight;
        heightCm = height;
        this.bmi = bmi;

        // Fills the dialog inputs and validates at once, so the Save button matches the bound
        // values before any typing.
        fillInputs(weight, height);

        validateWeight();
        validateHeight();
        saveButton.setEnabled(weightValid && heightValid);
    }

    @Override
    public void onClick(View v) {
        if (v == setupView) {
            showDialog();
            switch (source) {
                case "from_complete":
                    EventReporter.logSetupClick("finish");
                    break;
                case "from_report":
                    EventReporter.logSetupClick("report_set");
                    break;
            }
        } else if (v == saveButton) {
            // The record time starts as now, moves to the bound date, and moves to the picked date
            // only when a different day was chosen; a picked date carries the time of day at which
            // it was picked.
            Calendar cal = Calendar.getInstance();
            if (date != null) {
                cal.setTime(date);
            }
            if (pickedDate != null && pickedDate.getTime() != date.getTime()) {
                cal.setTime(pickedDate);
            }

            Editable weightText = weightInput.getText();
            Editable cmText = heightFtInput.getText();

            // Only the weight field and the first height field are checked here. In feet-inch mode
            // the inch field may still be empty, and then the feet text is passed on unconverted
            // as the centimetre value.
            if (weightText == null || weightText.length() <= 0 || cmText == null || cmText.length() <= 0) {
                Toast.makeText(getContext(), R.string.report_monitor_dialog_prompt, Toast.LENGTH_LONG).show();
                return;
            }

            // Values are stored in kg and cm
            CharSequence weightResult;
            if (lbRadio.isChecked()) {
                // lbToKg returns text, which is parsed back to a float below together with the kg
                // text of the other branch.
                weightResult = AppUtils.lbToKg(Float.valueOf(weightInput.getText().toString()));
            } else {
                weightResult = weightText;
            }

            CharSequence cmResult;
            if (inRadio.isChecked()) {
                Editable ftText = heightFtInput.getText();
                Editable inText = heightInInput.getText();
                if (ftText != null && ftText.length() > 0 && inText != null && inText.length() > 0) {
                    float ft = 0;
                    try {
                        ft = Float.valueOf(ftText.toString());
                        float inch = Float.valueOf(inText.toString());
                        // Example: 5 ft and 10 in go through ftInToCm, and the resulting text
                        // becomes the centimetre value.
                        cmResult = AppUtils.ftInToCm(ft, inch);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // If the feet or inch text cannot be parsed, the value falls back to the
                        // conversion of 0 ft 0 in.
                        cmResult = AppUtils.ftInToCm(0, 0);
                    } catch (Throwable t) {
                        AppUtils.ftInToCm(ft, 0);
                        throw t;
                    }
                } else {
                    cmResult = cmText;
                }
            } else {
                cmResult = cmText;
            }

            // Height is divided by 100 so calculateBmi receives metres; for 70 kg and 175 cm it is
            // called with 70 and 1.75. This result is only logged, while the BMI dialog opened
            // afterwards reads the bmi and heightCm fields set by bindData.
            String bmiResult = String.valueOf(AppUtils.calculateBmi(Float.valueOf(weightResult.toString()), Float.valueOf(cmResult.toString()) / 100));

            // Records that body data has been entered at least once, then posts event code 5 on
            // the bus with an empty argument array.
            prefs.writeBoolean("pref_had_weight_height_data", true);
            EventBus.INSTANCE.post(5, new Object[0]);

            if (listener != null) {
                // The listener receives kg and cm whichever units are checked.
                listener.onBodyChanged(cal, Float.valueOf(weightResult.toString()), Float.valueOf(cmResult.toString()));
            }
            contentDialog.dismiss();
            EventReporter.logBmiResult(bmiResult);
            showBmiDialog();
        } else if (v == cancelButton) {
            // Discards unsaved edits by refilling the inputs from the last bound values;
            // pickedDate is not reset here, but showDialog resets it on the next opening.
            fillInputs(savedWeight, heightCm);
            contentDialog.dismiss();
        } else if (v == dateView) {
            // The date text gets this listener only in showDialog, so this branch runs only after
            // the dialog has been opened.
            showDatePicker(dateView, weightInput, heightFtInput);
        } else if (v == infoIcon) {
            showBmiDialog();
            EventReporter.logBmiInfoClick();
        }
    }

    public void showBmiDialog() {
        // Needs both a positive bound BMI and a positive height, which only bindData sets;
        // otherwise the prompt toast appears instead. The context is cast to Activity, so this
        // view must be inflated with an Activity context.
        if (bmi > 0 && heightCm > 0) {
            BmiResultDialog bmiDialog = new BmiResultDialog((Activity) getContext());
            Pair<Float, Float> pair = new Pair<>(heightCm, bmi);
            bmiDialog.showResult(pair);
            bmiDialog.show();
        } else {
            Toast.makeText(getContext(), R.string.report_monitor_dialog_prompt, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Converts the text to kg before the range check: lb mode goes through lbToKg, and kg mode
     * uses the text as typed. Text that is not a number leaves input at 0, which fails the range.
     * Example: "10" in kg mode parses to 10, below the lower bound, so weightValid becomes false.
     */
    private void validateWeight() {
        CharSequence weight;
        Editable weightText = weightInput.getText();
        if (weightText == null || weightText.length() == 0) {
            weightValid = false;
            return;
        }

        if (lbRadio.isChecked()) {
            try {
                weight = AppUtils.lbToKg(Float.valueOf(weightInput.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                weight = AppUtils.lbToKg(0);
            } catch (Throwable t) {
                AppUtils.lbToKg(0);
                throw t;
            }
        } else {
            weight = weightText;
        }
        float input = 0;
        try {
            input = Float.valueOf(weight.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Accepted range in kg
        weightValid = input >= 20 && input <= 635;
    }

    /**
     * Converts the height to cm before the range check. In feet-inch mode both fields need text to
     * be converted, and a pair of zeros falls back to the feet text. Example: 5 ft with an empty
     * inch field checks "5" as centimetres, which is below the lower bound, while 5 ft 10 in is
     * converted first.
     */
    private void validateHeight() {
        CharSequence height;
        Editable mHeightInput1 = heightFtInput.getText();
        if (mHeightInput1 == null || mHeightInput1.length() == 0) {
            heightValid = false;
            return;
        }

        if (inRadio.isChecked()) {
            Editable ftText = heightFtInput.getText();
            Editable inText = heightInInput.getText();
            if (ftText != null && ftText.length() > 0 && inText != null && inText.length() > 0) {
                float ft = 0;
                try {
                    ft = Float.valueOf(ftText.toString());
                    float inch = Float.valueOf(inText.toString());
                    if (ft > 0 || inch > 0) {
                        height = AppUtils.ftInToCm(ft, inch);
                    } else {
                        height = mHeightInput1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // When the feet parsed but the inch text did not, the feet alone are converted
                    // with zero inches.
                    if (ft > 0) {
                        height = AppUtils.ftInToCm(ft, 0);
                    } else {
                        height = mHeightInput1;
                    }
                } catch (Throwable t) {
                    if (ft > 0) {
                        AppUtils.ftInToCm(ft, 0);
                    }
                    throw t;
                }
            } else {
                height = mHeightInput1;
            }
        } else {
            height = mHeightInput1;
        }

        float input = 0;
        try {
            input = Float.valueOf(height.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Accepted range in cm
        heightValid = input >= 20 && input <= 300;
    }

    /**
     * The dialog is built on the first call and reused afterwards, so the same input views keep
     * their text between openings.
     */
    public void showDialog() {
        Calendar cal = Calendar.getInstance();

        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setView(dialogContent);
            contentDialog = dialogBuilder.create();
        }

        if (date != null) {
            cal.setTime(date);
        }
        // Drops any day picked during an earlier opening that was not saved.
        pickedDate = date;

        // Formats with the default locale and time zone, using the same pattern as the picker
        // callback, so both show dates alike.
        String dateText = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        dateView.setText(dateText);
        dateView.setOnClickListener(this);
        contentDialog.setCanceledOnTouchOutside(true);
        contentDialog.show();
    }

    /**
     * The picker opens at the bound date, not at an earlier pick. Year, month and day sit in
     * one-element arrays because the anonymous listener cannot assign to captured locals.
     */
    private void showDatePicker(TextView tv, EditText weightInput, EditText heightInput) {
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }

        final int[] year = {cal.get(Calendar.YEAR)};
        final int[] month = {cal.get(Calendar.MONTH)};
        final int[] day = {cal.get(Calendar.DAY_OF_MONTH)};
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year[0] = y;
                month[0] = m;
                day[0] = d;
                Calendar cal = Calendar.getInstance();
                // Calendar.getInstance starts at the current moment, so only year, month and day
                // change and the current time of day is kept. Months are zero-based in both
                // Calendar and DatePickerDialog, so they pass through unchanged.
                cal.set(year[0], month[0], day[0]);

                pickedDate = cal.getTime();
                String dateText = new SimpleDateFormat("yyyy-MM-dd").format(pickedDate);
                tv.setText(dateText);
                // Prefill with the record saved for the picked day, if any
                UserInfo userInfoOfDay = ReportManager.INSTANCE.getLatestUserInfoOfDay(cal);
                if (userInfoOfDay != null) {
                    fillInputs(userInfoOfDay.getWeight(), userInfoOfDay.getHeight());
                }
            }
        }, year[0], month[0], day[0]);

        // Days after the current moment cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

        EventReporter.reportBmiDateClick();
    }


    /**
     * Writes kg and cm values into the inputs in the currently checked units. A zero value clears
     * the field and shows "0.0" as its hint. In feet-inch mode a non-zero height is split into the
     * feet and inch fields, while a zero height clears only the feet field and leaves the inch
     * text. Each setText call fires the matching watcher and revalidates.
     */
    private void fillInputs(float weight, float height) {
        String weightStr = String.valueOf(weight);
        if (weight != 0) {
            if (lbRadio.isChecked()) {
                String str = AppUtils.kgToLb(weight);
                weightInput.setText(str);
            } else {
                weightInput.setText(weightStr);
            }
        } else {
            weightInput.setText(null);
            weightInput.setHint(weightStr);
        }

        String heightStr = String.valueOf(height);
        if (inRadio.isChecked()) {
            if (height != 0) {
                Editable text1 = heightFtInput.getText();
                Editable text2 = heightInInput.getText();
                if (text1 != null && text2 != null) {
                    String[] results = AppUtils.cmToFtIn(height);
                    heightFtInput.setText(results[0]);
                    heightInInput.setText(results[1]);
                }
            } else {
                heightFtInput.setText(null);
                heightFtInput.setHint(heightStr);
            }
        } else {
            if (height != 0) {
                heightFtInput.setText(heightStr);
            } else {
                heightFtInput.setText(null);
                heightFtInput.setHint(heightStr);
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button is handled; the callback for the unchecked partner does
        // nothing. The units are linked: kg checks cm, lb checks in, cm checks kg and in checks
        // lb. The chain stops because setChecked on a button that is already checked does not call
        // the listener again.
        if (isChecked) {
            if (buttonView == kgRadio) {
                prefs.writeString("pref_flag_weight_unit", "KG");
                lbRadio.setChecked(false);
                Editable textWeight = weightInput.getText();
                // The existing text is taken to be pounds and converted to kg; zero or unparsable
                // text becomes "0.0", and an empty field stays empty.
                if (textWeight != null && textWeight.length() > 0) {
                    try {
                        float val = Float.valueOf(textWeight.toString());
                        if (val != 0) {
                            String result = AppUtils.lbToKg(Float.valueOf(textWeight.toString()));
                            weightInput.setText(result);
                        } else {
                            weightInput.setText("0.0");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        weightInput.setText("0.0");
                    } catch (Throwable t) {
                        weightInput.setText("0.0");
                        throw t;
                    }
                }
                cmRadio.setChecked(true);
                EventReporter.reportBmiUnitClick(0);
            } else if (buttonView == lbRadio) {
                prefs.writeString("pref_flag_weight_unit", "LB");
                kgRadio.setChecked(false);
                Editable textWeight = weightInput.getText();
                // Converts the existing kg text to pounds in the same way, with the same "0.0"
                // fallbacks.
                if (textWeight != null && textWeight.length() > 0) {
                    try {
                        float val = Float.valueOf(textWeight.toString());
                        if (val != 0) {
                            String result = AppUtils.kgToLb(Float.valueOf(textWeight.toString()));
                            weightInput.setText(result);
                        } else {
                            weightInput.setText("0.0");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        weightInput.setText("0.0");
                    } catch (Throwable t) {
                        weightInput.setText("0.0");
                        throw t;
                    }
                }
                inRadio.setChecked(true);
                EventReporter.reportBmiUnitClick(1);
            } else if (buttonView == cmRadio) {
                prefs.writeString("pref_flag_height_unit", "CM");
                inRadio.setChecked(false);

                Editable textFt = heightFtInput.getText();
                Editable textInch = heightInInput.getText();
                heightInInput.setVisibility(GONE);
                // Converts feet and inches into centimetres in the single field, only when both
                // fields have text. If the inch field is empty, the feet text stays and is read as
                // centimetres from then on. When the inch text cannot be parsed but the feet did,
                // the feet alone are converted.
                if (textFt != null && textFt.length() > 0 && textInch != null && textInch.length() > 0) {
                    float ft = 0;
                    try {
                        ft = Float.valueOf(textFt.toString());
                        float inch = Float.valueOf(textInch.toString());
                        if (ft != 0 || inch != 0) {
                            String result = AppUtils.ftInToCm(ft, inch);
                            heightFtInput.setText(result);
                        } else {
                            heightFtInput.setText("0.0");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        if (ft != 0) {
                            String result = AppUtils.ftInToCm(ft, 0);
                            heightFtInput.setText(result);
                        } else {
                            heightFtInput.setText("0.0");
                        }
                    } catch (Throwable t) {
                        if (ft != 0) {
                            String result = AppUtils.ftInToCm(ft, 0);
                            heightFtInput.setText(result);
                        } else {
                            heightFtInput.setText("0.0");
                        }
                        throw t;
                    }
                }
                ftView.setVisibility(GONE);
                inchView.setVisibility(GONE);

                EventReporter.reportBmiUnitClick(0);
                kgRadio.setChecked(true);
            } else if (buttonView == inRadio) {
                prefs.writeString("pref_flag_height_unit", "IN");
                cmRadio.setChecked(false);

                Editable textFt = heightFtInput.getText();
                heightInInput.setVisibility(VISIBLE);
                // Splits the centimetre text into feet and inch fields through cmToFtIn; zero or
                // unparsable text sets both fields to "0.0".
                if (textFt != null && textFt.length() > 0) {
                    try {
                        float val = Float.valueOf(textFt.toString());
                        if (val != 0) {
                            String[] results = AppUtils.cmToFtIn(val);
                            heightFtInput.setText(results[0]);
                            heightInInput.setText(results[1]);
                        } else {
                            heightFtInput.setText("0.0");
                            heightInInput.setText("0.0");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        heightFtInput.setText("0.0");
                        heightInInput.setText("0.0");
                    } catch (Throwable t) {
                        heightFtInput.setText("0.0");
                        heightInInput.setText("0.0");
                        throw t;
                    }
                }

                ftView.setVisibility(VISIBLE);
                inchView.setVisibility(VISIBLE);
                lbRadio.setChecked(true);
                EventReporter.reportBmiUnitClick(1);
            }
        }
    }

    /**
     * Runs on every keystroke in the weight field. It revalidates only the weight, but recomputes
     * the button from both flags using the last height result.
     */
    private TextWatcher weightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateWeight();
            saveButton.setEnabled(weightValid && heightValid);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same for either height field: revalidates only the height and reuses the last weight result.
     */
    private TextWatcher heightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateHeight();
            saveButton.setEnabled(weightValid && heightValid);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Turns a leading "." into "0." and allows at most two digits after the decimal point
    private InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Typing "." into an empty field inserts "0." instead.
            if (source.equals(".") && dest.toString().length() == 0) {
                return "0.";
            }

            // A second decimal point is rejected unless the edit replaces the range that holds the
            // existing point.
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                if (source.toString().contains(".") && (index < dstart || index >= dend)) {
                    return "";
                }
                String substr = dest.toString().substring(index);
                // A substring of length 3 from the point means the point plus two digits, and then
                // any insertion after the point is rejected. Example: with "12.34", typing at the
                // end (dstart 5, point index 2) returns an empty string, while typing before the
                // point is still accepted.
                if (substr.length() == 3 && dstart > index) {
                    return "";
                }
            }

            // Returning null tells Android to keep the source text unchanged.
            return null;
        }
    };

    /**
     * Must be set before the setup text is tapped, since onClick switches on this value.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Called by Save with the record time, the weight in kg and the height in cm.
     */
    public interface OnBodyChangeListener {
        public void onBodyChanged(Calendar recordedTime, float weight, float height);
    }
}
