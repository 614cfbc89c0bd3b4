/*
 * Holds a view and a Function1 so that running it calls ViewKt.runAction with the two, letting
 * that call be handed to any API that accepts a Runnable.
 */
package com.garlato.navitia.sdk.engine.design.extension;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewActionRunnable implements Runnable {
    public ViewActionRunnable(Function1 function1, View view) {
        this.action = function1;
        this.view = view;
    }

    @Override
    public final void run() {
        Function1 action = this.action;
        View view = this.view;
        ViewKt.runAction(view, action);

    }
    public final Function1 action;
    public final View view;
}
