/*
 * Base for dialog fragments whose content comes from the layout resource that a subclass returns
 * from getLayoutId.
 */
package com.ralreza.prototype.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialog extends DialogFragment {

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false the view is only returned, and the fragment machinery adds it to
        // the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
