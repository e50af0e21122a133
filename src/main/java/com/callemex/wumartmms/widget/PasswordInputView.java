package com.callemex.wumartmms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Password box input: one box per character and a dot for each character typed. When the last
 * box is filled the whole input goes to the PasswordInputBack. The number of boxes is the
 * layout's android:maxLength, 6 when the layout sets none.
 */
public class PasswordInputView extends EditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private int passwordLength;
    private Paint borderPaint, dotPaint;
    private PasswordInputBack inputBack;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        passwordLength = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        borderPaint.setColor(Color.GRAY);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLACK);
    }

    public void setInputBack(PasswordInputBack inputBack) {
        this.inputBack = inputBack;
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The callback fires once, when the last box is filled.
        if (inputBack != null && lengthAfter > 0 && text.length() == passwordLength) {
            inputBack.passwordInput(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boxes replace the text: the typed characters are never drawn.
        float half = borderPaint.getStrokeWidth() / 2;
        float boxWidth = (getWidth() - half * 2) / passwordLength;
        float height = getHeight();
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < passwordLength; i++) {
            canvas.drawRect(half + i * boxWidth, half, half + (i + 1) * boxWidth, height - half, borderPaint);
        }
        int typed = length();
        for (int i = 0; i < typed; i++) {
            canvas.drawCircle(half + (i + 0.5f) * boxWidth, height / 2, dp(5), dotPaint);
        }
    }

    private float dp(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface PasswordInputBack {
        void passwordInput(String pwd);
    }
}
