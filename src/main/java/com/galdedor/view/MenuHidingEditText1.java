/*
 * Stops the floating text menus of an edit field by giving it one callback that refuses to start
 * any action mode. The same callback serves both the selection handles and the cursor-insertion
 * handle. Both public constructors end in the two-argument one, so every instance, built in code
 * or from a layout, gets the callback.
 */
package com.galdedor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** An EditText that opens no text-selection action menu (copy, paste, share...). */
public class MenuHidingEditText1 extends AppCompatEditText {

    public MenuHidingEditText1(Context context) {
        this(context, null);
    }

    public MenuHidingEditText1(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the standard edit-field look when the layout gives no style
        // of its own.
        super(context, attrs, android.R.attr.editTextStyle);
        // Returning false from onCreateActionMode aborts the mode before any menu is built, so no
        // copy, paste or share items appear.
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        // The insertion callback covers the paste menu that opens on a tap of the cursor handle,
        // which the selection callback alone does not.
        setCustomInsertionActionModeCallback(noMenu);
    }
}
