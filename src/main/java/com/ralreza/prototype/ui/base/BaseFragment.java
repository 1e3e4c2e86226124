package com.ralreza.prototype.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreza.prototype.ui.MainActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    /**
     * Set when the fragment's tab is chosen again; the fragment acts on it and clears it.
     */
    protected int tabFlag;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The bindings hold views. They are released in onDestroyView because the fragment can
        // outlive its view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected MainActivity getMainActivity() {
        // Null when the host is another activity or the fragment is not attached.
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    /**
     * Back press offered to the fragment first; true when it handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Swipe back is allowed unless a subclass returns false.
     */
    protected boolean canSwipeBack() {
        return true;
    }
}
