/*
 * Abstract screen that wraps subclass content in a fixed layout with a bottom app bar and a
 * floating main action button. onCreate asks the subclass hooks which parts to show and wires the
 * menu and button callbacks. setContentView is redirected, so a subclass layout is inflated into
 * the content frame instead of replacing the window. Subclasses must call super.onCreate before
 * their own setContentView, because the frame exists only after it.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvalor.hruilib.R;

/**
 * A screen with a bottom app bar and a main action button; its content goes in a frame above them.
 */
public abstract class HRBottomComponentsActivity extends HRActivity {

    protected abstract boolean shouldInflateBottomNavigation();

    protected abstract boolean shouldShowMainAction();

    /**
     * When true the options menu goes on the bottom bar.
     */
    protected abstract boolean shouldCreateBottomMenu();

    /**
     * When true the bottom bar hides while the content scrolls.
     */
    protected abstract boolean needNestedScrollingBehavior();

    protected abstract Drawable getMainActionIcon(Context context);

    protected abstract void onMainActionSelected(boolean longSelection);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the superclass version on purpose, because this class overrides
        // setContentView to inflate into the frame. The override would look for a frame that does
        // not exist yet.
        super.setContentView(R.layout.hr_bottom_components_activity);

        BottomAppBar bottomBar = findViewById(R.id.bottom_bar);
        FloatingActionButton mainAction = findViewById(R.id.main_action);
        // GONE also frees the bar's space; the hide-on-scroll setting below is applied either way.
        bottomBar.setVisibility(shouldInflateBottomNavigation() ? View.VISIBLE : View.GONE);
        bottomBar.setHideOnScroll(needNestedScrollingBehavior());
        if (shouldCreateBottomMenu()) {
            // The options menu is built on the bar's own menu. Item clicks go back through
            // onOptionsItemSelected, so the home handling below applies to bar items too.
            onCreateOptionsMenu(bottomBar.getMenu());
            bottomBar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
        if (shouldShowMainAction()) {
            mainAction.setImageDrawable(getMainActionIcon(this));
            mainAction.setOnClickListener(view -> onMainActionSelected(false));
            // Returning true consumes the long press, so no ordinary click follows it.
            mainAction.setOnLongClickListener(view -> {
                onMainActionSelected(true);
                return true;
            });
        } else {
            mainAction.hide();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is attached to the frame as parent, so it is added after what the frame
        // already holds; calling this twice stacks both layouts.
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.content_frame));
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        // Requires the theme to provide a support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up or home item finishes this screen rather than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
