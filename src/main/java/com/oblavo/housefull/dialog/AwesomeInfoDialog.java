/*
 * Wraps an AlertDialog around an inflated custom layout and configures it through chained setters
 * that each return the same instance. A caller can build, configure and show it in one expression.
 * The constructor wires both button listeners once. Those listeners read positiveClick and
 * negativeClick at tap time, so the closures can be set in any order, before or after show. Colour
 * arguments are colour resource ids, resolved with ContextCompat.getColor against the
 * constructor's context.
 */
package com.oblavo.housefull.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavo.housefull.R;

/**
 * Info dialog: an icon in a coloured circle, a title, a message and up to two buttons. A button
 * shows once its text is set; a tap runs its Closure, if any, and closes the dialog.
 */
public class AwesomeInfoDialog {

    private Context context;
    private AlertDialog dialog;
    private ImageView icon;
    private TextView title;
    private TextView message;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Null until setPositiveButtonClick is called; a tap with none set only closes the dialog.
     */
    private Closure positiveClick;
    private Closure negativeClick;

    public AwesomeInfoDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_awesome_info, null);
        icon = view.findViewById(R.id.dialog_icon);
        title = view.findViewById(R.id.dialog_title);
        message = view.findViewById(R.id.dialog_message);
        positiveButton = view.findViewById(R.id.dialog_positive_button);
        negativeButton = view.findViewById(R.id.dialog_negative_button);
        // Created here but not shown; nothing appears until show is called.
        dialog = new AlertDialog.Builder(context).setView(view).create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClick != null) {
                    // Runs before the dismiss below, on the main thread that handled the tap.
                    positiveClick.exec();
                }
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClick != null) {
                    negativeClick.exec();
                }
                dialog.dismiss();
            }
        });
    }

    public AwesomeInfoDialog setTitle(int strRes) {
        title.setText(strRes);
        return this;
    }

    public AwesomeInfoDialog setMessage(int strRes) {
        message.setText(strRes);
        return this;
    }

    /**
     * Paints an oval of the given colour behind the icon image. The image itself stays as
     * setDialogIconAndColor set it.
     */
    public AwesomeInfoDialog setColoredCircle(int colorRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, colorRes));
        icon.setBackground(circle);
        return this;
    }

    /**
     * The colour is applied as a colour filter, so it tints the drawable itself, not the circle
     * behind it.
     */
    public AwesomeInfoDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * Controls whether back or a touch outside can close the dialog; the buttons close it either
     * way.
     */
    public AwesomeInfoDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces the button's background drawable with a flat colour, dropping any shape or ripple
     * the layout gave it.
     */
    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveButton.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeButton.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negativeButton.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return this;
    }

    public AwesomeInfoDialog show() {
        dialog.show();
        return this;
    }
}
