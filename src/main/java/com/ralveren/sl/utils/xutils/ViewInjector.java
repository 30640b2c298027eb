/*
 * Contract for injecting views into an Activity, a View or a handler object; one overload takes an
 * inflater and container and returns a View.
 */
package com.ralveren.sl.utils.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {

    void inject(Activity activity);

    void inject(Object handler, View view);

    void inject(View view);

    View inject(Object handler, LayoutInflater inflater, ViewGroup container);
}
