/*
 * Builder-style helper that collects a title, a message and up to two buttons, then shows them in
 * a modal alert with a custom layout. Each setter stores one value and returns this, so calls can
 * be chained after with(activity). The int overloads resolve string resources through the activity
 * at the moment they are called. show() inflates a fresh layout, hides any button or title that
 * has no text, wires clicks that dismiss before calling back, and sizes the window after showing
 * it. Setters called after show() do not change a dialog that is already visible.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class CustomDialog {
    private String message;
    private String title;
    private String positiveButtonText;
    private String negativeButtonText;
    /**
     * Overwritten on every show() call; only the most recent layout is kept.
     */
    private View layout;

    /**
     * A listener may stay null while its button text is set; the button is then shown, but
     * clicking it neither dismisses the dialog nor calls back.
     */
    private DialogInterface.OnClickListener positiveButtonClickListener,
            negativeButtonClickListener;
    private Activity context;

    /**
     * Static entry point that matches the constructor, for starting a chain.
     */
    public static CustomDialog with(Activity context) {
        return new CustomDialog(context);
    }

    public CustomDialog(Activity context) {
        this.context = context;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setMessage(int message) {
        // The resource must be unstyled text, since the CharSequence that getText returns is cast
        // straight to String; the same holds for every int overload below.
        this.message = (String) context.getText(message);
        return this;
    }

    public CustomDialog setTitle(int title) {
        this.title = (String) context.getText(title);
        return this;
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setPositiveButton(int positiveButtonText,
                                          DialogInterface.OnClickListener listener) {
        this.positiveButtonText = (String) context
                .getText(positiveButtonText);
        this.positiveButtonClickListener = listener;
        return this;
    }

    public CustomDialog setPositiveButton(String positiveButtonText,
                                          DialogInterface.OnClickListener listener) {
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonClickListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(int negativeButtonText,
                                          DialogInterface.OnClickListener listener) {
        this.negativeButtonText = (String) context
                .getText(negativeButtonText);
        this.negativeButtonClickListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(String negativeButtonText,
                                          DialogInterface.OnClickListener listener) {
        this.negativeButtonText = negativeButtonText;
        this.negativeButtonClickListener = listener;
        return this;
    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new dialog is built on each call, so calling show() twice opens two dialogs.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        layout = inflater.inflate(R.layout.custom_dialog, null);
        // A null text hides the button entirely, while an empty string still shows it, blank.
        if (positiveButtonText != null) {
            ((TextView) layout.findViewById(R.id.positiveButton))
                    .setText(positiveButtonText);
            if (positiveButtonClickListener != null) {
                layout.findViewById(R.id.positiveButton).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed first; the callback then receives the
                                // dialog and BUTTON_POSITIVE, following the
                                // DialogInterface.OnClickListener contract.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
        } else {
            layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeButtonText != null) {
            ((TextView) layout.findViewById(R.id.negativeButton))
                    .setText(negativeButtonText);
            if (negativeButtonClickListener != null) {
                layout.findViewById(R.id.negativeButton).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                negativeButtonClickListener.onClick(
                                        dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
        } else {
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        // A null message leaves the layout's own text in place; the message view is never hidden.
        if (message != null) {
            TextView txtmsg = ((TextView) layout.findViewById(R.id.message));
            txtmsg.setText(message);
        }
        // Unlike the button checks, this uses isEmpty, so both a null and an empty title hide the
        // title view.
        if (!TextUtils.isEmpty(title)) {
            TextView txtTitle = ((TextView) layout.findViewById(R.id.title));
            txtTitle.setText(title);
        } else {
            layout.findViewById(R.id.title).setVisibility(View.GONE);
        }
        // This must come before show(), since window features cannot be requested once content
        // exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The content is swapped in after show() so the custom layout replaces the default alert
        // content.
        dialog.setContentView(layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width leaves 60dp of total margin: a 1080-pixel screen at a density of 3 gives 1080
        // - 180 = 900 pixels.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        dialog.getWindow().setAttributes(lp);
    }
}
